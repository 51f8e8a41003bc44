/*
 * Empty default hooks for a WeChat login code and a success result.
 */
package com.fentatia.weekend.listeners;

public class CallBack {

    // 微信登录code回调
    public void setWxCode(String code) {
    }

    // 成功回调
    public void isSuccess(int gender, int personal_status) {

    }

}
