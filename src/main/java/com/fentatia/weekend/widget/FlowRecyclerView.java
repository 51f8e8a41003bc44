/*
 * Shows a vertical list that asks an OnLoadCallBack to reload everything when the refresh
 * controller reports an up refresh, and to load more when it reports a down refresh. The
 * constructor adds a CustomFeature whose refresh controller calls back into this view. loadNoMore
 * and resetLoad flip the isNoMore flag and pick the down pull mode again, and completeLoad ends a
 * load. Header views are kept here and copied into any HeaderFooterRecyclerAdapter, and an adapter
 * observer shows or hides the empty view.
 */
package com.fentatia.weekend.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.gallanor.sdk.absviews.AbsFeatureRecyclerView;
import com.gallanor.sdk.feature.pullrefresh.builders.PullModeBuilder;
import com.gallanor.sdk.feature.pullrefresh.callback.ControllerCallBack;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.feature.pullrefresh.callback.RefreshCompleteListener;
import com.gallanor.sdk.feature.pullrefresh.features.common.CustomFeature;
import com.gallanor.sdk.feature.recyclerview.FixedRecyclerView;
import com.gallanor.sdk.feature.recyclerview.HeaderFooterRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical recycler list with pull-to-refresh at the top and load-more at the end, told to an
 * OnLoadCallBack; header views go to its HeaderFooterRecyclerAdapter.
 */
public class FlowRecyclerView extends AbsFeatureRecyclerView implements RefreshCompleteListener, ControllerCallBack {
    /**
     * Its refresh controller is where both pull modes are set and where the refresh callbacks come
     * from.
     */
    private CustomFeature<FixedRecyclerView> mFeature;
    private OnLoadCallBack loadCallBack;
    private View emptyView;
    /**
     * Kept here as well as in the adapter, so the headers carry over to each adapter set later and
     * the empty check can count them without asking the adapter.
     */
    private final List<View> headerViews = new ArrayList<>();
    /**
     * isDownRefresh is the caller's switch for the down pull, and isNoMore is set by loadNoMore
     * and cleared by resetLoad; updateDownMode uses the two together to pick the down mode.
     */
    private boolean isDownRefresh = true;
    private boolean isNoMore = false;
    private boolean isResetWhenLoadAll = true;
    // the empty view shows only while the adapter holds nothing but the headers
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // With two headers and no data rows the count is 2, which is not above 2, so the empty
            // view shows; one data row makes the count 3 and hides it. A null adapter also shows
            // it.
            if (emptyView != null)
                emptyView.setVisibility(getAdapter() != null && getAdapter().getItemCount() > getHeaderViewsCount() ? GONE : VISIBLE);
        }

        // Inserts and removals change the count, so they run the same check again; moves and
        // in-place changes keep the count and are not overridden.
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public FlowRecyclerView(Context context) {
        this(context, null);
    }

    public FlowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        mFeature = new CustomFeature<>(context);
        // Registers this view for the controller's callbacks, which is how onUpRefresh and
        // onDownRefresh below reach the load callback.
        mFeature.getRefreshController().setControllerCallBack(this);
        addFeature(mFeature);
    }

    public void setLoadCallBack(OnLoadCallBack loadCallBack) {
        this.loadCallBack = loadCallBack;
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void addHeaderView(View view) {
        // A header inflated without a parent spans the list's width, as list headers do.
        if (view.getLayoutParams() == null)
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        // Added to this list even when the current adapter cannot take it, so a later
        // HeaderFooterRecyclerAdapter still gets it in setAdapter.
        headerViews.add(view);
        if (getAdapter() instanceof HeaderFooterRecyclerAdapter)
            ((HeaderFooterRecyclerAdapter) getAdapter()).addHeaderView(view);
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Copies every kept header into the new adapter before it is attached.
        if (adapter instanceof HeaderFooterRecyclerAdapter) {
            for (View view : headerViews)
                ((HeaderFooterRecyclerAdapter) adapter).addHeaderView(view);
        }
        // Moves the observer from the old adapter to the new one, so only the current adapter
        // drives the empty view.
        if (getAdapter() != null)
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        super.setAdapter(adapter);
        if (adapter != null)
            adapter.registerAdapterDataObserver(emptyObserver);
        // Runs the check at once, because attaching an adapter fires no observer event; a null
        // adapter shows the empty view.
        emptyObserver.onChanged();
    }

    public void setUpRefreshEnable(boolean isUpRefresh) {
        // true picks PULL_SMOOTH for the up pull and false picks PULL_STATE.
        mFeature.getRefreshController().setUpMode(isUpRefresh ? PullModeBuilder.PullMode.PULL_SMOOTH : PullModeBuilder.PullMode.PULL_STATE);
    }

    public void setDownRefreshEnable(boolean isDownRefresh) {
        this.isDownRefresh = isDownRefresh;
        updateDownMode();
    }

    /**
     * false keeps the end-of-list state over a full reload.
     */
    public void setResetWhenLoadAll(boolean isReset) {
        isResetWhenLoadAll = isReset;
    }

    /**
     * canScrollVertically(-1) is false when the list cannot move any further toward its start,
     * which is the top; arrivedBottom uses the same test in the other direction.
     */
    public boolean arrivedTop() {
        return !canScrollVertically(-1);
    }

    public boolean arrivedBottom() {
        return !canScrollVertically(1);
    }

    public void tryLoadAll() {
        // Clears the no-more state first, so load-more works again for the reloaded data; with
        // resets off, the end state survives the reload.
        if (isResetWhenLoadAll && isNoMore)
            resetLoad();
        if (loadCallBack != null)
            loadCallBack.loadAll();
    }

    public void tryLoadMore() {
        if (loadCallBack != null)
            loadCallBack.loadMore();
    }

    private void updateDownMode() {
        // A disabled down pull gives PULL_STATE, an enabled one with no more data gives
        // PULL_SMOOTH, and otherwise it is PULL_AUTO. For example, loadNoMore while enabled
        // switches AUTO to SMOOTH, and resetLoad switches it back.
        mFeature.getRefreshController().setDownMode(!isDownRefresh ? PullModeBuilder.PullMode.PULL_STATE
                : isNoMore ? PullModeBuilder.PullMode.PULL_SMOOTH : PullModeBuilder.PullMode.PULL_AUTO);
    }

    @Override
    public void completeLoad() {
        // Leaves isNoMore alone; only loadNoMore and resetLoad change it.
        mFeature.getRefreshController().loseDownRefreshLock();
    }

    @Override
    public void loadNoMore() {
        isNoMore = true;
        updateDownMode();
    }

    @Override
    public void resetLoad() {
        isNoMore = false;
        updateDownMode();
    }

    /**
     * The remaining controller callbacks are not used here; only onUpRefresh and onDownRefresh
     * start loads.
     */
    @Override
    public void onStopScroll() {
    }

    @Override
    public void onResetLayout() {
    }

    @Override
    public void onUpRefresh() {
        // An up refresh reloads everything through the same path as a caller's tryLoadAll, so the
        // no-more reset applies to it as well.
        tryLoadAll();
    }

    @Override
    public void onDownRefresh() {
        // A down refresh asks for more through tryLoadMore and does nothing when no load callback
        // is set.
        tryLoadMore();
    }

    @Override
    public void onUpBack() {
    }

    @Override
    public void onDownBack() {
    }

    @Override
    public void onUpMove(View headView, int hiddenPart, float percent) {
    }

    @Override
    public void onDownMove(View footView, int hiddenPart, float percent) {
    }

    @Override
    public void onPull(View pullView, int movePart) {
    }
}
