/*
 * A Button subclass that only forwards the three standard constructors, so it builds from XML and
 * from code just as Button does.
 */
package com.gallanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TButton extends Button {
    public TButton(Context context) {
        super(context);
    }

    /**
     * Inflating from a layout uses this two-argument form.
     */
    public TButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
