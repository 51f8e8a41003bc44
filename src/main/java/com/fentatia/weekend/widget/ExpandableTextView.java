package com.fentatia.weekend.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title row that opens or closes the content text below it. A tap on the title tells the listener the state
 * it asks for (true = open); openTv and closeTv set the state without telling it.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface openListener {
        void checkOpen(boolean isOpen);
    }

    private final TextView tvTitle, tvContent;
    private openListener listener;
    private boolean isOpen = false;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tvTitle = new TextView(context);
        tvTitle.setTextSize(15);
        tvTitle.setTextColor(Color.rgb(34, 34, 34));
        tvTitle.setPadding(padding, padding, padding, padding);
        tvTitle.setOnClickListener(this);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.rgb(102, 102, 102));
        tvContent.setPadding(padding, 0, padding, padding);
        tvContent.setVisibility(GONE);
        addView(tvTitle);
        addView(tvContent);
    }

    public void setTvTitle(String title) { tvTitle.setText(title); }

    public void setTvContent(String content) { tvContent.setText(content); }

    public void addListener(openListener listener) { this.listener = listener; }

    public void openTv() {
        isOpen = true;
        tvContent.setVisibility(VISIBLE);
    }

    public void closeTv() {
        isOpen = false;
        tvContent.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.checkOpen(!isOpen);
        } else if (isOpen) {
            closeTv();
        } else {
            openTv();
        }
    }
}
