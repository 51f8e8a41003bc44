/*
 * RecyclerView on FlowRecyclerView that, from its attribute constructor, lays items in two columns
 * with header rows spanning both, and on each scroll shows or hides an attached floating tab
 * depending on how much of the first child remains on screen.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class FloatTabRecyclerView extends FlowRecyclerView {
    
    private View floatTab;
    
    public FloatTabRecyclerView(Context context) {
        super(context);
    }

    public FloatTabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Items in two columns (the collect cards lay themselves out as left and right column);
        // header rows take the whole width.
        GridLayoutManager grid = new GridLayoutManager(context, 2);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With two headers, positions 0 and 1 each fill a row and positions 2 and 3 share
                // the next.
                return position < getHeaderViewsCount() ? 2 : 1;
            }
        });
        setLayoutManager(grid);
    }
    
    @Override
    public void onScroll(RecyclerView recyclerView, int dx, int dy) {
        super.onScroll(recyclerView, dx, dy);
        if (getChildCount() > 0) {
            if (arrivedTop()) {
                // Height 400, top -250 and a 100 px tab give 150, so the tab hides; at top -320
                // the result is 80 and it shows.
                int height = getChildAt(0).getHeight() + getChildAt(0).getPaddingTop() + getChildAt(0).getPaddingBottom();
                int offset = height + getChildAt(0).getTop();
                
                if (floatTab != null)
                    floatTab.setVisibility(offset >= floatTab.getHeight() ? View.GONE : View.VISIBLE);
            } else {
                if (floatTab != null)
                    floatTab.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The tab's visibility changes only on the next scroll event.
     */
    public void attachFloatTab (View tab) {
        floatTab = tab;
    }
}
