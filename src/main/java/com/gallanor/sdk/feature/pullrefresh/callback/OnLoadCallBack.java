/*
 * Two argument-less requests for data, one for each kind of load.
 */
package com.gallanor.sdk.feature.pullrefresh.callback;

/**
 * loadAll: the list was pulled down at its top; loadMore: it reached its end.
 */
public interface OnLoadCallBack {
    void loadMore();
    void loadAll();
}
