/*
 * A page transformer, shared through INSTANCE, that ignores the page position and only sets a
 * fixed horizontal scale on every page.
 */
package com.fentatia.weekend.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Transformer that leaves pages as they are; the scale just under 1 makes each page redraw.
 */
public class NonPageTransformer implements ViewPager.PageTransformer {
    public static final ViewPager.PageTransformer INSTANCE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f);
    }
}
