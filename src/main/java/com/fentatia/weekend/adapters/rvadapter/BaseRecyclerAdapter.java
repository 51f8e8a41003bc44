/*
 * A RecyclerView adapter base class that inflates one layout for every row and calls the
 * subclass's convert on each bind. Data is copied into realDatas when the adapter is built and is
 * read by position in onBindViewHolder and getItemCount. Row clicks are wired on every bind and
 * passed to the listener set through setOnItemClickListener.
 */
package com.fentatia.weekend.adapters.rvadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over one item layout: subclasses fill a row in convert. A row tap goes to
 * the OnItemClickListener with the row's data and position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    protected List<T> realDatas;
    protected final int mItemLayoutId;
    private OnItemClickListener listener;

    public BaseRecyclerAdapter(RecyclerView v, Collection<T> datas, int itemLayoutId) {
        // Works on its own copy, so later changes to the caller's collection do not show here. A
        // null collection gives an empty list.
        realDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        mItemLayoutId = itemLayoutId;
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so it must set every view it
     * uses.
     */
    public abstract void convert(RecyclerHolder holder, T item, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, because every row uses mItemLayoutId.
        return new RecyclerHolder(LayoutInflater.from(parent.getContext()).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerHolder holder, int position) {
        final T item = realDatas.get(position);
        convert(holder, item, position);
        // A new listener replaces the old one on each bind. The item is the one bound at that
        // time, while the position is read at click time. After the row is removed, that position
        // is RecyclerView.NO_POSITION (-1).
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set after rows are bound.
                if (listener != null) {
                    listener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return realDatas.size();
    }
}
