/*
 * A TextView subclass that only forwards the standard constructors, so it behaves the same as
 * TextView in layouts and in code.
 */
package com.gallanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TTextView extends TextView {
    public TTextView(Context context) {
        super(context);
    }

    /**
     * Inflating from a layout uses this two-argument form.
     */
    public TTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
