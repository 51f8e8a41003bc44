/*
 * Keeps two modes: a pull percent drawn as a centred bar, and a loading stripe that redraws itself
 * every frame from the time since startLoading. pullValue is ignored while loading, and
 * stopLoading resets the percent, so the bar stays empty until the next pull.
 */
package com.gallanor.sdk.smallkits;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar. While a pull goes on it grows from the middle to both sides with the pull percent;
 * while loading a stripe runs along it until stopLoading.
 */
public class SmoothProgressView extends View {
    private static final long LOOP_TIME = 1200;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mPercent = 0;
    private boolean isLoading = false;
    private long mStartTime;

    public SmoothProgressView(Context context) {
        this(context, null);
    }

    public SmoothProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is fixed here, and attrs are only passed on to View.
        mPaint.setColor(Color.rgb(0xff, 0x66, 0x33));
    }

    public void startLoading() {
        isLoading = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopLoading() {
        isLoading = false;
        mPercent = 0;
        invalidate();
    }

    public void pullValue(float percent) {
        if (!isLoading) {
            // The percent is clamped to 0..1: 1.4 fills the full width and -0.2 draws nothing.
            mPercent = Math.max(0, Math.min(1, percent));
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (isLoading) {
            // phase runs from 0 to 1 every 1200 ms; for example, 600 ms in gives 0.5.
            float phase = ((SystemClock.uptimeMillis() - mStartTime) % LOOP_TIME) / (float) LOOP_TIME;
            // The stripe is half the width wide, and its left edge runs from -width/2 to +width,
            // so it enters fully off the left and leaves fully off the right. With width 400 at
            // phase 0.5, left = (0.75 - 0.5) * 400 = 100, giving a stripe from 100 to 300.
            float left = (phase * 1.5f - 0.5f) * width;
            canvas.drawRect(left, 0, left + width / 2f, height, mPaint);
            // Asks for the next frame only while loading, so the animation stops by itself once
            // stopLoading clears isLoading.
            postInvalidateOnAnimation();
        } else if (mPercent > 0) {
            // With percent 0.5 on width 400, half is 100 and the bar spans 100 to 300.
            float half = width * mPercent / 2;
            canvas.drawRect(width / 2f - half, 0, width / 2f + half, height, mPaint);
        }
    }
}
