/*
 * Touch event hooks: a boolean before step and an int-returning after step.
 */
package com.gallanor.sdk.feature.callback;

import android.view.MotionEvent;

public interface TouchEventCallBack {
    public boolean beforeOnTouchEvent(MotionEvent event);

    public int afterOnTouchEvent(MotionEvent event);
}
