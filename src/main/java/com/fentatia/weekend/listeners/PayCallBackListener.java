/*
 * Shared relay for one PayCallBack. getInstance lazily creates the shared object with
 * double-checked locking, and setPayCallBack replaces any earlier callback. doFinish forwards to
 * the current callback and does nothing when none is set.
 */
package com.fentatia.weekend.listeners;

import com.fentatia.weekend.activitys.BaseActivity;

public class PayCallBackListener {

    private static PayCallBackListener instance;
    private PayCallBack callBack;

    public PayCallBackListener() {
    }

    public static PayCallBackListener getInstance() {
        if (null == instance) {
            synchronized (PayCallBackListener.class) {
                if (null == instance) {
                    instance = new PayCallBackListener();
                }
            }
        }
        return instance;
    }

    public void setPayCallBack(PayCallBack callBack) {
        this.callBack = callBack;
    }

    public void doFinish(BaseActivity context, int delayTime) {
        if (callBack != null) {
            callBack.onFinish(context, delayTime);
        }
    }
}
