/*
 * Single hook that reports focus as an int rather than a boolean.
 */
package com.gallanor.sdk.feature.callback;

public interface IsFocusedCallBack {
    public int isFocused();
}
