/*
 * Canvas hooks around child drawing; only the before step returns a boolean.
 */
package com.gallanor.sdk.feature.callback;

import android.graphics.Canvas;

public interface DispatchDrawCallBack {
    boolean beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);

}
