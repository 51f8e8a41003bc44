/*
 * Adapts the async HTTP library's JSON handler to a fixed sequence of abstract hooks. Each success
 * and failure callback first calls onMBRequestFinish and last calls onMBResponseHaveFinished. In
 * between, a JSON object whose status field is 200 goes to the optional success listener, then
 * onMBResponseSuccess and afterSuccess. Any other status, any transport failure and any array or
 * plain-text body go to the failure hooks and are reported through MobTool, with baseUrl as the
 * label prefix.
 */
package com.fentatia.weekend.listeners;

import android.content.Context;
import android.util.Log;

import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MBResponseInterface extends JsonHttpResponseHandler {

    /**
     * Set and read by subclasses; MBResponseListener's afterSuccess checks it to stop further
     * paging.
     */
    protected boolean noMore;
    /**
     * Set only by the two-argument constructor and not read in this class.
     */
    protected int page = 0;// page默认 为0
    private Context context;
    /**
     * Used only as the prefix of the analytics labels; if it is never set, string concatenation
     * makes the labels start with "null__".
     */
    private String baseUrl;
    /**
     * Changed only through setInCache; nothing in this class reads it.
     */
    private boolean inCache = false;// 是否从缓存中加载的数据

    public boolean isInCache() {
        return inCache;
    }

    public void setInCache(boolean isInCache) {
        this.inCache = isInCache;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public MBResponseInterface(Context context) {
        this.context = context;
    }

    public MBResponseInterface(Context context, int page) {
        this.context = context;
        this.page = page;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.i("http", "onSuccess" + response);
        // Runs before the status check, so subclasses end their loading state whichever branch
        // follows.
        onMBRequestFinish();
        // The HTTP code can be 200 while the body reports failure, so only the body's status field
        // picks the branch; optInt returns 0 for a missing field, which counts as failure.
        if (response.optInt("status") == 200) {
            if (listener != null) {
                // The external listener is told before the subclass hooks run.
                listener.onSuccess(response);
            }
            if (response != null) {
                onMBResponseSuccess(response);
                // Runs right after onMBResponseSuccess, so a subclass can set noMore while parsing
                // and have it applied here.
                afterSuccess();
            }
        } else {
            MobTool.onEvent(context, MobEvent.HTTP_FAILURE, baseUrl + "__" + new JsonObjectHelper(response).errorMsg());
            // Empty by default; runs before the body-specific onMBResponseFailure.
            onRequestFailure();
            if (response != null) {
                onMBResponseFailure(response);
            }
        }
        onMBResponseHaveFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject object) {
        onMBRequestFinish();
        onRequestFailure();
        if (statusCode == 0) {
            MB.print("MBError", "没有网络");
            onMBRequestError();
        } else if (statusCode == 406) {
            MB.print("MBError", "无法解析host");
            onMBRequestError();
        } else if (statusCode == 408) {
            ToastUtil.showToast(context, "网络连接超时,请重试");
            onMBRequestError();
        } else if (statusCode == 500) {
            MB.print("MBError", "服务器错误");
            MobTool.onEvent(context, MobEvent.HTTP_EXCEPTION, baseUrl + "__" + object);
            onMBResponseException();
        } else {
            onMBRequestError();
        }

        // Each failure produces exactly one analytics event: 500 was already reported as an
        // exception above, and all other codes count as network errors.
        if (statusCode != 500)
            MobTool.onEvent(context, MobEvent.HTTP_NETWORK_ERROR, baseUrl + "__" + object);
        onMBResponseHaveFinished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        // Array and string error bodies are dropped; only the status code steers the shared
        // failure path.
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString,
                          Throwable throwable) {
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        // A 200 reply with an array body enters onFailure with status 200, matches no case, and so
        // ends in onMBRequestError plus a network-error event.
        Log.e("http", "暂不处理JSONArray 返回");
        onFailure(statusCode, headers, null, (JSONObject) null);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Log.e("http", "暂不处理responseString 返回");
        onFailure(statusCode, headers, null, (JSONObject) null);
    }

    public abstract void onMBRequestFinish();

    public void onRequestFailure() {

    }

    protected abstract void onMBRequestError();

    public abstract void onMBResponseFailure(JSONObject response);

    public abstract void onMBResponseException();

    public abstract void onMBResponseSuccess(JSONObject response);

    public abstract void afterSuccess();

    public abstract void onMBResponseHaveFinished();

    @Override
    public void onFinish() {
        MB.print("http", "onFinish");
        super.onFinish();
    }

    // 请求成功后的回调监听
    private ResponseSuccessListener listener;

    /**
     * Only one listener is kept; a later call replaces it, and null turns the extra callback off.
     */
    public void setSuccessListener(ResponseSuccessListener listener) {
        this.listener = listener;
    }

    public interface ResponseSuccessListener {
        public abstract void onSuccess(JSONObject response);
    }
}
