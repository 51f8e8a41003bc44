/*
 * Draws and drives a fast-scroll index bar for a FixedListView. Its public methods take the list's
 * size changes, touches and draw calls, and the adapter's SectionIndexer supplies the letters and
 * the target rows. A four-state machine with a start time drives the fade: draw recomputes the
 * alpha on each frame and keeps invalidating the list while a fade runs, and a main-thread Handler
 * schedules the fade-out. An indexing flag lasts for a whole gesture, so the moves and the final
 * lift are consumed even outside the bar.
 */
package com.gallanor.sdk.feature.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import com.gallanor.sdk.afix.FixedListView;

/**
 * The side index of a list: a bar of section letters on the right edge. Touching or dragging on
 * it jumps the list to the section under the finger (through the adapter's SectionIndexer) and
 * shows that letter large in the middle. The bar fades in when shown and fades out a while after
 * it was last used.
 */
public class IndexScroller {
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_SHOWING = 1;
    private static final int STATE_SHOWN = 2;
    private static final int STATE_HIDING = 3;
    /**
     * Fade length in milliseconds, measured against SystemClock.uptimeMillis.
     */
    private static final long FADE_TIME = 200;
    /**
     * Milliseconds from the last show call or gesture end until the fade-out starts.
     */
    private static final long HIDE_DELAY = 1000;

    private final FixedListView mListView;
    private final float mDensity;
    private final float mScaledDensity;
    private final float mIndexbarWidth;
    private final float mIndexbarMargin;
    private final float mPreviewPadding;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Bound to the main looper so the delayed hide runs on the UI thread, where the state is read
     * and the list is invalidated.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mState = STATE_HIDDEN;
    /**
     * Opacity factor from 0 to 1: set outright for SHOWN and HIDDEN, and recomputed by updateAlpha
     * during draw while fading.
     */
    private float mAlphaRate;
    private long mFadeStart;
    private int mListViewWidth;
    private int mListViewHeight;
    /**
     * Index into mSections of the letter shown large in the middle, or -1 when none is shown.
     */
    private int mCurrentSection = -1;
    /**
     * True from an ACTION_DOWN on the bar until the gesture ends; it keeps moves consumed and
     * stops the delayed hide from starting.
     */
    private boolean mIsIndexing = false;
    private SectionIndexer mIndexer = null;
    private String[] mSections = null;
    /**
     * Null until the first onSizeChanged; contains checks it, which lets getSectionByPoint use it
     * without a check.
     */
    private RectF mIndexbarRect;

