import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alsania.ysaotong.MainActivity;
import com.alsania.ysaotong.R;
import com.alsania.ysaotong.activity.LoginActivity;
import com.alsania.ysaotong.activity.MoneyActivity;
import com.alsania.ysaotong.utils.utils;
import com.alsania.ysaotong.wxapi.WXEntryActivity;
import com.alsania.ysaotong.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import okhttp3.*;
import stubs.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScratchSignInTest {

    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void signIn() throws Exception {
        utils.sp = null;
        AppServer server = AppServer.start();
        WeChatServer wxs = WeChatServer.start();
        utils.HTTP = server.baseUrl();
        OkHttpUtils.initClient(wxs.client());
        Application app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.wxlogin_btn).performClick();
        assertEquals("未安装微信", toast());
        assertNull(shadowOf(app).peekNextStartedActivity());

        WeChatApp wx = WeChatApp.install();
        wx.user = "张三";
        login.findViewById(R.id.wxlogin_btn).performClick();
        Intent answer = wx.answer();
        System.out.println("answer intent: " + answer + " extras " + answer.getExtras());
        assertNull(shadowOf(app).peekNextStartedActivity());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        Host.settle();
        assertFalse(utils.getString(app, "session").isEmpty());
        assertEquals("张三", utils.getString(app, "UserName"));
        assertEquals(wxs.url() + "/avatar.png", utils.getString(app, "UserPhoto"));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(3, server.user("openid-张三").count);
        assertEquals("张三", server.user("openid-张三").name);
        // avatar is a PNG
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(utils.getString(app, "UserPhoto")).openConnection();
        assertEquals(200, c.getResponseCode());
        assertNotNull(android.graphics.BitmapFactory.decodeStream(c.getInputStream()));
        wx.uninstall();
        server.stop();
        wxs.stop();
    }

    @Test
    public void pay() throws Exception {
        utils.sp = null;
        AppServer server = AppServer.start();
        WeChatServer wxs = WeChatServer.start();
        utils.HTTP = server.baseUrl();
        OkHttpUtils.initClient(wxs.client());
        Application app = RuntimeEnvironment.getApplication();
        String session = server.signIn("openid-li", "li", wxs.url() + "/avatar.png", "u");
        utils.setString(app, "session", session);
        WeChatApp wx = WeChatApp.install();
        wx.payAnswer(0);
        MoneyActivity money = Robolectric.buildActivity(MoneyActivity.class).setup().get();
        Host.settle();
        TextView tv2 = money.findViewById(R.id.tv2);
        System.out.println("tv2: " + tv2.getText() + " shown " + tv2.isShown());
        tv2.performClick();
        Host.settle();
        Intent answer = wx.answer();
        JSONObject order = server.user("openid-li").orders.get(0);
        assertEquals(order.getString("prepayid"), wx.lastPayReq().prepayId);
        assertEquals("2", order.getString("chargeSetId"));
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
        assertEquals("支付成功", toast());
        assertEquals(3, server.user("openid-li").count);
        server.stop();
        wxs.stop();
    }

    @Test
    public void server() throws Exception {
        AppServer server = AppServer.start();
        server.startCount = 1;
        String s = server.signIn("w", "n", "p", "u");
        OkHttpClient c = new OkHttpClient();
        String b = server.baseUrl();
        MultipartBody mp = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("rd_session", s)
                .addFormDataPart("file", "x.jpg", RequestBody.create(new byte[]{1, 2, 3}, MediaType.get("application/octet-stream")))
                .addFormDataPart("typeId", "2").build();
        JSONObject r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/xiaoYan").post(mp).build()).execute().body().string());
        System.out.println(r);
        assertEquals("0", r.getString("status"));
        String img = r.getJSONObject("invoice").getString("imgUrl");
        assertArrayEquals(new byte[]{1, 2, 3}, c.newCall(new Request.Builder().url(b + img).build()).execute().body().bytes());
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/xiaoYan").post(mp).build()).execute().body().string());
        assertEquals("3", r.getString("status"));
        for (int i = 0; i < 12; i++) {
            FormBody f = new FormBody.Builder().add("rd_session", s).add("id", "").add("sellerName", "店" + i).add("imgUrl", img).add("typeId", "2").build();
            r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/saveOrupdateInvok").post(f).build()).execute().body().string());
        }
        String last = r.getString("id");
        FormBody q = new FormBody.Builder().add("rd_session", s).add("pageNo", "2").add("searchWord", "").build();
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/queryUserInvoice").post(q).build()).execute().body().string());
        System.out.println(r);
        assertEquals(2, r.getJSONArray("Invoice").length());
        q = new FormBody.Builder().add("rd_session", s).add("searchWord", "店11").build();
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/queryUserInvoice").post(q).build()).execute().body().string());
        assertEquals(1, r.getJSONArray("Invoice").length());
        assertEquals(last, r.getJSONArray("Invoice").getJSONObject(0).getString("id"));
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/front/user/queryTransactionDetail?rd_session=" + s).build()).execute().body().string());
        System.out.println(r);
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/front/user/queryTransactionDetail?rd_session=zz").build()).execute().body().string());
        assertEquals("{\"status\":\"2\"}", r.toString());
        q = new FormBody.Builder().add("rd_session", s).add("id", last).add("type", "1").build();
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/deleteInvoice").post(q).build()).execute().body().string());
        assertEquals("0", r.getString("status"));
        r = new JSONObject(c.newCall(new Request.Builder().url(b + "/back/auth/deleteInvoice").post(q).build()).execute().body().string());
        assertEquals("1", r.getString("status"));
        server.stop();
    }
}
