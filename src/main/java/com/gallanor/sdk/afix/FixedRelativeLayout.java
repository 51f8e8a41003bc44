/*
 * Passes its constructor arguments straight to RelativeLayout and adds nothing; having no
 * Context-only constructor, it must be given an AttributeSet argument.
 */
package com.gallanor.sdk.afix;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FixedRelativeLayout extends RelativeLayout {
    public FixedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
