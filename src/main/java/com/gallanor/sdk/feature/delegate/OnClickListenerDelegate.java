/*
 * Offers a click listener plus a prior result; RippleFeature returns true when it keeps the
 * listener.
 */
package com.gallanor.sdk.feature.delegate;

import android.view.View;

public interface OnClickListenerDelegate {
    public boolean setOnClickListener(View.OnClickListener l, boolean result);
}
