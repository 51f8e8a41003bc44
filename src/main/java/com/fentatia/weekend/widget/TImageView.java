/*
 * A subclass of the library TImageView that adds nothing and passes both constructors straight
 * through.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's image view type, described by ImageViewFeature; it is the library's TImageView.
 */
public class TImageView extends com.gallanor.sdk.widget.TImageView {
    public TImageView(Context context) {
        super(context);
    }

    public TImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
