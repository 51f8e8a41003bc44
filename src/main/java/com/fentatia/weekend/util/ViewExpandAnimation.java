package com.fentatia.weekend.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

/**
 * Folds a view in or out of a LinearLayout by sliding its bottom margin: a folded view is GONE with
 * a bottom margin of minus its height, an unfolded one VISIBLE with margin 0. Each run flips it.
 */
public class ViewExpandAnimation extends Animation {

    private View mView;
    private LinearLayout.LayoutParams mParams;
    private int mMarginStart, mMarginEnd;
    private boolean mWasEndedAlready = false;

    /**
     * Prepares the next run on view: from its current state to the other one, in duration ms.
     */
    public void animationSetting(View view, int duration) {
        setDuration(duration);
        mView = view;
        mParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        mMarginStart = mParams.bottomMargin;
        mMarginEnd = mMarginStart == 0 ? -view.getMeasuredHeight() : 0;
        mWasEndedAlready = false;
        view.setVisibility(View.VISIBLE);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            mParams.bottomMargin = mMarginStart + (int) ((mMarginEnd - mMarginStart) * interpolatedTime);
            mView.requestLayout();
        } else if (!mWasEndedAlready) {
            mParams.bottomMargin = mMarginEnd;
            mView.requestLayout();
            if (mMarginEnd != 0) {
                mView.setVisibility(View.GONE);
            }
            mWasEndedAlready = true;
        }
    }
}
