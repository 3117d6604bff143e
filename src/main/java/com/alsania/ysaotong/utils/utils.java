/*
 * Holds the server address and endpoint paths, a SharedPreferences wrapper that caches one
 * preferences file in a static field, status-bar colouring helpers, and a session check.
 * IsRd_Session posts the stored session to the server. When the reply's status is "2", it clears
 * the session and opens the login screen from the application context.
 */
package com.alsania.ysaotong.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.alsania.ysaotong.MyApplication;
import com.alsania.ysaotong.activity.LoginActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class utils {

    /**
     * The base of every request URL; each path below starts with a slash and is appended to it
     * directly, as in HTTP + isRd_Session.
     */
    public static String HTTP = "https://service.example/Escan";
    public static String WeChatLogin =  "/front/user/mem_wx_login"; //微信登录接口
    public static String taxiRecognition =  "/front/invoice/taxiRecognition"; //出租车发票识别
    public static String recognition =  "/back/auth/xiaoYan"; //消耗
    public static String queryMyTaix =  "/front/invoice/queryMyTaix"; //出租车发票列表
    public static String isRd_Session =  "/front/user/checkrd_session"; //检查session
    public static String queryUserInfo =  "/front/user/queryUserInfo"; //查询用户余额等信息
    public static String TransactionDetail =  "/front/user/queryTransactionDetail"; //查询交易明细
    public static String saveOrUpdateTaxi =  "/front/invoice/saveOrUpdateTaxi"; //更新出租车发票
    public static String taxiDetails =  "/front/invoice/taxiDetails"; //出租车发票查看详情
    public static String deleteInvoice =  "/back/auth/deleteInvoice"; //删除出租车发票
    public static String queryChargeSet =  "/front/user/queryChargeSet"; //查询充值金额
    public static String byChargeSetToWx =  "/front/user/byChargeSetToWx"; //充值参数
    public static String saveOrupdateInvok =  "/back/auth/saveOrupdateInvok"; //提交通用发票
    public static String queryUserInvoice =  "/back/auth/queryUserInvoice"; //查询要识别的发票列表--通用发票
    public static String queryinvoiceInfoBack =  "/back/auth/queryinvoiceInfoBack"; //查看通用发票




    /**
     * 数据存储 -- 对SharedPreferences进行封装 取值
     */
    public static SharedPreferences sp;

    /**
     * The first call caches the preferences file ("ysaotong_Config", private mode) in sp.
     * Later calls reuse it whatever context is passed. A missing key returns "".
     */
    public static String getString(Context context, String name) {
        String sessionStr = "";
        if (null == sp) {
            System.out.println("没有sp对象  创建");
            sp = context.getSharedPreferences("ysaotong_Config", Context.MODE_PRIVATE);
            sessionStr = sp.getString(name, "");
            return sessionStr;
        } else {
            sessionStr = sp.getString(name, "");
            return sessionStr;
        }
    }

    /**
     * Caches sp the same way getString does. commit writes synchronously, so the value is saved
     * before this returns.
     */
    public static void setString(Context context, String name, String value) {
        if (null == sp) {
            sp = context.getSharedPreferences("ysaotong_Config", Context.MODE_PRIVATE);
            sp.edit().putString(name, value).commit();
        } else {
            sp.edit().putString(name, value).commit();
        }
    }

    /**
     * A static nested class with instance methods, so callers must create an instance. Both
     * overloads do nothing below API 21, and any exception is printed rather than thrown.
     */
    public static class StatusBarUtils {

        public void setWindowStatusBarColor(Activity activity, int colorResId) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    // Without this flag the window does not draw the status bar background, and
                    // the colour set next does not show.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(activity.getResources().getColor(colorResId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void setWindowStatusBarColor(Dialog dialog, int colorResId) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = dialog.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    // Dialog has no getResources of its own, so the colour is read through its
                    // context.
                    window.setStatusBarColor(dialog.getContext().getResources().getColor(colorResId));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns at once; all handling is in parseNetworkResponse. A failed request, a body that is
     * not JSON or a reply with no status changes nothing, because onError and onResponse are
     * empty.
     */
    public static void IsRd_Session(final Context context) {
        OkHttpUtils.post()
                .url(HTTP + isRd_Session)
                .addParams("rd_session", utils.getString(context, "session"))
                .build().execute(new Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {

                String string = response.body().string();
                JSONObject jsonObject = new JSONObject(string);
                String status = jsonObject.getString("status");
                System.out.println("-----status----" + status);
                // JSONObject.getString throws when status is absent, so only a status present and
                // equal to "2" logs out. Unlike the fragment's logout, this path does not finish
                // the activities in PublicWay.activityList.
                if (status.equals("2")) {
                    utils.setString(MyApplication.getContext(), "session", "");
                    String  string2 = utils.getString(MyApplication.getContext(), "session");
                    System.out.println("退出登录：" + string2);
                    // started from the application context, so it needs its own task
                    Intent loginIntent = new Intent(MyApplication.getContext(), LoginActivity.class);
                    // The application context is not an activity, so starting an activity from it
                    // needs FLAG_ACTIVITY_NEW_TASK.
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getContext().startActivity(loginIntent);
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(Object response, int id) {

            }
        });
    }

}
