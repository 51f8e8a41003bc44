// Stand-in for the WeChat SDK's API factory. The simulated WeChat app answers every request by
// starting the app's wxapi entry activity, as WeChat does; it never signs in or pays by itself:
// the answer is "cancelled" unless a test sets nextErrCode (and nextAuthCode) first.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    public static boolean installed = true;
    public static int nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    public static String nextAuthCode;
    public static BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    /**
     * The checkSignature argument is ignored here, whereas the real SDK uses it to decide whether
     * to verify the WeChat app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            public boolean registerApp(String id) {
                return installed;
            }

            public boolean isWXAppInstalled() {
                return installed;
            }

            // This stub only reports whether the app is "installed". The real method also checks
            // that the installed WeChat version supports the API.
            public boolean isWXAppSupportAPI() {
                return installed;
            }

            public boolean sendReq(BaseReq req) {
                if (!installed) return false;
                lastReq = req;
                String entry = req.getType() == 5 ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
                Intent intent = new Intent().setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + entry))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_type", req.getType()).putExtra("_wxapi_errcode", nextErrCode)
                        .putExtra("_wxapi_transaction", req.transaction);
                if (req instanceof SendAuth.Req && nextErrCode == BaseResp.ErrCode.ERR_OK) intent.putExtra("_wxapi_code", nextAuthCode);
                if (req instanceof SendAuth.Req) intent.putExtra("_wxapi_state", ((SendAuth.Req) req).state);
                nextErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
                nextAuthCode = null;
                context.startActivity(intent);
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_type")) return false;
                int type = intent.getIntExtra("_wxapi_type", 0);
                BaseResp resp;
                if (type == 1) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_code");
                    auth.state = intent.getStringExtra("_wxapi_state");
                    resp = auth;
                } else if (type == 5) {
                    resp = new PayResp();
                } else {
                    resp = new SendMessageToWX.Resp();
                }
                resp.errCode = intent.getIntExtra("_wxapi_errcode", BaseResp.ErrCode.ERR_USER_CANCEL);
                resp.transaction = intent.getStringExtra("_wxapi_transaction");
                handler.onResp(resp);
                return true;
            }
        };
    }
}
