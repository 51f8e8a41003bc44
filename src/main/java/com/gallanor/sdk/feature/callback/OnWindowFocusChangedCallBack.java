/*
 * Window-focus hooks; the before step returns a boolean and the after step nothing.
 */
package com.gallanor.sdk.feature.callback;

public interface OnWindowFocusChangedCallBack {
    public boolean beforeWindowFocusChanged(boolean hasWindowFocus);

    public void afterWindowFocusChanged(boolean hasWindowFocus);
}
