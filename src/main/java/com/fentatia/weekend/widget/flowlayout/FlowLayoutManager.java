/*
 * Places every item in rows on each layout pass and scrolls by shifting the children, tracking the
 * scroll in verticalOffset and the content height in totalHeight.
 */
package com.fentatia.weekend.widget.flowlayout;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays items out left to right, starting a new row when the next item does not fit the width.
 * The list takes the height of all its rows and scrolls vertically when it is shorter.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Pixels scrolled from the top, kept between 0 and totalHeight minus the view's height.
     */
    private int verticalOffset;
    private int totalHeight;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        if (getItemCount() == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int left = getPaddingLeft(), top = getPaddingTop(), rowHeight = 0;
        int right = getWidth() - getPaddingRight();
        // Every item is laid out, not just the visible ones, and none are recycled while
        // scrolling.
        for (int i = 0; i < getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int w = getDecoratedMeasuredWidth(child), h = getDecoratedMeasuredHeight(child);
            // Wraps only when the row already holds an item, so an item wider than the row still
            // gets a row of its own instead of causing empty rows.
            if (left + w > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            // Placed as if scrolled by the old offset; the clamp below corrects this.
            layoutDecorated(child, left, top - verticalOffset, left + w, top + h - verticalOffset);
            left += w;
            rowHeight = Math.max(rowHeight, h);
        }
        totalHeight = top + rowHeight + getPaddingBottom();
        int laidOutOffset = verticalOffset;
        // Content that has shrunk pulls the offset back: totalHeight 500, height 300 and offset
        // 250 clamp to 200, and the children move down by 50.
        verticalOffset = Math.max(0, Math.min(verticalOffset, totalHeight - getHeight()));
        offsetChildrenVertical(laidOutOffset - verticalOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int max = Math.max(0, totalHeight - getHeight());
        // Stops at either end: offset 150, max 200 and dy 80 give a travel of 50, and the returned
        // amount tells RecyclerView how much was consumed.
        int travel = Math.max(-verticalOffset, Math.min(dy, max - verticalOffset));
        verticalOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }
}
