/*
 * Frame layout with feature support that adds a RippleFeature when the ripple flag is set in XML
 * or the theme. Every constructor reaches analyseView; the one-argument constructor gets there
 * through the two-argument one, passing null attrs.
 */
package com.gallanor.sdk.absviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.fentatia.weekend.R;
import com.gallanor.sdk.afix.FixedFrameLayout;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.effect.features.RippleFeature;

public class FeatureFrameLayout extends AbsFeatureFrameLayout {
    public FeatureFrameLayout(Context context) {
        this(context, null);
    }

    public FeatureFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        analyseView(context, attrs, 0);
    }

    public FeatureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        analyseView(context, attrs, defStyleAttr);
    }

    /**
     * Adds a RippleFeature when the View_ripple attribute of R.styleable.View is true. It is attached
     * before constructor runs, so the feature already has its host.
     */
    private void analyseView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.View);
        // With null attrs the theme alone can supply View_ripple; otherwise the default false
        // applies and no ripple is added.
        if (null != array && 0 != array.length()) {
            Boolean isRipple = array.getBoolean(R.styleable.View_ripple, false);
            if (isRipple) {
                // The feature is typed against FixedFrameLayout so that addFeature on this layout
                // accepts it.
                AbsViewFeature<FixedFrameLayout> mRippleFeature = new RippleFeature<>(getContext());
                addFeature(mRippleFeature);
                mRippleFeature.constructor(context, attrs, defStyleAttr);
            }

            array.recycle();
        }
    }
}
