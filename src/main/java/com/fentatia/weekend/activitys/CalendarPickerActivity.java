/*
 * Takes a DataToCal from the "data" extra and works out a date range from advanced_day and the
 * last price date. It opens only the priced dates in that range and returns the object on the
 * first selection that matches a price. If the data is empty or the range has no days, the screen
 * closes with a toast and no result.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.models.PriceSet;
import com.fentatia.weekend.paymodel.DataToCal;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.squareup.timessquare.CalendarPickerView;
import com.squareup.timessquare.CloseRule;

import java.util.Calendar;
import java.util.Date;

/**
 * 价格日历：只开放有价格的日期（从今天起提前 advanced_day 天），选中后把日期和对应价格
 * 放进 DataToCal（chooseDate、choosePrice），以 RESULT_DATA 返回。
 */
public class CalendarPickerActivity extends BaseBarActivity {
    public static final String RESULT_DATA = "calendar_result";
    /**
     * The same object comes back as the result, with chooseDate and choosePrice filled in.
     */
    private DataToCal mToCal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_picker);
        setTitle("选择日期");
        setVisible(R.id.action_back);
        mToCal = (DataToCal) getIntent().getSerializableExtra("data");
        if (mToCal == null || mToCal.priceSets == null || mToCal.priceSets.isEmpty()) {
            ToastUtil.showToast(this, "数据为空");
            finish();
            return;
        }
        if (mToCal.stay > 0)
            ((TextView) findViewById(R.id.calendar_tip)).setText("入住 " + mToCal.stay + " 晚，请选择入住日期");
        Calendar minDate = Calendar.getInstance();
        // This includes the current time of day; for example, advanced_day 2 on the 10th gives a
        // start on the 12th.
        minDate.add(Calendar.DATE, mToCal.advanced_day);
        // 最后一个价格日期的后一天为止（结束日期不含）
        Calendar maxDate = Calendar.getInstance();
        // The end comes from the last entry, so priceSets must end with its latest date. If that
        // date does not parse, the end is today plus one day.
        Date last = DateUtil.getDate(mToCal.priceSets.get(mToCal.priceSets.size() - 1).book_time);
        if (last != null)
            maxDate.setTime(last);
        maxDate.add(Calendar.DATE, 1);
        // For example, advanced_day 3 on the 10th with the last price on the 11th gives a start on
        // the 13th and an end on the 12th, so the screen closes.
        if (!maxDate.after(minDate)) {
            ToastUtil.showToast(this, "暂无可预订日期");
            finish();
            return;
        }
        CloseRule closeRule = CloseRule.init(minDate.getTime(), maxDate.getTime(), true);
        for (PriceSet set : mToCal.priceSets)
            closeRule.open(DateUtil.getDate(set.book_time));
        CalendarPickerView calendar = (CalendarPickerView) findViewById(R.id.calendar_view);
        calendar.init(minDate.getTime(), maxDate.getTime(), closeRule.build())
                .inMode(CalendarPickerView.SelectionMode.SINGLE);
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                String dateStr = DateUtil.getString("yyyy-MM-dd", date);
                for (PriceSet set : mToCal.priceSets) {
                    // The match is by day prefix, so book_time must begin with a yyyy-MM-dd date;
                    // the first matching price set wins.
                    if (set.book_time != null && set.book_time.startsWith(dateStr)) {
                        mToCal.chooseDate = date;
                        mToCal.choosePrice = set;
                        Intent intent = new Intent();
                        intent.putExtra(RESULT_DATA, mToCal);
                        setResult(RESULT_OK, intent);
                        finish();
                        // If a date matches no price set, nothing happens and the picker stays
                        // open.
                        return;
                    }
                }
            }

            @Override
            public void onDateUnselected(Date date) {
            }
        });
    }
}
