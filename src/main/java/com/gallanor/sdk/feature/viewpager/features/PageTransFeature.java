/*
 * Installs a transformer when added and clears it before removal. The transformer takes scale and
 * alpha from the page's distance to the centre slot, capped at one page width, so pages further
 * away look the same as those one page away.
 */
package com.gallanor.sdk.feature.viewpager.features;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.gallanor.sdk.afix.FixedViewPager;
import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.RemoveFeatureCallBack;

/**
 * Page transition: the page leaving fades out and shrinks a little while the next one comes in.
 */
public class PageTransFeature extends AbsViewFeature<FixedViewPager> implements AddFeatureCallBack, RemoveFeatureCallBack {
    /**
     * The scale of a page one page width or more away from the centre.
     */
    private static final float MIN_SCALE = 0.85f;

    public PageTransFeature(Context context) {
        super(context);
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    @Override
    public void beforeAddFeature(AbsFeature feature) {

    }

    @Override
    public void afterAddFeature(AbsFeature feature) {
        // true draws the pages from last to first instead of first to last.
        getHost().setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is -1 for the page left of the current one, 0 for it, 1 to its right
                float offset = Math.min(1f, Math.abs(position));
                // Scale falls linearly: at offset 0.5 it is 1 - 0.15 * 0.5 = 0.925 with alpha 0.5,
                // and at 1 it reaches MIN_SCALE with alpha 0.
                float scale = 1 - (1 - MIN_SCALE) * offset;
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(1 - offset);
            }
        });
    }

    @Override
    public void beforeRemoveFeature(AbsFeature feature) {
        // Clears the transformer, so the pager stops calling it.
        getHost().setPageTransformer(false, null);
    }

    @Override
    public void afterRemoveFeature(AbsFeature feature) {

    }
}
