/*
 * Every adapter position falls in one of three ranges (headers, then items, then footers), and
 * getItemViewType, onCreateViewHolder and onBindViewHolder each work those ranges out again from
 * the two view lists and getCount, so the three must agree on every call. Header and footer view
 * types carry the view's index in its list, which is how onCreateViewHolder finds the view to hand
 * to the subclass. Adding a header or footer refreshes the whole list, and only item binders
 * receive a position.
 */
package com.gallanor.sdk.feature.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that shows header views, then getCount() items, then footer views. Subclasses make and
 * bind the three kinds of holders; item positions handed to them start at 0 after the headers.
 * Header and footer views each get a view type of their own, below any item type.
 */
public abstract class HeaderFooterRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * Header n gets the type MIN_VALUE + n, and footer n gets TYPE_FOOTER + n. Item types from
     * getViewType must stay outside both ranges, or onCreateViewHolder will treat them as a header
     * or a footer.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    /**
     * Equals -1073741824, so footer types sit 2^30 above the first header type.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE / 2;
    private final List<View> mHeaderViews = new ArrayList<>();
    private final List<View> mFooterViews = new ArrayList<>();

    public void addHeaderView(View view) {
        mHeaderViews.add(view);
        // Adding a header shifts every later position by one, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        mFooterViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 3 items and 1 footer give 6 rows.
        return mHeaderViews.size() + getCount() + mFooterViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        int headers = mHeaderViews.size();
        // Trace with 2 headers, 3 items and 1 footer: positions 0 and 1 give MIN_VALUE and
        // MIN_VALUE + 1, positions 2 to 4 return getViewType(0..2), and position 5 gives
        // TYPE_FOOTER + 0.
        if (position < headers)
            return TYPE_HEADER + position;
        if (position < headers + getCount())
            return getViewType(position - headers);
        return TYPE_FOOTER + position - headers - getCount();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType >= TYPE_HEADER holds for every int, so only the upper bound decides. The header
        // index is then viewType - TYPE_HEADER.
        if (viewType >= TYPE_HEADER && viewType < TYPE_HEADER + mHeaderViews.size()) {
            // The list lays a row out at its measured height, hidden or not: a header sits in a frame
            // that wraps it, so a hidden header takes no room.
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            // The header view becomes the frame's child, and a view can have only one parent at a
            // time.
            frame.addView(mHeaderViews.get(viewType - TYPE_HEADER));
            return onCreateHeaderViewHolder(frame);
        }
        // Footers reach the subclass as they are, with no wrapping frame.
        if (viewType >= TYPE_FOOTER && viewType < TYPE_FOOTER + mFooterViews.size())
            return onCreateFooterViewHolder(mFooterViews.get(viewType - TYPE_FOOTER));
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        int headers = mHeaderViews.size();
        // This uses the same split as getItemViewType, and only the item branch passes a position,
        // taken from 0 after the headers.
        if (position < headers)
            onBindHeaderViewHolder(holder);
        else if (position < headers + getCount())
            onBindItemViewHolder(holder, position - headers);
        else
            onBindFooterViewHolder(holder);
    }

    /**
     * Returns the item type for an item index counted from 0 after the headers. By default every
     * item has type 0.
     */
    public int getViewType(int position) {
        return 0;
    }

    /**
     * Returns the number of items between headers and footers, read again on every position
     * lookup.
     */
    public abstract int getCount();

    protected abstract VH onCreateHeaderViewHolder(View view);

    protected abstract VH onCreateFooterViewHolder(View view);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(VH holder);

    protected abstract void onBindFooterViewHolder(VH holder);

    protected abstract void onBindItemViewHolder(VH holder, int position);
}
