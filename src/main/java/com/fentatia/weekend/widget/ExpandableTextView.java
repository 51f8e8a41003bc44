/*
 * Inflates a title and content pair into a vertical LinearLayout. One open flag is kept in step
 * with the content's visibility and the title's arrow icon. Taps go through onClick, which toggles
 * and then reports; openTv and closeTv can also be called directly and do not notify.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.R;

/**
 * A question and its answer: the title row is always shown, the content only while open. A tap
 * on the title opens or closes the content and tells the openListener the new state.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    public interface openListener {
        void checkOpen(boolean isOpen);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private openListener listener;
    private boolean isOpen;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The inflated layout must contain tv_title and tv_content. The view starts closed.
        inflate(context, R.layout.expandable_text_view, this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTitle.setOnClickListener(this);
        closeTv();
    }

    public void setTvTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTvContent(String content) {
        tvContent.setText(content);
    }

    /**
     * Holds a single listener; a new call replaces the old one.
     */
    public void addListener(openListener listener) {
        this.listener = listener;
    }

    public void openTv() {
        isOpen = true;
        tvContent.setVisibility(VISIBLE);
        // The arrow is set as the title's right compound drawable.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
    }

    public void closeTv() {
        isOpen = false;
        tvContent.setVisibility(GONE);
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
    }

    @Override
    public void onClick(View v) {
        if (isOpen) closeTv();
        else openTv();
        // Fires only from taps, after the toggle has already run.
        if (listener != null) listener.checkOpen(isOpen);
    }
}
