/*
 * A callback with two hooks, each handed a RecyclerView adapter, for before and after it is set.
 */
package com.gallanor.sdk.feature.recyclerview.callback;

import android.support.v7.widget.RecyclerView;

public interface SetRecyclerViewAdapterCallBack {
    void beforeSetAdapter(RecyclerView.Adapter adapter);
    void afterSetAdapter(RecyclerView.Adapter adapter);
}
