/*
 * Callback contract used by OkHttpRequest.execute: subclasses turn a successful response into T
 * and then receive that result.
 */
package com.dorvenor.sheep.okhttputils.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * parseNetworkResponse runs on a background thread; onSuccess and onError run on the main thread.
 * response is null in onError when no answer arrived.
 */
public abstract class AbsCallback<T> {

    public abstract T parseNetworkResponse(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /**
     * The default only prints the stack trace; subclasses override it to react to the failure.
     */
    public void onError(Call call, Response response, Exception e) {
        if (e != null) e.printStackTrace();
    }
}
