/*
 * A single Runnable posted on a main-looper Handler drives play and posts itself again every
 * INTERVAL while isPlaying holds. The loop keeps ticking during touches and with empty adapters,
 * and on those ticks it just skips the move. startPlay and stopPlay both drop any queued run
 * first, so at most one run is ever pending. The touch hook only flips isOnTouching and, when the
 * finger lifts, restarts the countdown through startPlay; it never withholds an event. Removal
 * stops the loop in beforeRemoveFeature.
 */
package com.gallanor.sdk.feature.viewpager.features;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.gallanor.sdk.afix.FixedViewPager;
import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.callback.RemoveFeatureCallBack;

/**
 * Moves the pager on by one page at a fixed interval, back to the first page after the last. It
 * starts playing when added; while a finger is on the pager it waits, and a full interval passes
 * after the finger leaves before the next move.
 */
public class PageAutoPlayFeature extends AbsViewFeature<FixedViewPager> implements DispatchTouchEventCallBack,
        AddFeatureCallBack, RemoveFeatureCallBack {
    /**
     * The delay in milliseconds between moves, and between lifting the finger and the next move.
     */
    private static final long INTERVAL = 4000;
    /**
     * Uses the main looper, so run always touches the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isPlaying = false;
    private boolean isOnTouching = false;
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            FixedViewPager pager = getHost();
            // A run still queued after play stopped, or with no host, ends here without posting
            // itself again.
            if (!isPlaying || pager == null)
                return;
            PagerAdapter adapter = pager.getAdapter();
            // The index wraps with modulo: with 3 pages, page 2 goes to (2 + 1) % 3 = 0. With no
            // adapter or a single page the move is skipped but the loop continues.
            if (!isOnTouching && adapter != null && adapter.getCount() > 1)
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public PageAutoPlayFeature(Context context) {
        super(context);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    public void startPlay() {
        isPlaying = true;
        // Removing first keeps two runs from being queued, which would double the pace. Calling
        // startPlay again simply restarts the countdown.
        mHandler.removeCallbacks(mPlayRunnable);
        mHandler.postDelayed(mPlayRunnable, INTERVAL);
    }

    public void stopPlay() {
        isPlaying = false;
        mHandler.removeCallbacks(mPlayRunnable);
    }

    public boolean isOnTouching() {
        return isOnTouching;
    }

    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isOnTouching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isOnTouching = false;
                // Play resumes only if it was on, so a stopped player stays stopped after a touch.
                if (isPlaying)
                    startPlay();
                break;
        }
        // Always returns true, so the pager gets every touch.
        return true;
    }

    @Override
    public int afterDispatchTouchEvent(MotionEvent event) {
        return RT_FULL;
    }

    @Override
    public void beforeAddFeature(AbsFeature feature) {

    }

    @Override
    public void afterAddFeature(AbsFeature feature) {
        startPlay();
    }

    @Override
    public void beforeRemoveFeature(AbsFeature feature) {
        stopPlay();
    }

    @Override
    public void afterRemoveFeature(AbsFeature feature) {

    }
}
