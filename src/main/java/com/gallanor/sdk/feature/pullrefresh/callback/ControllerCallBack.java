/*
 * Receives RefreshController's events: each pull move reports onUpMove or onDownMove and then
 * onPull, and each release reports a refresh or back call followed by onResetLayout.
 */
package com.gallanor.sdk.feature.pullrefresh.callback;

import android.view.View;

/**
 * "Up" is the header pulled down at the top, "down" the footer pulled up at the end.
 */
public interface ControllerCallBack {
    void onStopScroll();
    void onResetLayout();
    void onUpRefresh();
    void onDownRefresh();
    void onUpBack();
    void onDownBack();
    void onUpMove(View headView, int hiddenPart, float percent);
    void onDownMove(View footView, int hiddenPart, float percent);
    void onPull(View pullView, int movePart);
}
