/*
 * Plain RecyclerView holder that BaseQuickAdapter creates by default for each row.
 */
package com.dorvenor.sheep.rvadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }
}
