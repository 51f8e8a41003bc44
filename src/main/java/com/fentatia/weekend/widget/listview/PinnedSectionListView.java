/*
 * After the list draws its rows, finds the nearest pinned section at or above the first visible
 * row, builds a separate copy of its view and draws it at the top, shifted up when the next pinned
 * row reaches it. The copy is only drawn and is never added as a child. The adapter, or the one
 * wrapped in a HeaderViewListAdapter, implements PinnedSectionListAdapter to say which view types
 * pin.
 */
package com.fentatia.weekend.widget.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.gallanor.sdk.absviews.FeatureListView;

/**
 * List whose section rows (the view types the adapter marks as pinned) stick to the top while
 * their section scrolls under them; the next section row pushes the pinned one up.
 */
public class PinnedSectionListView extends FeatureListView {
    /**
     * mPinnedView is the drawn copy for mPinnedPosition, and mTranslateY is its upward shift,
     * either 0 or negative.
     */
    private View mPinnedView;
    private int mPinnedPosition = -1;
    private int mTranslateY;

    public PinnedSectionListView(Context context) {
        super(context);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the rows so that the pinned copy covers them.
        super.dispatchDraw(canvas);
        updatePinnedView();
        if (mPinnedView != null) {
            int saved = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + mTranslateY);
            mPinnedView.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        // The interface is checked on the wrapped adapter, but the type comes from the outer one,
        // whose positions count header rows; header and footer rows report a negative type and
        // never pin.
        ListAdapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        int type = adapter.getItemViewType(position);
        return inner instanceof PinnedSectionListAdapter && type >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(type);
    }

    private void updatePinnedView() {
        ListAdapter adapter = getAdapter();
        int first = getFirstVisiblePosition();
        int section = -1;
        if (adapter != null) {
            // Searches back from the first visible row; min keeps the start inside the data when
            // the first position is past the end.
            for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
                if (isPinned(adapter, i)) {
                    section = i;
                    break;
                }
            }
        }
        if (section < 0) {
            mPinnedView = null;
            mPinnedPosition = -1;
            return;
        }
        // A new view is built only when the section changes, and getView gets no convertView, so
        // the copy is never a recycled row.
        if (section != mPinnedPosition || mPinnedView == null) {
            mPinnedPosition = section;
            mPinnedView = adapter.getView(section, null, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            // The width matches the list's inner width, and the height is whatever the row asks
            // for.
            mPinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());
        }
        mTranslateY = 0;
        // Child i is position first + i; child 0 is skipped because it is the row under the pinned
        // copy.
        for (int i = 1; i < getChildCount(); i++) {
            if (first + i < adapter.getCount() && isPinned(adapter, first + i)) {
                int top = getChildAt(i).getTop() - getPaddingTop();
                // Pushes the copy up by the overlap: a pinned height of 40 and a next section top
                // of 25 give -15.
                if (top < mPinnedView.getHeight())
                    mTranslateY = top - mPinnedView.getHeight();
                break;
            }
        }
    }

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }
}
