/*
 * Turns a stream of touch events, fed in by the owner, into a horizontal scroll of the row between
 * 0 and the last child's width. Moves scroll the row directly, and a release or cancel snaps it
 * with a Scroller whose animation computeScroll advances. The slide listener hears each state
 * change, and shrink closes the row from outside.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.view.View;

/**
 * Horizontal row whose last child (e.g. a delete button) lies beyond the right edge; dragging
 * left slides it in. Released past half its width the row opens, otherwise it closes. The
 * listener hears the state: 0 closed, 1 sliding, 2 open.
 */
public class SlideView extends LinearLayout {
    public static final int SLIDE_STATUS_OFF = 0;
    public static final int SLIDE_STATUS_START_SCROLL = 1;
    public static final int SLIDE_STATUS_ON = 2;
    /**
     * Ratio for the direction test: before a slide starts, a move counts as horizontal only when
     * |dx| is at least twice |dy|.
     */
    private static final int TAN = 2;

    private final Scroller mScroller;
    private OnSlideListener mOnSlideListener;
    /**
     * mLastX and mLastY hold the previous event for the step deltas, and mDownX holds the press
     * point for the 10 px slide threshold.
     */
    private int mLastX, mLastY, mDownX;
    private boolean isMoved = false;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so getMeasuredHeight below already holds the row's height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // the first child fills the row; the holder after it starts past the right edge
        if (getChildCount() > 1) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private int getHolderWidth() {
        // Read from the laid-out width, so it is 0 before layout; a row with one child cannot
        // slide.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getWidth() : 0;
    }

    public boolean isMoved() {
        return isMoved;
    }

    public void shrink() {
        // A row that is already closed sends no OFF event.
        if (getScrollX() != 0) {
            smoothScrollTo(0);
            if (mOnSlideListener != null)
                mOnSlideListener.onSlide(this, SLIDE_STATUS_OFF);
        }
    }

    /**
     * Fed by the list's touch stream; returns false once the gesture is a horizontal slide, so the
     * list does not scroll or click with it.
     */
    public boolean onHandleTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoved = false;
                mDownX = x;
                // A press stops a running snap where it is, so the finger picks the row up from
                // that point.
                if (!mScroller.isFinished())
                    mScroller.abortAnimation();
                if (mOnSlideListener != null)
                    mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;
                // Until the slide starts, mostly vertical moves are ignored: dx 6 with dy 4 fails
                // because 6 < 8, and true is returned.
                if (!isMoved && Math.abs(deltaX) < Math.abs(deltaY) * TAN)
                    break;
                // The row follows the finger even before this point; only moving more than 10 px
                // from the press marks a slide and makes the method return false.
                if (Math.abs(x - mDownX) > 10)
                    isMoved = true;
                // Clamped to the range 0 to the holder width: with a 120 px holder and scrollX
                // 100, dragging 40 px further left gives 140, which is kept at 120.
                int newScrollX = Math.max(0, Math.min(getScrollX() - deltaX, getHolderWidth()));
                scrollTo(newScrollX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 120 px holder, 61 px opens the row and 60 px closes it.
                boolean open = getScrollX() > getHolderWidth() / 2;
                smoothScrollTo(open ? getHolderWidth() : 0);
                if (mOnSlideListener != null)
                    mOnSlideListener.onSlide(this, open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
                break;
        }
        mLastX = x;
        mLastY = y;
        return !isMoved;
    }

    private void smoothScrollTo(int destX) {
        int scrollX = getScrollX();
        // Takes 3 ms per pixel, so snapping 70 px lasts 210 ms.
        mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    public interface OnSlideListener {
        void onSlide(View view, int status);
    }
}
