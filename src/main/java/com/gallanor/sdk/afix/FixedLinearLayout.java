/*
 * Passes its constructor arguments straight to LinearLayout and adds nothing; having no
 * Context-only constructor, it must be given an AttributeSet argument.
 */
package com.gallanor.sdk.afix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class FixedLinearLayout extends LinearLayout {
    public FixedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
