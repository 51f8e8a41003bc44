// Stand-in for the calendar library's month list: a ListView with one row per month from
// minDate to maxDate (exclusive); a tap on an open day selects it (single selection).
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class CalendarPickerView extends ListView {
    public enum SelectionMode {SINGLE}

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);

        void onDateUnselected(Date date);
    }

    public class FluentInitializer {
        /**
         * The mode argument is ignored, so the picker always keeps single selection; the library's
         * inMode switches to the given mode.
         */
        public FluentInitializer inMode(SelectionMode mode) {
            return this;
        }
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private Calendar minCal, maxCal;
    private CloseRule rule;
    private Date selected;
    private OnDateSelectedListener listener;
    private final MonthAdapter adapter = new MonthAdapter();

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
    }

    public FluentInitializer init(Date minDate, Date maxDate, CloseRule closeRule) {
        minCal = dayStart(minDate);
        maxCal = dayStart(maxDate);
        rule = closeRule;
        selected = null;
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public Date getSelectedDate() {
        return selected;
    }

    boolean isSelectable(Calendar day) {
        return !day.before(minCal) && day.before(maxCal) && (rule == null || rule.isOpen(day.getTime()));
    }

    void select(Date date) {
        Date old = selected;
        selected = date;
        if (listener != null && old != null) listener.onDateUnselected(old);
        if (listener != null) listener.onDateSelected(date);
        adapter.notifyDataSetChanged();
    }

    private static Calendar dayStart(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private class MonthAdapter extends BaseAdapter {
        public int getCount() {
            if (minCal == null) return 0;
            return (maxCal.get(Calendar.YEAR) - minCal.get(Calendar.YEAR)) * 12 + maxCal.get(Calendar.MONTH) - minCal.get(Calendar.MONTH) + 1;
        }

        public Object getItem(int position) {
            Calendar month = (Calendar) minCal.clone();
            month.set(Calendar.DAY_OF_MONTH, 1);
            month.add(Calendar.MONTH, position);
            return month;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * convertView is ignored, so every month row is rebuilt on each bind, unlike the library,
         * which reuses its month views.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Calendar month = (Calendar) getItem(position);
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            TextView title = cell(context, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
            view.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout row = weekRow(view);
            for (String w : WEEK) row.addView(cell(context, w), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row = weekRow(view);
            // Leading blanks count from Sunday, so weeks always start on Sunday under the fixed
            // labels in WEEK; the library takes the first day of the week and the day names from
            // the locale.
            for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) row.addView(cell(context, ""), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int d = 1; d <= days; d++) {
                final Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, d);
                if (day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY && d > 1) row = weekRow(view);
                TextView text = cell(context, String.valueOf(d));
                boolean selectable = isSelectable(day);
                text.setEnabled(selectable);
                text.setTextColor(selectable ? Color.BLACK : Color.LTGRAY);
                if (selected != null && selected.getTime() == day.getTimeInMillis()) {
                    text.setSelected(true);
                    text.setBackgroundColor(Color.rgb(0xff, 0x80, 0x40));
                    text.setTextColor(Color.WHITE);
                }
                if (selectable) text.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        select(day.getTime());
                    }
                });
                row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            while (row.getChildCount() < 7) row.addView(cell(context, ""), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return view;
        }

        private LinearLayout weekRow(LinearLayout month) {
            LinearLayout row = new LinearLayout(month.getContext());
            month.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return row;
        }

        private TextView cell(Context context, String text) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            return view;
        }
    }
}
