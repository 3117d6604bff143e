/*
 * Stand-in for the okhttputils library (com.zhy.http.okhttp): what a request's answer is handed to.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike okhttputils, this stub has no onBefore, onAfter or inProgress hooks.
 */
public abstract class Callback<T> {

    /** Runs on the network thread; its value goes to onResponse. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
