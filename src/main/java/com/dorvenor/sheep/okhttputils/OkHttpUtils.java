/*
 * Lazily built singleton holding one OkHttpClient and a Handler on the main looper.
 * OkHttpRequest.execute takes both from it: it sends calls on the client and posts the callback
 * results through the handler. The static get and post only create request builders and do not
 * touch the singleton until execute runs. Because every call goes through this one client,
 * cancelTag can reach all of them.
 */
package com.dorvenor.sheep.okhttputils;

import android.os.Handler;
import android.os.Looper;

import com.dorvenor.sheep.okhttputils.request.OkHttpRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Shared OkHttp client. Requests start with {@link #get} or {@link #post}; their callbacks are
 * handed to the main thread through the delivery handler.
 */
public class OkHttpUtils {

    /**
     * The same value is applied to connect, read and write, so each phase may take up to ten
     * seconds.
     */
    public static final int DEFAULT_MILLISECONDS = 10000;

    private static OkHttpUtils mInstance;

    private final OkHttpClient okHttpClient;
    private final Handler mDelivery;

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_MILLISECONDS, TimeUnit.MILLISECONDS)
                .build();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpUtils();
        }
        return mInstance;
    }

    public static OkHttpRequest get(String url) {
        return new OkHttpRequest("GET", url);
    }

    public static OkHttpRequest post(String url) {
        return new OkHttpRequest("POST", url);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * Cancels every queued or running request made with this tag; their callbacks are not called.
     */
    public void cancelTag(Object tag) {
        // Both lists are scanned because a call may still be waiting for a dispatcher slot or may
        // already be running. tag must not be null, because equals is called on it.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }
}
