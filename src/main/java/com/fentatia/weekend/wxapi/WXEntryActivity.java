/*
 * Receives WeChat SDK responses for login and sharing. onCreate and onNewIntent hand the launching
 * intent to IWXAPI.handleIntent, which calls back onResp. onResp branches on response type and
 * then on error code, shows a toast and finishes. A successful login is accepted only when its
 * state matches WeixinReq.state; the auth code then goes to CallBackListener. Failures are
 * recorded through onFailure.
 */
package com.fentatia.weekend.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.listeners.CallBackListener;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.valtano.library.WeixinReq;

public class WXEntryActivity extends BaseActivity implements
		IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.handleIntent(getIntent(), this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that getIntent below returns the new intent rather than the one
		// that started the activity.
		setIntent(intent);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Types other than the two handled below are ignored, and the activity is not finished for
		// them.
		switch (resp.getType()) {
			// auth login
			case 1:
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
						onFailure(resp.errStr);
						Toast.makeText(this, "认证被否决", Toast.LENGTH_SHORT).show();
						finish();
						break;
					// A user cancel shows a toast but, unlike a denial or an unknown error, is not
					// recorded through onFailure.
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						Toast.makeText(this, "您已取消授权登录", Toast.LENGTH_SHORT).show();
						finish();
						break;
					case BaseResp.ErrCode.ERR_OK:
						String code;
						// The cast relies on type 1 carrying only login responses, whose state and
						// code fields are read below.
						SendAuth.Resp response = (SendAuth.Resp) resp;
						// Only the answer to the last login request counts, and only once.
						if (WeixinReq.state == null || !WeixinReq.state.equals(response.state)) {
							onFailure(resp.errStr);
							finish();
							break;
						}
						WeixinReq.state = null;
						Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
						code = response.code;
						// The auth code is handed to the CallBackListener singleton, which passes
						// it on to whoever started the login.
						CallBackListener.getInstance().setWxCode(code);
						MB.d("wxcode", "auth code received");
						finish();
						break;
					default:
						onFailure(resp.errStr);
						Toast.makeText(this, "未知错误", Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
				break;
			// message shared to WeChat
			case 2:
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						Toast.makeText(this, "分享成功！", Toast.LENGTH_SHORT).show();
						finish();
						break;
					case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        Toast.makeText(this, "请求被拒绝", Toast.LENGTH_SHORT).show();
                        finish();
                        break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						Toast.makeText(this, "操作已取消", Toast.LENGTH_SHORT).show();
						finish();
						break;
					default:
						Toast.makeText(this, "未知错误，请稍后再试试", Toast.LENGTH_SHORT).show();
						finish();
						break;
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Records a login-failure analytics event carrying the SDK's error string.
	 */
	public void onFailure(String result) {
		MobTool.onEvent(this, MobEvent.FAIL_LOGIN_WEIXIN, result);
	}
}
