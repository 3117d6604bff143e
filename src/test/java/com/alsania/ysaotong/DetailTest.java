/*
 * Robolectric tests of the invoice and taxi receipt detail screens. Each test seeds one record on
 * the server, opens its detail by itemId, checks the fields and the image, edits through the
 * linked edit screen, then uses the back and delete buttons. The image comes from a real upload
 * made by storedImage, so the screens load a picture the server holds. A last test checks that
 * deleting an id the server lacks starts no screen and shows the failure toast.
 */
package com.alsania.ysaotong;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsania.ysaotong.activity.EditRecognitionActivityActivity;
import com.alsania.ysaotong.activity.EditTaxiRecognitionActivityActivity;
import com.alsania.ysaotong.activity.InvoiceListActivity;
import com.alsania.ysaotong.activity.RecognitionActivity;
import com.alsania.ysaotong.activity.TaxiListActivity;
import com.alsania.ysaotong.activity.TaxiRecognitionActivityActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Invoice detail and taxi detail. */
public class DetailTest extends AppTestBase {

    /** A picture stored on the server by a recognition of the user's; its imgUrl. */
    private String storedImage(String session) throws Exception {
        // Encodes a 40×30 bitmap as JPEG to serve as the uploaded photo.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Posts the session and the photo as a multipart form to the taxi recognition endpoint,
        // using a new OkHttpClient rather than the one the app uses.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("rd_session", session)
                .addFormDataPart("file", "p.jpg", RequestBody.create(jpeg.toByteArray(), MediaType.get("image/jpeg"))).build();
        Request upload = new Request.Builder().url(server.baseUrl() + "/front/invoice/taxiRecognition").post(body).build();
        // try-with-resources closes the response; the returned imgUrl is the one the seeded
        // records point to.
        try (Response reply = new OkHttpClient().newCall(upload).execute()) {
            return new JSONObject(reply.body().string()).getString("imgUrl");
        }
    }

    private <T extends Activity> T detail(Class<T> screen, String itemId) {
        // Both detail screens read the record id from the itemId extra.
        return start(screen, new Intent(app, screen).putExtra("itemId", itemId));
    }

    @Test
    public void invoiceDetailShowsUpdatesAndDeletesTheInvoice() throws Exception {
        String session = signIn("detail-inv");
        JSONObject saved = new JSONObject().put("id", "inv-1").put("dateOfIssue", "2024-03-04").put("invoiceCode", "C-100")
                .put("invoiceNumber", "N-200").put("productName", "Paper").put("price", "9.90").put("goumai", "Buyer Co")
                .put("goumaiIdentify", "B-1").put("sellerName", "Acme").put("identifyNumber", "S-1")
                .put("typeId", "2").put("imgUrl", storedImage(session));
        server.user("detail-inv").invoices.add(saved);

        RecognitionActivity shown = detail(RecognitionActivity.class, "inv-1");
        assertEquals("C-100", text(shown, R.id.invoiceNumber)); // the code shows invoiceCode there
        assertEquals("N-200", text(shown, R.id.invoiceCode));
        assertEquals("Acme", text(shown, R.id.sellerName));
        assertEquals("9.90", text(shown, R.id.price));
        // The image loads off the main thread, so the test waits for a drawable.
        waitFor(() -> ((ImageView) shown.findViewById(R.id.taxi_img)).getDrawable() != null);
        click(shown, R.id.edit_invoice_item);
        // The edit intent carries the whole record as InfoData JSON, and the detail screen
        // finishes as the edit screen opens.
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditRecognitionActivityActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("C-100", new JSONObject(edit.getStringExtra("InfoData")).getString("invoiceCode"));
        assertTrue(shown.isFinishing());
        Activity editing = start(EditRecognitionActivityActivity.class, edit); // editing from the detail: an update
        assertEquals("C-100", text(editing, R.id.edit_invoiceNumber));
        waitFor(() -> ((ImageView) editing.findViewById(R.id.edit_rec_img)).getDrawable() != null);
        ((EditText) editing.findViewById(R.id.edit_price)).setText("10.50");
        click(editing, R.id.edit_sub_btn);
        assertEquals(InvoiceListActivity.class.getName(), startedScreen());
        // There is still one invoice and it has the new price, so the submit updated the record
        // instead of adding one.
        assertEquals(1, server.user("detail-inv").invoices.size());
        assertEquals("10.50", server.user("detail-inv").invoices.get(0).getString("price"));

        // A new detail screen is opened for each button that follows.
        click(detail(RecognitionActivity.class, "inv-1"), R.id.info_back);
        assertEquals(InvoiceListActivity.class.getName(), startedScreen());

        // Deleting shows the success toast, returns to the list and removes the record from the
        // server.
        click(detail(RecognitionActivity.class, "inv-1"), R.id.invoice_delete_item);
        assertEquals("删除成功！", toast());
        assertEquals(InvoiceListActivity.class.getName(), startedScreen());
        assertTrue(server.user("detail-inv").invoices.isEmpty());
    }

