/*
 * Runs once when the app process starts: it keeps the application context for static lookup,
 * installs a default OkHttp client into OkHttpUtils, and creates and registers the WeChat API
 * handle that other classes read through the static wxapi field.
 */
package com.alsania.ysaotong;

import android.Manifest;
import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    //微信开放平台的AppID,与wxapi.WXEntryActivity中使用的一致
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    //微信api
    public static IWXAPI wxapi;
    //相机、相册需要的权限
    public static String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Stays null until onCreate runs, so getContext returns null if it is called before the
     * Application has been created.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        //初始化网络请求
        OkHttpUtils.initClient(new OkHttpClient());
        //注册到微信
        wxapi = WXAPIFactory.createWXAPI(this, APP_ID, true);
        wxapi.registerApp(APP_ID);
    }

    public static Context getContext() {
        return context;
    }
}
