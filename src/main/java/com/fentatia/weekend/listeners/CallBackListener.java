/*
 * Process-wide holder for one CallBack that forwards success results and WeChat login codes to it.
 * Setting a new CallBack replaces the old one, and calls made while none is set are dropped.
 */
package com.fentatia.weekend.listeners;

public class CallBackListener {

    private static CallBackListener instance;

    private CallBack callBack;

    private CallBackListener() {
    }

    public static CallBackListener getInstance() {
        // The outer check skips locking once the instance exists; the inner one keeps two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (CallBackListener.class) {
                if (instance == null) {
                    instance = new CallBackListener();
                }
            }
        }
        return instance;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 转发成功回调
     */
    public void isSuccess(int gender, int personal_status) {
        if (callBack != null) {
            callBack.isSuccess(gender, personal_status);
        }
    }

    /**
     * 转发微信登录code
     */
    public void setWxCode(String code) {
        if (callBack != null) {
            callBack.setWxCode(code);
        }
    }
}
