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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CitySelectorActivity;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.ExternalLinkDetailActivity;
import com.fentatia.weekend.activitys.LoginActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.MyMsgListActivity;
import com.fentatia.weekend.activitys.WebDocReaderActivity;
import com.fentatia.weekend.adapters.NewRecommendAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.LocationProxy;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.ADBean;
import com.fentatia.weekend.models.ADSResponse;
import com.fentatia.weekend.models.AreaInfo;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.EventListItem;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.widget.TTextView;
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

public class NewHomeFragment extends BaseFragment implements View.OnClickListener {


    private final Integer HOME_AD_POSITION = 1;
    private ImageView mIvADPosition;
    private ADBean mADBean;
    @BindView(R.id.recommend_list)
    TipListView mListView;
    private int mPage = 1;
    private HTTP_REQUEST http_request = HTTP_REQUEST.RECOMMEND_LIST;
    public String childrenCategory = "";
    private int selectAraepos = -1;
    private int selectpos = -1;
    private int bookingPos = -1;

    private ArrayList<RecommendItem> leoDetails = new ArrayList<>();
    private List<RecommendItem> mEventTypes = new ArrayList<>();
    Handler handler = new Handler();
    List<AreaInfo> areaInfos = new ArrayList<>();
    private String keyword;
    private String rankCname = "";
    private int pkid;
    private boolean isBookingFiltrate;
    private Object mark;

    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_home_fragment);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both receivers below reset paging, the list, the header and the filters, then
                // reload from page 1. This login-status one also sets isSelectCity, so later
                // requests use the profile's city_id.
                selectAraepos = -1;
                if (mAdapter != null) {
                    mPage = 1;
                }
                leoDetails.clear();
                mAdapter.setRecommendList(null);
                mEventTypes = new ArrayList<>();
                mListView.resetLoad();
                isBookingFiltrate = false;
                if (headerView != null) {
                    mListView.removeHeaderView(headerView);
                }
                ViewUtil.statusLoading(mListView.getEmptyView());
                // The header and data reload run 100 ms after the reset, not inline.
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
                isSelectCity = true;
            }
        }, ACTION.ACTION_USER_STATUS_CHANGE);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String city = intent.getStringExtra("city");
                    if (!TextUtil.isEmpty(city)) {
                        // Shows the chosen city before reloading. An empty or missing extra leaves
                        // the current label.
                        tvCity.setText("推荐·" + city);
                    }
                }

                selectAraepos = -1;
                if (mAdapter != null) {
                    mPage = 1;
                }
                leoDetails.clear();
                mAdapter.setRecommendList(null);
                mEventTypes = new ArrayList<>();
                mListView.resetLoad();
                isBookingFiltrate = false;
                if (headerView != null) {
                    mListView.removeHeaderView(headerView);
                }
                // Only a city change clears the cached areas, since those belong to the old city.
                areaInfos.clear();
                ViewUtil.statusLoading(mListView.getEmptyView());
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
            }
        }, ACTION.ACTION_CITY_SELECTOR);
    }

    private View headerView;
    private FrameLayout fl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    boolean isSelectCity;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mHandler = new LocationHandler();
        // With no stored city name, location lookup starts and the result arrives via
        // LocationHandler. Otherwise, the saved city is shown at once.
        if (TextUtil.isEmpty(mProfileConstant.getCity_Name())) {
            LocationProxy.getInstance(getActivity()).startListening(LocationProxy.DEFAULT, mHandler);
        } else {
            List<ItemCity> recCities = ProfileConstant.getInstance(getActivity()).getCities();
            if (recCities != null) {
                // The last entry of the recent-city list is treated as the current choice.
                String cityname = recCities.get(recCities.size() - 1).city_name;
                tvCity.setText("推荐·" + cityname);
                String city_name = "";
                // Strips one trailing "市" so the located city can be compared with the stored
                // name. For example, a 3-character name ending in 市 gives substring(0, 2). A name
                // without the suffix leaves city_name empty, which never matches and so always
                // offers the switch.
                if (mProfileConstant.getCity() != null && mProfileConstant.getCity().endsWith("市")) {
                    int len = mProfileConstant.getCity().length() - 1;
                    city_name = mProfileConstant.getCity().substring(0, len);
                }
                if (!cityname.equals(city_name)) {
                    showChangePopWindow(llmain);
                }
            } else {
                tvCity.setText("推荐·" + mProfileConstant.getCity_Name());
                // Seeds the recent-city list with the profile city so later reads of the list are
                // not null.
                mProfileConstant.addOneRecCity(new ItemCity(mProfileConstant.getCity_Name(), mProfileConstant.getCity_id()));
            }
        }

        statusNetworkError.setOnClickListener(this);
        statusException.setOnClickListener(this);

        ViewUtil.setEmptyStr(statusLayout, "暂时还没有相关的活动呢.\n   小编正在采集的路上.");

        // The view is looked up again after ButterKnife binding, then given the status layout as
        // its empty view before the adapter is set.
        mListView = (TipListView) findViewById(R.id.recommend_list);
        mListView.setEmptyView(statusLayout);
        mAdapter = new NewRecommendAdapter(mListView, getBaseActivity());
        initHeaderView();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);
        mListView.setUpRefresh(true);

        // Load-more advances the page. A full reload resets to page 1 and clears the banner events
        // before fetching.
        mListView.setLoadCallBack(new OnLoadCallBack() {
            @Override
            public void loadMore() {
                mPage++;
                initData();
            }

            @Override
            public void loadAll() {
                mPage = 1;
                mEventTypes = new ArrayList<>();
                initData();
            }
        });
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MB.d("collect_test", "recive");
                String collect_leo_id = intent.getStringExtra("leo_id");
                boolean want = intent.getBooleanExtra("collect_status", false);
                String changeFrom = intent.getStringExtra("from");
                // Changes sent with from "recommend" are ignored, because that screen has already
                // updated its own row.
                if ("recommend".equals(changeFrom)) {
                    return;
                }
                if (TextUtil.isEmpty(collect_leo_id)) {
                    return;
                }
                if (isOnDestroyed()) {
                    return;
                }

                if (mAdapter == null) {
                    return;
                }
                MB.d("collect_test", "ok");
                List<RecommendItem> details = mAdapter.getData();
                if (details == null || details.size() <= 0) {
                    return;
                }
                for (RecommendItem item : details) {
                    if ("leo".equals(item.item_type)) {
                        LeoItem leoItem = (LeoItem) item.item_content;
                        if (collect_leo_id.equals(leoItem.leo_id)) {
                            // Mirrors the change locally instead of reloading. For example,
                            // collected_num 5 becomes 6 on collect and 4 on un-collect. Only the
                            // first row with a matching leo_id is changed.
                            leoItem.want_status = want ? 1 : 0;
                            if (want) {
                                leoItem.collected_num++;
                            } else {
                                leoItem.collected_num--;
                            }
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }

            }
        }, ACTION.ACTION_COLLECT_STATUS_CHANGE);

        // Starts the first load through the list's own refresh path, so the page-1 request goes
        // through the same callback as pull-to-refresh.
        mListView.tryLoadAll();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Unread messages are fetched only for logged-in users, on resume and whenever the
        // fragment becomes visible again.
        if (mProfileConstant.getIsLogin()) {
            getUnReadMsg();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (mProfileConstant.getIsLogin()) {
                getUnReadMsg();
            }
        }

    }

    private void getUnReadMsg() {
        Params params = new Params(this);
        HTTP_REQUEST.GETMSGLIST.execute(params, new MBResponseListener(getActivity()) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {
                try {
                    // A response without append_info leaves the badge as it was.
                    if (response.has("append_info")) {
                        int unread = response.getJSONObject("append_info").getInt("unread_count");
                        if (unread > 0) {
                            tv_num.setVisibility(View.VISIBLE);
                            // Counts of 100 or more show as "99+". Zero or less hides the badge.
                            if (unread >= 100) {
                                tv_num.setText("99+");
                            } else {
                                tv_num.setText(unread + "");
                            }
                        } else {
                            tv_num.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void startAutoPlay() {
        // Clears any pending auto-play message first, so repeated calls never stack two timers and
        // speed up the rotation.
        stopAutoPlay();
        handlers.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
    }

    private void stopAutoPlay() {

        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
        handlers.removeMessages(WHAT_AUTO_PLAY);
        if (viewPager != null) {
            viewPager.setCurrentItem(viewPager.getCurrentItem(), false);
        }
    }

    private List<ImageView> mIndicators;
    private LinearLayout mLlIndicator;
    private ViewPager viewPager;
    private LoopPagerAdapter bannderAdapter;

    private void initHeaderView() {
        // Builds a fresh header each time. Callers remove the previous header first, so only one
        // stays attached.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.filtrate_layout_header, null);
        viewPager = (ViewPager) headerView.findViewById(R.id.viewpager);
        mIvADPosition = (ImageView) headerView.findViewById(R.id.ad_position);
        fl = (FrameLayout) headerView.findViewById(R.id.fl);
        ViewGroup.LayoutParams params = fl.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        // The banner frame is as wide as the screen and half as tall. For example, a width of 1080
        // px gives a height of 540 px.
        params.height = params.width / 2;
        fl.setLayoutParams(params);
        mLlIndicator = (LinearLayout) headerView.findViewById(R.id.img_dot_layout);
        // The ad request is made here, so each header rebuild fetches the ad again.
        getAD(HOME_AD_POSITION);
        bannderAdapter = new LoopPagerAdapter();
        viewPager.setAdapter(bannderAdapter);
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
                switch (state) {
                    // Auto-play resumes only when a drag ends (isAuto false). A plain idle state
                    // after an automatic scroll does not restart the timer.
                    case ViewPager.SCROLL_STATE_IDLE:
                        if (!isAuto) {
                            startAutoPlay();
                            isAuto = true;
                        }

                        break;
                    // A user drag cancels the timer so the page does not move under the finger.
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        isAuto = false;
                        stopAutoPlay();
                        break;

                    default:
                        break;
                }
            }
        });
        mListView.addHeaderView(headerView);

    }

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
            mLlIndicator.addView(mIndicators.get(i));
        }

    }

    private void updateIndicatorStatus(int index) {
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

    public void initData() {
        loadHotRecommend();
    }

    private NewRecommendAdapter mAdapter;

    private void initADView() {

        mIvADPosition.setVisibility(View.VISIBLE);
        ImageLoaderUtil.getInstance().loadImage(LazyWeekendApplication.context(), new
                ImageLoader.Builder()
                .url(mADBean.getImg() + "").placeHolder(R.drawable.placeholder).imgView(mIvADPosition).build());

        float s_w = getActivity().getResources().getDisplayMetrics().widthPixels;
        // Keeps the ad's aspect ratio at full screen width. For example, a 1080 px screen and a
        // 750×300 ad give a height of 432 px.
        float s_h = s_w * mADBean.getHeight() / mADBean.getWidth();

        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)
                s_h);
       llp.setMargins(com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(),14),com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(),14),com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(),14),com.dorvenor.sheep.common.utils.DensityUtil.dip2px(getActivity(),14));
        mIvADPosition.setLayoutParams(llp);
        mIvADPosition.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A click with no URL does nothing.
                if (!StringUtils.isEmpty(mADBean.getUrl())) {
                    Intent intent = new Intent(getActivity(), WebDocReaderActivity.class);
                    intent.putExtra("url", mADBean.getUrl());
                    intent.putExtra("title", mADBean.getTitle());
                    startActivity(intent);
                }
            }
        });
    }

    private void getAD(final int space) {

        LazyWeekendApplication.getApi().getAD(new JsonCallback<ADSResponse>(ADSResponse.class) {
            @Override
            public void onSuccess(ADSResponse obj, Call call, Response response) {
                if (obj.getData() != null && obj.getData().getCurrent_objects() != null && obj.getData()
                        .getCurrent_objects().size() > 0) {
                    for (int i = 0; i < obj.getData().getCurrent_objects().size(); i++) {
                        // Keeps only ads for the requested position. If several match, each one is
                        // applied in turn and the last one wins.
                        if (obj.getData().getCurrent_objects().get(i).getPosition() == space) {
                            mADBean = obj.getData().getCurrent_objects().get(i);
                            initADView();
                        }
                    }
                }
            }
        });
    }

    private void loadHotRecommend() {
        Params params = new Params(getActivity());
        params.put("lon", TextUtil.ignoreNull(mProfileConstant.getLon()));
        params.put("lat", TextUtil.ignoreNull(mProfileConstant.getLat()));
        params.put("page", mPage);
        // isSelectCity is set only by the login-status receiver. Until then, the city comes from
        // the last entry of the recent-city list, and falls back to the profile's city_id when
        // that list is null.
        if (isSelectCity) {
            params.put("city_id", mProfileConstant.getCity_id());
        } else {
            List<ItemCity> recCities = ProfileConstant.getInstance(getActivity()).getCities();
            if (recCities != null) {
                params.put("city_id", recCities.get(recCities.size() - 1).city_id);
            } else {
                params.put("city_id", mProfileConstant.getCity_id());
            }

        }

        params.put("show_banner", true);
        // pkid 0 means no district filter, so district_id is omitted.
        if (pkid != 0) {
            params.put("district_id", pkid);
        }
        // An empty rankCname sends no order_by, which leaves ordering to the server.
        if (!TextUtil.isEmpty(rankCname)) {
            params.put("order_by", rankCname);
        }

        HTTP_REQUEST.RECOMMEND_LIST.execute(params, new MBResponseListener(getActivity(), mListView, mPage) {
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
                if (isOnDestroyed() || response == null) {
                    return;
                }
                if (mListView == null) {
                    return;
                }
                // Drops responses for a page other than the one last requested. A pull-to-refresh
                // that resets mPage to 1 while a later page is still loading would otherwise
                // append stale rows.
                if (page != mPage) {
                    return;
                }
                JsonObjectHelper objectHelper = new JsonObjectHelper(response);
                JsonArrayHelper arrayHelper = objectHelper.toResultArray();
                ArrayList<RecommendItem> details = new ArrayList<>();
                for (int i = 0; i < arrayHelper.length(); i++) {
                    String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
                    // An element with no item_type passes all three checks, so it is parsed once
                    // as each type and added three times.
                    if (TextUtil.isEmpty(item_type) || "leo".equals(item_type)) {
                        details.add(new RecommendItem("leo", arrayHelper.getJsonObjectHelper(i).toClass(new
                                TypeToken<LeoItem>() {
                        })));
                    }
                    if (TextUtil.isEmpty(item_type) || "event".equals(item_type)) {
                        details.add(new RecommendItem("event", arrayHelper.getJsonObjectHelper(i).toClass(new
                                TypeToken<EventItem>() {
                        })));
                    }
                    if (TextUtil.isEmpty(item_type) || "event_list".equals(item_type)) {
                        details.add(new RecommendItem("event_list", arrayHelper.getJsonObjectHelper(i).toClass(new
                                TypeToken<EventListItem>() {
                        })));
                    }
                }
                if (details.size() == 0) {
                    ViewUtil.statusEmpty(mListView.getEmptyView());
                    super.setNoMore(true);
                    return;
                }
                String is_final_page = objectHelper.toObj("append_info").optString("is_final_page");
                if ("true".equalsIgnoreCase(is_final_page)) {
                    super.setNoMore(true);
                } else {
                    super.setNoMore(false);
                }
                {
                    // Splits one response into two outputs. "event" items become banner entries in
                    // mEventTypes and "leo" items go to the list. Anything else, including
                    // "event_list", is dropped here.
                    details = eventFilter(details);
                    if (mAdapter != null && page == 1) {
                        leoDetails.clear();
                        leoDetails.addAll(details);
                        // Only page 1 replaces the list and rebuilds the banner. Later pages
                        // append rows and leave the banner unchanged.
                        mAdapter.setRecommendList(leoDetails, AdsApi.getNativeAdsData());
                        if (bannderAdapter != null) {
                            addBanner();
                        }
                    } else if (mAdapter != null) {
                        mAdapter.addRecommendList(details, AdsApi.getNativeAdsData());
                    }
                }
            }
        });
    }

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

    private void addBanner() {
        if (mEventTypes.size() > 0) {
            final ArrayList<String> urls = new ArrayList<>();
            final ArrayList<EventItem> coverItems = new ArrayList<>();
            for (int i = 0; i < mEventTypes.size(); i++) {
                EventItem item = (EventItem) mEventTypes.get(i).item_content;
                // Events without a cover image get no banner page.
                if (item.front_cover_image_list != null && item.front_cover_image_list.length > 0) {
                    urls.add(item.front_cover_image_list[0]);
                    coverItems.add(item);
                }
            }
            bannderAdapter.setUrl(urls);
            bannercounts = urls.size();
            // With no URLs the dots are hidden. With exactly one URL no dots are built, but
            // auto-play still starts.
            if (urls.size() < 1) {
                mLlIndicator.setVisibility(View.GONE);
            } else {
                if (urls != null && urls.size() > 1) {
                    initIndicator(urls.size());
                }
                startAutoPlay();
            }

            bannderAdapter.setOnPagerItemClickListener(new OnPagerItemClickListener() {
                @Override
                public void onPagerItemClick(View view, int position) {
                    if (mEventTypes != null && mEventTypes.size() > 0) {
                        // The position is taken modulo the URL count, so an index past the end
                        // maps back into range.
                        EventItem item = coverItems.get(position % urls.size());
                        if (item.jump_type.equals("html")) {
                            Intent intent = new Intent(getActivity(), ExternalLinkDetailActivity.class);
                            intent.putExtra("title", item.title + "");
                            intent.putExtra("url", item.jump_data);
                            getActivity().startActivity(intent);
                            ViewUtil.setEnterTransition(getActivity());
                        } else if (item.jump_type.equals("leo_detail_api")) {
                            Intent intent = new Intent(getActivity(), CombineDetailActivity.class);
                            intent.putExtra("leo_id", item.jump_data + "");
                            MB.d("jump_data", "" + item.jump_data);
                            getActivity().startActivity(intent);
                            ViewUtil.setEnterTransition(getActivity());
                        } else {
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
            // If the page carried no events, the whole banner frame is hidden.
            fl.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    private class LoopPagerAdapter extends PagerAdapter {

        private List<String> url = new ArrayList<>();
        OnPagerItemClickListener listener;

        public void setUrl(ArrayList<String> url) {
            this.url.clear();
            this.url.addAll(url);
            // Arms getItemPosition with the new page count. It must run before
            // notifyDataSetChanged, which is what triggers those calls.
            mChildCount = getCount();
            bannderAdapter.notifyDataSetChanged();


        }

        private int mChildCount;

        /**
         * For the next mChildCount calls after setUrl, this returns POSITION_NONE. That makes
         * notifyDataSetChanged rebuild every visible page instead of keeping pages cached from the
         * old URL list. Once the count is used up, the default behaviour returns.
         */
        @Override
        public int getItemPosition(Object object) {
            int itemPosition = POSITION_NONE;
            if (mChildCount > 0) {
                mChildCount--;
                return itemPosition;
            }
            return super.getItemPosition(object);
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

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.itme_img, container, false);
            final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url.get(position % url
                    .size()), imageView, null, new ImageLoadingListener() {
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

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private Handler handlers = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            if (msg.what == WHAT_AUTO_PLAY && viewPager != null) {
                // After the last banner page, it jumps back to page 0 without a smooth scroll.
                // Every other step animates one page forward. The handler then re-posts itself, so
                // rotation continues until stopAutoPlay removes the message.
                if (viewPager.getCurrentItem() == bannercounts - 1) {
                    viewPager.setCurrentItem(0);
                } else {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
                handlers.sendEmptyMessageDelayed(WHAT_AUTO_PLAY, autoPlayDuration);
            }
            return false;
        }
    });

    private int bannercounts;
    private int WHAT_AUTO_PLAY = 1000;
    private int autoPlayDuration = 3000;
    private boolean isAuto = true;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Removes pending auto-play messages so the handler does not keep moving a detached pager.
        stopAutoPlay();
    }

    /**
     * Tapping the network-error or exception panels retries a full load.
     */
    @Override
    public void onClick(View v) {
        if (mListView != null) {
            mListView.tryLoadAll();
        }
    }

    private LocationHandler mHandler;

    class LocationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Location results arriving after the fragment is destroyed are ignored.
            if (isOnDestroyed()) {
                return;
            }
            switch (msg.what) {
                // 49 shows the located city, 50 reports a failure with a toast, and 51 records the
                // located city in the recent list.
                case 49:
                    tvCity.setText("推荐·" + mProfileConstant.getCity_Name());
                    break;
                case 50:
                    ToastUtil.showToast(getContext(), "定位失败");
                    break;
                case 51:
                    mProfileConstant.addOneRecCity(new ItemCity(mProfileConstant.getCity(), mProfileConstant.getCity_id()));
                    break;
            }

        }
    }

    @BindView(R.id.ll_mian)
    LinearLayout llmain;
    Unbinder unbinder;
    @BindView(R.id.tv_city)
    TTextView tvCity;
    @BindView(R.id.tv_num)
    TextView tv_num;
    @BindView(R.id.load_text)
    TTextView loadText;
    @BindView(R.id.loading_footer_progressbar)
    ProgressBar loadingFooterProgressbar;
    @BindView(R.id.status_layout)
    FrameLayout statusLayout;
    @BindView(R.id.status_loading)
    LinearLayout statusLoading;
    @BindView(R.id.status_no_location)
    LinearLayout statusNoLocation;
    @BindView(R.id.status_network_error)
    LinearLayout statusNetworkError;
    @BindView(R.id.status_exception)
    LinearLayout statusException;
    @BindView(R.id.status_empty)
    LinearLayout statusEmpty;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;

    @OnClick({R.id.iv_msg, R.id.tv_city})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_msg:
                if (mProfileConstant.getIsLogin()) {
                    startActivity(new Intent(getActivity(), MyMsgListActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_city:
                Intent intent = new Intent(getActivity(), CitySelectorActivity.class);
                startActivity(intent);
                ViewUtil.setUpToDownTransition2(getActivity());
                break;
        }
    }

    String city_name = "";

    private void showChangePopWindow(final View view) {
        if (mProfileConstant.getCity() != null && mProfileConstant.getCity().endsWith("市")) {
            int len = mProfileConstant.getCity().length() - 1;
            city_name = mProfileConstant.getCity().substring(0, len);
        }
        View contentview = ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout
                .dilalog_city, null);

        // The popup is two thirds of the screen width.
        final PopupWindow popupWindow = new PopupWindow(contentview, com.dorvenor.sheep.common.utils.DensityUtil.getScreenWidth(getActivity()) * 2 / 3, FrameLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // Dismissing the popup by any route restores full window opacity, undoing the dim applied
        // when it is shown.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        TextView tvchange = (TextView) contentview.findViewById(R.id.tv_content);
        tvchange.setText("当前定位是" + city_name + ",是否要切换到" + city_name + "?");
        contentview.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        contentview.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

                mProfileConstant.setCity_id(mProfileConstant.getMyCity_id());
                mProfileConstant.setCity_Name(city_name);
                Intent intent = new Intent(ACTION.ACTION_CITY_SELECTOR);
                intent.putExtra("city_id", "" + mProfileConstant.getMyCity_id());
                intent.putExtra("city", city_name);
                // Makes the located city the profile's city and the latest recent city before
                // broadcasting, as a pick in the city list does. The city-change receiver then
                // reloads with it.
                mProfileConstant.addOneRecCity(new ItemCity(city_name, mProfileConstant.getMyCity_id()));
                sendBroadcast(intent);

            }
        });

        // Shows the popup in a post to the decor view, so it runs once the window can host it. It
        // is skipped when the activity is finishing.
        getActivity().getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                if (!getActivity().isFinishing()) {
                    backgroundAlpha(0.7f);
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }
        });
    }

    /**
     * Sets the alpha of the whole activity window. It is used to dim the screen behind the popup.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

}
