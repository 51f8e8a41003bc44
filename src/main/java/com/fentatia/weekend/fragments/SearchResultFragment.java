/*
 * Shows a paged list of leo and event results for a category, keyword or recommendation mode, with
 * pull-to-refresh and load-more. onActivityCreated reads the fragment arguments, builds the list
 * and its optional header, then calls tryLoadAll. The list's load callbacks change mPage and call
 * loadData, which picks one of five request methods based on action. Each response handler turns
 * the result array into RecommendItem entries, sets the empty view and the no-more flag, and
 * either replaces or appends the adapter data together with the native ad data. mPage, mark and
 * http_request are shared between loadData, the request methods and their async handlers, and a
 * collect-status broadcast updates items already in the adapter.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.configs.Options;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnMuleClickListener;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.Sign;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Arguments must be set before onActivityCreated, which calls getArguments() without a null check
 * and reads action, keyword, category, addHeader, des, img, title and showTitle.
 */
public class SearchResultFragment extends BaseBarFragment implements View.OnClickListener {

    private TipListView mListView;
    private View mStatus;

    private RecommendAdapter mAdapter;

    /**
     * Page number sent with each request; loadAll resets it to 1 and loadMore increments it before
     * loading.
     */
    private int mPage = 1;


    /**
     * Set while the temporary title hint is showing, so that a second hint is not scheduled before
     * the first one restores the title.
     */
    private boolean isRunable = false;
    /**
     * Signature of the newest request's page, category and keyword; handlers compare it with the
     * listener's extraMark and drop responses that do not match.
     */
    private Object mark;
    public String category;
    private String keyword;
    private String action;
    public String childrenCategory;
    /**
     * Endpoint last chosen by a request method; the empty-result handlers compare it with
     * RECOMMEND_LIST. Only getCategoryList and getLocalCategoryList change it.
     */
    private HTTP_REQUEST http_request = HTTP_REQUEST.RECOMMEND_LIST;

    private boolean addheader;

    private String desc;
    private String imgurl;
    /**
     * childrenCategory is used only by the local_category action, which sends it in place of
     * category.
     */
    public static SearchResultFragment getInstance(String childrenCategory){
        SearchResultFragment cmf = new  SearchResultFragment();
        cmf.childrenCategory = childrenCategory;
        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Title shown in the bar and header; the load-more hint and a double tap restore it, and
     * loadAll overwrites it with the current bar title.
     */
    private String originTitle = "悠闲时光";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When no action argument is given, the action falls back to category, so loadData uses
        // getCategoryList.
        action = getArguments().getString("action");
        if (action == null) {
            action = "category";
        }
        keyword = getArguments().getString("keyword");
        category = getArguments().getString("category");
        addheader = getArguments().getBoolean("addHeader", false);

        desc = getArguments().getString("des");
        imgurl = getArguments().getString("img");
        // Replaces the default title only with a non-empty title argument, so a missing or empty
        // title keeps the default.
        if (!TextUtil.isEmpty(getArguments().getString("title"))) {
            originTitle = getArguments().getString("title");
        }
        if (getArguments().getBoolean("showTitle", true)) {
            setVisible(R.id.action_me_back);
            setTitle(originTitle);
        }

        mStatus = findViewById(R.id.status_layout);
        // The network-error and exception views share this fragment's onClick, which retries with
        // tryLoadAll.
        mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
        mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
        ViewUtil.setEmptyStr(mStatus, "看看其他活动吧~");

        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(mStatus);

        // The adapter is both the list adapter and its item click listener.
        mAdapter = new RecommendAdapter(mListView, getBaseActivity());
        if (addheader) {
            View header = LayoutInflater.from(getContext()).inflate(R.layout.category_header, null);

            final ImageView ivPic = (ImageView) header.findViewById(R.id.iv_bg);
            ViewGroup.LayoutParams params = ivPic.getLayoutParams();
            // The header image spans the screen width at a 2:1 ratio; for example, a
            // 1080-pixel-wide screen gives a 1080×540 image.
            params.width = getActivity().getResources().getDisplayMetrics().widthPixels;
            params.height = params.width / 2;
            ivPic.setLayoutParams(params);
            header.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            TextView tvTitle = (TextView) header.findViewById(R.id.tv_title);
            tvTitle.setText(originTitle);
            TextView tvdes = (TextView) header.findViewById(R.id.tv_dec);
            tvdes.setText(desc);
            ImageLoader.getInstance().displayImage(imgurl, ivPic, Options.defaultImageOptions());

            // The header is added before setAdapter, so it sits above all result rows.
            mListView.addHeaderView(header);
        }


        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setLoadCallBack(new OnLoadCallBack() {

            @Override
            public void loadMore() {
                // The page is incremented before loadData, because loadData reads mPage when it
                // builds the request and the mark.
                mPage++;
                loadData();

                // On every third page (3, 6, 9, …) the bar briefly hints that a double tap scrolls
                // to the top, then restores originTitle after 2500 ms.
                if (mPage % 3 == 0 && !isRunable) {
                    setTitle("双击回到顶部");
                    isRunable = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            setTitle(originTitle);
                            isRunable = false;
                        }
                    }, 2500l);
                }
            }

