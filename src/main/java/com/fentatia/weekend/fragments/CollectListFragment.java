/*
 * Shows the user's collected items in a paged list that loads more as the user scrolls and reloads
 * on pull. loadData sends the COLLECT_LIST request for mPage; the reply replaces the adapter for
 * page 1 and is appended for later pages. A broadcast receiver listens for collect status changes.
 * It removes the changed item in place when it is in the list, and otherwise sets isNeedFresh so
 * the next resume reloads everything. mPage, isInLoadMore and isNoMore are shared by the scroll
 * callbacks, onRemove and the response listener. Together they keep paging to one request at a
 * time and stop it once an empty page arrives.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.adapters.CollectAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.features.SwipeFeature;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnRemoveListener;
import com.fentatia.weekend.models.CollectDetail;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.FlowListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.smallkits.SmoothProgressView;

import java.util.List;

import org.json.JSONObject;

public class CollectListFragment extends BaseBarFragment implements
        AdapterView.OnItemClickListener, View.OnClickListener, OnRemoveListener {
    private boolean isNeedFresh;
    private FlowListView mListView;
    private View mStatus;
    private CollectAdapter mAdapter;
    private SwipeFeature mFeature;
    private int mPage = 1;
    private boolean isFirst = true;
    private boolean isInLoadMore = false;
    private boolean isNoMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collect_list_view);

        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String leoId = intent.getStringExtra("leo_id");
                // True only when the intent has no "collect_list_need" extra; the value of that
                // extra is never read.
                boolean collect_need = !intent.hasExtra("collect_list_need");

                // When the extra is present, the adapter does not exist yet, or the item is not
                // listed, only a full reload is scheduled; otherwise the item is removed in place.
                if (!collect_need || mAdapter == null || !mAdapter.containsLeoId(leoId)) {
                    isNeedFresh = true;
                } else {
                    // collect_status defaults to true, so the removal counts as a cancel only when
                    // the sender passes false.
                    boolean cancelCollect = !intent.getBooleanExtra("collect_status", true);
                    mAdapter.removeItem(leoId, cancelCollect);
                    isNeedFresh = false;
                    // Removing a row can pull the list's end on screen, so onRemove may fetch the
                    // next page.
                    onRemove();
                    MB.d("collect_refresh", "false");
                }
            }
        }, ACTION.ACTION_COLLECT_STATUS_CHANGE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("我的收藏");
        setVisible(R.id.action_profile);

        isNeedFresh = false;

        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);

        mListView = (FlowListView) findViewById(R.id.book_list);
        mListView.setEmptyView(mStatus);
        mListView.setProgressView((SmoothProgressView) findViewById(R.id.progress_view));
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                // Blocks further load-more calls until onMBRequestFinish clears the flag, so mPage
                // advances once per request.
                if (!isInLoadMore) {
                    isInLoadMore = true;
                    mPage++;
                    loadData(false);
                }
            }

            @Override
            public void loadAll() {
                // A full reload clears isNoMore so that onRemove can page again.
                isNoMore = false;
                loadData(true);
            }
        });
        mAdapter = new CollectAdapter(getActivity());
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnRemoveListener(this);

        mFeature = new SwipeFeature(getActivity());
        mListView.addFeature(mFeature);

        loadData(true);
    }

    @Override
    public void onRemove() {
        // Fetches the next page when the item count equals the last visible position, meaning the
        // end of the list is on screen. This is skipped once an empty page has set isNoMore.
        if (!isNoMore && mAdapter.getCount() == mListView.getLastVisiblePosition()) {
            mPage++;
            loadData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver sets isNeedFresh; tryLoadAll reloads through the loadAll callback.
        if (isNeedFresh) {
            isNeedFresh = false;
            if (mListView != null) {
                mListView.tryLoadAll();
            }
        }
        // onFragmentResume skips its reload until onResume has run once.
        isFirst = false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (isNeedFresh && !isFirst) {
            isNeedFresh = false;
            if (mListView != null) {
                mListView.tryLoadAll();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_exception:
                mListView.tryLoadAll();
                break;
            case R.id.status_network_error:
                mListView.tryLoadAll();
                break;
        }
    }

    public void loadData(boolean isNew) {
        if (isOnDestroyed()) {
            return;
        }

        // A new load restarts at page 1 and puts the status view, which is also the list's empty
        // view, into its loading state.
        if (isNew) {
            mPage = 1;
            ViewUtil.statusLoading(mStatus);
        }

        Params params = new Params(this);
        params.put("page", mPage);
        // The listener keeps the page it asked for as page, so its callbacks can compare it with
        // mPage.
        HTTP_REQUEST.COLLECT_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage) {
            @Override
            public void onRequestFailure() {
                super.onRequestFailure();
                // A page that did not load is requested again on the next load more.
                if (page > 1 && page == mPage) {
                    mPage--;
                }
            }

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // Replies for any page other than the latest one requested are dropped. Example: a
                // page 2 reply that arrives after a refresh has reset mPage to 1.
                if (page != mPage || isOnDestroyed()) {
                    return;
                }

                List<CollectDetail> details = PojoParser.parseCollectDetail(response.toString());
                // An empty or unparsed page marks the end: isNoMore stops onRemove from paging and
                // setNoMore tells the list.
                if (details == null || details.size() == 0) {
                    isNoMore = true;
                    super.setNoMore(true);
                } else {
                    super.setNoMore(false);
                }

                if (page == 1) {
                    mAdapter.setDetailList(details);
                } else {
                    mAdapter.addDetailList(details);
                }
            }

            @Override
            public void onMBRequestFinish() {
                super.onMBRequestFinish();
                // Cleared after success and failure alike, so loadMore can run again.
                isInLoadMore = false;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows; a negative index means a header was tapped.
        int index = position - mListView.getHeaderViewsCount();

        // Opens the detail screen with the item's leo_id and collect_status true. If the swipe
        // feature reports it is not clickable, or the index is outside the adapter,
        // resetWhenSameItem is called instead.
        if (mFeature.isClickable() && index >= 0 && index < mAdapter.getCount()) {
            Intent intent = new Intent(getActivity(), CombineDetailActivity.class);
            intent.putExtra("leo_id", ((CollectDetail) mAdapter.getItem(index).data).leo_id);
            intent.putExtra("collect_status", true);
            startActivity(intent);

            ViewUtil.setEnterTransition(getActivity());
        } else {
            mFeature.resetWhenSameItem();
        }
    }
}
