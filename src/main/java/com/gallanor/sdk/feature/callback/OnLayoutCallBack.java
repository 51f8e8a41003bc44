/*
 * Layout hooks for before and after, each given the changed flag and the four edges.
 */
package com.gallanor.sdk.feature.callback;

public interface OnLayoutCallBack {
    void beforeOnLayout(boolean changed, int left, int top, int right, int bottom);

    void afterOnLayout(boolean changed, int left, int top, int right, int bottom);

}
