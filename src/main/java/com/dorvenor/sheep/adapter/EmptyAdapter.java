/*
 * Binds a list of strings to rows inflated from the item_empty layout; convert leaves each row
 * untouched, so every row looks the same whatever its string holds.
 */
package com.dorvenor.sheep.adapter;

import android.content.Context;

import com.dorvenor.sheep.R;
import com.dorvenor.sheep.rvadapter.BaseQuickAdapter;
import com.dorvenor.sheep.rvadapter.BaseViewHolder;

import java.util.List;

public class EmptyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context mContext;

    public EmptyAdapter(Context context, List<String> data) {
        super(R.layout.item_empty, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {

    }
}
