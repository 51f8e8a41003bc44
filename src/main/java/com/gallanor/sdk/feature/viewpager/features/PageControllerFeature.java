/*
 * The touch hooks shut out both the pager's interception and its own touch handling, so only code
 * can change pages. moveNext and moveLast step the current item by one with the animated scroll
 * and stop at either end without wrapping. The transformer installed on add runs for every page on
 * each scroll frame and looks up the child by id each time.
 */
package com.gallanor.sdk.feature.viewpager.features;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallanor.sdk.afix.FixedViewPager;
import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.InterceptTouchEventCallBack;
import com.gallanor.sdk.feature.callback.TouchEventCallBack;

/**
 * Turns the pager into a step pager: the finger can no longer swipe pages, only moveNext and
 * moveLast change them. While a page slides, its child with the trans id slides at half speed.
 */
public class PageControllerFeature extends AbsViewFeature<FixedViewPager> implements InterceptTouchEventCallBack,
        TouchEventCallBack, AddFeatureCallBack {
    /**
     * Read on every transform call, so a new id takes effect on the next scroll frame.
     */
    private int mTransChildId = View.NO_ID;

    public PageControllerFeature(Context context) {
        super(context);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    public void setTransChildId(int viewId) {
        mTransChildId = viewId;
    }

    public void moveNext() {
        PagerAdapter adapter = getHost().getAdapter();
        int next = getHost().getCurrentItem() + 1;
        // Stops at the last page: with 4 pages at index 3, next is 4 and nothing happens. With no
        // adapter nothing happens either.
        if (adapter != null && next < adapter.getCount())
            getHost().setCurrentItem(next, true);
    }

    public void moveLast() {
        // Only the lower bound is checked, since going back cannot pass the end.
        int last = getHost().getCurrentItem() - 1;
        if (last >= 0)
            getHost().setCurrentItem(last, true);
    }

    @Override
    public boolean beforeInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int afterInterceptTouchEvent(MotionEvent event) {
        // the pager never takes a gesture from its pages
        return RT_FALSE;
    }

    @Override
    public boolean beforeOnTouchEvent(MotionEvent event) {
        // the pager's own swipe handling never runs
        return false;
    }

    @Override
    public int afterOnTouchEvent(MotionEvent event) {
        return RT_FULL;
    }

    @Override
    public void beforeAddFeature(AbsFeature feature) {

    }

    @Override
    public void afterAddFeature(AbsFeature feature) {
        // A ViewPager holds one transformer, so this replaces any set earlier, for example by
        // PageTransFeature; the feature added last wins. Passing false keeps the normal drawing
        // order.
        getHost().setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                View child = page.findViewById(mTransChildId);
                if (child != null)
                    child.setTranslationX(-position * page.getWidth() / 2);
            }
        });
    }
}
