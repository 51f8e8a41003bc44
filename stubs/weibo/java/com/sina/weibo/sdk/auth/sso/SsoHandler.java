// Stand-in for the Weibo SDK's SSO authorizer. The simulated Weibo app never signs in by itself:
// authorize answers onCancel unless a test put the values of a granted token in nextResult
// (access_token, uid, expires_in).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public static Bundle nextResult;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle result = nextResult;
        nextResult = null;
        if (result != null) listener.onComplete(result);
        else listener.onCancel();
    }

    /**
     * This does nothing here; the Weibo SDK's version passes the Weibo app's activity result on to
     * the listener.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
