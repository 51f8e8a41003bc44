/*
 * Tracks one gesture at a time between beforeDispatchTouchEvent calls. A down stores the position
 * and the wall-clock time, and sets mHaveDown. Each later move reports its offset from the
 * previous event, and its time since that down. An up or a cancel clears mHaveDown, so moves that
 * follow are not reported. Each listener call's boolean result decides whether the host receives
 * the event, except for cancel.
 */
package com.gallanor.sdk.feature.view.features;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;

/**
 * Feeds the host's touch stream to an OnTouchGestureListener before the host sees it. Moves are
 * passed as the change since the previous event, with the time since the down. When the listener
 * returns false the host does not get the event.
 */
public class TouchGestureFeature<T extends View> extends AbsViewFeature<T> implements DispatchTouchEventCallBack {
    private OnTouchGestureListener mListener;
    private float mLastX, mLastY;
    private long mDownTime;
    private boolean mHaveDown;

    public TouchGestureFeature(Context context) {
        super(context);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    public void setOnTouchGestureListener(OnTouchGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent event) {
        // With no listener set, every event reaches the host and no gesture state is kept.
        if (mListener == null)
            return true;
        // Times come from the wall clock, not from the event's own timestamps, so onDown, onUp and
        // onCancel receive wall-clock milliseconds.
        long now = System.currentTimeMillis();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHaveDown = true;
                mDownTime = now;
                mLastX = event.getX();
                mLastY = event.getY();
                return mListener.onDown(mLastX, mLastY, now);
            case MotionEvent.ACTION_MOVE:
                // A move without an earlier down, such as one after an up or a cancel, reaches the
                // host and is not reported.
                if (!mHaveDown)
                    return true;
                float dx = event.getX() - mLastX;
                float dy = event.getY() - mLastY;
                // The last position is stored before the intercept check, so offsets stay relative
                // to the previous event. For example, after a down at x=10, a move to 14 while
                // intercepting and then a move to 20, the listener gets dx=6.
                mLastX = event.getX();
                mLastY = event.getY();
                // While intercept() is true, moves go to the host without calling onTouch.
                if (mListener.intercept())
                    return true;
                return mListener.onTouch(dx, dy, now - mDownTime);
            case MotionEvent.ACTION_UP:
                mHaveDown = false;
                return mListener.onUp(event.getX(), event.getY(), now);
            case MotionEvent.ACTION_CANCEL:
                mHaveDown = false;
                // onCancel's result is not used, so the host always receives a cancel.
                mListener.onCancel(event.getX(), event.getY(), now);
                return true;
            default:
                return true;
        }
    }

    @Override
    public int afterDispatchTouchEvent(MotionEvent event) {
        return RT_FULL;
    }
}
