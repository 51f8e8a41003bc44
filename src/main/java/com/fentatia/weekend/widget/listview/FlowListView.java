/*
 * A pull-to-refresh list: pulling the header reloads everything and pulling the footer loads more,
 * through a PullToRefreshFeature set up in init. The feature's controller calls back into this
 * view as its ControllerCallBack. onUpRefresh runs tryLoadAll and onDownRefresh runs tryLoadMore,
 * and both forward to the OnLoadCallBack. The owner then answers with completeLoad, loadNoMore or
 * resetLoad. These stop the optional SmoothProgressView, switch the footer loading indicator and
 * release the lock taken by tryLoadAll.
 */
package com.fentatia.weekend.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.fentatia.weekend.R;
import com.gallanor.sdk.absviews.FeatureListView;
import com.gallanor.sdk.afix.FixedListView;
import com.gallanor.sdk.feature.pullrefresh.builders.PullModeBuilder;
import com.gallanor.sdk.feature.pullrefresh.callback.ControllerCallBack;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.feature.pullrefresh.callback.RefreshCompleteListener;
import com.gallanor.sdk.feature.pullrefresh.features.common.PullToRefreshFeature;
import com.gallanor.sdk.feature.view.callback.OnTouchGestureListener;
import com.gallanor.sdk.feature.view.features.TouchGestureFeature;
import com.gallanor.sdk.smallkits.SmoothProgressView;

public class FlowListView extends FeatureListView implements RefreshCompleteListener, ControllerCallBack {


    private PullToRefreshFeature<FixedListView> mRefreshFeature;
    private TouchGestureFeature<FixedListView> mTransFeature;

    private SmoothProgressView progressView;
    /**
     * Set by loadNoMore and cleared by resetLoad; while it is true, dragging the footer shows the
     * end-of-list text and tryLoadAll resets the footer before reloading.
     */
    private boolean isNoMore = false;

    private OnLoadCallBack loadCallBack;

    /**
     * Unlike the two-argument constructor, this one does not call init, so no refresh feature is
     * created or added.
     */
    public FlowListView(Context context) {
        super(context);
    }

    public FlowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        init();

    }

    private void init() {

        mRefreshFeature = new PullToRefreshFeature<>(getContext());
        mRefreshFeature.setHeaderImageResource(R.drawable.ic_pull_avatar);

        // Registers this view for the controller's pull callbacks (onUpRefresh, onDownMove and the
        // rest below).
        mRefreshFeature.getRefreshController().setControllerCallBack(this);
        mRefreshFeature.getRefreshController().setHorBan(1.0f);

        addFeature(mRefreshFeature);
    }


    /**
     * Only the up mode changes; the footer side of the controller is left as it is.
     */
    public void setUpRefreshEnable(boolean isUpRefresh) {
        if (isUpRefresh) {
            mRefreshFeature.getRefreshController().setUpMode(PullModeBuilder.PullMode.PULL_SMOOTH);
        } else {
            mRefreshFeature.getRefreshController().setUpMode(PullModeBuilder.PullMode.PULL_STATE);
        }
    }

    public void setImageResource(int resId) {
        mRefreshFeature.setHeaderImageResource(resId);
    }

    /**
     * Optional: every use of progressView checks for null, so without one the smooth-loading calls
     * do nothing.
     */
    public void setProgressView(SmoothProgressView view) {
        progressView = view;
    }

    public void startSmoothLoading() {
        if (progressView != null)
            progressView.startLoading();
    }

    public void stopSmoothLoading() {
        if (progressView != null)
            progressView.stopLoading();
    }

    public void showProgressBar() {
        mRefreshFeature.setDownLoadingVisible(true);
    }

    public void hideProgressBar() {
        mRefreshFeature.setDownLoadingVisible(false);
    }

    /**
     * Any earlier gesture feature is removed first, so at most one TouchGestureFeature is
     * attached; each call builds a fresh one for the new listener.
     */
    public void setOnTouchGestureListener(OnTouchGestureListener listener) {
        if (mTransFeature != null)
            removeFeature(mTransFeature);
        mTransFeature = new TouchGestureFeature<>(getContext());
        mTransFeature.setOnTouchGestureListener(listener);
        addFeature(mTransFeature);
    }

    public void setLoadCallBack(OnLoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }


    /**
     * Ends either kind of load: it stops the pulled progress view, hides the footer loading
     * indicator and releases the lock taken in tryLoadAll, so footer loads can start again.
     */
    @Override
    public void completeLoad() {

        stopSmoothLoading();
        hideProgressBar();
        mRefreshFeature.getRefreshController().loseDownRefreshLock();
    }

    /**
     * The footer text is cleared here and only filled in by onDownMove once the user drags the
     * footer.
     */
    @Override
    public void loadNoMore() {
        isNoMore = true;
        mRefreshFeature.setFooterMode(PullToRefreshFeature.FooterMode.SHOW_NO_MORE);
        mRefreshFeature.setFooterText("");
    }

    @Override
    public void resetLoad() {
        isNoMore = false;
        mRefreshFeature.setFooterText("");
        mRefreshFeature.setFooterMode(PullToRefreshFeature.FooterMode.SHOW_LOADING);

        // Shows the loading footer only when rows remain below the visible ones. With 20 rows and
        // last visible position 15 it shows; with last visible 19 it hides.
        if (getLastVisiblePosition() < getCount() - 1)
            showProgressBar();
        else
            hideProgressBar();
    }

    public void tryLoadAll() {
        // No load-more may start while page 1 is reloading (its answer would then be stale);
        // completeLoad releases the lock.
        mRefreshFeature.getRefreshController().holdDownRefreshLock();
        startSmoothLoading();
        // A reload starts from the beginning, so the end-of-list state from the previous pass is
        // reset first.
        if (isNoMore) {
            resetLoad();
        }
        if (loadCallBack != null)
            loadCallBack.loadAll();
    }

    /**
     * canScrollVertically(1) is false once the list cannot scroll further down, which includes
     * content that fits the view.
     */
    public boolean arrivedBottom() {
        return !canScrollVertically(1);
    }

    /**
     * The pulled progress view stops before loadMore, so only the footer indicator shows during a
     * load-more; completeLoad hides it again.
     */
    public void tryLoadMore() {
        stopSmoothLoading();
        if (loadCallBack != null)
            loadCallBack.loadMore();
        showProgressBar();
    }


    @Override
    public void onStopScroll() {

    }

    @Override
    public void onResetLayout() {

    }

    @Override
    public void onUpRefresh() {
        tryLoadAll();
    }

    @Override
    public void onDownRefresh() {
        tryLoadMore();
    }

    @Override
    public void onUpBack() {
        stopSmoothLoading();
    }

    @Override
    public void onDownBack() {

    }

    /**
     * Feeds the header drag fraction to the progress view so it follows the pull.
     */
    @Override
    public void onUpMove(View headView, int hiddenPart, float precent) {
        if (progressView != null)
            progressView.pullValue(precent);
    }

    @Override
    public void onDownMove(View footView, int hiddenPart, float precent) {
        // The text is set only while isNoMore is true; otherwise the footer keeps its loading
        // mode.
        if (isNoMore) {
            mRefreshFeature.setFooterText("没有更多了");

        }
    }

    @Override
    public void onPull(View pullView, int movePart) {
    }
}