    public IndexScroller(Context context, FixedListView listView) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mScaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        mListView = listView;
        // Pixel sizes from dp: at density 2 the bar is 40 px wide with 20 px margins and 10 px
        // preview padding.
        mIndexbarWidth = 20 * mDensity;
        mIndexbarMargin = 10 * mDensity;
        mPreviewPadding = 5 * mDensity;
    }

    public void draw(Canvas canvas) {
        if (mState == STATE_HIDDEN || mIndexbarRect == null)
            return;
        // Advances the fade before painting, and may move SHOWING to SHOWN or HIDING to HIDDEN.
        updateAlpha();
        mPaint.setColor(Color.BLACK);
        mPaint.setAlpha((int) (64 * mAlphaRate));
        canvas.drawRoundRect(mIndexbarRect, 5 * mDensity, 5 * mDensity, mPaint);

        if (mSections != null && mSections.length > 0) {
            // the letter of the section being touched, big in the middle of the list
            if (mCurrentSection >= 0) {
                mPaint.setColor(Color.WHITE);
                mPaint.setTextSize(50 * mScaledDensity);
                float previewTextWidth = mPaint.measureText(mSections[mCurrentSection]);
                float previewSize = 2 * mPreviewPadding + mPaint.descent() - mPaint.ascent();
                // A square of side previewSize centred in the list: in a 1080x1920 list a 200 px
                // square starts at 440, 860.
                RectF previewRect = new RectF((mListViewWidth - previewSize) / 2, (mListViewHeight - previewSize) / 2,
                        (mListViewWidth - previewSize) / 2 + previewSize, (mListViewHeight - previewSize) / 2 + previewSize);
                mPaint.setColor(Color.BLACK);
                // The preview background keeps a fixed alpha rather than fading, and setAlpha
                // comes after setColor because setColor resets the alpha to that of the colour.
                mPaint.setAlpha(96);
                canvas.drawRoundRect(previewRect, 5 * mDensity, 5 * mDensity, mPaint);
                mPaint.setColor(Color.WHITE);
                canvas.drawText(mSections[mCurrentSection], previewRect.left + (previewSize - previewTextWidth) / 2 - 1,
                        previewRect.top + mPreviewPadding - mPaint.ascent() + 1, mPaint);
            }
            mPaint.setColor(Color.WHITE);
            // Set after setColor, which would otherwise leave the alpha at 255.
            mPaint.setAlpha((int) (255 * mAlphaRate));
            mPaint.setTextSize(12 * mScaledDensity);
            // Each letter gets an equal slot of the bar height minus both margins, such as 360 px
            // over 26 letters, about 13.8 px; getSectionByPoint uses the same slots.
            float sectionHeight = (mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length;
            float paddingTop = (sectionHeight - (mPaint.descent() - mPaint.ascent())) / 2;
            for (int i = 0; i < mSections.length; i++) {
                float paddingLeft = (mIndexbarWidth - mPaint.measureText(mSections[i])) / 2;
                // Baseline is slot top plus the centring offset minus ascent, which is negative,
                // so the text sits inside its slot.
                canvas.drawText(mSections[i], mIndexbarRect.left + paddingLeft,
                        mIndexbarRect.top + mIndexbarMargin + sectionHeight * i + paddingTop - mPaint.ascent(), mPaint);
            }
        }
        // Asks for another frame only while fading, so the alpha keeps changing; a bar that is
        // fully shown or hidden stops redrawing itself.
        if (mState == STATE_SHOWING || mState == STATE_HIDING)
            mListView.invalidate();
    }

    /**
     * Returns true when the event belongs to the index bar, so the list must not handle it.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // the bar answers a touch even while faded out, and shows itself
                if (contains(ev.getX(), ev.getY())) {
                    setState(STATE_SHOWN);
                    mIsIndexing = true;
                    // A touch in the top or bottom margin of the bar maps to the first or last
                    // section.
                    jumpTo(getSectionByPoint(ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    if (contains(ev.getX(), ev.getY()))
                        jumpTo(getSectionByPoint(ev.getY()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsIndexing) {
                    mIsIndexing = false;
                    // Clearing the section removes the big letter on the redraw requested below;
                    // the bar itself waits for hideLater.
                    mCurrentSection = -1;
                    hideLater();
                    mListView.invalidate();
                    return true;
                }
                break;
        }
        return false;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mListViewWidth = w;
        mListViewHeight = h;
        // Example: at density 3 with w 1080 and h 1920, the bar is 60 px wide with 30 px margins,
        // giving the rect 990, 30, 1050, 1890.
        mIndexbarRect = new RectF(w - mIndexbarMargin - mIndexbarWidth, mIndexbarMargin, w - mIndexbarMargin, h - mIndexbarMargin);
    }

    public void show() {
        // A bar that is already SHOWN or SHOWING keeps its state; the call still restarts the hide
        // timer.
        if (mState == STATE_HIDDEN || mState == STATE_HIDING)
            setState(STATE_SHOWING);
        hideLater();
    }

    public void setAdapter(ListAdapter adapter) {
        // Unwraps the header and footer wrapper so that a list with headers still finds the
        // indexer.
        Adapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
        if (inner instanceof SectionIndexer) {
            mIndexer = (SectionIndexer) inner;
            Object[] sections = mIndexer.getSections();
            // The sections are copied as strings once here; later changes in the indexer's
            // sections are seen only when setAdapter is called again.
            mSections = sections == null ? null : new String[sections.length];
            for (int i = 0; mSections != null && i < sections.length; i++)
                mSections[i] = String.valueOf(sections[i]);
        } else {
            // Without an indexer the bar draws no letters and jumpTo does nothing.
            mIndexer = null;
            mSections = null;
        }
    }

    private void jumpTo(int section) {
        // section is -1 when there are no sections.
        if (mIndexer == null || section < 0)
            return;
        mCurrentSection = section;
        int position = mIndexer.getPositionForSection(section);
        // The indexer counts rows of the wrapped adapter, so the header count is added to reach
        // the same row in the list.
        mListView.setSelection(position + mListView.getHeaderViewsCount());
        mListView.invalidate();
    }

    private void hideLater() {
        // Drops any pending hide so that only the latest delay counts; the null token removes
        // every message on this handler.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, so a gesture on the bar started in the meantime
                // keeps it visible.
                if (!mIsIndexing && (mState == STATE_SHOWN || mState == STATE_SHOWING))
                    setState(STATE_HIDING);
            }
        }, HIDE_DELAY);
    }

    private void setState(int state) {
        mState = state;
        // Every state change restarts the fade clock.
        mFadeStart = SystemClock.uptimeMillis();
        if (state == STATE_SHOWN)
            mAlphaRate = 1;
        else if (state == STATE_HIDDEN)
            mAlphaRate = 0;
        // For SHOWING and HIDING, mAlphaRate keeps its old value until updateAlpha recomputes it
        // in the draw that this invalidate requests.
        mListView.invalidate();
    }

    private void updateAlpha() {
        // Fraction of FADE_TIME elapsed, capped at 1: 100 ms into a fade gives 0.5.
        float rate = Math.min(1f, (SystemClock.uptimeMillis() - mFadeStart) / (float) FADE_TIME);
        if (mState == STATE_SHOWING) {
            mAlphaRate = rate;
            if (rate >= 1)
                mState = STATE_SHOWN;
        } else if (mState == STATE_HIDING) {
            // Example: 150 ms into hiding gives an alpha factor of 0.25.
            mAlphaRate = 1 - rate;
            if (rate >= 1)
                mState = STATE_HIDDEN;
        }
    }

    private boolean contains(float x, float y) {
        return mIndexbarRect != null && x >= mIndexbarRect.left && y >= mIndexbarRect.top
                && y <= mIndexbarRect.top + mIndexbarRect.height();
    }

    private int getSectionByPoint(float y) {
        if (mSections == null || mSections.length == 0)
            return -1;
        if (y < mIndexbarRect.top + mIndexbarMargin)
            return 0;
        if (y >= mIndexbarRect.top + mIndexbarRect.height() - mIndexbarMargin)
            return mSections.length - 1;
        // Example: with top 30, margin 30, height 1860 and 26 sections, each slot is 1800 / 26,
        // about 69.2; y 300 gives 240 / 69.2, about 3.47, which is section 3.
        return (int) ((y - mIndexbarRect.top - mIndexbarMargin) / ((mIndexbarRect.height() - 2 * mIndexbarMargin) / mSections.length));
    }
}
