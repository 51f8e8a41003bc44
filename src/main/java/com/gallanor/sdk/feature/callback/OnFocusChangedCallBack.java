/*
 * Focus-change hooks receiving the gain flag, direction and previously focused rectangle; only the
 * before step returns a boolean.
 */
package com.gallanor.sdk.feature.callback;

import android.graphics.Rect;

public interface OnFocusChangedCallBack {
    public boolean beforeFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);

    public void afterFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect);

}
