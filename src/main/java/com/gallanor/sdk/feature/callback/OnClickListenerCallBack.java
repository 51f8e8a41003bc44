/*
 * Argument-free hook for the moment before a click listener is set.
 */
package com.gallanor.sdk.feature.callback;

public interface OnClickListenerCallBack {
    void beforeSetOnClickListener();
}
