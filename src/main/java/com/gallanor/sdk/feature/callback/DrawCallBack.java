/*
 * Canvas hooks around drawing; only the before step returns a result.
 */
package com.gallanor.sdk.feature.callback;

import android.graphics.Canvas;

public interface DrawCallBack {
    public boolean beforeDraw(Canvas canvas);

    public void afterDraw(Canvas canvas);
}
