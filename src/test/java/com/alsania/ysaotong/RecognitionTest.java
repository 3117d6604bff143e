/*
 * Robolectric tests of invoice recognition. On InvoiceActivity a test picks a kind, then a source
 * (camera or album), answers the resulting picker or capture request with a freshly written JPEG,
 * and lets the upload reach the in-memory server. Further tests drive the two edit screens to save
 * corrected records and read them back from the list screens. The assertions check which screen
 * opened, what the server recorded (remaining count, transactions, saved fields), and the toasts
 * shown on failure. The choose and pick helpers capture the start-for-result intent and clear the
 * app's list of started activities, so later checks see only what the upload led to.
 */
package com.alsania.ysaotong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsania.ysaotong.activity.EditRecognitionActivityActivity;
import com.alsania.ysaotong.activity.EditTaxiRecognitionActivityActivity;
import com.alsania.ysaotong.activity.InvoiceActivity;
import com.alsania.ysaotong.activity.InvoiceListActivity;
import com.alsania.ysaotong.activity.RecognitionActivity;
import com.alsania.ysaotong.activity.TaxiListActivity;
import com.alsania.ysaotong.activity.TaxiRecognitionActivityActivity;
import com.alsania.ysaotong.utils.utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubs.Host;

/** Recognition (camera, album, its errors), then correcting and saving. */
public class RecognitionTest extends AppTestBase {

    /**
     * Writes a blank 600×900 bitmap as a quality-90 JPEG, so the file holds a real decodable
     * image. FileOutputStream truncates, so calling this again on the same file replaces the old
     * picture.
     */
    private static void writePicture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Taps a kind (one / three), then a popup button (拍照 / 相册): what the app asked for. */
    private IntentForResult choose(InvoiceActivity screen, int kind, int button) {
        click(screen, kind);
        // The popup is the latest one shown by the app, so this only works right after the kind
        // click opened it.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
        Host.settle();
        // Clearing the started activities afterwards keeps the picker or camera intent out of
        // later startedScreen and peek checks.
        IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(app).clearNextStartedActivities();
        return asked;
    }

    private InvoiceActivity invoiceScreen(String wxId) {
        signIn(wxId);
        // Permissions are granted before the screen starts, so choose goes straight to the picker.
        shadowOf(app).grantPermissions(MyApplication.permissions);
        return start(InvoiceActivity.class);
    }

    /** Picks a picture from the album for the kind; the app uploads it. */
    private void pick(InvoiceActivity screen, int kind) throws Exception {
        File file = new File(app.getCacheDir(), "album.jpg");
        writePicture(file);
        IntentForResult asked = choose(screen, kind, R.id.choseimg);
        assertEquals(Intent.ACTION_PICK, asked.intent.getAction());
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Host.settle();
    }

    @Test
    public void photoOfAnInvoiceIsRecognisedAndOpensTheEditScreen() throws Exception {
        signIn("rec-camera");
        InvoiceActivity screen = start(InvoiceActivity.class);
        // First try without permissions: the request must not be a camera capture, and the
        // permission request must ask for MyApplication.permissions in the same order, since
        // assertArrayEquals compares position by position.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, choose(screen, R.id.one, R.id.paimimgp).intent.getAction());
        assertArrayEquals(MyApplication.permissions, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        shadowOf(app).grantPermissions(MyApplication.permissions);
        IntentForResult asked = choose(screen, R.id.one, R.id.paimimgp);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes the file behind the FileProvider uri (external-path: /external/<name>)
        writePicture(new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment()));
        // The result data is null because a capture with EXTRA_OUTPUT leaves the picture in the
        // output file, not in the returned intent.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, null);
        Host.settle();

        // A new user starts with the server's startCount of 3. One recognition leaves 2 and books
        // exactly one transaction.
        assertEquals(2, server.user("rec-camera").count);
        assertEquals(1, server.user("rec-camera").transactions.size());
        Intent edit = shadowOf(app).peekNextStartedActivity();
        assertEquals(EditRecognitionActivityActivity.class.getName(), edit.getComponent().getClassName());
        // The server echoes the typeId it was sent into the invoice object, so "2" shows what the
        // app sends for kind R.id.one.
        assertEquals("2", new JSONObject(edit.getStringExtra("userdata")).getJSONObject("invoice").getString("typeId"));
        assertTrue(new File(edit.getStringExtra("BITMAP")).length() > 0);
        assertNotNull(((ImageView) follow().findViewById(R.id.edit_rec_img)).getDrawable());
    }

