/*
 * Lets the user pick a visit date for the sight passed in as the "data" extra, from a grid of
 * consecutive days starting at baseDate. Tapping a day writes the chosen date and the display
 * format into that same DataToSig and returns it as RESULT_DATA with RESULT_OK. If the extra is
 * absent, the screen shows a toast and closes. The day that is already chosen is drawn disabled.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.paymodel.DataToSig;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SightDateSelectorActivity extends BaseBarActivity {
    public static final String RESULT_DATA = "sight_date_result";
    private DataToSig mToSig;
    private TextView  mSightText;
    private GridView mGridView;
    /**
     * Pixel size of 1 dp; cell padding is 12 and 6 times this.
     */
    private int PADDING_UNIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sight_date_selector_view);
        setTitle("景点游玩日期");
        setVisible(R.id.action_back);
        mGridView = (GridView)bindView(R.id.date_grid);
        mSightText = (TextView)bindView(R.id.sight_name);

        mToSig = (DataToSig) getIntent().getSerializableExtra("data");
        PADDING_UNIT = MeasureUtil.dp2px(this,1);
        if(mToSig == null) {
            ToastUtil.showToast(this,"数据为空");
            finish();
        }else {
            mSightText.setText(mToSig.title);
            mGridView.setAdapter(new DateAdapter(initData()));
        }
    }

    /**
     * Builds days+1 dates, so both ends are included: days = 2 gives baseDate and the next two
     * days. The 24L makes the millisecond arithmetic long, one day being 86,400,000 ms, so it does
     * not overflow int for large i.
     */
    private List<Date> initData() {
        List<Date> dateList = new ArrayList<>();
        Date baseDate = mToSig.baseDate;

        for(int i = 0;i<mToSig.days+1;i++) {
            dateList.add(new Date( baseDate.getTime() + i * 24L * 60 * 60 * 1000));
        }
        return dateList;
    }



    class DateAdapter extends BaseAdapter {
        private String format = "EEE yyyy.MM.dd";
        public List<Date> dateList;

        public DateAdapter(List<Date> list) {
            dateList = list;
        }

        @Override
        public int getCount() {
            return dateList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            TextView holder ;
            // Recycled cells keep their TextView in the tag, so only new cells are inflated.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_date_button,viewGroup,false);
                holder = (TextView) view.findViewById(R.id.date_text);
                view.setTag(holder);
            } else {
                holder = (TextView) view.getTag();
            }
            holder.setText(DateUtil.getString(format,dateList.get(position)));
            // Disables only the cell whose instant equals chooseDate, marking the current choice.
            holder.setEnabled(!isSelectedDate(dateList.get(position)));
            // Padding is set again on every bind, likely because the state change above can reset
            // it.
            holder.setPadding(12*PADDING_UNIT,6*PADDING_UNIT,12*PADDING_UNIT,6*PADDING_UNIT);
            final TextView dateText = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if(getIntent() == null) {
                        intent = new Intent();

                    }else {
                        // Reuses the incoming intent as the result when there is one, so its other
                        // extras go back to the caller as well.
                        intent = getIntent();

                    }
                    mToSig.chooseDate = dateList.get(position);
                    mToSig.format = format;
                    dateText.setEnabled(!isSelectedDate(dateList.get(position)));

                    dateText.setPadding(12*PADDING_UNIT,6*PADDING_UNIT,12*PADDING_UNIT,6*PADDING_UNIT);
                    intent.putExtra(RESULT_DATA,mToSig);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
            return view;
        }

        /**
         * 检查日期是否被选择了
         */
        private boolean isSelectedDate(Date date) {
            if(mToSig.chooseDate == null) {
                return false;
            }else {
                int result = mToSig.chooseDate.compareTo(date);
                if(result == 0) {
                    return true;
                }else {
                    return false;
                }
            }

        }
    }
}
