/*
 * Shows PayMethod rows as a single-choice picker. Tapping an unchecked row clears the checked flag
 * on every method, sets it on the tapped one and redraws. The checked flags in the list are
 * therefore the selection state, and getChoosePay reads them back as a pay_id, or 0 when none is
 * checked.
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
import com.fentatia.weekend.paymodel.PayMethod;

import java.util.ArrayList;

public class PayTypeAdapter extends BaseAdapter {
    private ArrayList<PayMethod> dataList;
    private LayoutInflater inflater;

    public PayTypeAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    public void setPayData(ArrayList<PayMethod> datas) {
        // The list is kept by reference, so the checked flags set by taps are written into the
        // caller's PayMethod objects.
        dataList = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PayMethod data = dataList.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_pay_type, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listener is bound on every call, so index is the position this view now shows.
        final int index = position;
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already checked does nothing, so a selection can be
                // moved to another row but never cleared.
                if (!dataList.get(index).checked) {
                    for (PayMethod data : dataList) {
                        data.checked = false;
                    }
                    dataList.get(index).checked = true;
                    PayTypeAdapter.this.notifyDataSetChanged();
                }
            }
        });
        holder.iconView.setImageResource(data.icon);
        holder.nameView.setText(data.name);
        holder.descView.setText(data.desc);
        // The check icon is set from the flag on every bind, which is how the notifyDataSetChanged
        // after a tap redraws every row's state.
        holder.checker.setImageResource(data.checked ? R.drawable.ic_check_checked : R.drawable.ic_check_uncheck);
        return convertView;
    }

    /**
     * Returns the pay_id of the first checked method, or 0 when the list is null or nothing is
     * checked.
     */
    public int getChoosePay() {
        int res = 0;
        if (dataList != null) {
            for (PayMethod data : dataList) {
                if (data.checked) {
                    res = data.pay_id;
                    break;
                }
            }
        }
        return res;
    }


    static class ViewHolder {
        public View      clickView;
        public ImageView iconView;
        public TextView  nameView;
        public TextView  descView;
        public ImageView checker;

        public ViewHolder(View itemView) {
            clickView = itemView.findViewById(R.id.pay_layout);
            iconView = (ImageView) itemView.findViewById(R.id.pay_icon);
            nameView = (TextView) itemView.findViewById(R.id.pay_name);
            descView = (TextView) itemView.findViewById(R.id.pay_decs);
            checker = (ImageView) itemView.findViewById(R.id.pay_select_icon);
        }
    }

}
