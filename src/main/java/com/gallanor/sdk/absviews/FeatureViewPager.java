/*
 * View pager with feature support and no behavior of its own; the one-argument constructor passes
 * null attributes to the two-argument one.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.util.AttributeSet;

public class FeatureViewPager extends AbsFeatureViewPager {
    private String debug = "FeatureViewPager";

    public FeatureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeatureViewPager(Context context) {
        this(context, null);
    }
}
