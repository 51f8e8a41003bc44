/*
 * Pages through GET_COLLECT_PERSON for one item. A full load sets mPage to 1 and replaces the
 * grid, while load-more increments mPage and appends. A page shorter than PAGE_SIZE counts as the
 * last: it stops load-more and tells the adapter to add its closing cell. The status layout is the
 * grid's empty view, and a tap on its error or exception view restarts the full load.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.CollectPersonAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.CollectPerson;
import com.fentatia.weekend.widget.FlowRecyclerView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;

import org.json.JSONObject;

import java.util.List;

/**
 * Everyone who collected one item ("leo_id"), as an avatar grid of 7 columns, page by page.
 * After the last page a closing cell shows how many people there are.
 */
public class CollectPersonActivity extends BaseBarActivity implements View.OnClickListener {

    /**
     * 42 people fill six rows of the 7-column grid.
     */
    private static final int PAGE_SIZE = 42;
    private FlowRecyclerView mRecyclerView;
    private CollectPersonAdapter mAdapter;
    private String leo_id;
    private int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_person);
        setTitle("收藏的人");
        setVisible(R.id.action_me_back);
        leo_id = getIntent().getStringExtra("leo_id");
        View mStatus = findViewById(R.id.status_layout);
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        mRecyclerView = (FlowRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setEmptyView(mStatus);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
        mAdapter = new CollectPersonAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadCallBack(new OnLoadCallBack() {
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
        mRecyclerView.tryLoadAll();
    }

    private void loadData() {
        Params params = new Params(this);
        params.put("leo_id", leo_id);
        params.put("page", mPage);
        params.put("page_size", PAGE_SIZE);
        HTTP_REQUEST.GET_COLLECT_PERSON.execute(params, new MBResponseListener(this, mRecyclerView, mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // A response for a page other than the current mPage is dropped.
                if (isOnDestroyed() || page != mPage || response == null) return;
                List<CollectPerson> persons = PojoParser.parseCollectPerson(response.toString());
                // For example, 42 people means more may follow, while 17 people or an unparsed
                // page is the last.
                boolean isFinal = persons == null || persons.size() < PAGE_SIZE;
                setNoMore(isFinal);
                // An empty adapter is filled with setDatas even on a later page, so the grid never
                // appends to nothing.
                if (page == 1 || mAdapter.isEmpty()) {
                    mAdapter.setDatas(persons, isFinal);
                } else if (persons != null) {
                    mAdapter.addDatas(persons, isFinal);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.status_network_error:
            case R.id.status_exception:
                mRecyclerView.tryLoadAll();
                break;
        }
    }
}
