// Stand-in for the Weibo SDK's share factory: the simulated Weibo app takes the request and
// keeps it (lastRequest); nothing is posted.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;

public class WeiboShareSDK {
    public static boolean installed = true;
    public static SendMultiMessageToWeiboRequest lastRequest;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean isWeiboAppInstalled() {
                return installed;
            }

            public boolean isWeiboAppSupportAPI() {
                return installed;
            }

            public boolean registerApp() {
                return installed;
            }

            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                lastRequest = request;
                return installed;
            }
        };
    }
}
