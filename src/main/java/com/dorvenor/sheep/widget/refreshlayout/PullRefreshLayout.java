/*
 * ViewGroup that places a full-size ImageView holding the refresh drawable under one content
 * child, and shifts only that child by mCurrentOffsetTop. onInterceptTouchEvent claims a gesture
 * once the finger moves down past the touch slop while the child is at its top and no refresh is
 * running. onTouchEvent then maps the finger distance to an offset and a drawable percent. On
 * release past mFinalOffset it calls setRefreshing(true) and the listener; otherwise it animates
 * back to 0. Every offset change goes through setTargetOffsetTop, which keeps mCurrentOffsetTop
 * equal to the child's shift.
 */
package com.dorvenor.sheep.widget.refreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Wraps one scrolling child. Pulling it down at its top moves it by half the finger distance and
 * feeds the refresh drawable; released past the final offset it stays there and refreshes until
 * setRefreshing(false).
 */
public class PullRefreshLayout extends ViewGroup {

    /**
     * Finger distance is halved, so a 200 px pull moves the child by 100 px.
     */
    private static final float DRAG_RATE = .5f;

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ImageView mRefreshView;
    private RefreshDrawable mRefreshDrawable;
    private View mTarget;
    private final int mTouchSlop;
    /**
     * 64dp in pixels, for example 192 px at density 3. It is where a refresh holds the child and
     * where the pull reaches percent 1.
     */
    private final int mFinalOffset;
    /**
     * Current shift of the target from its laid-out top. onLayout reapplies it, so a relayout does
     * not snap the child back.
     */
    private int mCurrentOffsetTop;
    private float mInitialMotionY;
    private boolean mIsBeingDragged;
    private boolean mRefreshing;
    private OnRefreshListener mListener;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFinalOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64,
                context.getResources().getDisplayMetrics());
        mRefreshView = new ImageView(context);
        setRefreshDrawable(new HuodongjiaDrawable(context, this));
        addView(mRefreshView);
        setWillNotDraw(false);
    }

    public void setRefreshDrawable(RefreshDrawable drawable) {
        mRefreshDrawable = drawable;
        mRefreshView.setImageDrawable(drawable);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public int getFinalOffset() {
        return mFinalOffset;
    }

    public void setRefreshing(boolean refreshing) {
        // A repeated call with the same value is ignored, so the drawable and the animation are
        // not restarted.
        if (mRefreshing == refreshing) return;
        mRefreshing = refreshing;
        if (refreshing) {
            mRefreshDrawable.setPercent(1f);
            mRefreshDrawable.start();
            animateOffsetTo(mFinalOffset);
        } else {
            mRefreshDrawable.stop();
            animateOffsetTo(0);
        }
    }

    /**
     * Caches the last child that is not mRefreshView. While no such child exists the result stays
     * null and the search runs again on each call.
     */
    private View getTarget() {
        if (mTarget == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mRefreshView) mTarget = getChildAt(i);
            }
        }
        return mTarget;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child, the refresh view included, is measured to exactly this layout's size minus
        // padding.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = r - l - getPaddingRight(), bottom = b - t - getPaddingBottom();
        mRefreshView.layout(left, top, right, bottom);
        // Only the target is shifted by mCurrentOffsetTop; the refresh view keeps its place.
        if (getTarget() != null) getTarget().layout(left, top + mCurrentOffsetTop, right, bottom + mCurrentOffsetTop);
    }

    private boolean canChildScrollUp() {
        // With no target this reports true, so touches are never intercepted.
        return getTarget() == null || getTarget().canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or while the child can still scroll up, gestures go to the child.
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotionY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only downward movement counts; moving up never starts a drag.
                if (ev.getY() - mInitialMotionY > mTouchSlop) mIsBeingDragged = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) return super.onTouchEvent(ev);
        // Negative distances clamp to 0. For example, with mFinalOffset 192, a finger 300 px below
        // its start gives overScroll 150 and a percent of about 0.78.
        float overScroll = Math.max(0, (ev.getY() - mInitialMotionY) * DRAG_RATE);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mRefreshDrawable.setPercent(overScroll / mFinalOffset);
                // Passes the difference to the wanted offset because setTargetOffsetTop shifts
                // relatively. The offset is capped at twice mFinalOffset (384 px in the example),
                // while the percent keeps rising.
                setTargetOffsetTop((int) Math.min(overScroll, mFinalOffset * 2) - mCurrentOffsetTop);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                // The pull must be strictly greater than mFinalOffset; exactly 192 px animates
                // back to 0.
                if (overScroll > mFinalOffset) {
                    // setRefreshing(true) animates the child from wherever it is, up to 384 px,
                    // back to mFinalOffset.
                    setRefreshing(true);
                    if (mListener != null) mListener.onRefresh();
                } else {
                    animateOffsetTo(0);
                }
                break;
        }
        return true;
    }

    private void animateOffsetTo(int offset) {
        // Each frame turns the animator's absolute value into a delta from mCurrentOffsetTop.
        ValueAnimator animator = ValueAnimator.ofInt(mCurrentOffsetTop, offset);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setTargetOffsetTop((Integer) animation.getAnimatedValue() - mCurrentOffsetTop);
            }
        });
        animator.start();
    }

    private void setTargetOffsetTop(int offset) {
        if (getTarget() != null) getTarget().offsetTopAndBottom(offset);
        // The drawable moves by the same amount so the indicator follows the child.
        mRefreshDrawable.offsetTopAndBottom(offset);
        mCurrentOffsetTop += offset;
        invalidate();
    }
}
