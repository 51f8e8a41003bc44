/*
 * One animation object can be reused for many runs. animationSetting records the view, its
 * LinearLayout params and the start and end margins. applyTransformation then moves the bottom
 * margin frame by frame and requests a layout each time.
 */
package com.fentatia.weekend.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Expands or collapses a view inside a LinearLayout by animating its bottom margin between
 * -height (hidden, GONE) and 0 (shown); each run goes the other way from the view's state.
 */
public class ViewExpandAnimation extends Animation {
    private View mView;
    private LinearLayout.LayoutParams mLayoutParams;
    private int mMarginStart, mMarginEnd;
    private boolean mWasEndedAlready = false;

    /**
     * Prepares the next run for view; call before startAnimation.
     */
    public void animationSetting(View view, int duration) {
        setDuration(duration);
        mView = view;
        // Throws ClassCastException unless the view sits in a LinearLayout.
        mLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        boolean isVisible = view.getVisibility() == View.VISIBLE;
        mMarginStart = mLayoutParams.bottomMargin;
        // For a visible view measured at 200, the margin goes from 0 to -200 and is -100 at half
        // time. A view measured at 0 ends at margin 0 and stays visible.
        mMarginEnd = isVisible ? -view.getMeasuredHeight() : 0;
        mWasEndedAlready = false;
        // The view is made visible first so that an expanding view shows while its margin grows.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            mLayoutParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mView.requestLayout();
        } else if (!mWasEndedAlready) {
            mLayoutParams.bottomMargin = mMarginEnd;
            mView.requestLayout();
            if (mMarginEnd != 0)
                mView.setVisibility(View.GONE);
            mWasEndedAlready = true;
        }
    }
}
