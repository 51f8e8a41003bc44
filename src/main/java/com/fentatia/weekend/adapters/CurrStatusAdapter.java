/*
 * Shows a list of status choices as rows with a check icon and a name, and lets the user pick
 * exactly one by tapping a row. The caller hands over its list through setData, each tap rewrites
 * the isSelected flags on those shared objects and redraws, and getChoosedStatus later reads back
 * the mark of the checked entry.
 */
package com.fentatia.weekend.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.CurrStatus;

import java.util.ArrayList;
import java.util.Iterator;

public class CurrStatusAdapter extends BaseAdapter {

    private ArrayList<CurrStatus> mList;
    private LayoutInflater inflater;

    public CurrStatusAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so the selection flags set by taps change
     * the caller's objects too.
     */
    public void setData(ArrayList<CurrStatus> cs) {
        mList = cs;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No data yet counts as an empty list rather than a failure.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View contentView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are recycled: the holder built at inflation rides on the view's tag, so later binds
        // skip the view lookups.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.user_status_item, viewGroup, false);
            holder = new ViewHolder(contentView);
            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) contentView.getTag();
        }

        CurrStatus cs = mList.get(i);
        // The icon is set on every bind, because a recycled row still shows its previous item's
        // check state.
        holder.checker.setImageResource(cs.isSelected ? R.drawable.ic_check_checked : R.drawable.ic_check_uncheck);
        holder.nameView.setText(cs.name);
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the row that is already selected changes nothing and skips the redraw.
                if (mList.get(i).isSelected) {
                    return;
                }
                // Clearing every flag first keeps at most one entry selected; with rows A
                // (selected) and B, tapping B leaves only B checked.
                for (CurrStatus currStatus : mList) {
                    currStatus.isSelected = false;
                }
                mList.get(i).isSelected = true;
                notifyDataSetChanged();
            }
        });


        return contentView;
    }

    /**
     * Returns the mark of the first selected entry, or 0 when the list is null or nothing is
     * selected, so 0 is also what a caller sees when there is no choice.
     */
    public int getChoosedStatus() {
        int ret = 0;
        if (mList != null) {
            for (CurrStatus currStatus : mList) {
                if (currStatus.isSelected) {
                    ret = currStatus.mark;
                    break;
                }
            }
        }
        return ret;
    }

    static class ViewHolder {

        public View clickView;
        public ImageView checker;
        public TextView nameView;

        public ViewHolder(View contentView) {
            checker = (ImageView) contentView.findViewById(R.id.checker);
            clickView = contentView.findViewById(R.id.click_layout);
            nameView = (TextView) contentView.findViewById(R.id.status_name);
        }
    }
}
