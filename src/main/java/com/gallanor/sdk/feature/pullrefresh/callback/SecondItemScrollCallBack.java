/*
 * Listener for SecPullFeature, which derives the progress from the header row's offset and calls
 * onUpPull when a pull is let go.
 */
package com.gallanor.sdk.feature.pullrefresh.callback;

import android.view.View;

/**
 * onSecondItemScroll: progress from 0 (the page header fully shown) to 1 (scrolled away);
 * onUpPull: a pull down at the top was released, after pulling the given height.
 */
public interface SecondItemScrollCallBack {
    void onSecondItemScroll(float progress);

    void onUpPull(View view, int height);
}
