/*
 * Robolectric tests of the account screen, the paged bill list, the top-up screen and the pay
 * result screen, run against the server and WeChat objects the base class starts. Each test signs
 * a user in on that server, seeds records, starts a screen, drives it with clicks or list
 * gestures, and then checks both the views and the server's data.
 */
package com.alsania.ysaotong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.ysaotong.activity.BillDetailActivity;
import com.alsania.ysaotong.activity.MoneyActivity;
import com.alsania.ysaotong.activity.MyMoneyActivity;
import com.alsania.ysaotong.utils.MyRefreshListView;
import com.alsania.ysaotong.utils.utils;
import com.alsania.ysaotong.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import stubs.WeChatApp;

/** My account, bill details, top-up and the pay result. */
public class AccountTest extends AppTestBase {

    @Test
    public void accountShowsTheCountAndLinksOn() {
        signIn("account");
        // Set on the server after sign-in, so the 7 shown must come from the screen's own request.
        server.user("account").count = 7;
        MyMoneyActivity account = start(MyMoneyActivity.class);
        assertEquals("7", text(account, R.id.old_tv));
        click(account, R.id.bill_detail);
        // startedScreen takes the next started intent off the queue, so each click is checked
        // before the next one.
        assertEquals(BillDetailActivity.class.getName(), startedScreen());
        click(account, R.id.now_money);
        assertEquals(MoneyActivity.class.getName(), startedScreen());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void billsPageRefreshAndLoadMore() throws Exception {
        signIn("bills");
        List<JSONObject> transactions = server.user("bills").transactions;
        // Fourteen bills, t0 to t13, are added oldest first. The list shows the newest first, so
        // t13 is row 1 and a 10-row page stops at t4.
        for (int i = 0; i < 14; i++) {
            transactions.add(new JSONObject().put("info", "t" + i).put("time", "2024-01-01").put("detail", "-1次"));
        }
        BillDetailActivity bills = start(BillDetailActivity.class);
        MyRefreshListView list = (MyRefreshListView) bills.findViewById(R.id.bill_lv);
        assertEquals(12, list.getAdapter().getCount()); // header + 10 + footer
        assertEquals("t13", row(list, 1));
        loadMore(list);
        // The second page brings the remaining four, t3 to t0, so 12 + 4 = 16 items.
        assertEquals(16, list.getAdapter().getCount()); // page 2: t3..t0
        assertEquals("t0", row(list, 14));

        transactions.add(new JSONObject().put("info", "t14").put("time", "2024-01-02").put("detail", "-1次"));
        pullToRefresh(list);
        // The refresh reloads only the first page: header + 10 + footer again, now starting at
        // t14.
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("t14", row(list, 1));

        loadMore(list);
        assertEquals(17, list.getAdapter().getCount()); // page 2 again after the refresh: t4..t0
        assertEquals("t0", row(list, 15));
        loadMore(list);
        // A third page is empty, so the list shows a toast and keeps its 17 items.
        assertEquals("没有更多数据了！", toast());
        assertEquals(17, list.getAdapter().getCount());
    }

    @Test
    public void billsDraggedDownBelowTheTopOnlyScroll() throws Exception {
        signIn("scroll");
        List<JSONObject> transactions = server.user("scroll").transactions;
        for (int i = 0; i < 10; i++) {
            transactions.add(new JSONObject().put("info", "t" + i).put("time", "2024-01-01").put("detail", "-1次"));
        }
        MyRefreshListView list = (MyRefreshListView) start(BillDetailActivity.class).findViewById(R.id.bill_lv);
        list.setSelection(10);
        // Runs the queued layout so the selection takes effect before the pull.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        // Cleared so that a reload would show an empty page; the unchanged count proves the pull
        // only scrolled.
        transactions.clear();
        pullToRefresh(list);
        assertEquals(12, list.getAdapter().getCount()); // not reloaded
    }

    private static String row(ListView list, int position) {
        // Children are indexed relative to the first visible position, so only rows that are
        // currently laid out can be read.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.decName)).getText().toString();
    }

    @Test
    public void topUpShowsPackagesAndSendsTheServersOrderToWeChat() throws Exception {
        WeChatApp weChatApp = WeChatApp.install();
        signIn("topup");
        MoneyActivity money = start(MoneyActivity.class);
        assertEquals("name-topup", text(money, R.id.user_name_money));
        assertEquals("剩余次数：3", text(money, R.id.old_count));
        int[] buttons = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5, R.id.tv6, R.id.tv7, R.id.tv8, R.id.tv9};
        for (int i = 0; i < buttons.length; i++) {
            // Only the first three package buttons are visible.
            assertEquals(i < 3, shown(money, buttons[i]));
        }
        assertEquals("50次识别\n20元", text(money, R.id.tv2));
        ImageView photo = (ImageView) money.findViewById(R.id.user_photo_money);
        // The avatar loads on an app thread, so the test polls until the bitmap arrives.
        waitFor(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 64); // the stand-in's avatar

        click(money, R.id.tv2);
        weChatApp.answer();
        JSONObject order = server.user("topup").orders.get(0);
        // Tapping the second package sends package id 2 in the order.
        assertEquals("2", order.getString("chargeSetId"));
        // The prepayid stored on the server is the one that reaches the WeChat pay request.
        assertEquals(order.getString("prepayid"), weChatApp.lastPayReq().prepayId);
        // Placing an order leaves the count at 3.
        assertEquals(3, server.user("topup").count);
    }

