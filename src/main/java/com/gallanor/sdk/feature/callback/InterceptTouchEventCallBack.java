/*
 * Interception hooks for a MotionEvent: boolean before step, int-returning after step.
 */
package com.gallanor.sdk.feature.callback;

import android.view.MotionEvent;

public interface InterceptTouchEventCallBack {
    public boolean beforeInterceptTouchEvent(MotionEvent event);

    public int afterInterceptTouchEvent(MotionEvent event);
}
