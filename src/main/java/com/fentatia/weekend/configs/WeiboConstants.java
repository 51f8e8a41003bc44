package com.fentatia.weekend.configs;

/**
 * 常量表
 * 
 */
public interface WeiboConstants {

	/** 微博 APP_KEY */
	public static final String  APP_KEY      = "YOUR_WEIBO_APP_KEY";
	/** 授权回调页 */
	public static final String  REDIRECT_URL = "http://www.app-host.example/oauth";
	/** 授权时申请的 Scope 权限 */
	public static final String  SCOPE        = "follow_app_official_microblog";

}
