/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves.
 * Only the members that the app calls; OkHttp does the real work.
 */
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Every later request goes through this client. */
    public static void initClient(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    /** Runs the callbacks' onError and onResponse on the main thread. */
    public static void runOnMain(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /** A form post; multipart once a file is added. */
    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }

    /** A get whose parameters go into the query. */
    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }
}
