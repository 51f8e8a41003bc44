/*
 * Before and after hooks around setting an ImageView scale type.
 */
package com.gallanor.sdk.feature.imageview.callback;

import android.widget.ImageView;

public interface SetScaleTypeCallBack {
    void beforeSetScaleType(ImageView.ScaleType scaleType);
    void afterSetScaleType(ImageView.ScaleType scaleType);
}
