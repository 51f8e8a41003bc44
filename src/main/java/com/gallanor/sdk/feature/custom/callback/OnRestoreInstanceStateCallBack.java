/*
 * Hooks for before and after restoring saved state, each given the Parcelable state.
 */
package com.gallanor.sdk.feature.custom.callback;

import android.os.Parcelable;

public interface OnRestoreInstanceStateCallBack {
    public void beforeRestoreInstanceState(Parcelable ss);

    public void afterRestoreInstanceState(Parcelable ss);
}
