/*
 * Argument-free hooks for before and after a scroll computation step.
 */
package com.gallanor.sdk.feature.callback;

public interface ComputeScrollCallBack {
    void beforeComputeScroll();

    void afterComputeScroll();

}
