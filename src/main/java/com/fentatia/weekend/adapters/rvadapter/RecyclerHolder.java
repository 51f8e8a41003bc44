/*
 * A RecyclerView holder that keeps child views by id. Each id is looked up in itemView once and
 * cached, and setText builds on getView so calls can be chained.
 */
package com.fentatia.weekend.adapters.rvadapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Row holder of BaseRecyclerAdapter; looked-up child views are kept by id.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    public RecyclerHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // The first request for an id does the tree search, and every later request reads the
        // SparseArray.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type throws ClassCastException where
        // the caller assigns the result.
        return (T) view;
    }

    public RecyclerHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        // Returns the holder so several setText calls can be chained.
        return this;
    }
}
