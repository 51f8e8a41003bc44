/*
 * Draws two strokes with one shared paint on every onDraw: the full background ring, then the
 * progress arc. Setters only store a value and invalidate, so changes show on the next draw.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring progress: a full ring in the background colour, and over it an arc from the top, clockwise,
 * in the primary colour for progress / max. The background colour is the ring's, not the view's.
 */
public class CircularProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mMax = 100;
    private int mProgress = 0;
    private int mBackgroundColor = Color.LTGRAY;
    private int mPrimaryColor = Color.WHITE;
    private float mCircleWidth = 3.0f;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamps to 0..max using the max in force at the call. A later setMax does not re-clamp,
        // so set the max first.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        mBackgroundColor = color;
        invalidate();
    }

    public void setPrimaryColor(int color) {
        mPrimaryColor = color;
        invalidate();
    }

    /**
     * The ring width in dp.
     */
    public void setCircleWidth(float width) {
        mCircleWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width is kept in dp and converted here: 3dp at density 2 is a 6 px stroke.
        float stroke = mCircleWidth * getResources().getDisplayMetrics().density;
        // The stroke straddles the oval's edge, so shrinking by one stroke keeps it inside the
        // view. A 100x100 view with a 6 px stroke gets an oval from 3 to 97.
        float size = Math.min(getWidth(), getHeight()) - stroke;
        mOval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(mBackgroundColor);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        // Skips the arc when max is 0 or less, which avoids a division by zero.
        if (mMax > 0) {
            mPaint.setColor(mPrimaryColor);
            // The start angle -90 is the top. Progress 25 of 100 sweeps 90 degrees clockwise to
            // the right-hand side.
            canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        }
    }
}
