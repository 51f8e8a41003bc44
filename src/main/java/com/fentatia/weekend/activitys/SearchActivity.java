/*
 * Runs the keyword search screen: above the results it shows up to two keyword panels, one with
 * saved past searches and one with hot keywords fetched from the server, and a paged result list
 * below them. The search box, a history tag and a hot tag all start a search the same way: set the
 * shared keyWord field, hide the panels, empty the adapter and call tryLoadAll on the list. The
 * list's loadAll and loadMore callbacks set mPage and call doRequest. doRequest fills the adapter
 * with leo and event items. Past searches are kept in a HashSet that is saved as JSON through
 * PropertiesUtil under SEARCH_HISTORY_KEY.
 */
package com.fentatia.weekend.activitys;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.adapters.rvadapter.BaseRecyclerAdapter;
import com.fentatia.weekend.adapters.rvadapter.RecyclerHolder;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.models.Status;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.PropertiesUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.flowlayout.FlowLayoutManager;
import com.fentatia.weekend.widget.flowlayout.SpaceItemDecoration;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.widget.TEditText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.json.JSONObject;

public class SearchActivity extends BaseBarActivity {


    @BindView(R.id.hot_keyword)
    RecyclerView hotKeyword;

    @BindView(R.id.et_search)
    TEditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.status_exception)
    LinearLayout statusException;
    @BindView(R.id.status_loading)
    LinearLayout statusLoading;
    @BindView(R.id.status_network_error)
    LinearLayout statusNetworkError;
    @BindView(R.id.status_no_location)
    LinearLayout statusNoLocation;
    @BindView(R.id.status_layout)
    FrameLayout statusLayout;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.rv_his)
    RecyclerView rvHis;
    @BindView(R.id.tvhot)
    TextView tvhot;
    @BindView(R.id.recommend_list)
    TipListView mListView;
    @BindView(R.id.ll_seach)
    LinearLayout llSeach;
    @BindView(R.id.tvhistory)
    TextView tvhistory;
    @BindView(R.id.ll_reslut)
    LinearLayout llReslut;

    private RecommendAdapter mAdapter;

    /**
     * Current result page, sent as "page"; loadAll resets it to 1 and loadMore increments it
     * before each request.
     */
    private int mPage = 1;
    keyWordAdapter hisAdapter;
    keyWordAdapter hotAdapter;
    List<String> hotKeys = new ArrayList<>();
    /**
     * Backing list handed to the adapter for page 1; it is cleared and refilled rather than
     * replaced, so the adapter keeps the same list object.
     */
    ArrayList<RecommendItem> leoDetails=new ArrayList<>();

    /**
     * Unordered set of past keywords: a repeated search adds no duplicate, and the tags need not
     * appear in the order they were searched.
     */
    HashSet<String> searchHistory=new HashSet<>();
    public static final String SEARCH_HISTORY_KEY = "SEARCH_LRZ_HISTORY";
    PropertiesUtil  propertiesUtil;
    private final int MAX_CACHE_SIZE=16;
    /**
     * Keyword shared by both load callbacks; every path that starts a search must set it before
     * tryLoadAll, or the request goes out with the previous keyword.
     */
    String keyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);

        /**设置布局管理器*/
        rvHis.setLayoutManager(new FlowLayoutManager());
        hotKeyword.setLayoutManager(new FlowLayoutManager());

        SpaceItemDecoration decoration = new SpaceItemDecoration(10);
        rvHis.addItemDecoration(decoration);
        hotKeyword.addItemDecoration(decoration);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Responds to the keyboard's search action and to a hardware Enter key; event is
                // null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    keyWord=etSearch.getText().toString();
                    // An empty query only shows a toast and still consumes the action, so no
                    // request is sent.
                    if(TextUtils.isEmpty(keyWord)){
                        ToastUtil.showToast(SearchActivity.this,"搜索关键词不能为空");
                        return true;
                    }
                    tvhistory.setVisibility(View.GONE);
                    rvHis.setVisibility(View.GONE);
                    tvClear.setVisibility(View.GONE);
                    tvhistory.setVisibility(View.GONE);
                    hotKeyword.setVisibility(View.GONE);
                    tvhot.setVisibility(View.GONE);
                    // Emptying the adapter first keeps the previous keyword's results off the
                    // screen while the new first page loads.
                    mAdapter.setRecommendList(null);
                    mListView.tryLoadAll();
                    hideSoftInput(SearchActivity.this);
                    // Saved after the load starts, so a search goes out even if the keyword is
                    // already in history, in which case nothing is written.
                    cacheSearchKey(keyWord);
                    return true;
                }
                return false;
            }
        });

        ViewUtil.setEmptyStr(statusLayout, "暂时还没搜索到相关的活动呢.\n   小编正在采集的路上.");
        mListView = (TipListView) findViewById(R.id.recommend_list);
        // statusLayout, with the "nothing found" text set above, is what the list shows when it
        // has no rows.
        mListView.setEmptyView(statusLayout);
        mAdapter = new RecommendAdapter(mListView,this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setUpRefresh(true);
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                mPage++;
                doRequest(keyWord);
            }

            @Override
            public void loadAll() {
                mPage = 1;
                doRequest(keyWord);
            }
        });
        propertiesUtil=new PropertiesUtil(this);
        // The hot panel stays hidden until initHotKeyWord gets a 200 status with at least one
        // keyword.
        hotKeyword.setVisibility(View.GONE);
        tvhot.setVisibility(View.GONE);
        initHotKeyWord();
        initHistoricalWord();
    }
    /**
     * Loads saved history from storage only while the in-memory set is empty, then rebuilds the
     * history adapter on the current set. cacheSearchKey calls it again after adding a keyword,
     * which skips the read and just refreshes the tags.
     */
    private void initHistoricalWord(){
        try{
            if(searchHistory.size()<=0){
                String history=propertiesUtil.get(SEARCH_HISTORY_KEY);
                // Gson reads the stored JSON array into an untyped HashSet; its elements are
                // strings because the array was written from strings.
                searchHistory.addAll(new Gson().fromJson(history,HashSet.class));
            }
        }catch (PropertiesUtil.BaseException e){
            e.printStackTrace();
        }
        if(searchHistory.size()>0){
            tvClear.setVisibility(View.VISIBLE);
            tvhistory.setVisibility(View.VISIBLE);
        }
        // A new adapter is built on each call, so every call also registers a new click listener.
        hisAdapter = new keyWordAdapter(rvHis,searchHistory, R.layout.item_keyword);
        rvHis.setAdapter(hisAdapter);
        hisAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){

            @Override
            public void onItemClick(View view, Object data, int position) {
                // A history tag is already stored, so unlike the hot-keyword path this one does
                // not call cacheSearchKey.
                keyWord=(String)data;
                etSearch.setText(keyWord);
                etSearch.clearFocus();
                hideSoftInput(SearchActivity.this);
                tvhistory.setVisibility(View.GONE);
                rvHis.setVisibility(View.GONE);
                tvClear.setVisibility(View.GONE);
                tvhistory.setVisibility(View.GONE);
                hotKeyword.setVisibility(View.GONE);
                tvhot.setVisibility(View.GONE);
                mAdapter.setRecommendList(null);
                mListView.tryLoadAll();
            }
        });
    }

    /**
     * Adds a new keyword and persists the whole set as JSON; a keyword already present changes
     * nothing. Once the set holds more than MAX_CACHE_SIZE entries, one arbitrary entry is removed
     * before adding. For example, with 17 entries a new keyword evicts one and the count stays 17.
     */
    private void cacheSearchKey(String keyword){
        if(!searchHistory.contains(keyword)){
            if(searchHistory.size()>MAX_CACHE_SIZE){
               // the set has no order, so drop any one entry to keep the cache bounded
               searchHistory.remove(searchHistory.iterator().next());
            }
            searchHistory.add(keyword);
            initHistoricalWord();
            propertiesUtil.set(SEARCH_HISTORY_KEY,new Gson().toJson(searchHistory));
        }
    }

    /**
     * Requests hot keywords for the profile city. Only a non-null response with status 200 and a
     * non-empty word list shows the panel and installs a new adapter; any other response leaves
     * the panel as it was.
     */
    private void  initHotKeyWord(){

        Params params = new Params(getActivity());
        params.put("city",mProfileConstant.getCity_Name());
        params.put("city_id",mProfileConstant.getCity_id());
        HTTP_REQUEST.HOTKEYWORD.execute(params, new MBResponseListener(getActivity(), mListView, mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                super.onMBResponseSuccess(response);
                if (response != null) {
                    String json = response.toString();
                    Status status = PojoParser.parseStatus(json);
                    if (status.getStatus() == 200) {

                        // Replaces the hotKeys field, which the et_search click handler checks
                        // later to decide whether to show the hot panel again.
                        hotKeys= PojoParser.parseWordList(json);
                        if(hotKeys.size()>0){
                            hotKeyword.setVisibility(View.VISIBLE);
                            tvhot.setVisibility(View.VISIBLE);
                            hotAdapter=new keyWordAdapter(hotKeyword, hotKeys, R.layout.item_keyword);
                            hotKeyword.setAdapter(hotAdapter);
                            hotAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener(){

                                @Override
                                public void onItemClick(View view, Object data, int position) {
                                    // Reads the tag from hotKeys by position; this is the list the
                                    // adapter was built from.
                                    keyWord=hotKeys.get(position);
                                    etSearch.setText(keyWord);
                                    // A hot keyword goes into history as soon as it is tapped, so
                                    // it then also shows up as a history tag.
                                    cacheSearchKey(keyWord);
                                    etSearch.clearFocus();
                                    hideSoftInput(SearchActivity.this);
                                    tvhistory.setVisibility(View.GONE);
                                    rvHis.setVisibility(View.GONE);
                                    tvClear.setVisibility(View.GONE);
                                    tvhistory.setVisibility(View.GONE);
                                    hotKeyword.setVisibility(View.GONE);
                                    tvhot.setVisibility(View.GONE);
                                    mAdapter.setRecommendList(null);
                                    mListView.tryLoadAll();
                                }
                            });
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds the search request from location, city, page and the optional keyword, then turns the
     * response into RecommendItems. Page 1 replaces the list and later pages are appended. The
     * results panel is made visible before the request is sent.
     */
    private void doRequest(String keyWord){
        llReslut.setVisibility(View.VISIBLE);
        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat",TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("city_id",mProfileConstant.getCity_id());
        params.put("page",mPage);
        // With an empty keyword the "keyword" parameter is omitted rather than sent blank.
        if(!TextUtil.isEmpty(keyWord)){
            params.put("keyword",keyWord);
        }

        HTTP_REQUEST.LEOS_SEARCH_LIST.execute(params,new MBResponseListener(getActivity(), mListView,mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
               // Drops the response if the activity has already been destroyed, since the views
               // and adapter may be gone.
               if(isOnDestroyed())return;
                if (response != null&&mListView!=null) {
                    JsonObjectHelper jsonObjectHelper = new JsonObjectHelper(response);
                    JsonArrayHelper jsonArrayHelper = jsonObjectHelper.toResultArray();
                   ArrayList<RecommendItem> details=new ArrayList<>();

                    for (int i = 0; i < jsonArrayHelper.length(); i++) {
                        String item_type=jsonArrayHelper.getJsonObjectHelper(i).optString("item_type");
                        // An item with no item_type or with "leo" becomes a LeoItem, and "event"
                        // becomes an EventItem. Any other type is skipped: for types "", "event"
                        // and "ad", two items are kept.
                        if(TextUtil.isEmpty(item_type)||"leo".equals(item_type)){
                            details.add(new RecommendItem("leo",jsonArrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                            })));
                        }
                        if("event".equals(item_type)) {
                            details.add(new RecommendItem("event",
                                    jsonArrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {})));
                        }
                    }

                    // Paging stops when this page has no usable items, or when
                    // append_info.is_final_page is "true" in any letter case; otherwise more pages
                    // may load.
                    if (details.size() == 0) {
                        super.setNoMore(true);
                    }else {
                        if ("true".equalsIgnoreCase(jsonObjectHelper.toObj("append_info").optString("is_final_page"))){
                            super.setNoMore(true);
                        }else {
                            super.setNoMore(false);
                        }
                    }

                    // page is 1 for a first load or refresh, so the backing list is replaced; any
                    // later page goes through addRecommendList.
                    if (mAdapter != null && page == 1) {
                        leoDetails.clear();
                        leoDetails.addAll(details);
                        mAdapter.setRecommendList(leoDetails);
                    } else if (mAdapter != null) {
                        mAdapter.addRecommendList(details);
                    }
                }
            }
        });
    }

    @OnClick({R.id.tv_cancel, R.id.tv_clear, R.id.et_search,R.id.ll_seach,R.id.ll_reslut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            // Tapping the search box brings the keyword panels back and hides the results; the hot
            // panel returns only if hot keywords have been loaded.
            case R.id.et_search:
                if(searchHistory.size()>0){
                    tvhistory.setVisibility(View.VISIBLE);
                    rvHis.setVisibility(View.VISIBLE);
                }
                tvClear.setVisibility(View.VISIBLE);
                tvhistory.setVisibility(View.VISIBLE);
                if(hotKeys.size()>0){
                    hotKeyword.setVisibility(View.VISIBLE);
                    tvhot.setVisibility(View.VISIBLE);

                }
                llReslut.setVisibility(View.GONE);

                break;
            // Clearing history empties the set, saves the empty set and refreshes the adapter,
            // which still points at the same set. It also requests the hot keywords again.
            case R.id.tv_clear:
                tvhistory.setVisibility(View.GONE);
                rvHis.setVisibility(View.GONE);
                tvClear.setVisibility(View.GONE);
                searchHistory.clear();
                if (hisAdapter != null) {
                    hisAdapter.notifyDataSetChanged();
                }
                propertiesUtil.set(SEARCH_HISTORY_KEY,new Gson().toJson(searchHistory));
                initHotKeyWord();

                break;
                // Taps on ll_seach and ll_reslut reload results for the current keyWord.
                default:
                    if(mListView!=null){
                        mListView.tryLoadAll();
                    }


        }

    }
    /**
     * Shows each keyword string in the tv_key view of item_keyword; both panels use this adapter.
     */
    class keyWordAdapter extends BaseRecyclerAdapter<String> {

        public keyWordAdapter(RecyclerView v,Collection<String> datas, int itemLayoutId) {
            super(v,datas, itemLayoutId);
        }

        @Override
        public void convert(RecyclerHolder holder, String item, int position) {
            holder.setText(R.id.tv_key,item);

        }
    }
}