            @Override
            public void loadAll() {
                // Resets to page 1 and clears the adapter before loading, so the first-page
                // handler replaces the data instead of appending to old rows.
                mPage = 1;
                mAdapter.setRecommendList(null);
                loadData();
                // Records the bar's current title as the title that later hints and double taps
                // restore.
                originTitle = getTitle();
            }
        });


        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MB.d("collect_test", "recive");
                String collect_leo_id = intent.getStringExtra("leo_id");
                boolean want = intent.getBooleanExtra("collect_status", false);
                String changeFrom = intent.getStringExtra("from");

                // Broadcasts that came from the recommend screen, that carry no leo id, or that
                // arrive after destroy or before the adapter exists are ignored.
                if (!"recommend".equals(changeFrom) && !TextUtil.isEmpty(collect_leo_id) && !isOnDestroyed() && mAdapter != null) {
                    MB.d("collect_test", "ok");
                    List<RecommendItem> details = mAdapter.getData();
                    if (details != null && details.size() > 0) {
                        // Only leo items are checked, and the loop stops at the first one whose id
                        // matches, so any later duplicates stay as they were.
                        for (RecommendItem item : details) {
                            if ("leo".equals(item.item_type)) {
                                LeoItem leoItem = (LeoItem) item.item_content;
                                if (collect_leo_id.equals(leoItem.leo_id)) {
                                    // Sets want_status to 1 or 0 and moves collected_num by one in
                                    // the same direction; for example, a count of 5 becomes 6 on
                                    // collect and 4 on uncollect.
                                    leoItem.want_status = want ? 1 : 0;
                                    if (want)
                                        leoItem.collected_num += 1;
                                    else
                                        leoItem.collected_num -= 1;
                                    mAdapter.notifyDataSetChanged();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }, ACTION.ACTION_COLLECT_STATUS_CHANGE);

        getBarView().setOnClickListener(new OnMuleClickListener() {
            @Override
            public void onDoubleClick(View view) {
                if (mListView != null && mListView.getCount() > 0) {
                    // Posted to the list so the scroll runs on the view's message queue after the
                    // current event has been handled.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            // When far down the list, it first jumps to row 20, so the smooth
                            // scroll back to the top covers at most 20 rows.
                            if (mListView.getFirstVisiblePosition() > 20)
                                mListView.setSelection(20);
                            mListView.smoothScrollToPosition(0);
                        }
                    });
                }
                // The title is restored even when the list is empty and no scroll takes place.
                setTitle(originTitle);
            }
        });

        // Starts the first page load through the list's loadAll callback.
        mListView.tryLoadAll();

        String url = "http://api.adserver.example/ad/adApi.php?method=native";
        // Starts the native ad fetch; the response handlers read AdsApi.getNativeAdsData() each
        // time they fill the adapter, using whatever is available at that moment.
        AdsApi.startGetAdsList(getActivity(), url);

    }

    @Override
    public void onClick(View v) {
        // The only case is default, so any view routed here, including both status views, triggers
        // a full reload.
        switch (v.getId()) {
            default:
                if (mListView != null) mListView.tryLoadAll();
                break;
        }
    }


    /**
     * Builds shared parameters and a mark, then dispatches on action; only the category branch
     * uses these params, while the other branches build their own. An unknown action sends no
     * request.
     */
    private void loadData() {

        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("page", mPage);

        if (!TextUtil.isEmpty(mProfileConstant.getCity_id())) {
            params.put("city_id", mProfileConstant.getCity_id());
        }

        if (!TextUtil.isEmpty(category)) {
            params.put("category", "" + category);
        }
        if (!TextUtil.isEmpty(keyword)) params.put("keyword", keyword);
        // The mark is set before dispatch; getLocalCategoryList overwrites it with a signature
        // built from childrenCategory.
        mark = Sign.sign("" + mPage, category, keyword);
        switch (action) {
            case "category":
                getCategoryList(params);
                break;
            case "local_category":
                getLocalCategoryList();
                break;
            case "new_combine":
                getNewCombineList();
                break;
            case "like_combine":
                getLikeCombineList();
                break;
            case "closest_combine":
                getClosestList();
                break;
            default:
                break;
        }

    }

    private void getCategoryList(Params params) {
        http_request = HTTP_REQUEST.LEOS_SEARCH_LIST;
        // The listener receives mPage and mark when the request is built, so a later page change
        // cannot alter which page this response is treated as.
        HTTP_REQUEST.LEOS_SEARCH_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage, mark) {

            @Override
            public void onMBResponseSuccess(JSONObject obj) {
                if (isOnDestroyed()) return;
                // A response whose extraMark differs from the current mark belongs to an older
                // request and is discarded without touching the list.
                if (obj == null || mListView == null || !mark.equals(extraMark)) return;

                JsonObjectHelper result = new JsonObjectHelper(obj);
                JsonArrayHelper arrayHelper = result.toResultArray();
                List<RecommendItem> details = new ArrayList<RecommendItem>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    // A missing or empty item_type, or the value leo, is parsed as LeoItem, and
                    // event is parsed as EventItem; items of any other type are dropped.
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type))
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    if ("event".equals(item_type))
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                }

                // An empty page always ends paging. It shows the city status only on page 1 under
                // the condition below and the plain empty status otherwise.
                if (details.size() == 0) {
                    // http_request holds the endpoint this request was sent to, so only an empty
                    // first page of the "all" category shows the city status here.
                    if (page == 1 && (http_request == HTTP_REQUEST.RECOMMEND_LIST || "all".equals(category))) {
                        ViewUtil.statusCity(mListView.getEmptyView());
                        MobTool.onEvent(getActivity(), MobEvent.NO_RECOMMEND_RESULT, params.toString());
                    } else
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                } else if ("true".equalsIgnoreCase(result.toObj("append_info").optString("is_final_page"))) {
                    super.setNoMore(true);
                } else
                    super.setNoMore(false);
                // Page 1 replaces the adapter data and later pages append to it, both passing the
                // current native ad data.
                if (mAdapter != null && page == 1) { // 加载第一页时
                    mAdapter.setRecommendList(details, AdsApi.getNativeAdsData());
                } else if (mAdapter != null) {
                    mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                }
            }
        });
    }


    /**
     * Same flow as getCategoryList, but it sends childrenCategory instead of category and always
     * sends city_id, even when empty.
     */
    private void getLocalCategoryList() {
        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("city_id", mProfileConstant.getCity_id());
        params.put("page", mPage);

        if (!TextUtil.isEmpty(childrenCategory))
            params.put("category", "" + childrenCategory);
        if (!TextUtil.isEmpty(keyword)) params.put("keyword", keyword);
        // Overwrites the mark set by loadData so that it matches this request's category; this
        // must happen before execute, which captures it.
        mark = Sign.sign("" + mPage, childrenCategory, keyword);

        http_request = HTTP_REQUEST.LEOS_SEARCH_LIST;
        HTTP_REQUEST.LEOS_SEARCH_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage, mark) {
            @Override
            public void onMBResponseSuccess(JSONObject obj) {
                if (isOnDestroyed()) return;
                if (obj == null || mListView == null || !mark.equals(extraMark)) return;

                JsonObjectHelper result = new JsonObjectHelper(obj);
                JsonArrayHelper arrayHelper = result.toResultArray();
                List<RecommendItem> details = new ArrayList<RecommendItem>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type))
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    if ("event".equals(item_type))
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                }

                if (details.size() == 0) {
                    // The all check here uses childrenCategory, the value actually sent, rather
                    // than category.
                    if (page == 1 && (http_request == HTTP_REQUEST.RECOMMEND_LIST || "all".equals(childrenCategory))) {
                        ViewUtil.statusCity(mListView.getEmptyView());
                        MobTool.onEvent(getActivity(), MobEvent.NO_RECOMMEND_RESULT, params.toString());
                    } else
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                } else if ("true".equalsIgnoreCase(result.toObj("append_info").optString("is_final_page"))) {
                    super.setNoMore(true);
                } else
                    super.setNoMore(false);
                if (mAdapter != null && page == 1) { // 加载第一页时
                    mAdapter.setRecommendList(details, AdsApi.getNativeAdsData());
                } else if (mAdapter != null) {
                    mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                }
            }
        });
    }

    /**
     * Requests the NEW_RECOMMEND_LIST endpoint without changing http_request, so the empty check
     * below still sees the value left by the last request method, or RECOMMEND_LIST if none has
     * changed it.
     */
    private void getNewCombineList() {
        Params params = new Params(getActivity());

        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("city_id", mProfileConstant.getCity_id());
        params.put("page", mPage);
        if (!TextUtil.isEmpty(category))
            params.put("category", "" + category);
        if (!TextUtil.isEmpty(keyword)) params.put("keyword", keyword);
        mark = Sign.sign("" + mPage, category, keyword);

        HTTP_REQUEST.NEW_RECOMMEND_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage, mark) {
            @Override
            public void onMBResponseSuccess(JSONObject obj) {
                if (isOnDestroyed()) return;
                if (obj == null || mListView == null || !mark.equals(extraMark)) return;

                JsonObjectHelper result = new JsonObjectHelper(obj);
                JsonArrayHelper arrayHelper = result.toResultArray();
                List<RecommendItem> details = new ArrayList<RecommendItem>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type))
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    if ("event".equals(item_type))
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                }


                if (details.size() == 0) {
                    if (page == 1 && (http_request == HTTP_REQUEST.RECOMMEND_LIST || "all".equals(category))) {
                        ViewUtil.statusCity(mListView.getEmptyView());
                        MobTool.onEvent(getActivity(), MobEvent.NO_RECOMMEND_RESULT, params.toString());
                    } else
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                } else if ("true".equalsIgnoreCase(result.toObj("append_info").optString("is_final_page"))) {
                    super.setNoMore(true);
                } else
                    super.setNoMore(false);
                if (mAdapter != null && page == 1) { // 加载第一页时
                    mAdapter.setRecommendList(details, AdsApi.getNativeAdsData());
                } else if (mAdapter != null) {
                    mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                }
            }
        });
    }

    /**
     * Same flow as getNewCombineList, but it uses the LIKE_RECOMMEND_LIST endpoint.
     */
    private void getLikeCombineList() {
        Params params = new Params(getActivity());

        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("city_id", mProfileConstant.getCity_id());
        params.put("page", mPage);
        if (!TextUtil.isEmpty(category))
            params.put("category", "" + category);
        if (!TextUtil.isEmpty(keyword)) params.put("keyword", keyword);
        mark = Sign.sign("" + mPage, category, keyword);

        HTTP_REQUEST.LIKE_RECOMMEND_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage, mark) {
            @Override
            public void onMBResponseSuccess(JSONObject obj) {
                if (isOnDestroyed()) return;
                if (obj == null || mListView == null || !mark.equals(extraMark)) return;

                JsonObjectHelper result = new JsonObjectHelper(obj);
                JsonArrayHelper arrayHelper = result.toResultArray();
                List<RecommendItem> details = new ArrayList<RecommendItem>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type))
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    if ("event".equals(item_type))
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                }

                if (details.size() == 0) {
                    if (page == 1 && (http_request == HTTP_REQUEST.RECOMMEND_LIST || "all".equals(category))) {
                        ViewUtil.statusCity(mListView.getEmptyView());
                        MobTool.onEvent(getActivity(), MobEvent.NO_RECOMMEND_RESULT, params.toString());
                    } else
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                } else if ("true".equalsIgnoreCase(result.toObj("append_info").optString("is_final_page"))) {
                    super.setNoMore(true);
                } else
                    super.setNoMore(false);
                if (mAdapter != null && page == 1) { // 加载第一页时
                    mAdapter.setRecommendList(details, AdsApi.getNativeAdsData());
                } else if (mAdapter != null) {
                    mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                }
            }
        });
    }

    /**
     * Sends only location, page and city_id, with no category or keyword, and builds the listener
     * without a mark.
     */
    private void getClosestList() {
        Params params = new Params(getActivity());

        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("page", mPage);
        params.put("city_id", mProfileConstant.getCity_id());

        HTTP_REQUEST.NEAR_RECOMMEND_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject obj) {
                if (isOnDestroyed()) return;
                // With no mark to compare, every non-null response that arrives before destroy is
                // applied, whichever page it was sent for.
                if (obj == null || mListView == null) return;

                JsonObjectHelper result = new JsonObjectHelper(obj);
                JsonArrayHelper arrayHelper = result.toResultArray();
                List<RecommendItem> details = new ArrayList<RecommendItem>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type))
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    if ("event".equals(item_type))
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                }

                if (details.size() == 0) {
                    if (page == 1 && (http_request == HTTP_REQUEST.RECOMMEND_LIST || "all".equals(category))) {
                        ViewUtil.statusCity(mListView.getEmptyView());
                        MobTool.onEvent(getActivity(), MobEvent.NO_RECOMMEND_RESULT, params.toString());
                    } else
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                } else if ("true".equalsIgnoreCase(result.toObj("append_info").optString("is_final_page"))) {
                    super.setNoMore(true);
                } else
                    super.setNoMore(false);
                if (mAdapter != null && page == 1) { // 加载第一页时
                    mAdapter.setRecommendList(details, AdsApi.getNativeAdsData());
                } else if (mAdapter != null) {
                    mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                }
            }

        });

    }

    /**
     * Pager adapter that cycles endlessly through a list of drawable resource ids.
     */
    private class LoopPagerAdapter extends PagerAdapter {
        private List<Integer> url;

        LoopPagerAdapter(List<Integer> url) {
            this.url = url;
        }

        @Override
        public int getCount() {
            // Reports Integer.MAX_VALUE pages so the pager can keep scrolling, while
            // instantiateItem maps each position back into the list.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.itme_img, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            // The position wraps around the list size; for example, with 3 images, position 7
            // shows index 1. An empty list makes the modulo throw ArithmeticException.
            imageView.setImageResource(url.get(position % url.size()));
            container.addView(view);
            // After the first addView the view's parent is this container, so it is removed and
            // added again, leaving it attached exactly once.
            if (container.equals(view.getParent()))
                container.removeView(view);
            container.addView(view);
            return view;
        }

        /**
         * Removes the page's view, added by instantiateItem, from the container.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
