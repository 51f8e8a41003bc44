/*
 * Receives the WeChat SDK's payment result. onCreate and onNewIntent pass the intent to
 * IWXAPI.handleIntent, which calls onResp. For payment responses, onResp shows a toast chosen by
 * error code, calls PayCallBackListener.doFinish and finishes the activity.
 */
package com.fentatia.weekend.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.util.MB;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    private static final String APP_ID = "YOUR_WX_APP_ID";

    IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Reuses the api created in onCreate; setIntent runs first so that later getIntent calls
        // see this intent.
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Logged for every response, before the type check.
        MB.d("WEIXINpay", "onPayFinish, errCode = " + resp.errCode);

        // payment result
        if (resp.getType() == 5) {
            switch (resp.errCode) {
                // Case 0 is the only branch that passes 1500 to doFinish; every other branch
                // passes 0.
                case 0:
                    Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                    PayCallBackListener.getInstance().doFinish(this, 1500);
                    break;
                case -2:
                    Toast.makeText(this, "支付取消", Toast.LENGTH_SHORT).show();
                    PayCallBackListener.getInstance().doFinish(this, 0);
                    break;
                case -1:
                    Toast.makeText(this, "支付出错，可联系晴天旅行", Toast.LENGTH_SHORT).show();
                    PayCallBackListener.getInstance().doFinish(this, 0);
                    break;
                default:
                    Toast.makeText(this, "未知错误，请稍后再试试", Toast.LENGTH_SHORT).show();
                    PayCallBackListener.getInstance().doFinish(this, 0);
                    break;
            }
            // Runs after doFinish whatever the error code; responses of other types leave the
            // activity open.
            finish();
        }
    }
}
