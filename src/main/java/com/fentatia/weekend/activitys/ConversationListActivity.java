/*
 * Shows a paged list of group conversations for the "rid" taken from the launching intent, loads
 * them from the server and keeps them current as messages arrive. Paging goes through the list
 * view's load callback: loadMore increments mPage, loadAll resets it to 1, and both call loadData,
 * whose reply either replaces or extends the adapter's rows. Pull-to-refresh and taps on the error
 * and exception status views all call tryLoadAll. A target-id listener registered in onCreate and
 * removed in onDestroy moves a conversation to the top on each new message, and a pause broadcast
 * marks one read.
 */
package com.fentatia.weekend.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.ConversationListAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.Conversation;
import com.fentatia.weekend.rong.RongListener;
import com.fentatia.weekend.rong.listener.TargetIdListener;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.FlowListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.reforms.Debug;

import io.rong.imlib.model.Message;

import java.util.List;

import org.json.JSONObject;

public class ConversationListActivity extends BaseBarActivity implements SwipeRefreshLayout.OnRefreshListener,TargetIdListener,View.OnClickListener{
    FlowListView mListView;
    ConversationListAdapter mAdapter;
    /**
     * Current 1-based page; every reply is checked against it so that replies to outdated requests
     * are dropped.
     */
    int mPage = 1;
    View mStatus;
    SwipeRefreshLayout mSwipeLayout;
    /**
     * Read once from the intent; it is sent as a request parameter and also forms the listener
     * key, which onDestroy rebuilds in the same way to unregister.
     */
    String rid;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);

        setTitle("所有会话");
        setVisible(R.id.action_back);
        rid = getIntent().getStringExtra("rid");
        mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "暂时没有会话记录哦~");
        ViewUtil.setEmptyIcon(mStatus, R.drawable.cry_cat);

        mListView = (FlowListView)bindView(R.id.list_view);
        mListView.setEmptyView(mStatus);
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
        mListView.setUpRefreshEnable(false);

        mAdapter = new ConversationListAdapter(this);
        mListView.setAdapter(mAdapter);



        mSwipeLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.mix_black_d, R.color.light_gray, R.color.mix_black_d, R.color.light_gray);
        mListView.tryLoadAll();
        // The listener is keyed as "r" plus rid, as RongUtils.parseRid gives it from a group id.
        RongListener.registerTargetIdListener("r"+rid,this);
        // isOnDestroyed guards against a broadcast that arrives after the activity has been torn
        // down.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String targetId = intent.getStringExtra("targetId");
                if (mAdapter != null && !isOnDestroyed()) {
                    mAdapter.setConversationIsRead(targetId);
                }
            }
        },ACTION.ACTION_COVERSATION_PAUSE);
    }

    public void loadData(){
        Params params = new Params(this);
        params.put("rid",rid);
        params.put("page_index",mPage);
        // Asks for up to 500 conversations per page, so a single page usually covers the whole
        // list.
        params.put("page_size",500);
        HTTP_REQUEST.GET_CONVERSATION_LIST.execute(params, new MBResponseListener(this, mListView, mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // The listener was built with the mPage value of this request. If a refresh resets
                // mPage to 1 while page 2 is still loading, the page-2 reply has page 2 != 1 and
                // is ignored.
                if (page != mPage || isOnDestroyed()) return;
                List<Conversation> dataList = PojoParser.parseConversationList(response.toString());
                // Paging stops when total_page is exactly "1" or the page is empty. A reply with
                // total_page "3" and 500 rows leaves load-more enabled.
                boolean isFinal = "1".equals(new JsonObjectHelper(response.toString()).result().optString("total_page"));
                if (isFinal||dataList ==null || dataList.size() == 0) super.setNoMore(true);
                else super.setNoMore(false);
                // Page 1 replaces the rows, so a refresh discards old entries, while later pages
                // append to them.
                if (page == 1){
                    mAdapter.setDataList(dataList);
                }
                else{
                    mAdapter.addDataList(dataList);
                }
            }

            @Override
            public void onRequestFailure() {
                super.onRequestFailure();
            }

            @Override
            public void onMBRequestFinish() {
                super.onMBRequestFinish();
                // Runs after both success and failure, so the swipe spinner always stops.
                mSwipeLayout.setRefreshing(false);
            }

        });
    }
    @Override
    public void onRefresh() {
        mListView.tryLoadAll();
    }

    @Override
    public void onDestroy() {
        RongListener.unregisterTargetIdListener("r"+rid);
        super.onDestroy();
    }

    @Override
    public void onReceived(final Message message) {
        Debug.print("ConversationListActivity",""+message.getTargetId());
        if (mAdapter != null && !isOnDestroyed()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateToTop(message);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Both status views retry with a full reload from page 1.
        switch (v.getId()){
            case R.id.status_network_error:
            case R.id.status_exception:
                mListView.tryLoadAll();
                break;
        }
    }
}
