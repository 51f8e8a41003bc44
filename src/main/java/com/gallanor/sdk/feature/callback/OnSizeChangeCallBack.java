/*
 * Size hooks for before and after, each given new and old width and height.
 */
package com.gallanor.sdk.feature.callback;

public interface OnSizeChangeCallBack {
    public void beforeOnSizeChanged(int w, int h, int oldw, int oldh);

    public void afterOnSizeChanged(int w, int h, int oldw, int oldh);
}
