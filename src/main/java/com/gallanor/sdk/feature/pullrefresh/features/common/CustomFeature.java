/*
 * Adapts the feature hooks to one RefreshController. afterAddFeature attaches the host and
 * beforeRemoveFeature detaches it. Every touch goes through the controller before the host
 * dispatches it. Both list scrolls and plain scrolls forward to the controller's onScroll.
 */
package com.gallanor.sdk.feature.pullrefresh.features.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import com.gallanor.sdk.feature.abs.AbsFeature;
import com.gallanor.sdk.feature.abs.AbsViewFeature;
import com.gallanor.sdk.feature.callback.AddFeatureCallBack;
import com.gallanor.sdk.feature.callback.DispatchTouchEventCallBack;
import com.gallanor.sdk.feature.callback.ListViewScrollCallBack;
import com.gallanor.sdk.feature.callback.RemoveFeatureCallBack;
import com.gallanor.sdk.feature.callback.ScrollCallBack;
import com.gallanor.sdk.feature.pullrefresh.RefreshController;

/**
 * Pull feature without any look of its own: its RefreshController reads the host's touches and
 * scrolls and reports pulls and refreshes through the ControllerCallBack.
 */
public class CustomFeature<T extends View> extends AbsViewFeature<T> implements DispatchTouchEventCallBack,
        ListViewScrollCallBack, ScrollCallBack, AddFeatureCallBack, RemoveFeatureCallBack {
    /**
     * Assigned only in the constructor, so there is one controller for the feature's whole life.
     */
    private RefreshController mRefreshController;

    public CustomFeature(Context context) {
        super(context);
        mRefreshController = new RefreshController(context);
        // This runs inside the constructor, before a subclass's field initializers, so any field
        // an override assigns must have no initializer, or it would be overwritten afterwards.
        onCreateRefreshController(mRefreshController);
    }

    /**
     * Runs once, from the constructor, for subclasses to add their views to the controller.
     */
    protected void onCreateRefreshController(RefreshController refreshController) {
    }

    @Override
    public void constructor(Context context, AttributeSet attrs, int defStyle) {

    }

    public RefreshController getRefreshController() {
        return mRefreshController;
    }

    @Override
    public void beforeAddFeature(AbsFeature feature) {

    }

    @Override
    public void afterAddFeature(AbsFeature feature) {
        // Attaching waits until the feature has been added; on a ListView it inserts the head and
        // foot rows.
        mRefreshController.attach(getHost());
    }

    @Override
    public void beforeRemoveFeature(AbsFeature feature) {
        // Detaching before removal takes the rows out of a ListView and makes the controller let
        // every touch through.
        mRefreshController.detach();
    }

    @Override
    public void afterRemoveFeature(AbsFeature feature) {

    }

    @Override
    public boolean beforeDispatchTouchEvent(MotionEvent event) {
        // False from the controller marks an event that a pull has taken.
        return mRefreshController.onTouchEvent(event);
    }

    @Override
    public int afterDispatchTouchEvent(MotionEvent event) {
        return RT_FULL;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The scroll positions are not needed, because the controller asks the host directly
        // whether it can scroll further.
        mRefreshController.onScroll();
    }

    @Override
    public void onScroll(View view, int l, int t) {
        mRefreshController.onScroll();
    }

    @Override
    public void onScrollStateChanged(View view, boolean isScrollStateIdle) {

    }
}
