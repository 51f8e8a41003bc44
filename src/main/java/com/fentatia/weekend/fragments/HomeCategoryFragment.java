/*
 * Shows a paged list of recommended items for one category, with a list header that can hold an
 * auto-scrolling banner and an ad image. initData picks the request by childrenCategory:
 * "choiceness" uses loadHotRecommend and any other value uses getLocalCategoryList. Both parse the
 * result array into RecommendItem objects and run them through eventFilter, which keeps the leo
 * items and saves the page-1 events in mEventTypes. They then replace or extend the adapter's list
 * and rebuild the banner through addBanner. mPage is shared: loadMore raises it, while loadAll and
 * the broadcast receivers reset it to 1, and responses compare against it (or against a request
 * mark) to drop stale replies.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.ExternalLinkDetailActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.WebDocReaderActivity;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.ADBean;
import com.fentatia.weekend.models.ADSResponse;
import com.fentatia.weekend.models.AreaInfo;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.EventListItem;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DensityUtil;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorvenor.sheep.common.imageloder.ImageLoader;
import com.dorvenor.sheep.common.imageloder.ImageLoaderUtil;
import com.dorvenor.sheep.common.utils.StringUtils;
import com.dorvenor.sheep.okhttputils.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Fragment that registers its broadcast receivers in onCreate and builds the list and first header
 * in onActivityCreated. It also answers taps on the error status views by retrying the load.
 */
public class HomeCategoryFragment extends BaseBarFragment implements View.OnClickListener {
    /**
     * Value compared with each ADBean's position in getAD to pick the ad shown in the header.
     */
    private final Integer           HOME_AD_POSITION = 1;
    /* =============================================== */
    private       FrameLayout       fl;
    private       ImageView         mIvADPosition;
    private       RecommendAdapter  mAdapter;
    @BindView(R.id.recommend_list)
    TipListView                     mListView;
    @BindView(R.id.status_exception)
    LinearLayout                    statusException;
    @BindView(R.id.status_no_location)
    LinearLayout                    statusNoLocation;
    @BindView(R.id.status_network_error)
    LinearLayout                    statusNetworkError;
    @BindView(R.id.status_loading)
    LinearLayout                    statusLoading;
    @BindView(R.id.status_layout)
    FrameLayout                     statusLayout;
    private       boolean           isBookingFiltrate;
    boolean                         isSelectCity;
    Unbinder unbinder;
    /**
     * Signature of the newest category request, made from page, category and keyword; a response
     * whose extraMark differs is ignored.
     */
    private Object mark;
    /**
     * 1-based page of the latest request; reset to 1 for a full reload and raised by one for each
     * load-more.
     */
    private int               mPage            = 1;
    /**
     * Starts as RECOMMEND_LIST; getLocalCategoryList sets it to LEOS_SEARCH_LIST before sending,
     * and its empty-result branch reads it.
     */
    private HTTP_REQUEST http_request          = HTTP_REQUEST.RECOMMEND_LIST;
    private String            action;
    public  String            category        = "";
    /**
     * Chooses the request path in initData and is sent as the "category" parameter for
     * non-"choiceness" lists; "choiceness" also enables the banner.
     */
    public  String            childrenCategory= "";
    /**
     * District filter; 0 means no "district_id" parameter is sent.
     */
    private int               pkid;
    private int               selectAraepos   = -1;
    private int               selectpos       = -1;
    private int               bookingPos      = -1;
    private String            keyword;
    private View headerView;
    /**
     * List handed to the adapter for page 1; it is cleared and refilled on every first page, while
     * later pages are appended through the adapter instead.
     */
    private ArrayList<RecommendItem> leoDetails = new ArrayList<>();
    private ViewPager         viewPager;
    /**
     * Only created for the "choiceness" list, so addBanner runs only when this is non-null.
     */
    private LoopPagerAdapter  bannderAdapter;
    private ADBean            mADBean;
    private List<ImageView>   mIndicators;
    private LinearLayout      mLlIndicator;
    /**
     * Number of banner pages; auto-play uses it to wrap from the last page back to page 0.
     */
    private int               bannercounts;
    /**
     * Event items from the latest page-1 batch; addBanner builds the banner pages from them.
     */
    private List<RecommendItem> mEventTypes = new ArrayList<>();

