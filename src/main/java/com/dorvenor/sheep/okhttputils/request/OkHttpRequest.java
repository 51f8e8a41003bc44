/*
 * Builder for one HTTP call: tag and params are collected through chained calls. When execute
 * runs, buildRequest turns them into an OkHttp Request, which is then enqueued on the shared
 * OkHttpUtils client. Results move from OkHttp's worker thread, where the callback parses the
 * body, to the main thread through the delivery handler.
 */
package com.dorvenor.sheep.okhttputils.request;

import com.dorvenor.sheep.okhttputils.OkHttpUtils;
import com.dorvenor.sheep.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One GET or POST being built. GET sends the params in the query string, POST as a form body.
 */
public class OkHttpRequest {

    private final String method;
    private final String url;
    private Object tag;
    /**
     * LinkedHashMap keeps insertion order, so parameters are sent in the order they were added.
     * Adding a key a second time replaces its value and keeps its original position.
     */
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public OkHttpRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public OkHttpRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public OkHttpRequest params(String key, String value) {
        params.put(key, value);
        return this;
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        // Any method other than "GET" takes the form-body branch; OkHttpUtils only ever creates
        // "GET" and "POST".
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Query parameters are appended after any query already in url: a url ending in
                // ?a=1 with param b=2 ends in ?a=1&b=2.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        // With no params, the POST still carries an empty form body.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        return builder.url(url).post(body.build()).build();
    }

    /**
     * Runs the request on OkHttp's threads. The body is parsed there by the callback; onSuccess or
     * onError then runs on the main thread. A non-2xx answer, a failed call or a parse error goes
     * to onError; a cancelled call reaches neither.
     */
    public <T> void execute(final AbsCallback<T> callback) {
        // Captured once so that both branches and sendError use the same client and handler.
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // Any code outside 200–299 is an error even though a response arrived. The
                // response is passed along so that onError can read it.
                if (!response.isSuccessful()) {
                    sendError(call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    final T result = callback.parseNetworkResponse(response);
                    // Parsing runs on the worker thread and can take time; if the call was
                    // cancelled meanwhile, onSuccess is not posted.
                    if (call.isCanceled()) return;
                    utils.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result, call, response);
                        }
                    });
                } catch (Exception e) {
                    sendError(call, response, e);
                }
            }

            private void sendError(final Call call, final Response response, final Exception e) {
                // OkHttp also reports a cancelled call through onFailure; this check keeps such
                // calls from reaching onError.
                if (call.isCanceled()) return;
                utils.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, response, e);
                    }
                });
            }
        });
    }
}
