/*
 * ViewPager calls transformPage for each visible page with its offset from the current page, 0
 * when centred; the inner transformer runs first, unless null, so pageTransform can override any
 * view property it set.
 */
package com.fentatia.weekend.util;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer that runs an inner transformer (mPageTransformer) before its own
 * pageTransform.
 */
public abstract class BasePageTransformer implements ViewPager.PageTransformer {
    protected ViewPager.PageTransformer mPageTransformer = NonPageTransformer.INSTANCE;

    @Override
    public void transformPage(View view, float position) {
        if (mPageTransformer != null)
            mPageTransformer.transformPage(view, position);
        pageTransform(view, position);
    }

    protected abstract void pageTransform(View view, float position);
}