    /**
     * Sets childrenCategory on the new instance directly; the fragment arguments only carry
     * "action" and "category".
     */
    public static HomeCategoryFragment getInstance(String childrenCategory) {
        HomeCategoryFragment cmf = new HomeCategoryFragment();
        cmf.childrenCategory = childrenCategory;
        return cmf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_view);

        // On a user status change, resets paging and filters, empties the list, removes the old
        // header and shows the loading status. The header rebuild and reload are posted to run 100
        // ms later.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selectAraepos = -1;
                if (mAdapter != null) {
                    mPage = 1;
                }
                leoDetails.clear();
                mAdapter.setRecommendList(null);
                mEventTypes = new ArrayList<>();
                mListView.resetLoad();
                isBookingFiltrate = false;
                // initHeaderView adds a new header each time it runs, so the old one must be
                // removed first or headers would pile up.
                if(headerView!=null){
                    mListView.removeHeaderView(headerView);
                }
                //清理页面
                ViewUtil.statusLoading(mListView.getEmptyView());
                // Posted through handler, so the rebuild runs after this receiver returns and
                // after the filter fields below have been reset.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initHeaderView();
                        initData();
                    }
                }, 100);
                selectAraepos = -1;
                selectpos = -1;
                bookingPos = -1;
                pkid = 0;
                rankCname = "";
                // After a user change, loadHotRecommend sends the profile city id instead of the
                // last recent city.
                isSelectCity = true;
            }
        },ACTION.ACTION_USER_STATUS_CHANGE);

        // On a city change, does the same reset and reload as the user-status receiver and also
        // clears areaInfos. It leaves isSelectCity unchanged.
        registerReceiver(new BroadcastReceiver() {
             @Override public void onReceive(Context context, Intent intent) {
                 selectAraepos = -1;
                 if (mAdapter != null) {
                     mPage = 1;
                 }
                 leoDetails.clear();
                 mAdapter.setRecommendList(null);
                 mEventTypes = new ArrayList<>();
                 mListView.resetLoad();
                 isBookingFiltrate = false;
                 //清理页面
                 if(headerView!=null){
                     mListView.removeHeaderView(headerView);
                 }
                 areaInfos.clear();
                 ViewUtil.statusLoading(mListView.getEmptyView());
                 handler.postDelayed(new Runnable() {
                         @Override public void run() {
                             initHeaderView();
                             initData();
                         }
                     },100);
                 selectAraepos = -1;
                 selectpos = -1;
                 bookingPos = -1;
                 pkid = 0;
                 rankCname = "";
             }
            },ACTION.ACTION_CITY_SELECTOR);
        }


    /**
     * Handler used to post the delayed header rebuild and reload from the broadcast receivers.
     */
    Handler handler = new Handler();
    List<AreaInfo> areaInfos = new ArrayList<>();
    /**
     * Sort key sent as "order_by"; an empty value sends no ordering.
     */
    private String rankCname = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        // Binds the annotated views to this root; the Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments or no "action" entry, action falls back to "category".
        action = args != null ? args.getString("action") : null;
        if (action == null) {
            action = "category";
        }
        if (args != null) {
            category = args.getString("category");
        }
        statusNetworkError.setOnClickListener(this);
        statusException.setOnClickListener(this);
        ViewUtil.setEmptyStr(statusLayout,"暂时还没有相关的活动呢.\n   小编正在采集的路上.");
        // Looks up the list by the same id ButterKnife bound, replacing the bound reference with
        // this lookup.
        mListView = (TipListView) findViewById(R.id.recommend_list);
        // The status layout becomes the list's empty view, and the ViewUtil status helpers switch
        // its child states.
        mListView.setEmptyView(statusLayout);
        mAdapter = new RecommendAdapter(mListView, getBaseActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setUpRefresh(true);
        // loadMore asks for the next page, e.g. after two load-mores mPage is 3. loadAll starts
        // over at page 1 with a fresh event list, so the banner is rebuilt from the new first
        // page.
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override public void loadMore() {
                mPage++;
                initData();
            }
            @Override public void loadAll() {
                mPage = 1;
                mEventTypes = new ArrayList<>();
                initData();
            }
        });
        /*注册广播接收*/
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MB.d("collect_test","recive");
                String collect_leo_id = intent.getStringExtra("leo_id");
                /*新的状态*/
                boolean want = intent.getBooleanExtra("collect_status", false);
                String changeFrom = intent.getStringExtra("from");
                if ("recommend".equals(changeFrom)
                        || TextUtil.isEmpty(collect_leo_id)
                        || isOnDestroyed()
                        || mAdapter==null) {
                    return;
                }
                MB.d("collect_test","ok");
                List<RecommendItem> details = mAdapter.getData();
                if(details!=null&&details.size()>0){
                    // Only the first leo item whose leo_id matches is updated. want_status becomes
                    // 1 or 0 and collected_num moves by one: a count of 5 becomes 6 when collected
                    // and 4 when uncollected.
                    for(RecommendItem item:details){
                        if("leo".equals(item.item_type)){
                            LeoItem leoItem = (LeoItem)item.item_content;
                            if(collect_leo_id.equals(leoItem.leo_id)){
                                leoItem.want_status = want?1:0;
                                if(want){
                                    leoItem.collected_num++;
                                }else{
                                    leoItem.collected_num--;
                                }
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            }
        }, ACTION.ACTION_COLLECT_STATUS_CHANGE);
        // The header and its banner adapter are built before the first load, so addBanner has an
        // adapter when page 1 arrives.
        initHeaderView();
        mListView.tryLoadAll();
    }

    /**
     * Message code for one auto-advance step; autoPlayDuration is the 3000 ms gap between steps.
     */
    private int WHAT_AUTO_PLAY = 1000;
    private int autoPlayDuration = 3000;

    //轮播处理
    private Handler handlers = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == WHAT_AUTO_PLAY) {
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == bannercounts - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager
                                .getCurrentItem() + 1, true);
                    }
                    handlers.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
                }
            }
            return false;
        }
    });

    /**
     * Set to false while the user drags the banner, so the next idle state restarts auto-play
     * once.
     */
    private boolean isAuto = true;

    // 开始自动翻页
    private void startAutoPlay() {
        // Clearing pending messages first keeps a single auto-play loop running when startAutoPlay
        // is called again.
        stopAutoPlay();
        handlers.sendEmptyMessageDelayed(WHAT_AUTO_PLAY,  autoPlayDuration);
    }

    // 停止自动翻页
    private void stopAutoPlay() {
        // Re-selecting the current item without animation snaps the pager onto a whole page around
        // removing the pending auto-play message.
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
        handlers.removeMessages(WHAT_AUTO_PLAY);
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
    }

    /*轮播广告*/
    private void initHeaderView() {
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.filtrate_layout_header,null);
        viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
        mIvADPosition = (ImageView) headerView.findViewById(R.id.ad_position);
        fl = (FrameLayout) headerView.findViewById(R.id.fl);
        //轮播控件的布局
        ViewGroup.LayoutParams params = fl.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        params.height = params.width / 2;
        fl.setLayoutParams(params);
        mLlIndicator = (LinearLayout) headerView.findViewById(R.id.img_dot_layout);
        //首页轮播
        if (childrenCategory.equals("choiceness")) {
            getAD(HOME_AD_POSITION);
            bannderAdapter = new LoopPagerAdapter();
            viewPager.setAdapter(bannderAdapter);
            // Sets a 10 dp gap between banner pages.
            viewPager.setPageMargin(DensityUtil.dip2px(getActivity(), 10));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    updateIndicatorStatus(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // A drag stops auto-play; when the pager next goes idle after that drag,
                    // auto-play restarts and isAuto is set back.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                            isAuto = false;
                            stopAutoPlay();
                            break;
                        case ViewPager.SCROLL_STATE_SETTLING:
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            if (!isAuto) {
                                startAutoPlay();
                                isAuto = true;
                            }
                            break;
                    }
                }
            });
        } else {
            fl.setVisibility(View.GONE);
            mLlIndicator.setVisibility(View.GONE);
        }
        mListView.addHeaderView(headerView);
    }

    /**
     * Builds one dot per banner page, highlights the first, and replaces any dots from an earlier
     * banner.
     */
    private void initIndicator(int lenght) {
        mIndicators = new ArrayList<>();
        for (int i = 0; i < lenght; i++) {
            ImageView view = new ImageView(getActivity());
            if (i == 0) {
                view.setImageResource(R.drawable.home_broadcast_1);
            } else {
                view.setImageResource(R.drawable.home_broadcast_2);
            }
            view.setPadding(10, 0, 10, 0);
            mIndicators.add(view);
        }
        mLlIndicator.removeAllViews();
        for (int i = 0; i < mIndicators.size(); i++) {
            mLlIndicator.addView((View) mIndicators.get(i));
        }
    }


    // 当前小点高亮
    private void updateIndicatorStatus(int index) {
        // Highlights the dot whose index equals the selected page and dims the others.
        if (index <= mIndicators.size()) {
            for (int i = 0; i < mIndicators.size(); i++) {
                if (index == i) {
                    mIndicators.get(i).setImageResource(R.drawable.home_broadcast_1);
                } else {
                    mIndicators.get(i).setImageResource(R.drawable.home_broadcast_2);
                }
            }
        }
    }

    /**
     * Dispatches to the request for this list: "choiceness" loads the hot recommendations and
     * every other category loads the local category search.
     */
    public void initData() {
        switch (childrenCategory) {
            case "choiceness":
                loadHotRecommend();
                break;
            default:
                getLocalCategoryList();
                break;
        }
    }

    /**
     * Shows the ad with its height scaled to the screen width, keeping the ad's aspect ratio. For
     * example, a 750 x 300 ad on a 1080 px screen gets height 432, with 14 dp margins on each
     * side.
     */
    private void initADView() {
        mIvADPosition.setVisibility(View.VISIBLE);
        ImageLoaderUtil.getInstance().loadImage(LazyWeekendApplication.context(),
                new ImageLoader.Builder()
                        .url(mADBean.getImg() + "")
                        .placeHolder(R.drawable.placeholder)
                        .imgView(mIvADPosition)
                        .build());
        float s_w = getActivity().getResources().getDisplayMetrics().widthPixels;
        float s_h = (mADBean.getHeight() * s_w) / mADBean.getWidth();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) s_h);
        llp.setMargins(com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(), 14f), com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(), 14f), com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(), 14f), com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(), 14f));
        mIvADPosition.setLayoutParams(llp);
        mIvADPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A tap opens the ad URL in WebDocReaderActivity only when the ad has a non-empty
                // URL.
                if (!StringUtils.isEmpty(mADBean.getUrl())) {
                    Intent intent = new Intent(getActivity(), WebDocReaderActivity.class);
                    intent.putExtra("url", mADBean.getUrl());
                    intent.putExtra("title", mADBean.getTitle());
                    startActivity(intent);
                }
            }
        });
    }


    /*获取广告*/
    private void getAD(int space) {
        // The space value is not sent with the request; it only filters the returned ads. Each
        // matching entry overwrites mADBean and redraws the ad view, so the last match in the list
        // is the one shown.
        LazyWeekendApplication.getApi().getAD(new JsonCallback<ADSResponse>(ADSResponse.class) {
            @Override
            public void onSuccess(ADSResponse adsResponse, Call call, Response response) {
                if (adsResponse.getData() != null
                        && adsResponse.getData().getCurrent_objects() != null
                        && adsResponse.getData().getCurrent_objects().size() > 0) {
                    for (int i = 0; i < adsResponse.getData().getCurrent_objects().size(); i++) {
                        if (((ADBean) adsResponse.getData().getCurrent_objects().get(i)).getPosition() == space) {
                            mADBean = (ADBean) adsResponse.getData().getCurrent_objects().get(i);
                            initADView();
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests one page of hot recommendations around the profile location. District and sort are
     * sent only when set.
     */
    private void loadHotRecommend() {

        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("page", mPage);
        // After an explicit user change the profile city is used; otherwise the last entry of the
        // recent cities list is sent, falling back to the profile city when that list is empty.
        if (isSelectCity) {
            params.put("city_id", mProfileConstant.getCity_id());
        } else {
            List<ItemCity> recCities = ProfileConstant.getInstance(getActivity()).getCities();
            if (recCities != null && !recCities.isEmpty()) {
                params.put("city_id", recCities.get(recCities.size() - 1).city_id);
            } else {
                params.put("city_id", mProfileConstant.getCity_id());
            }
        }
        params.put("show_banner", true);
        if (pkid != 0) {
            params.put("district_id", pkid);
        }
        if (!TextUtil.isEmpty(rankCname)) {
            params.put("order_by", rankCname);
        }
        HTTP_REQUEST.RECOMMEND_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // page is the page captured when this request was made; a reply for a page other
                // than the current mPage is stale and is dropped.
                if (isOnDestroyed() || response == null || mListView == null || page != mPage) {
                    return;
                }
                JsonObjectHelper objectHelper = new JsonObjectHelper(response);
                JsonArrayHelper arrayHelper = objectHelper.toResultArray();
                ArrayList<RecommendItem> details = new ArrayList<>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    // An item with no item_type is parsed as every type in turn, so one untyped
                    // entry yields a leo, an event and an event_list item. A typed entry yields
                    // only its own type.
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type)) {
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    }
                    if (TextUtil.isEmpty(item_type) || "event".equals(item_type)) {
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                    }
                    if (TextUtil.isEmpty(item_type) || "event_list".equals(item_type)) {
                        details.add(new RecommendItem("event_list", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventListItem>() {
                        })));
                    }
                }
                // An empty batch shows the empty status and stops further load-more.
                if (details.size() == 0) {
                    ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                } else {
                    // Load-more stays enabled unless append_info.is_final_page is "true", compared
                    // without regard to case.
                    if ("true".equalsIgnoreCase(objectHelper.toObj("append_info").optString("is_final_page"))) {
                        super.setNoMore(true);
                    } else {
                        super.setNoMore(false);
                    }
                    // Only leo items reach the adapter. Page 1 replaces the list and rebuilds the
                    // banner from the events it collected, while later pages are appended.
                    details = eventFilter(details);
                    if (mAdapter != null && page == 1) {
                        leoDetails.clear();
                        leoDetails.addAll(details);
                        mAdapter.setRecommendList(leoDetails, AdsApi.getNativeAdsData());
                        if(bannderAdapter!=null){
                            addBanner();
                        }
                    } else if (mAdapter != null) {
                        mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                    }


                }


            }

        });

    }

    /**
     * On page 1, replaces mEventTypes with the events from this batch. Returns only the leo items.
     * event_list entries and any other type are dropped from the list.
     */
    private ArrayList<RecommendItem> eventFilter(ArrayList<RecommendItem> details) {
        ArrayList<RecommendItem> leos = new ArrayList<>();
        // Banner events come from the page 1 batch only, never accumulated across pages.
        if (mPage == 1 && mEventTypes.size() > 0) {
            mEventTypes.clear();
        }
        for (int i = 0; i < details.size(); i++) {
            if ("event".equals(details.get(i).item_type)) {
                if (mPage == 1) {
                    mEventTypes.add(details.get(i));
                }
            } else if ("leo".equals(details.get(i).item_type)) {
                leos.add(details.get(i));
            }
        }
        return leos;
    }

    /**
     * Requests one page of the category search for the profile city, with category, keyword,
     * district and sort sent only when set.
     */
    private void getLocalCategoryList() {
        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("city_id", mProfileConstant.getCity_id());
        params.put("page", mPage);
        if (!TextUtil.isEmpty(childrenCategory)
                && !childrenCategory.equals("choiceness")) {
            params.put("category", "" + childrenCategory);
        }
        if (!TextUtil.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }
        if (pkid != 0) {
            params.put("district_id", pkid);
        }
        if (!TextUtil.isEmpty(rankCname)) {
            params.put("order_by", rankCname);
        }
        params.put("show_banner", true);
        // Recorded before sending so that the response check can tell this request apart from
        // later ones with a different page, category or keyword.
        mark = Sign.sign( "" + mPage, childrenCategory, keyword);
        http_request = HTTP_REQUEST.LEOS_SEARCH_LIST;
        HTTP_REQUEST.LEOS_SEARCH_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage, mark) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                // Uses the request mark rather than the page number, so a reply to an older search
                // with the same page is also dropped.
                if (isOnDestroyed() || response == null || mListView == null || !mark.equals(extraMark)) {
                    return;
                }
                JsonObjectHelper objectHelper = new JsonObjectHelper(response);
                JsonArrayHelper arrayHelper = objectHelper.toResultArray();
                ArrayList<RecommendItem> details = new ArrayList<>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type)) {
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {
                        })));
                    }
                    // Unlike the hot list, untyped entries become only leo items here, and
                    // event_list entries are not parsed.
                    if ("event".equals(item_type)) {
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {
                        })));
                    }
                }
                if (details.size() == 0) {
                    // For an empty first page of the "all" category, shows the city status and
                    // logs an analytics event with the request parameters; other empty results
                    // show the plain empty status.
                    if (page == 1 && (http_request == HTTP_REQUEST.RECOMMEND_LIST || "all".equals(childrenCategory))) {
                        ViewUtil.statusCity(mListView.getEmptyView());
                        MobTool.onEvent(getActivity(), MobEvent.NO_RECOMMEND_RESULT, params.toString());
                    } else {
                        ViewUtil.statusEmpty(mListView.getEmptyView());
                    }
                    super.setNoMore(true);
                } else {
                    if ("true".equalsIgnoreCase(objectHelper.toObj("append_info").optString("is_final_page"))) {
                        super.setNoMore(true);
                    } else {
                        super.setNoMore(false);
                    }
                }
                // Runs even when the batch is empty, so an empty first page clears the list and
                // the banner is rebuilt from no events.
                details = eventFilter(details);
                if (mAdapter != null && page == 1) {
                    leoDetails.clear();
                    leoDetails.addAll(details);
                    mAdapter.setRecommendList(leoDetails, AdsApi.getNativeAdsData());
                    if(bannderAdapter!=null){
                        addBanner();
                    }
                }else if(mAdapter!=null){
                    mAdapter.addRecommendList(details,AdsApi.getNativeAdsData());
                }
            }

        });
    }

    /*轮播*/
    private void addBanner() {
        if (mEventTypes.size() > 0) {
            ArrayList<String> urls = new ArrayList<>();
            final ArrayList<EventItem> coverItems = new ArrayList<>();
            for (int i = 0; i < mEventTypes.size(); i++) {
                EventItem item = (EventItem) mEventTypes.get(i).item_content;
                if (item.front_cover_image_list != null && item.front_cover_image_list.length > 0) {
                    urls.add(item.front_cover_image_list[0]);
                    coverItems.add(item);
                }
            }
            bannderAdapter.setUrl(urls);
            bannercounts = urls.size();

            if (urls.size() < 1) {
                mLlIndicator.setVisibility(View.GONE);
            } else {
                if (urls != null && urls.size() > 1) {
                    // 指标布局初始化
                    initIndicator(urls.size());
                }
                // 加载完数据后开始自动滚动图片
                startAutoPlay();
            }
            // The click listener opens the tapped event by its jump_type: "html" opens an external
            // link, "leo_detail_api" opens the leo detail, and any other value is treated as a
            // market id.
            bannderAdapter.setOnPagerItemClickListener(new OnPagerItemClickListener() {
                @Override
                public void onPagerItemClick(View view, int position) {
                    if (mEventTypes != null && mEventTypes.size() > 0) {
                        // The page position is wrapped by the URL count to pick the event from
                        // coverItems, which holds the events in the same order as the pages.
                        EventItem item = coverItems.get(position % urls.size());
                        // Calls equals on jump_type, so the event's jump_type must be non-null.
                        if (item.jump_type.equals("html")) {
                            Intent intent = new Intent(getActivity(), ExternalLinkDetailActivity.class);
                            intent.putExtra("title", "" + item.title);
                            intent.putExtra("url", item.jump_data);
                            getActivity().startActivity(intent);
                            ViewUtil.setEnterTransition(getActivity());
                        } else if (item.jump_type.equals("leo_detail_api")) {
                            Intent intent = new Intent(getActivity(), CombineDetailActivity.class);
                            intent.putExtra("leo_id", "" + item.jump_data);
                            MB.d("jump_data", "" + item.jump_data);
                            getActivity().startActivity(intent);
                            ViewUtil.setEnterTransition(getActivity());
                        } else {
                            // Logs a "special" analytics event before opening the market page with
                            // the event's jump_data and title.
                            MobTool.onEvent(getActivity(), "special");
                            Intent intent = new Intent(getActivity(), MarketActivity.class);
                            intent.putExtra("market_id", item.jump_data);
                            intent.putExtra("title", item.title);
                            getActivity().startActivity(intent);
                            MB.print("debug", "jump_data: " + item.jump_data);
                        }
                    }
                }
            });
        } else {
            fl.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * Pager adapter with one page per banner URL; pages are inflated on demand and report taps
     * through the stored listener.
     */
    private class LoopPagerAdapter extends PagerAdapter {
        private List<String> url = new ArrayList<>();
        private int mChildCount;
        OnPagerItemClickListener listener;

        /**
         * Copies the URLs and sets mChildCount to the new page count, so the pager treats its
         * existing pages as gone and rebuilds them after notifyDataSetChanged.
         */
        public void setUrl(ArrayList<String> urls) {
            url.clear();
            url.addAll(urls);
            mChildCount = getCount();
            bannderAdapter.notifyDataSetChanged();
        }

        /**
         * Returns POSITION_NONE for the first mChildCount queries after setUrl and the default
         * answer afterwards. With 3 URLs, the next 3 queries force those pages to be recreated.
         */
        @Override
        public int getItemPosition (Object object) {
            int i ;
            if (mChildCount > 0) {
                mChildCount--;
                i = POSITION_NONE;
            }else {
                i = super.getItemPosition(object);
            }
            return i;
        }

        public void setOnPagerItemClickListener(OnPagerItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return url.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates a page, loads its URL into the image and falls back to the placeholder on a
         * load failure. A tap passes the page position to the listener.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.itme_img, container, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url.get(position % url.size()), imageView, null, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    imageView.setImageResource(R.drawable.placeholder);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onPagerItemClick(view, position);
                    }
                }
            });

            container.addView(view);
            if (container.equals(view.getParent())) {
                container.removeView(view);
            }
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        stopAutoPlay();
    }

    @Override
    public void onClick(View v) {
        if (mListView != null) {
            mListView.tryLoadAll();
        }
    }
}
