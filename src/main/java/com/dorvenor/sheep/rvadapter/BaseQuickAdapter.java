/*
 * Adapter that inflates mLayoutResId for every row and wraps the view in a holder from
 * createBaseViewHolder. On each bind it hands the holder, the item and its position to the
 * subclass's convert. The item count is always the size of mData.
 */
package com.dorvenor.sheep.rvadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list where every row inflates the same layout; subclasses fill a
 * row in convert.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected int mLayoutResId;
    protected List<T> mData;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.mLayoutResId = layoutResId;
        // A null list is replaced by an empty one, so getItemCount and onBindViewHolder never see
        // null. A non-null list is kept as given, not copied, so changes to it show once the
        // adapter is notified.
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        return createBaseViewHolder(view);
    }

    /**
     * Builds a plain BaseViewHolder; an adapter using a subclass of it overrides this.
     */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        return (VH) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        convert(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    protected abstract void convert(VH helper, T item, int position);
}
