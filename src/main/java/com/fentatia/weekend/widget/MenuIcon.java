/*
 * Draws an ImageView with an optional unread dot, pops itself with a scale animation, and clicks
 * on taps even while disabled.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Icon of the action bars and tab bars. An unread mark (a red dot at the top right) can be shown,
 * and startAnimToBig pops the icon up and back, e.g. after a tap on "collect". The enabled flag
 * only picks the picture (the collect heart's state): a tap clicks in either state, a lift away
 * from the icon in neither.
 */
public class MenuIcon extends ImageView {
    /**
     * The only paint, used for the dot and set to red in the constructor.
     */
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isRead = true;

    public MenuIcon(Context context) {
        this(context, null);
    }

    public MenuIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDotPaint.setColor(Color.RED);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    public void setIcon(int resId) {
        setImageResource(resId);
    }

    /**
     * false shows the unread dot.
     */
    public void setRead(boolean read) {
        isRead = read;
        invalidate();
    }

    /**
     * Scales to 1.4 times about the centre over 150 ms, and the single reverse repeat scales it
     * back, 300 ms in all.
     */
    public void startAnimToBig(Context context) {
        ScaleAnimation animation = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
        startAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled views do not click in the normal touch handling, so a lift inside the bounds
        // calls performClick here; a lift at x = -3 or x = width is outside and is ignored.
        // Enabled views are left to super.
        if (!isEnabled() && isClickable() && event.getActionMasked() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() < getWidth() && event.getY() >= 0 && event.getY() < getHeight())
            performClick();
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isRead) {
            // 4 dp in pixels: at density 2 the radius is 8 px, and the centre sits 8 px in from
            // the right and top padding, so the dot touches that inner corner.
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - getPaddingRight() - radius, getPaddingTop() + radius, radius, mDotPaint);
        }
    }
}
