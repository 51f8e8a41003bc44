/*
 * Shows a paged, pull-to-refresh list of articles requested through HTTP_REQUEST.LOHASLIST with
 * article_type 1 and ten per page, and opens the article detail screen on tap. mPage is the page
 * last asked for. Each response listener is built with that page number, and its result is applied
 * only while it still matches mPage, so a late answer for an older page is dropped. dataLists is
 * shared with the adapter, which is created on the first accepted response.
 */
package com.fentatia.weekend.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.ArticleDetailActivity;
import com.fentatia.weekend.adapters.ArticleListAdapter;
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

/**
 * Article fragment.
 */
public class ArticleFragment extends BaseBarFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TipListView mListView;
    private View mStatus;
    private ArticleListAdapter mAdapter;

    private List<LohasInfo> dataLists = new ArrayList<>();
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
        ViewUtil.setEmptyStr(mStatus, "暂时还没有相关的美文呢.");

        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(mStatus);
        // loadMore moves to the next page, and loadAll restarts at page 1.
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
        mListView.setOnItemClickListener(this);

    }

    private void loadData() {

        if (mListView != null) {
            ViewUtil.statusLoading(mListView.getEmptyView());
        }

        Params params = new Params(getActivity());

        params.put("page", mPage);
        params.put("offset", 10);
        params.put("article_type", 1);
        // The listener receives the current mPage as page, which later callbacks compare against
        // mPage as it stands then.
        HTTP_REQUEST.LOHASLIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage) {
            @Override
            public void onMBResponseHaveFinished() {
            }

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
                // Responses that arrive after the fragment is destroyed, or that are for a page
                // other than mPage, are ignored. For example, a refresh to page 1 while page 3 is
                // in flight discards the page 3 result.
                if (!ArticleFragment.this.isOnDestroyed() && response != null && mPage == page) {
                    List<LohasInfo> dataList = PojoParser.parseLohasInfoList(response.toString());
                    // An empty page stops further load-more requests and shows the empty status.
                    if (dataList == null || dataList.size() == 0) {
                        setNoMore(true);
                        ViewUtil.statusEmpty(ArticleFragment.this.mListView.getEmptyView());
                    } else {
                        setNoMore(false);
                        // Page 1 replaces the list, and later pages append to it.
                        if (page == 1) {
                            dataLists.clear();
                            dataLists.addAll(dataList);
                        } else {
                            dataLists.addAll(dataList);
                        }
                    }
                    // The first accepted response builds the adapter over dataLists, and after
                    // that only a change notification is needed.
                    if (mAdapter == null) {
                        mAdapter = new ArticleListAdapter(ArticleFragment.this.getActivity(), dataLists);
                        ArticleFragment.this.mListView.completeLoad();
                        ArticleFragment.this.mListView.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions are one ahead of dataLists, so position 1 opens item 0, and out-of-range taps
        // are ignored.
        if ((position - 1) >= 0 && (position - 1) < dataLists.size()) {
            Intent intent = new Intent(getActivity(), ArticleDetailActivity.class);
            intent.putExtra("id", dataLists.get(position - 1).getId());
            startActivity(intent);
            ViewUtil.setEnterTransition(getActivity());
        }
    }


}
