/*
 * Paints a light grey circle, then lets TextView draw its text on top, centred by the gravity set
 * in the constructor.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A TextView drawn on a filled circle, its text centred (e.g. a count beside round avatars).
 */
public class CircleTextView extends TextView {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context) {
        this(context, null);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in code, so it replaces any gravity given in XML.
        setGravity(Gravity.CENTER);
        circlePaint.setColor(0xFFE0E0E0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side: a 40x30 view gets radius 15 at (20, 15). The circle
        // is drawn before super so the text sits on top.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, circlePaint);
        super.onDraw(canvas);
    }
}
