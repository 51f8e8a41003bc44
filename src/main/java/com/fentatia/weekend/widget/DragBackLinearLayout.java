/*
 * LinearLayout on a feature-based base class that holds a TouchGestureFeature and passes a gesture
 * listener on to it. The one-argument constructor delegates to the two-argument one, where the
 * feature is created, so setOnTouchGestureListener can be called after either constructor.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.gallanor.sdk.absviews.FeatureLinearLayout;
import com.gallanor.sdk.afix.FixedLinearLayout;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;
import com.gallanor.sdk.feature.view.features.TouchGestureFeature;

/**
 * 手势
 */
public class DragBackLinearLayout extends FeatureLinearLayout {

    TouchGestureFeature<FixedLinearLayout> mFeature;

    public DragBackLinearLayout(Context context) {
        this(context, null);
    }

    public DragBackLinearLayout(Context context, AttributeSet attrs){
        super(context, attrs);

        mFeature = new TouchGestureFeature<FixedLinearLayout>(context);
    }

    public void setOnTouchGestureListener(OnTouchGestureListener onTouchGestureListener) {
        mFeature.setOnTouchGestureListener(onTouchGestureListener);
    }

}
