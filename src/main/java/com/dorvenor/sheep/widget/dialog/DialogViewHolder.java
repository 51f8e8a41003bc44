/*
 * Inflates a dialog layout with no parent and looks up its children by id. Each result is kept in
 * a SparseArray, so repeated lookups skip findViewById.
 */
package com.dorvenor.sheep.widget.dialog;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Holds the inflated dialog layout and caches its child views by id.
 */
public class DialogViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();
    private final View mConvertView;

    public DialogViewHolder(Context context, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, null);
    }

    public View getConvertView() {
        return mConvertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // A null result is stored too, but get returns null for it, so an id missing from the
            // layout is searched again on every call.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public DialogViewHolder setOnClick(int viewId, View.OnClickListener listener) {
        // Throws NullPointerException if viewId is not in the layout.
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