    @Test
    public void albumPictureOfATaxiReceiptOpensTheTaxiEditScreen() throws Exception {
        InvoiceActivity screen = invoiceScreen("rec-album");
        pick(screen, R.id.three);
        Intent edit = shadowOf(app).peekNextStartedActivity();
        assertEquals(EditTaxiRecognitionActivityActivity.class.getName(), edit.getComponent().getClassName());
        // The server stores each uploaded image under /img/<n>.jpg, so the taxi record's imgUrl
        // must carry that prefix.
        assertTrue(new JSONObject(edit.getStringExtra("usertaxi")).getString("imgUrl").startsWith("/img/"));
        assertTrue(new File(edit.getStringExtra("BITMAPurl")).length() > 0);
        assertNotNull(((ImageView) follow().findViewById(R.id.edit_taxi_img)).getDrawable());
        assertEquals(2, server.user("rec-album").count);
    }

    @Test
    public void recognitionWithoutCountsOrServerShowsItsMessage() throws Exception {
        InvoiceActivity screen = invoiceScreen("rec-errors");
        IntentForResult asked = choose(screen, R.id.one, R.id.choseimg); // left without a picture
        // A cancelled picker uploads nothing, so the count stays at 3 and the screen goes back to
        // the list view.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertFalse(shown(screen, R.id.bill_rl));
        assertTrue(shown(screen, R.id.ll_list));
        assertEquals(3, server.user("rec-errors").count);
        pick(screen, R.id.one);
        assertEquals(EditRecognitionActivityActivity.class.getName(), startedScreen());
        assertEquals(2, server.user("rec-errors").count);

        // With the count at 0 the server replies status "3", which the app must show as the top-up
        // toast. No transaction is booked, so only the earlier good pick is listed.
        server.user("rec-errors").count = 0;
        pick(screen, R.id.one);
        assertEquals("识别次数不足,请充值！", toast());
        assertEquals(1, server.user("rec-errors").transactions.size()); // only the good pick's

        // Port 1 on loopback refuses the connection, so the request fails on the error path. A
        // failure toast is expected, with no new screen.
        utils.HTTP = "http://127.0.0.1:1/Escan"; // nothing listens there
        pick(screen, R.id.three);
        assertEquals("识别失败,请重试！", toast());
        assertNull(startedScreen());
        assertTrue(shown(screen, R.id.ll_list));

        utils.HTTP = weChat.url(); // answers JSON without a status
        // No toast is checked here; the only expectation is that no screen opens and the list view
        // is shown again.
        pick(screen, R.id.three);
        assertNull(startedScreen());
        assertFalse(shown(screen, R.id.bill_rl));
        assertTrue(shown(screen, R.id.ll_list));
    }

    /** The saved photo a recognition hands on (so the edit screen downloads nothing). */
    private String localPicture() throws Exception {
        File file = new File(app.getCacheDir(), "saved.jpg");
        writePicture(file);
        return file.getPath();
    }

