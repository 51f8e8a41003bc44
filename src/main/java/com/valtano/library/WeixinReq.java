package com.valtano.library;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * Wraps the WeChat API handle; regToWx must be called before reqLogin or before this object is
 * passed to setWeiXin.
 */
public class WeixinReq {
	private final static String APP_ID = "YOUR_WECHAT_APP_ID";
	public IWXAPI api;
	public Context thisActivity ;
	/** The state of the last login request, until its auth response takes it. */
	public static String state;
	
	public WeixinReq(Context activity){
		this.thisActivity = activity;
	}
	
	public void regToWx() {
		// Passing true asks the WeChat SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(thisActivity, APP_ID,true);
		api.registerApp(APP_ID);
	}
	
	public void reqLogin(){
		// send oauth request
		if(api.isWXAppInstalled()&&api.isWXAppSupportAPI()){
			final SendAuth.Req req = new SendAuth.Req();
	        req.scope = "snsapi_userinfo";
	        // Each request gets a new random state, which the auth response must bring back.
	        req.state = state = UUID.randomUUID().toString();
	        api.sendReq(req);
		}else {
			Toast.makeText(thisActivity, "检测到您未安装微信或微信版本不支持", Toast.LENGTH_SHORT).show();
		}
	}
}
