/*
 * Adds to TTextView one call that switches the view into an endless single-line marquee.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.gallanor.sdk.widget.TTextView;

/**
 * Text view that can scroll a text too long for one line as a marquee.
 */
public class FeatureTextView extends TTextView {
    public FeatureTextView(Context context) {
        super(context);
    }

    public FeatureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Puts the text on one line and scrolls it without end; selecting the view starts the
     * marquee without taking the focus.
     */
    public void showMarquee() {
        // Marquee ellipsizing only scrolls single-line text, so single-line mode comes first.
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }
}