    private static void type(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    /** The list's rows as "name|date|amount". */
    static List<String> rows(Activity screen, int listId) {
        // Adapter positions run from after the header views up to before the footer views. getView
        // gets a null convertView, so every row is built fresh. Both lists are read with the
        // taxi_lv_* ids, so the invoice list's rows must use those same ids.
        ListView list = screen.findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(String.join("|", text(row, R.id.taxi_lv_name), text(row, R.id.taxi_lv_dete), text(row, R.id.taxi_lv_numbe)));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void correctedInvoiceIsSavedAndListed() throws Exception {
        signIn("rec-save");
        // userdata has the shape the server's invoice recognition returns, and BITMAP points at a
        // local file.
        Activity edit = start(EditRecognitionActivityActivity.class, new Intent(app, EditRecognitionActivityActivity.class)
                .putExtra("userdata", "{\"status\":\"0\",\"invoice\":{\"imgUrl\":\"/img/x.jpg\",\"typeId\":\"2\"}}")
                .putExtra("BITMAP", localPicture()));
        type(edit, R.id.edit_sellerName, "Acme 商店");
        type(edit, R.id.edit_dateOfIssue, "2024-05-06");
        type(edit, R.id.edit_price, "88.50");
        type(edit, R.id.edit_invoiceNumber, "CODE-1");
        // The value typed into edit_invoiceNumber is expected on the server under invoiceCode, and
        // imgUrl must be carried over unchanged from userdata.
        click(edit, R.id.edit_sub_btn);
        JSONObject saved = server.user("rec-save").invoices.get(0);
        assertEquals("CODE-1", saved.getString("invoiceCode"));
        assertEquals("/img/x.jpg", saved.getString("imgUrl"));

        Activity list = follow();
        assertEquals(InvoiceListActivity.class, list.getClass());
        // A row expects seller name, issue date and price exactly as typed, with 88.50 kept in
        // that form.
        assertEquals(List.of("Acme 商店|2024-05-06|88.50"), rows(list, R.id.data_invo_lv));
    }

    @Test
    public void correctedTaxiReceiptIsSavedAndListed() throws Exception {
        signIn("rec-taxi-save");
        Activity edit = start(EditTaxiRecognitionActivityActivity.class, new Intent(app, EditTaxiRecognitionActivityActivity.class)
                .putExtra("usertaxi", "{\"status\":\"0\",\"tname\":\"\",\"imgUrl\":\"/img/t.jpg\"}")
                .putExtra("BITMAPurl", localPicture()));
        type(edit, R.id.edit_taxi_invoiceCode, "Li Wei"); // tname
        type(edit, R.id.edit_taxi_goumai, "2024-06-01"); // tdate
        type(edit, R.id.edit_taxi_fare, "23.00");
        click(edit, R.id.edit_sub_btn);
        // Only imgUrl is checked on the server; the typed fields are checked through the list row
        // after the edit screen moves on.
        assertEquals("/img/t.jpg", server.user("rec-taxi-save").taxis.get(0).getString("imgUrl"));

        Activity list = follow();
        assertEquals(TaxiListActivity.class, list.getClass());
        assertEquals(List.of("Li Wei|2024-06-01|23.00"), rows(list, R.id.taxi_invo_lv));
    }

    @Test
    public void editStartedBeforeItsDataArrivedDoesNotBreak() throws Exception {
        signIn("rec-early");
        Activity invoice = start(RecognitionActivity.class); // no itemId: nothing is fetched
        // No itemId means no data was fetched, so the edit button must fall back to the failure
        // toast instead of opening an edit screen.
        click(invoice, R.id.edit_invoice_item);
        assertEquals("数据获取失败,请重试!", toast());
        ShadowToast.reset(); // the next toast must be a new one
        Activity taxi = start(TaxiRecognitionActivityActivity.class);
        click(taxi, R.id.edit_taxi_btn);
        assertEquals("数据获取失败,请重试!", toast());
        assertNull(startedScreen());
        // InfoData carrying only an id must still open the edit screen, with its fields left
        // empty.
        Activity edit = start(EditRecognitionActivityActivity.class,
                new Intent(app, EditRecognitionActivityActivity.class).putExtra("InfoData", "{\"id\":\"7\"}"));
        assertEquals("", text(edit, R.id.edit_sellerName));
    }
}
