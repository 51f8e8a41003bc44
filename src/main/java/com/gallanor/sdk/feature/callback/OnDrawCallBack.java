/*
 * Canvas hooks around onDraw; only the before step returns a boolean.
 */
package com.gallanor.sdk.feature.callback;

import android.graphics.Canvas;

public interface OnDrawCallBack {
    public boolean beforeOnDraw(Canvas canvas);

    public void afterOnDraw(Canvas canvas);
}
