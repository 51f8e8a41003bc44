/*
 * Drives the empty view and load indicator of a list or FlowRecyclerView from the hooks of
 * MBResponseInterface. Each constructor binds at most one of the two views and puts its empty view
 * into the loading state. Failures switch the empty view to an exception or network-error state.
 * The finish hook calls completeLoad. afterSuccess marks the last page when noMore is set, then
 * switches the empty view to its empty state. Subclasses override onMBResponseSuccess to handle
 * the data.
 */
package com.fentatia.weekend.listeners;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.FlowRecyclerView;
import com.gallanor.sdk.feature.pullrefresh.callback.RefreshCompleteListener;

import org.json.JSONObject;

public class MBResponseListener extends MBResponseInterface {

    /**
     * Stored only by the four-argument constructor for subclasses; not read in this class.
     */
    protected Object extraMark;
    private AbsListView mListView;
    private FlowRecyclerView mRecyclerView;

    public MBResponseListener(Context context) {
        super(context);
    }

    public MBResponseListener(Context context, int page) {
        super(context, page);
    }

    public MBResponseListener(Context context, AbsListView listView) {
        this(context, listView, 0);
    }

    public MBResponseListener(Context context, AbsListView listView, int page) {
        super(context, page);
        mListView = listView;
        // The empty view shows loading from the moment the handler is created until one of the
        // hooks below changes it.
        if (mListView != null) {
            View emptyView = mListView.getEmptyView();
            ViewUtil.statusLoading(emptyView);
        }
    }

    public MBResponseListener(Context context, FlowRecyclerView recycler) {
        this(context, recycler, 0);
    }

    public MBResponseListener(Context context, FlowRecyclerView recycler,
                              int page) {
        super(context, page);
        mRecyclerView = recycler;
        if (mRecyclerView != null) {
            View emptyView = mRecyclerView.getEmptyView();
            ViewUtil.statusLoading(emptyView);
        }
    }

    public MBResponseListener(Context context, ListView listView, int page,
                              Object extra) {
        // The ListView argument resolves to the AbsListView constructor, so it gets the same
        // loading setup before extra is stored.
        this(context, listView, page);
        extraMark = extra;
    }


    @Override
    public void onMBResponseSuccess(JSONObject response) {
    }

    @Override
    public void onMBResponseFailure(JSONObject response) {

        if (mListView != null) {
            View emptyView = mListView.getEmptyView();
            ViewUtil.statusException(emptyView);
        }
        if (mRecyclerView != null) {
            View emptyView = mRecyclerView.getEmptyView();
            ViewUtil.statusException(emptyView);
        }
    }

    @Override
    public void onMBResponseException() {
        if (mListView != null) {
            View emptyView = mListView.getEmptyView();
            ViewUtil.statusException(emptyView);
        }
        if (mRecyclerView != null) {
            View emptyView = mRecyclerView.getEmptyView();
            ViewUtil.statusException(emptyView);
        }
    }

    @Override
    protected void onMBRequestError() {
        if (mListView != null) {
            View emptyView = mListView.getEmptyView();
            ViewUtil.statusNetworkError(emptyView);
        }
        if (mRecyclerView != null) {
            View emptyView = mRecyclerView.getEmptyView();
            ViewUtil.statusNetworkError(emptyView);
        }
    }

    @Override
    public void onMBRequestFinish() {
        // A plain AbsListView has no load indicator to stop, so completeLoad is called only when
        // the list implements RefreshCompleteListener.
        if (mListView != null && mListView instanceof RefreshCompleteListener) {
            ((RefreshCompleteListener) mListView).completeLoad();
        }
        if (mRecyclerView != null) {
            mRecyclerView.completeLoad();
        }

    }

    @Override
    public void onMBResponseHaveFinished() {
    }

    @Override
    public void afterSuccess() {
        // 处理加载更多
        if (mListView != null && mListView instanceof RefreshCompleteListener) {
            if (noMore)
                ((RefreshCompleteListener) mListView).loadNoMore();

        }
        if (mRecyclerView != null) {
            if (noMore) {
                mRecyclerView.loadNoMore();
            }
        }
        // Set on every success; an AdapterView shows its empty view only while the adapter has no
        // items, so a filled list stays visible.
        if (mListView != null) {
            View emptyView = mListView.getEmptyView();
            ViewUtil.statusEmpty(emptyView);
        }
        if (mRecyclerView != null) {
            View emptyView = mRecyclerView.getEmptyView();
            ViewUtil.statusEmpty(emptyView);
        }

    }

    public void setNoMore(boolean isNoMore) {
        noMore = isNoMore;
    }
}