    @Test
    public void payResultIsToldAndTheScreenCloses() throws Exception {
        WeChatApp weChatApp = WeChatApp.install();
        signIn("payer");
        MoneyActivity money = start(MoneyActivity.class);
        // Each case pairs a pay answer with the toast it should produce; null means no answer is
        // set for the first round.
        Object[][] cases = {{null, "支付失败"}, {0, "支付成功"}, {-2, "取消支付"}};
        for (Object[] c : cases) {
            if (c[0] != null) {
                weChatApp.payAnswer((Integer) c[0]);
            }
            click(money, R.id.tv1);
            // The intent returned by answer goes to the pay result screen, which must show the
            // toast and finish.
            WXPayEntryActivity result = start(WXPayEntryActivity.class, weChatApp.answer());
            assertEquals(c[1], toast());
            assertTrue(result.isFinishing());
        }
    }

    @Test
    public void requestErrors() throws Exception {
        // bill details: no server, then a reply without transactions, offer a retry, which loads
        // with a good session
        utils.setString(app, "session", "unknown-bills");
        utils.HTTP = "http://127.0.0.1:1/Escan"; // nothing listens there
        BillDetailActivity bills = start(BillDetailActivity.class);
        // With no reply, the retry text is shown and the progress bar is hidden.
        assertTrue(shown(bills, R.id.reloadData_tv));
        assertFalse(shown(bills, R.id.bill_pr));
        utils.HTTP = server.baseUrl();
        click(bills, R.id.reloadData_tv);
        // A reachable server with an unknown session still ends on the retry text.
        assertTrue(shown(bills, R.id.reloadData_tv));
        signIn("retry");
        server.user("retry").transactions.add(new JSONObject().put("info", "r").put("time", "t").put("detail", "-1次"));
        click(bills, R.id.reloadData_tv);
        assertFalse(shown(bills, R.id.bill_rl));
        // One bill gives header + 1 + footer = 3 items.
        assertEquals(3, ((ListView) bills.findViewById(R.id.bill_lv)).getAdapter().getCount());

        // top-up: the package request refused
        utils.setString(app, "session", "unknown-topup");
        start(MoneyActivity.class);
        // An unknown session makes the package request fail, which shows the error toast.
        assertEquals("数据请求错误,请重试！", toast());
    }
}
