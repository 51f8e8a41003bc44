/*
 * Reports a view's scroll offsets and whether its scrolling is idle.
 */
package com.gallanor.sdk.feature.callback;

import android.view.View;

public interface ScrollCallBack {
    void onScroll(View view, int l, int t);

    void onScrollStateChanged(View view, boolean isScrollStateIdle);
}
