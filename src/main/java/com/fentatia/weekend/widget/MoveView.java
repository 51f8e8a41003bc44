package com.fentatia.weekend.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.models.WaysDetail;

/**
 * Bottom panel of the route map: a header with the route title, time and distance, and below it the numbered
 * steps of the route. Tapping the header slides the steps in or out.
 */
public class MoveView extends LinearLayout implements View.OnClickListener {
    private static final String[] WAY_NAMES = {"", "公交", "驾车", "步行"};
    private final TextView title, time, distance;
    private final LinearLayout steps;
    private boolean open = false;

    public MoveView(Context context) {
        this(context, null);
    }

    public MoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = dp(12);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTextColor(Color.rgb(34, 34, 34));
        LinearLayout info = new LinearLayout(context);
        time = new TextView(context);
        distance = new TextView(context);
        distance.setPadding(padding, 0, 0, 0);
        info.addView(time);
        info.addView(distance);
        header.addView(title);
        header.addView(info);
        header.setOnClickListener(this);
        addView(header);
        steps = new LinearLayout(context);
        steps.setOrientation(VERTICAL);
        steps.setPadding(padding, 0, padding, padding);
        steps.setVisibility(GONE);
        addView(steps);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(String text) { title.setText(text); }

    public void setTime(String text) { time.setText(text); }

    public void setDistance(String text) { distance.setText(text); }

    /** One numbered row per step; way 1 bus, 2 drive, 3 walk heads the list. */
    public void setListData(WaysDetail waysDetail) {
        steps.removeAllViews();
        if (waysDetail == null || waysDetail.details == null) return;
        if (waysDetail.way > 0 && waysDetail.way < WAY_NAMES.length) {
            TextView way = new TextView(getContext());
            way.setText(WAY_NAMES[waysDetail.way] + "路线");
            way.setTextColor(Color.rgb(153, 153, 153));
            steps.addView(way);
        }
        for (int i = 0; i < waysDetail.details.size(); i++) {
            TextView step = new TextView(getContext());
            step.setText((i + 1) + ". " + waysDetail.details.get(i));
            step.setPadding(0, dp(6), 0, dp(6));
            steps.addView(step);
        }
    }

    @Override
    public void onClick(View v) {
        open = !open;
        steps.setVisibility(open ? VISIBLE : GONE);
    }
}
