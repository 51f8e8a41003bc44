/*
 * Shows a grid of selectable days starting at the consume day, DIV buttons per list row, and
 * records the tapped day. setDate and setConsumeDay must both be called before any rows appear.
 * Each row's holders compute their day index as row*DIV+column and hide indexes at or past days.
 * On a tap they store the date into the ResSelect, mark it selected, refresh, and tell the
 * listener.
 */
package com.fentatia.weekend.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.ResSelect;
import com.fentatia.weekend.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SightDateAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Number of consecutive days offered, counted from consume_day.
     */
    private int days;
    private int DIV = 3;
    /**
     * Day index of the highlighted button, or -1 for none.
     */
    private int selectItem;
    private ResSelect resData;
    private Date consume_day;
    private OnItemSelectListener listener;

    public SightDateAdapter(Context context, int days) {
        selectItem = -1;
        inflater = LayoutInflater.from(context);
        this.days = days;
    }

    /**
     * Clears the selection without refreshing; the highlight changes on the next redraw.
     */
    public void reset(){
        selectItem = -1;
    }

    /**
     * Adding DIV before the integer division gives the row count, e.g. 7 days give (7+3)/3 = 3
     * rows, the last holding one visible button.
     */
    @Override
    public int getCount() {
        // each row holds DIV day buttons
        return resData == null || consume_day == null ? 0 : (int) ((days + DIV) / DIV);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setDate(ResSelect select) {
        resData = select;
        notifyDataSetChanged();
    }

    public void setConsumeDay(Date date) {
        consume_day = date;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return "";
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled row keeps its DIV holders in the view tag, and only their day indexes are
     * recomputed, so any row can reuse any other.
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder[] holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sight_button_view, viewGroup, false);
            LinearLayout mLinearLayout = (LinearLayout) convertView.findViewById(R.id.sight_date_container);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            holder = new ViewHolder[DIV];
            // j runs over the row's day indexes, and j - DIV*i turns each back into a column from
            // 0 to DIV-1.
            for (int j = i * DIV; j < (i + 1) * DIV; j++) {
                View layout = inflater.inflate(R.layout.sight_button_item, null);
                holder[j - DIV * i] = new ViewHolder(layout);
                if (mLinearLayout != null) {
                    mLinearLayout.addView(layout, param);
                }
            }
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder[]) convertView.getTag();
        }

        for(int j=0;j<holder.length;j++){
            holder[j].initData(i*DIV+j);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView txtDate;
        public TextView numDate;
        public View view;

        public ViewHolder(View v) {
            txtDate = (TextView) v.findViewById(R.id.txt_date);
            numDate = (TextView) v.findViewById(R.id.num_date);
            view = v.findViewById(R.id.sight_button_layout);
        }

        public void initData(final int pos) {
            // Columns past the last day are hidden, e.g. with 7 days row 2 hides indexes 7 and 8.
            if (pos < days) {
                // The selected day is drawn disabled in white, and every other day enabled in
                // grey.
                if (selectItem == pos) {
                    view.setEnabled(false);
                    txtDate.setTextColor(Color.WHITE);
                    numDate.setTextColor(Color.WHITE);
                } else {
                    view.setEnabled(true);
                    txtDate.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                    numDate.setTextColor(Color.rgb(0x99, 0x99, 0x99));
                }
                view.setVisibility(View.VISIBLE);
                // Adds whole days in milliseconds, e.g. index 2 adds 172,800,000 ms; the long
                // literal keeps the product from overflowing int.
                final Date mDate = new Date(consume_day.getTime() + pos * 24L * 60 * 60 * 1000);
                final SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());

                txtDate.setText(weekDayFormat.format(mDate));
                numDate.setText(DateUtil.getString("yyyy.M.d",mDate));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection and date are saved before the refresh so the redraw shows the
                        // new highlight.
                        selectItem = pos;
                        resData.date = mDate;
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onItem(pos);
                        }
                    }
                });
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemSelectListener {
        public void onItem(int position);
    }
}
