/*
 * Fixed string codes identifying the two third-party login channels.
 */
package com.fentatia.weekend.configs;

public class ThirdLoginType {
	public static final String SinaWeiBo= "1";
	public static final String Weixin = "5";
}
