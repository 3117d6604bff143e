/*
 * Robolectric tests of the invoice and taxi lists: paging by load-more, pull-to-refresh, keyword
 * search, and rows that open the matching detail screen with the record's itemId. save seeds
 * numbered records on the server, so the expected rows follow from their numbers. Every test runs
 * on a tall screen so that all loaded rows are laid out.
 */
package com.alsania.ysaotong;

import static com.alsania.ysaotong.RecognitionTest.rows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.ysaotong.activity.InvoiceListActivity;
import com.alsania.ysaotong.activity.RecognitionActivity;
import com.alsania.ysaotong.activity.TaxiListActivity;
import com.alsania.ysaotong.activity.TaxiRecognitionActivityActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.Host;

/** Invoice list and taxi list. */
@Config(qualifiers = "h2000dp")
public class ListTest extends AppTestBase {

    /** Saved records 1..n (oldest first) of a signed-in user; every third one has "tea" in it. */
    private void save(String wxId, boolean taxi, int from, int to) throws Exception {
        // Signs in only once per user, so a later call appends to the same records.
        if (server.user(wxId) == null) {
            signIn(wxId);
        }
        for (int i = from; i <= to; i++) {
            // Ids have the form wxId-i, which tap reads back from the started intent.
            JSONObject r = new JSONObject().put("id", wxId + "-" + i).put("imgUrl", "");
            if (taxi) {
                r.put("tname", "Driver " + i).put("tdate", "2024-02-" + i).put("fare", i + ".00")
                        .put("tnumber", i % 3 == 0 ? "tea" : "");
            } else {
                r.put("sellerName", "Shop " + i).put("dateOfIssue", "2024-01-" + i).put("price", i + ".00")
                        .put("productName", i % 3 == 0 ? "tea" : "");
            }
            (taxi ? server.user(wxId).taxis : server.user(wxId).invoices).add(r);
        }
    }

    private static void search(Activity screen, int box, String word) {
        EditText edit = screen.findViewById(box);
        edit.setText(word);
        // Fires the keyboard search action, then settles the pending work.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
    }

    /** Taps the row at index (below the header); the itemId of the screen it opens. */
    private String tap(Activity screen, int listId, int index) {
        ListView list = screen.findViewById(listId);
        // Adds the header count so that index 0 is the first data row.
        int position = list.getHeaderViewsCount() + index;
        // Builds the row view through the adapter and clicks it; getNextStartedActivity then takes
        // the intent of the screen it opened.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName() + ":" + next.getStringExtra("itemId");
    }

    @Test
    public void invoicesPageRefreshAndLoadMore() throws Exception {
        save("list-pages", false, 1, 12);
        Activity screen = start(InvoiceListActivity.class);
        List<String> page1 = rows(screen, R.id.data_invo_lv);
        // Twelve records are saved and shown newest first, so page one holds 12 down to 3, with
        // unpadded dates such as 2024-01-3.
        assertEquals(10, page1.size());
        assertEquals("Shop 12|2024-01-12|12.00", page1.get(0));
        assertEquals("Shop 3|2024-01-3|3.00", page1.get(9));

        ListView list = screen.findViewById(R.id.data_invo_lv);
        loadMore(list);
        List<String> more = rows(screen, R.id.data_invo_lv);
        // Load-more appends the last two, records 2 and 1.
        assertEquals(12, more.size());
        assertEquals("Shop 1|2024-01-1|1.00", more.get(11));

        save("list-pages", false, 13, 13);
        pullToRefresh(list);
        List<String> refreshed = rows(screen, R.id.data_invo_lv);
        // Refresh reloads only the first page, which now starts at the new record 13.
        assertEquals(10, refreshed.size());
        assertEquals("Shop 13|2024-01-13|13.00", refreshed.get(0));
    }

    @Test
    public void invoiceSearchShowsTheMatchesWhoseRowsOpenTheirInvoice() throws Exception {
        save("list-search", false, 1, 12);
        Activity screen = start(InvoiceListActivity.class);
        search(screen, R.id.search_inv_EditText, "tea");
        assertEquals(List.of("Shop 12|2024-01-12|12.00", "Shop 9|2024-01-9|9.00", "Shop 6|2024-01-6|6.00",
                "Shop 3|2024-01-3|3.00"), rows(screen, R.id.data_invo_lv));
        // The matches are 12, 9, 6 and 3, so index 2 opens record 6.
        assertEquals(RecognitionActivity.class.getName() + ":list-search-6", tap(screen, R.id.data_invo_lv, 2));

        search(screen, R.id.search_inv_EditText, "");
        assertEquals("搜索内容不能为空！", toast());
        // An empty search shows the toast and brings back the ten-row first page, whose index 1 is
        // record 11.
        assertEquals(10, rows(screen, R.id.data_invo_lv).size());
        assertEquals(RecognitionActivity.class.getName() + ":list-search-11", tap(screen, R.id.data_invo_lv, 1));

        // searched while the list still loads: its reply is dropped, the search's clears the cover
        Activity loading;
        // Starting the screen and sending the search while holding the server's lock leaves both
        // requests pending until the block ends.
        synchronized (server) { // the server answers nothing until the search is sent
            loading = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
            EditText box = loading.findViewById(R.id.search_inv_EditText);
            box.setText("tea");
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        Host.settle();
        // After settling, the progress cover is hidden and only the four matches are shown.
        assertFalse(shown(loading, R.id.initdata_pr));
        assertEquals(4, rows(loading, R.id.data_invo_lv).size());
    }

    @Test
    public void taxiListSearchAndRowOpenTheReceipt() throws Exception {
        save("list-taxi", true, 1, 12);
        Activity screen = start(TaxiListActivity.class);
        List<String> page1 = rows(screen, R.id.taxi_invo_lv);
        assertEquals(10, page1.size());
        assertEquals("Driver 12|2024-02-12|12.00", page1.get(0));

        search(screen, R.id.search_taxi_EditText, "tea");
        assertEquals(4, rows(screen, R.id.taxi_invo_lv).size());
        // The taxi matches are also 12, 9, 6 and 3, so index 1 opens record 9.
        assertEquals(TaxiRecognitionActivityActivity.class.getName() + ":list-taxi-9", tap(screen, R.id.taxi_invo_lv, 1));
        search(screen, R.id.search_taxi_EditText, "");
        assertEquals("搜索内容不能为空！", toast());
        assertEquals("Driver 11|2024-02-11|11.00", rows(screen, R.id.taxi_invo_lv).get(1));
    }
}
