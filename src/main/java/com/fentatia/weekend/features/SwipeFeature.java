/*
 * Lets only one swipeable list row be active at a time. On each finger-down it finds the row under
 * the touch, folds the row that had focus, and hands every following touch event to the new row's
 * SlideView until the next finger-down. mFocusedItemView and mLastItemView are the shared state.
 * isClickable and resetWhenSameItem read them so the host can tell a tap from a swipe and can fold
 * a row that is touched twice.
 */
package com.fentatia.weekend.features;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AdapterView;

import com.fentatia.weekend.models.SwipeData;
import com.fentatia.weekend.widget.SlideView;
import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.callback.TouchEventCallBack;
import com.gallanor.sdk.reforms.Debug;

public class SwipeFeature extends AbsViewFeature<FixedListView> implements
        DispatchTouchEventCallBack, TouchEventCallBack {
    private String TAG = "SwipeFeature";
    private SlideView mFocusedItemView;
    private SlideView mLastItemView;

    public SwipeFeature(Context context) {
        super(context);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent ev) {
        boolean flag = true;

        // Only ACTION_DOWN changes focus; move and up events go to whichever row was focused at
        // the down.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                // pointToPosition returns INVALID_POSITION when the touch misses every row, which
                // drops focus.
                int position = getHost().pointToPosition(x, y);
                Log.d(TAG, "postion=" + position);
                if (position != AdapterView.INVALID_POSITION) {
                    // The adapter must return SwipeData items or null here, since any other type
                    // fails the cast.
                    SwipeData data = (SwipeData) getHost().getItemAtPosition(position);
                    if(data!= null){
                        // The previous row is folded and kept in mLastItemView before focus moves,
                        // even when the same row is touched again.
                        if (mFocusedItemView != null) {
                            mLastItemView = mFocusedItemView;
                            mLastItemView.shrink();
                        }
                        mFocusedItemView = data.slideView;
                    }else {
                        if (mFocusedItemView != null) {
                            mLastItemView = mFocusedItemView;
                            mLastItemView.shrink();
                        }
                        mFocusedItemView = null;
                    }
                } else {
                    if (mFocusedItemView != null) {
                        mLastItemView = mFocusedItemView;
                        mLastItemView.shrink();
                    }
                    mFocusedItemView = null;
                }
                break;

            default:
                break;
        }

        // The focused row decides whether dispatch continues, and when it answers false its
        // pressed state is cleared. With no focused row, dispatch always continues.
        if (mFocusedItemView != null) {
            flag = mFocusedItemView.onHandleTouchEvent(ev);
            if (!flag) {
                mFocusedItemView.setPressed(false);
            }

            return flag;
        }

        return flag;
    }

    /**
     * When the focused row is the one just folded (the same SlideView in both fields), it is
     * folded again and the last-row link is cleared.
     */
    public void resetWhenSameItem() {
        Debug.print(TAG, "resetWhenSameItem");
        if (mFocusedItemView != null && mFocusedItemView == mLastItemView) {
            mFocusedItemView.shrink();
            mLastItemView = null;
        }
    }

    @Override
    public int afterDispatchTouchEvent(MotionEvent ev) {
        return 7;
    }

    /**
     * A tap counts as a click only if the focused row was not dragged and the previous row, if
     * any, has scrolled fully back to zero.
     */
    public boolean isClickable() {
        return mFocusedItemView != null && !mFocusedItemView.isMoved()
                && (mLastItemView == null || mLastItemView.getScrollX() == 0);
    }

    @Override
    public boolean beforeOnTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public int afterOnTouchEvent(MotionEvent ev) {
        // Finger-up or cancel clears the pressed highlight on the focused row.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mFocusedItemView != null) {
                    mFocusedItemView.setPressed(false);
                }
                break;
        }
        return 7;
    }

}
