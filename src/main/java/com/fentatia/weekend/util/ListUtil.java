/*
 * Makes long list moves quick by first jumping near the target and then animating only the rest of
 * the way.
 */
package com.fentatia.weekend.util;

import android.widget.AbsListView;

/**
 * List scrolling helpers.
 */
public class ListUtil {
    private static final int SMOOTH_RANGE = 10;

    /**
     * Scrolls smoothly to position; from far away it first jumps to SMOOTH_RANGE items short of
     * it so the animation stays short.
     */
    public static void smoothScrollToPosition(AbsListView listView, int position) {
        int first = listView.getFirstVisiblePosition();
        // Example: first visible item 50, target 5. The gap of 45 exceeds 10, so the list jumps to
        // 15 and animates the last 10 items.
        if (first - position > SMOOTH_RANGE)
            listView.setSelection(position + SMOOTH_RANGE);
        else if (position - first > SMOOTH_RANGE)
            listView.setSelection(position - SMOOTH_RANGE);
        listView.smoothScrollToPosition(position);
    }
}
