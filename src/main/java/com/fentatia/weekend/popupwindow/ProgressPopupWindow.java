/*
 * Full-screen loading overlay with a message that closes itself after MAX_SHOWTIME milliseconds
 * (30 seconds) through a Handler-posted runnable; show() starts the timer and dismiss() cancels
 * it.
 */
package com.fentatia.weekend.popupwindow;

import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseActivity;

/**
 * 显示loading小页面
 * 小工具。限制了其显示时间
 */
public class ProgressPopupWindow extends PopupWindow {

    private final int MAX_SHOWTIME = 30000;

    private TextView titleView;
    private BaseActivity context;
    private Handler mHandler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public ProgressPopupWindow(BaseActivity context, String title) {
        super(LayoutInflater.from(context).inflate(R.layout.progress_popup_view, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        this.context = context;

        titleView = (TextView) getContentView().findViewById(R.id.text);
        titleView.setText(title);
    }

    public ProgressPopupWindow(BaseActivity context) {
        this(context, "");
    }

    public void show() {

        // Skipped unless the activity is alive and has window focus.
        if(getContentView() == null || context == null || context.isOnDestroyed() || !context.hasWindowFocus())
            return;

        final View view = getContentView().findViewById(R.id.prog_layout);
        if (view != null) {
            // White at alpha 230 of 255, so nearly opaque.
            view.setBackgroundColor(Color.argb(230, 255, 255, 255));
        }

        showAtLocation((View) context.findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        // Clearing first means a repeat show() restarts the 30-second countdown instead of queuing
        // a second one.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, MAX_SHOWTIME);
    }

    @Override
    public void dismiss() {

        // Cancels the timer even when the window is not closed, so the pending auto-dismiss is
        // dropped.
        mHandler.removeCallbacks(runnable);
        if(isShowing() && context != null) {
            // Nothing is closed once the activity is destroyed.
            if(context.isOnDestroyed())
                return;
            super.dismiss();
        }
    }

    public void setText(String txt) {
        titleView.setText(txt);
    }

}
