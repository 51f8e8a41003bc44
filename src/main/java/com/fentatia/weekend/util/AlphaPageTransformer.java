/*
 * Fades ViewPager pages by their distance from the centre. A page at position 0 is opaque, alpha
 * falls linearly to mMinAlpha at ±1, and pages further away keep mMinAlpha.
 */
package com.fentatia.weekend.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class AlphaPageTransformer extends BasePageTransformer {

    private static final float DEFAULT_MIN_ALPHA = 0.5f;

    private float mMinAlpha = DEFAULT_MIN_ALPHA;

    public AlphaPageTransformer() {
    }

    /**
     * The one-argument constructors fill in DEFAULT_MIN_ALPHA or NonPageTransformer.INSTANCE; the
     * no-argument one keeps only the alpha default.
     */
    public AlphaPageTransformer(float minAlpha, ViewPager.PageTransformer pageTransformer) {
        mMinAlpha = minAlpha;
        mPageTransformer = pageTransformer;
    }

    public AlphaPageTransformer(float minAlpha) {
        this(minAlpha, NonPageTransformer.INSTANCE);
    }

    public AlphaPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this(DEFAULT_MIN_ALPHA, pageTransformer);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void pageTransform(View view, float position) {
        view.setScaleX(0.999f);

        if (position < -1) {
            view.setAlpha(mMinAlpha);
        } else if (position <= 1) {
            if (position < 0) {
                // With mMinAlpha 0.5, position -0.5 gives 0.5 + 0.5 × 0.5 = 0.75, the same as +0.5
                // gives in the other branch.
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 + position);
                view.setAlpha(factor);
            } else {
                float factor = mMinAlpha + (1 - mMinAlpha) * (1 - position);
                view.setAlpha(factor);
            }
        } else {
            view.setAlpha(mMinAlpha);
        }
    }

}
