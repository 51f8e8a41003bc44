/*
 * Installs a NewSecPullFeature that passes its second-item scroll events to the given callback,
 * and optionally a TouchGestureFeature for touch gestures.
 */
package com.fentatia.weekend.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.fentatia.weekend.features.NewSecPullFeature;
import com.gallanor.sdk.absviews.FeatureListView;
import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.pullrefresh.callback.SecondItemScrollCallBack;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;
import com.gallanor.sdk.feature.view.features.TouchGestureFeature;

/**
 * List of the detail pages: its first row is a big header whose scrolling away and pulling down
 * are reported to a SecondItemScrollCallBack.
 */
public class SecPullListView extends FeatureListView {
    private NewSecPullFeature mFeature;
    private TouchGestureFeature<FixedListView> mTransFeature;

    /**
     * Only the constructor with attributes exists, so the list is built from layouts.
     */
    public SecPullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes the fading edge at the ends of the list.
        setFadingEdgeLength(0);
        mFeature = new NewSecPullFeature(getContext());
        // these pages load in one go, so the loading footer stays hidden
        mFeature.setFooterMode(NewSecPullFeature.FooterMode.STOP_LOADING);
        addFeature(mFeature);
    }

    public void setSecondItemScrollCallBack(SecondItemScrollCallBack callBack) {
        mFeature.setSecondItemScrollCallBack(callBack);
    }

    public void setOnTouchGestureListener(OnTouchGestureListener listener) {
        // The old gesture feature is removed before a new one is added, so at most one listens at
        // a time.
        if (mTransFeature != null)
            removeFeature(mTransFeature);
        mTransFeature = new TouchGestureFeature<>(getContext());
        mTransFeature.setOnTouchGestureListener(listener);
        addFeature(mTransFeature);
    }
}
