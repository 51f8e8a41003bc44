/*
 * Turns an OkHttp response into a typed result and tells the user about failures.
 * parseNetworkResponse reads the whole body and returns null for an empty one. Otherwise it parses
 * the body with GsonTool into the class given to the constructor. onError runs the parent handling
 * first, then shows a toast chosen by the device network type.
 */
package com.dorvenor.sheep.okhttputils.callback;

import android.text.TextUtils;

import com.dorvenor.sheep.R;
import com.dorvenor.sheep.common.application.AbsAppContext;
import com.dorvenor.sheep.common.utils.GsonTool;
import com.dorvenor.sheep.common.utils.TDevice;
import com.dorvenor.sheep.common.utils.ToastUtil;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Parses a response body as JSON into clazz.
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Class<T> clazz;

    public JsonCallback(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T parseNetworkResponse(Response response) throws Exception {
        // string() consumes the response body, so the body can be read only once for each
        // response.
        String s = response.body().string();
        // without a target class the raw body string is returned
        Object t = s;
        if(TextUtils.isEmpty(s)) {
            return null;
        }
        if(clazz != null) {
            t = GsonTool.parseOneFromJson(s, (Class<T>)clazz);
        }
        return (T) t;
    }

    @Override
    public void onError(Call call, Response response, Exception e) {
        super.onError(call, response, e);
        int netType = TDevice.getNetworkType();
        // A network type of 0 shows the check-network message; any other value shows the generic
        // network-error message.
        if (netType == 0) {
            ToastUtil.showTextToast(AbsAppContext.resources().getString(R.string.common_check_network));
        } else {
            ToastUtil.showTextToast(AbsAppContext.resources().getString(R.string.common_net_error));
        }
    }
}
