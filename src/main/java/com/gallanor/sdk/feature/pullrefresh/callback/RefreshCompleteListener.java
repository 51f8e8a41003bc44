/*
 * Three argument-less notifications, named for how a load ends or is reset.
 */
package com.gallanor.sdk.feature.pullrefresh.callback;

public interface RefreshCompleteListener {
    void completeLoad();
    void loadNoMore();
    void resetLoad();
}
