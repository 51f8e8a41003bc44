/*
 * Tracks the largest width and height ever seen and reports each new size divided by them.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports its size as fractions of the largest size it has had, e.g. a height
 * of 0.5 while the soft keyboard takes half of the window.
 */
public class OnResizeFrameLayout extends FrameLayout {

    public interface OnSizeChangedListener {
        void onSizeChange(float fw, float fh);
    }

    private OnSizeChangedListener onSizeChangedListener;
    private int maxWidth, maxHeight;

    public OnResizeFrameLayout(Context context) {
        super(context);
    }

    public OnResizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.onSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The maxima only grow: after portrait 1080 x 1800 and then landscape 1800 x 1080, both
        // maxima are 1800, so landscape reports 1.0 and 0.6.
        maxWidth = Math.max(maxWidth, w);
        maxHeight = Math.max(maxHeight, h);
        // Skips the call while either maximum is 0, which avoids dividing by zero; the first real
        // size reports 1.0 and 1.0.
        if (onSizeChangedListener != null && maxWidth > 0 && maxHeight > 0) {
            onSizeChangedListener.onSizeChange(w / (float) maxWidth, h / (float) maxHeight);
        }
    }
}
