/*
 * Adds a single optional page listener on top of ViewPager, fed by a page-change listener that the
 * constructor registers on every instance.
 */
package com.gallanor.sdk.afix;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that reports every change of the current page to an OnPageUpdateListener.
 */
public class FixedViewPager extends ViewPager {
    private OnPageUpdateListener mOnPageUpdateListener;

    public FixedViewPager(Context context) {
        this(context, null);
    }

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registered once per instance in the constructor, so the stored listener also hears about
        // selections made from code, not only by swiping.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mOnPageUpdateListener != null)
                    mOnPageUpdateListener.onUpdate(position);
            }
        });
    }

    public void setOnPageUpdateListener(OnPageUpdateListener listener) {
        // Replaces any earlier listener; passing null stops the reports.
        mOnPageUpdateListener = listener;
    }

    public interface OnPageUpdateListener {
        void onUpdate(int position);
    }
}
