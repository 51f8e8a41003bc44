package com.gallanor.sdk.absviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.fentatia.weekend.R;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.effect.features.RippleFeature;
import com.gallanor.sdk.widget.TButton;

public class FeatureButton extends AbsButton {
    public FeatureButton(Context context) {
        this(context, null);
    }

    public FeatureButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        analyseView(context, attrs, 0);
    }

    /**
     * Adds a RippleFeature when the View_ripple attribute of R.styleable.View is true. The feature is
     * added first so it has a host before constructor reads the attributes.
     */
    private void analyseView(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.View);
        // The array is recycled only inside this branch.
        if (null != array && 0 != array.length()) {
            Boolean isRipple = array.getBoolean(R.styleable.View_ripple, false);
            if (isRipple) {
                AbsViewFeature<TButton> mRippleFeature = new RippleFeature<>(getContext());
                addFeature(mRippleFeature);
                mRippleFeature.constructor(context, attrs, defStyleAttr);
            }

            array.recycle();
        }
    }
}
