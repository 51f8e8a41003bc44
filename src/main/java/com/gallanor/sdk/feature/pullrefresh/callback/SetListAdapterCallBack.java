/*
 * Paired hooks around setting a list adapter, each receiving that adapter.
 */
package com.gallanor.sdk.feature.pullrefresh.callback;

import android.widget.ListAdapter;

public interface SetListAdapterCallBack {
    void beforeSetAdapter(ListAdapter adapter);
    void afterSetAdapter(ListAdapter adapter);
}
