// Stand-in for the QQ SDK's entry point. The simulated QQ app takes a share and answers "cancelled".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static boolean installed = true;
    public static Bundle lastShare;
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return installed;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        lastShare = params;
        // The listener hears onCancel synchronously, before shareToQQ or shareToQzone returns,
        // whereas the QQ SDK answers later through the activity result.
        if (listener != null) listener.onCancel();
    }

    public void releaseResource() {
        lastShare = null;
    }
}
