/*
 * Shows a paged list of recommended shops fetched with the LOHASLIST request, and opens a shop's
 * detail screen when a row is tapped. The list widget's load callback drives paging: a full reload
 * resets mPage to 1 and a load more advances it, and both go through loadData, which sends that
 * page number. Each response is matched against mPage before it touches the shared dataLists. Page
 * 1 replaces the contents and later pages append to them. The status layout serves as the list's
 * empty view for loading, empty and error states, and tapping its error areas reloads from page 1.
 */
package com.fentatia.weekend.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BizDetailActivity;
import com.fentatia.weekend.adapters.ShopListAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.ShopItem;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopeFragment extends BaseBarFragment implements View.OnClickListener, AdapterView.OnItemClickListener
{
    /**
     * Page of the latest request, starting at 1. Responses are compared with it so that only the
     * latest request fills the list.
     */
    private int mPage = 1;
    private View mStatus;
    private TipListView mListView;
    ShopListAdapter mAdapter;

    /**
     * Rows shown by mAdapter. The code clears and refills this list in place and never replaces
     * it, so later pages only need notifyDataSetChanged.
     */
    List<ShopItem> dataLists = new ArrayList<ShopItem>();
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_itemalbum_list);
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle("优选商家");
        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(
                this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "暂时还没有相关的商家呢.\n   小编正在采集的路上.");
        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(mStatus);
        mListView.setOnItemClickListener(this);
        mListView.setLoadCallBack(new OnLoadCallBack() {

            @Override
            public void loadMore() {
                // The page number is moved before the request is sent, so loadData and the
                // response check both see the new value.
                mPage++;
                loadData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                loadData();
            }
        });
        mListView.tryLoadAll();
        mListView.setUpRefresh(true);
    }

    private void loadData() {
        if (mListView != null) {
            ViewUtil.statusLoading(mListView.getEmptyView());
        }
        Params params = new Params(getActivity());
        params.put("page", mPage);
        params.put("offset", 10);
        params.put("article_type", 3);
        HTTP_REQUEST.LOHASLIST.execute(params, new MBResponseListener(
                getActivity(), mListView, mPage) {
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
                // Nothing is touched once the fragment is destroyed, because the callback can
                // arrive after its views are gone.
                if (!ShopeFragment.this.isOnDestroyed()) {
                    if (response != null) {
                        // A response whose page no longer equals mPage came from a superseded
                        // request and is dropped. For example, page 2 arriving after a refresh
                        // reset mPage to 1 is ignored.
                        if (mPage == page) {
                            List<ShopItem> dataList = PojoParser.parseshopList(response.toString());
                            // A null or empty parse result marks the end of paging and puts the
                            // status view into its empty state. This happens on later pages too.
                            if (dataList == null || dataList.size() == 0) {
                                super.setNoMore(true);
                                ViewUtil.statusEmpty(mListView.getEmptyView());
                            } else {
                                super.setNoMore(false);
                                // Page 1 replaces the whole list so that a refresh does not
                                // duplicate rows. For example, after pages 1 and 2 have filled 20
                                // shops, a refresh returning 10 leaves 10.
                                if (page == 1) {
                                    dataLists.clear();
                                    dataLists.addAll(dataList);
                                } else {
                                    dataLists.addAll(dataList);
                                }
                            }
                            // The first successful response creates the adapter over dataLists,
                            // ends the loading state and attaches it. Later responses only notify,
                            // since dataLists was changed in place.
                            if (mAdapter == null)
                            {
                                mAdapter = new ShopListAdapter(ShopeFragment.this.getActivity(), dataLists);
                                mListView.completeLoad();
                                mListView.setAdapter(mAdapter);
                            } else
                            {
                                mAdapter.notifyDataSetChanged();
                            }

                        }
                    }
                }

            }

            @Override
            public void onMBResponseHaveFinished() {
            }

        });
    }



    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // Clicks from the network error and exception areas of the status layout restart loading
        // from the first page.
        if (mListView != null) {
            mListView.tryLoadAll();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id)
    {

        // List positions are one ahead of dataLists indexes, so position 1 opens dataLists[0].
        // Position 0 and positions past the end are ignored.
        if (pos >= 1 && pos - 1 < dataLists.size()) {
            ShopItem data = dataLists.get(pos - 1);
            Intent intent = new Intent(getActivity(), BizDetailActivity.class);
            // The detail screen receives both the item id and the business id as extras.
            intent.putExtra("id", data.getId());
            intent.putExtra("biz_id", data.getBiz_id());
            startActivity(intent);
            ViewUtil.setEnterTransition(getActivity());
        }

    }
}
