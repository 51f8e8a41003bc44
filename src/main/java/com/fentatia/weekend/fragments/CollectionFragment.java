/*
 * Shows the user's collected activities as a swipeable list loaded from COLLECT_LIST ten items per
 * page. loadCollect installs load callbacks on the FlowListView; these set mPage and call
 * loadData. Each response is tagged with the page it asked for and is dropped if mPage has moved
 * since. A broadcast receiver either removes a changed item in place or sets isNeedFresh, which
 * onResume or onFragmentResume turn into a full reload. The shared status layout acts as both the
 * empty view and the retry control.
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

import java.util.List;

import org.json.JSONObject;

public class CollectionFragment extends BaseBarFragment implements
        View.OnClickListener {
    private View mStatus;
    private CollectAdapter mAdapter;
    private FlowListView mRecyclerView;
    /**
     * Set by the receiver when a change cannot be applied to the current list, and cleared by the
     * next resume that reloads.
     */
    private boolean isNeedFresh;
    /**
     * 1-based page of the latest request. loadAll resets it to 1 and loadMore advances it.
     */
    private int mPage = 1;
    private final int page_size = 10;
    /**
     * Becomes true once a page comes back short or empty, and stops onRemove from asking for more.
     */
    private boolean isNoMore = false;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_collection);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String leoId = intent.getStringExtra("leo_id");
                // An intent carrying "collect_list_need", or one whose id is not in the adapter,
                // forces a refresh instead of an in-place edit.
                final boolean isMarkReceiver = !intent.hasExtra("collect_list_need");
                if (isMarkReceiver && mAdapter != null && mAdapter.containsLeoId(leoId)) {
                    boolean collectStatus = true;
                    // Same as reading "collect_status" with a default of true. A missing extra
                    // therefore counts as true, and removeItem gets false.
                    if (!intent.getBooleanExtra("collect_status", collectStatus)) {
                        collectStatus = false;
                    }
                    mAdapter.removeItem(leoId, !collectStatus);
                    isNeedFresh = false;

                    // After a row is removed, onRemove may pull the next page.
                    onRemove();

                } else {
                    isNeedFresh = true;
                }
            }
        }, ACTION.ACTION_COLLECT_STATUS_CHANGE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("收藏的活动");
        findViewById(R.id.action_me_back).setVisibility(View.VISIBLE);
        findViewById(R.id.action_me_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        mStatus.findViewById(R.id.status_empty).setOnClickListener(this);
        SwipeFeature swipeFeature = new SwipeFeature(getActivity());
        mRecyclerView = (FlowListView) findViewById(R.id.book_list);
        mRecyclerView.setEmptyView(mStatus);
        mRecyclerView.addFeature(swipeFeature);

        // The empty state is set up before the first load, so the empty view has content while the
        // list has no rows.
        ViewUtil.statusEmpty(mStatus);

        mAdapter = new CollectAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);
        loadCollect();
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The adapter index is the click position minus one, so position 1 maps to item 0.
                CollectDetail card = mAdapter.getItem(position -1).data;
                Intent intent = new Intent(getActivity(), CombineDetailActivity.class);
                intent.putExtra("leo_id", card.leo_id + "");
                MB.d("collect_test", card.leo_id + "");
                // Adds isFromMarket to the intent when the host activity's class name contains
                // "MarketActivity".
                if (getActivity().getClass().getName().contains("MarketActivity")) {
                    intent.putExtra("isFromMarket", true);
                }
                getActivity().startActivity(intent);
                ViewUtil.setEnterTransition(getActivity());
            }
        });


        mAdapter.setOnRemoveListener(new OnRemoveListener() {
            @Override
            public void onRemove() {

            }
        });
    }

    public void loadCollect() {
            // The empty text and icon are set once here. Later reloads started from the status
            // views reuse them.
            ViewUtil.setEmptyStr(mRecyclerView.getEmptyView(),
                    "您还没有收藏过活动");

        ViewUtil.setEmptyIcon(mRecyclerView.getEmptyView(),
                R.drawable.ic_cat_shock_gray);

        mRecyclerView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                // The page is advanced before the request. A failed request rolls it back, so
                // the next load-more asks for that page again.
                mPage++;
                loadData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                isNoMore = false;
                loadData();
            }
        });
        mRecyclerView.tryLoadAll();
    }


    public void loadData() {
        if (!isOnDestroyed()) {
            Params params = new Params(this);
            params.put("page", mPage);
            params.put("page_size", page_size);
            HTTP_REQUEST.COLLECT_LIST.execute(
                    params,
                    new MBResponseListener(getActivity(), mRecyclerView, mPage) {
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
                            // Stale responses are ignored. If a refresh reset mPage to 1 while
                            // page 3 was in flight, the page-3 reply has page 3, not 1, and is
                            // dropped.
                            if (page == mPage && !isOnDestroyed()) {
                                List<CollectDetail> details = PojoParser.parseCollectDetail(response.toString());
                                // A null, empty or short reply ends paging. With page_size 10, a
                                // reply of 7 items sets isNoMore, while exactly 10 keeps load-more
                                // enabled.
                                if (details == null || details.size() == 0) {
                                    isNoMore = true;
                                    super.setNoMore(true);
                                } else if (details.size() < page_size) {
                                    isNoMore = true;
                                    super.setNoMore(true);
                                } else {
                                    super.setNoMore(false);
                                }

                                // Page 1 replaces the whole list, so a refresh discards earlier
                                // pages; later pages append.
                                if (page == 1) {
                                    mAdapter.setDetailList(details);
                                } else {
                                    mAdapter.addDetailList(details);
                                }
                            }
                        }

                        @Override
                        public void onMBResponseHaveFinished() {
                            if (mAdapter.getCount() > 0) {
                                mRecyclerView.getEmptyView().setVisibility(View.GONE);
                            } else {
                                ViewUtil.statusEmpty(mRecyclerView.getEmptyView());
                                mRecyclerView.getEmptyView().setVisibility(View.VISIBLE);
                            }
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_empty:
            case R.id.status_network_error:
            case R.id.status_exception:
                // Reloads through the list's load-all path rather than calling loadData directly.
                mRecyclerView.tryLoadAll();
                break;
        }
    }

    public void onRemove() {
        // After a removal, requests the next page only if more pages exist, rows remain and the
        // list is scrolled to the bottom.
        if (!isNoMore && mAdapter.getCount() != 0 && mRecyclerView.arrivedBottom()) {
            mRecyclerView.tryLoadMore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resume hooks clear the flag before reloading, so a pending change triggers only one
        // reload even if both run.
        if (isNeedFresh) {
            isNeedFresh = false;
            mRecyclerView.tryLoadAll();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (isNeedFresh) {
            isNeedFresh = false;
            mRecyclerView.tryLoadAll();
        }
    }

}
