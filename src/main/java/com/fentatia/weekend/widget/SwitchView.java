package com.fentatia.weekend.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track, green when on, with a white knob that slides to the right
 * when on and to the left when off. switchClick flips it.
 */
public class SwitchView extends View {

    private static final int COLOR_ON = 0xFF4CD964, COLOR_OFF = 0xFFDDDDDD;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean state;
    /** Knob position, 0 = off (left) to 1 = on (right). */
    private float position;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean state) {
        this.state = state;
        position = state ? 1 : 0;
        invalidate();
    }

    public boolean getState() {
        return state;
    }

    public void switchClick() {
        state = !state;
        ValueAnimator animator = ValueAnimator.ofFloat(position, state ? 1 : 0).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                position = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (width * 0.6f);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), w = getWidth(), radius = h / 2;
        paint.setColor(position > 0.5f ? COLOR_ON : COLOR_OFF);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        paint.setColor(0xFFFFFFFF);
        float knob = radius - 2;
        canvas.drawCircle(radius + (w - 2 * radius) * position, radius, knob, paint);
    }
}
