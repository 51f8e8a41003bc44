/*
 * Adds fixed pixel insets to the left, right and bottom of each item, leaving the top at 0.
 */
package com.fentatia.weekend.widget.flowlayout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves space (px) around every item: on each side of it and below it.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbours in a row end up 2 * space apart, while rows are space apart because there is
        // no top inset.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
    }
}
