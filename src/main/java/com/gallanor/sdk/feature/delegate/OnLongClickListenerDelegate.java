/*
 * Same shape as the click delegate, for long-click listeners, returning a boolean.
 */
package com.gallanor.sdk.feature.delegate;

import android.view.View;

public interface OnLongClickListenerDelegate {
    public boolean setOnLongClickListener(View.OnLongClickListener l, boolean result);

}
