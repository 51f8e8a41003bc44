/*
 * An ImageView subclass that only passes its three constructors through, so it inflates and builds
 * exactly as ImageView does.
 */
package com.gallanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TImageView extends ImageView {
    public TImageView(Context context) {
        super(context);
    }

    /**
     * Inflating from a layout uses this two-argument form.
     */
    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
