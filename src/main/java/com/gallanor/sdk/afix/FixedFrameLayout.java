/*
 * Passes its constructor arguments straight to FrameLayout and adds nothing; having no
 * Context-only constructor, it must be given an AttributeSet argument.
 */
package com.gallanor.sdk.afix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixedFrameLayout extends FrameLayout {
    public FixedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
