/*
 * An EditText subclass that adds nothing beyond forwarding the standard constructors, so it
 * behaves exactly like EditText.
 */
package com.gallanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TEditText extends EditText {
    public TEditText(Context context) {
        super(context);
    }

    /**
     * Inflating from a layout uses this two-argument form.
     */
    public TEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
