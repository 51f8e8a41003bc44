/*
 * Scroll hook carrying the list, first visible index, visible count and total count.
 */
package com.gallanor.sdk.feature.callback;

import android.widget.AbsListView;

public interface ListViewScrollCallBack {
    void onScroll(AbsListView view, int firstVisibleItem,
                  int visibleItemCount, int totalItemCount);
}
