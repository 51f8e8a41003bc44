/*
 * Shows a paged list of welfare items fetched from the server and opens a detail screen for a
 * tapped item. onActivityCreated sets the status layout as the list's empty view, adds the item
 * click handler and registers a load callback whose loadAll and loadMore reset or advance mPage
 * before calling loadData. loadData asks for 10 items of article_type 2 at mPage. Its response
 * listener either replaces dataLists (page 1) or appends to it, then creates the adapter on the
 * first response or notifies it afterwards. Tapping the network error or exception status view
 * asks the list to load everything again.
 */
package com.fentatia.weekend.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.WelfareDetailActivity;
import com.fentatia.weekend.adapters.WelfareListAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.LohasInfo;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelfareFragment extends BaseBarFragment implements View.OnClickListener {
    /**
     * Items of every page loaded so far, in order; a page 1 response replaces the contents and
     * later pages append to it.
     */
    List<LohasInfo> dataLists = new ArrayList<>();
    WelfareListAdapter mAdapter;
    private TipListView mListView;
    private View mStatus;
    /**
     * Page currently being requested, starting at 1; loadMore raises it before the request,
     * loadAll resets it, and a failed later page steps it back.
     */
    private int mPage = 1;

    @Override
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

        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "暂时还没有相关的福利呢");
        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(mStatus);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 holds no data: item i sits at position i+1, so a tap on position 3
                // opens dataLists.get(2), and positions outside the data are ignored.
                if (position - 1 >= 0 && position - 1 < dataLists.size()) {
                    LohasInfo lohasinfo = dataLists.get(position - 1);
                    Intent intent = new Intent(getActivity(), WelfareDetailActivity.class);
                    intent.putExtra("id", lohasinfo.getId());
                    intent.putExtra("img_url", lohasinfo.getImg());
                    startActivity(intent);
                }
            }
        });

        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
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

    // 获取福利列表
    private void loadData() {
        if (mListView != null) {
            // The status view shows loading while the request runs; the success handler switches
            // it to the empty state when a page brings no items.
            ViewUtil.statusLoading(mListView.getEmptyView());
        }
        Params requestParams = new Params(getActivity());
        requestParams.put("page", mPage);
        requestParams.put("offset", 10);
        requestParams.put("article_type", 2);
        // The listener is built with the page number at request time, and the handlers compare
        // that page with mPage to spot replies that no longer match.
        HTTP_REQUEST.LOHASLIST.execute(requestParams, new MBResponseListener(getActivity(), mListView, mPage) {
            @Override
            public void onRequestFailure() {
                super.onRequestFailure();
                // A page that did not load is requested again on the next load more.
                if (page > 1 && page == mPage) {
                    // Example: a load more for page 3 fails while mPage is still 3, so mPage drops
                    // to 2 and the next load more asks for 3 again; page 1 is never stepped back,
                    // and a failure for a page other than mPage leaves it alone.
                    mPage--;
                }
            }

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // The code below touches the list view and the activity, so nothing runs once the
                // fragment is destroyed.
                if (isOnDestroyed()) {
                    return;
                }
                // A reply for a page other than mPage is stale, e.g. page 2 arriving after a
                // refresh reset mPage to 1, and is dropped so it cannot append old rows.
                if (response == null || mPage != page) {
                    return;
                }

                // 解析返回的对象
                List<LohasInfo> dataList = PojoParser.parseLohasInfoList(response.toString());

                // A null or empty page marks the list as having no more data and shows the empty
                // status, while rows from earlier pages stay in dataLists.
                if (dataList == null || dataList.size() == 0) {
                    setNoMore(true);
                    ViewUtil.statusEmpty(WelfareFragment.this.mListView.getEmptyView());

                } else {
                    setNoMore(false);
                    // Page 1 replaces everything so a refresh does not duplicate rows.
                    if (page == 1) {
                        dataLists.clear();
                        dataLists.addAll(dataList);
                    } else {
                        dataLists.addAll(dataList);
                    }
                }

                // The adapter is created once, on the first reply that passes the checks above,
                // and attached after completeLoad; later replies only notify it.
                if (mAdapter == null) {
                    mAdapter = new WelfareListAdapter(getActivity(), dataLists);
                    WelfareFragment.this.mListView.completeLoad();
                    WelfareFragment.this.mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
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
        if (mListView != null) {
            mListView.tryLoadAll();
        }
    }
}
