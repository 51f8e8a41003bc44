/*
 * Passes its constructor arguments straight to View and adds nothing; having no Context-only
 * constructor, it needs an AttributeSet argument.
 */
package com.gallanor.sdk.afix;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FixedView extends View {
    public FixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
