/*
 * Shows a paged, pull-to-refresh list of topic albums, fetched ten at a time with a standalone
 * AsyncHttpClient, and opens an album's detail screen on tap. mPage tracks the page being
 * requested, and dataLists collects the results the adapter shows. A broadcast receiver is
 * registered in onCreate and removed in onDestroy. It adjusts the like count of the album last
 * tapped, whose index is kept in pos.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.AlbumDetitalActivity;
import com.fentatia.weekend.adapters.AlbumListAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.models.AlbumItem;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.TipListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AlbumFragment extends BaseBarFragment implements View.OnClickListener {
    LikeReceiver receiver;
    List<AlbumItem> dataLists = new ArrayList<>();
    int mPage = 1;
    int pos = 0;
    private TipListView mListView;
    private View mStatus;
    private AlbumListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_itemalbum_list);
        // Listens for the likealbum action. It must be unregistered in onDestroy from the same
        // activity it was registered with.
        receiver = new LikeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("likealbum");
        getActivity().registerReceiver(receiver, intentFilter);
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
        ViewUtil.setEmptyStr(mStatus, "暂时还没有相关的专题呢.\n   小编正在采集的路上.");
        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(mStatus);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of dataLists, so position 1 opens item 0, while
                // position 0 and rows past the data do nothing. pos keeps the index for
                // LikeReceiver.
                pos = position - 1;
                if (pos >= 0 && pos < dataLists.size()) {
                    Intent i = new Intent(getActivity(), AlbumDetitalActivity.class);
                    i.putExtra("album_id", dataLists.get(position - 1).getId());
                    i.putExtra("img_url", dataLists.get(position - 1).getPic());
                    startActivity(i);
                }
            }
        });
        // loadMore advances the page before fetching, while loadAll resets to page 1, which makes
        // the response replace dataLists instead of appending to it.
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


    /**
     * Shows the loading status, then requests mPage with ten items per page.
     */
    private void loadData() {
        if (mListView != null) {
            ViewUtil.statusLoading(mListView.getEmptyView());
        }
        Params params = new Params(getActivity());
        params.put("page", mPage);
        params.put("offset", 10);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        // All three timeouts use the client's default socket timeout.
        asyncHttpClient.setConnectTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        asyncHttpClient.setTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        asyncHttpClient.setResponseTimeout(AsyncHttpClient.DEFAULT_SOCKET_TIMEOUT);
        asyncHttpClient.get("http://api.sample-app.example/lohas/topic/list/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded as UTF-8 before parsing.
                    String reslut = new String(responseBody, "utf-8");
                    List<AlbumItem> dataList = PojoParser.parseAlbumList(reslut);
                    // An empty or unparseable page leaves dataLists untouched and tells the list
                    // there is nothing more to load.
                    if(dataList!=null&&dataList.size()>0) {
                        if (mPage == 1)
                            dataLists.clear();
                        dataLists.addAll(dataList);
                        mListView.completeLoad();
                    }else
                        mListView.loadNoMore();
                    // The adapter is created on the first response and shares dataLists, so later
                    // pages only need a change notification.
                    if(mAdapter==null) {
                        mAdapter = new AlbumListAdapter(getContext(), dataLists);
                        mListView.setAdapter(mAdapter);
                    } else
                        mAdapter.notifyDataSetChanged();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ViewUtil.statusNetworkError(mListView.getEmptyView());
                // Rolling the page back makes the failed page get requested again. If page 3
                // fails, mPage returns to 2 and the next loadMore asks for 3, while page 1 is
                // never decremented.
                if (mPage > 1) {
                    mPage--;
                }
                mListView.completeLoad();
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
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(receiver);
    }

    class LikeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Works on the album at pos. An islike of true, which is also the default when the
            // extra is absent, adds one like, and false removes one.
            AlbumItem info = dataLists.get(pos);
            int count;
            if (intent.getBooleanExtra("islike", true))
                count = info.getLike_count() + 1;
            else
                count = info.getLike_count() - 1;
            info.setLike_count(count);
            mAdapter.notifyDataSetChanged();
        }
    }
}
