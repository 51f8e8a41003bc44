/*
 * Shows a paged list of pushed recommendations from the user-push request, with two item kinds
 * mixed in one adapter. onCreate makes a status layout the list's empty view and retry target. The
 * list's load callback then drives loadData: loadMore moves mPage forward, and loadAll resets it
 * to 1 and clears the adapter. Each response is parsed into RecommendItem objects, which either
 * replace the list (page 1) or are appended to it. onDestroy nulls the adapter and list fields, so
 * the load steps check for that before touching them.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeeklyPushActivity extends BaseBarActivity implements View.OnClickListener {
    private TipListView mListView;
    private RecommendAdapter mAdapter;
    /**
     * Next page to request, starting at 1. The load callback and the response handler share it,
     * which lets a reply be recognised as stale.
     */
    private int mPage = 1;
    private List<RecommendItem> details;
    private String title;
    /**
     * Read from the "all_back" intent extra, default false; when true, going back also opens
     * MainActivity.
     */
    private boolean all_back;
    private String market_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_view);
        setVisible(R.id.action_back);
        View mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus,"暂时没有活动了呢.\n   小编正在采集的路上.");
        Intent intent = getIntent();
        all_back = getIntent().getBooleanExtra("all_back",false);
        title=intent.getStringExtra("title");
        setTitle(title);
        ToastUtil.showToast(WeeklyPushActivity.this,"推送");
        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(mStatus);
        mAdapter = new RecommendAdapter(mListView, this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                // The increment comes before loadData so the request carries the new page, e.g.
                // after page 1 the next request asks for page 2.
                mPage += 1;
                loadData();
            }
            @Override
            public void loadAll() {
                mPage = 1;
                if (mAdapter!=null&&!isOnDestroyed()) {
                    // Clearing first means the page-1 response fills an empty list instead of
                    // merging with the old rows.
                    mAdapter.setRecommendList(null);
                    loadData();
                }
            }
        });
        // Asks the list for a full load once the adapter and callback are wired.
        mListView.tryLoadAll();
    }

    private void loadData() {
        if (isOnDestroyed()) {
            return;
        }
        if (mListView == null) {
            return;
        }
        Params params =new  Params(this);
        params.put("page", mPage);
        // The listener is given the page this request was made for, which the handler compares
        // against mPage.
        HTTP_REQUEST.GET_USER_PUSH.execute(params,new MBResponseListener(WeeklyPushActivity.this, mListView, mPage) {

            @Override
            public void onMBResponseSuccess(JSONObject response) {
                if (isOnDestroyed()) {
                    return;
                }
                if (response == null)
                    return;
                // Drops replies that no longer match the current page, e.g. page 2 still in flight
                // when a refresh has reset mPage to 1.
                if (mPage != page) {
                    return;
                }
                JsonObjectHelper objectHelper = new JsonObjectHelper(response);
                JsonArrayHelper arrayHelper = objectHelper.toResultArray();
                details = new ArrayList<>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type= arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    // Entries with no item_type are read as leo items. Types other than leo and
                    // event are skipped, so a page can yield fewer items than the array holds.
                    if(TextUtil.isEmpty(item_type)||"leo".equals(item_type))
                        details.add(new RecommendItem("leo",arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    if("event".equals(item_type))
                        details.add(new RecommendItem("event",arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                    })));

                }
                // A page that yields zero items marks the end of the list.
                super.setNoMore(details.size() == 0);
                // Page 1 replaces the adapter contents; later pages are appended.
                if (mAdapter!=null && page==1) {
                    mAdapter.setRecommendList(details);
                } else {
                    if (mAdapter!=null)
                        mAdapter.addRecommendList(details);
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulled so pending callbacks and later loadData calls see the views as gone and return
        // early.
        mAdapter=null;
        mListView=null;
    }

    @Override
    public void onActionBack() {
        // With all_back set, MainActivity is started before the normal back handling runs.
        if(all_back) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onActionBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.status_network_error:
            case R.id.status_exception:
                // Both status views retry with a full load, which starts again from page 1.
                mListView.tryLoadAll();
                break;
        }
    }
}