    @Test
    public void taxiDetailShowsUpdatesAndDeletesTheReceipt() throws Exception {
        String session = signIn("detail-taxi");
        // The taxi record carries every field the detail screen reads, plus the uploaded image.
        JSONObject saved = new JSONObject().put("id", "taxi-1").put("invoiceCode", "TC-1").put("tnumber", "TN-2")
                .put("tname", "Li Wei").put("invoiceNumber", "IN-3").put("certificate", "CE-4").put("tdate", "2024-02-01")
                .put("pickUpTime", "08:00").put("getOffTime", "08:30").put("tprice", "2.30").put("mileage", "12")
                .put("waitingTime", "5").put("fare", "31.00").put("imgUrl", storedImage(session));
        server.user("detail-taxi").taxis.add(saved);

        TaxiRecognitionActivityActivity shown = detail(TaxiRecognitionActivityActivity.class, "taxi-1");
        assertEquals("TC-1", text(shown, R.id.tv_taxi_dateOfIssue)); // the code's pairing of views and keys
        assertEquals("Li Wei", text(shown, R.id.tv_taxi_invoiceCode));
        assertEquals("2.30", text(shown, R.id.info_taxi_danjia));
        assertEquals("31.00", text(shown, R.id.tv_taxi_fare));
        waitFor(() -> ((ImageView) shown.findViewById(R.id.info_taxi_img)).getDrawable() != null);
        click(shown, R.id.edit_taxi_btn);
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditTaxiRecognitionActivityActivity.class.getName(), edit.getComponent().getClassName());
        // The taxi edit intent is checked for the itemId extra rather than InfoData.
        assertEquals("taxi-1", edit.getStringExtra("itemId"));
        Activity editing = start(EditTaxiRecognitionActivityActivity.class, edit); // editing from the detail: an update
        assertEquals("Li Wei", text(editing, R.id.edit_taxi_invoiceCode));
        waitFor(() -> ((ImageView) editing.findViewById(R.id.edit_taxi_img)).getDrawable() != null);
        ((EditText) editing.findViewById(R.id.edit_taxi_fare)).setText("33.00");
        click(editing, R.id.edit_sub_btn);
        assertEquals(TaxiListActivity.class.getName(), startedScreen());
        assertEquals(1, server.user("detail-taxi").taxis.size());
        // One receipt with fare 33.00 confirms that the edit updated it in place.
        assertEquals("33.00", server.user("detail-taxi").taxis.get(0).getString("fare"));

        click(detail(TaxiRecognitionActivityActivity.class, "taxi-1"), R.id.edit_taxi_back);
        assertEquals(TaxiListActivity.class.getName(), startedScreen());

        click(detail(TaxiRecognitionActivityActivity.class, "taxi-1"), R.id.delet_taxi_btn);
        assertEquals("删除成功！", toast());
        assertEquals(TaxiListActivity.class.getName(), startedScreen());
        assertTrue(server.user("detail-taxi").taxis.isEmpty());
    }

    @Test
    public void deletingAnUnknownRecordStartsNothing() {
        signIn("detail-unknown");
        // Both screens open with an id no record has, so both deletes fail.
        click(detail(RecognitionActivity.class, "missing"), R.id.invoice_delete_item);
        click(detail(TaxiRecognitionActivityActivity.class, "missing"), R.id.delet_taxi_btn);
        // null means neither delete started a screen; the latest toast is the failure message.
        assertNull(startedScreen());
        assertEquals("获取数据失败,请重试！", toast());
    }
}
