/*
 * Callback taking an activity and a delay; PayCallBackListener.doFinish invokes it.
 */
package com.fentatia.weekend.listeners;

import com.fentatia.weekend.activitys.BaseActivity;

public interface PayCallBack {
    void onFinish(BaseActivity context, int delayTime);
}
