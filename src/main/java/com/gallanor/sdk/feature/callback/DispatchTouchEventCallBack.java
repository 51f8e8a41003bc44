/*
 * Touch dispatch hooks: a boolean before step and an int-returning after step.
 */
package com.gallanor.sdk.feature.callback;

import android.view.MotionEvent;

public interface DispatchTouchEventCallBack {
    public boolean beforeDispatchTouchEvent(MotionEvent event);

    public int afterDispatchTouchEvent(MotionEvent event);
}
