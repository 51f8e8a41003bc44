/*
 * Drives the home recommendation list, a paging list whose header holds an auto-playing banner,
 * hot and near tab buttons, two shortcut images and a category grid. Every load goes through
 * loadData, which first passes checkLoadState (a city id or both coordinates must be stored) and
 * then asks for the active tab's current page. Each response is parsed into RecommendItem rows of
 * type leo, event or event_list. Hot responses go through eventFilter, which keeps the leo rows
 * for the list, collects event rows that build the banner once in addSpecial, and uses event_list
 * rows to set the shortcut images. Page 1 of each tab is cached and reused until a city change or
 * load-all clears it. Broadcast receivers and LocationHandler react to login, collect, city and
 * location events by patching rows or restarting the load.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.CombineDetailActivity;
import com.fentatia.weekend.activitys.MarketActivity;
import com.fentatia.weekend.activitys.SearchResultActivity;
import com.fentatia.weekend.adapters.CategoryAdapter;
import com.fentatia.weekend.adapters.PhotoPagerAdapter;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.LocationProxy;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.EventListItem;
import com.fentatia.weekend.models.FirstSet;
import com.fentatia.weekend.models.InterestTag;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.HOT_CITY;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.KeyMap;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.NetWorkUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendFragment extends BaseBarFragment implements View.OnClickListener {
	/**
	 * The what value posted to mHandler on a strong shake; LocationHandler's switch has no case
	 * for it, so handleMessage does nothing with it.
	 */
	private static final int SENSOR_SHAKE = 10;
	private PageAutoPlayFeature autoPlayFeature;
	private Bundle bundle;
	private List<ImageView> mIndicators;
	private RecommendAdapter mAdapter;
	private LocationHandler mHandler;
	private TipListView mListView;
	/**
	 * When true, a retry or location result calls updateUserAndGetIndex with the profile answers
	 * from the fragment arguments instead of tryLoadAll; a handled index response sets it back to
	 * false.
	 */
	private boolean isFromSplash = false;
	/**
	 * Page counters for the two tabs, starting at 1. loadMore raises the active one; load-all and
	 * a city change reset both, and a tab switch resets the tab being entered.
	 */
	private int mHotPage = 1;
	private int mNearPage = 1;
	/**
	 * Lets checkLoadState alternate: one call may start a location or config fetch and bail out,
	 * and the next call shows an error status if data is still missing.
	 */
	private boolean firstTry = true;
	private LinearLayout mLlIndicator;
	/**
	 * Cities offered as buttons on the empty status view; onClick maps a tapped view id back to
	 * one of them through HOT_CITY.findById.
	 */
	private HOT_CITY[] cities = { HOT_CITY.beijing, HOT_CITY.shanghai,
			HOT_CITY.hangzhou, HOT_CITY.guangzhou, HOT_CITY.chengdu };
	private PhotoPagerAdapter photoPagerAdapter;
	private View headerView;
	/**
	 * Set while the hint title is showing, so further loadMore calls do not queue more restore
	 * tasks.
	 */
	private boolean isRunable = false;
	private String originTitle = "懒人周末";
	/**
	 * Set once the banner has received images, after which addSpecial returns at once and later
	 * responses no longer rebuild the banner.
	 */
	private boolean isAddSpecial;
	private ImageView mNewCombine;
	private ImageView mLikeCombine;
	private List<ItemCat> mCategoryList;
	/**
	 * True for the hot tab and false for near; loadData uses it to pick the page counter, the
	 * request and the first-page cache.
	 */
	private boolean isHotCombine = true;
	/**
	 * Event rows gathered by eventFilter. The list is only appended to, and both addSpecial and
	 * the banner click read it.
	 */
	private List<RecommendItem> mEventTypes = new ArrayList<RecommendItem>();
	private List<RecommendItem> mHotLeoTypes;
	private List<RecommendItem> mOnePageNearLeoTypes = new ArrayList<RecommendItem>();
	/**
	 * First-page caches, one per tab. They are filled when page 1 arrives and emptied only by
	 * load-all and by the city-selector receiver.
	 */
	private List<RecommendItem> mOnePageHotLeoTypes = new ArrayList<RecommendItem>();
	private View mStatus;
	/**
	 * Rows parsed from the latest hot or near response; eventFilter reads this field, so it has to
	 * be assigned before eventFilter runs.
	 */
	private List<RecommendItem> details;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend_view);
		mHandler = new LocationHandler();
		// With no stored city name a location lookup reports to mHandler; otherwise the hosting
		// MainActivity is shown the stored city right away.
		if (TextUtil.isEmpty(mProfileConstant.getCity_Name())) {
			LocationProxy.getInstance(getActivity()).startListening(
					LocationProxy.DEFAULT, mHandler);
		}else{
			((MainActivity) getActivity()).setCity(mProfileConstant
					.getCity_Name());
		}
		// A change of user status reloads the list from the start through the list's load-all
		// path.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mListView != null) {
					mListView.tryLoadAll();
				}
			}
		}, ACTION.ACTION_USER_STATUS_CHANGE);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				MB.d("collect_test", "recive");
				String collect_leo_id = intent.getStringExtra("leo_id");
				boolean want = intent.getBooleanExtra("collect_status", false);
				String changeFrom = intent.getStringExtra("from");
				// Changes sent with from set to recommend are skipped; broadcasts without an id,
				// or arriving after destroy or before the adapter exists, are ignored as well.
				if ("recommend".equals(changeFrom)) {
					return;
				}
				if(TextUtil.isEmpty(collect_leo_id))
					return;
				if(isOnDestroyed())
					return;
				if (null == mAdapter)
					return;
				MB.d("collect_test", "ok");
				List<RecommendItem> details = mAdapter.getData();
				if (null == details || details.size() <= 0)
					return;
				// Only the first leo row with the matching id is patched: collecting sets
				// want_status to 1 and, for example, turns a count of 7 into 8; uncollecting sets
				// 0 and subtracts one.
				for (RecommendItem item : details) {
					if ("leo".equals(item.item_type)) {
						LeoItem leoItem = (LeoItem) item.item_content;
						if (collect_leo_id.equals(leoItem.leo_id)) {
							leoItem.want_status = want ? 1 : 0;
							if (want)
								leoItem.collected_num += 1;
							else
								leoItem.collected_num -= 1;
							mAdapter.notifyDataSetChanged();
							break;
						}
					}
				}

			}
		}, ACTION.ACTION_COLLECT_STATUS_CHANGE);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {				
				// Resets both tabs to page 1, drops both first-page caches and empties the
				// adapter, so the reload below must fetch from the network.
				if (null != mAdapter) {
					mHotPage = 1;
				}
				mNearPage = 1;

				mOnePageHotLeoTypes.clear();
				mOnePageNearLeoTypes.clear();
				mAdapter.setRecommendList(null);
				mListView.resetLoad();
				// The header is taken out while the list shows its loading state, then put back on
				// the delayed handler 100 ms later just before loadData requests hot page 1.
				mListView.removeHeaderView(headerView);
				ViewUtil.statusLoading(mListView.getEmptyView());
				isHotCombine = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mListView.addHeaderView(headerView);						
						loadData();
					}
				}, 100);
				
			}
		}, ACTION.ACTION_CITY_SELECTOR);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle(originTitle);
		// Every button on the shared status view routes to onClick: the retry buttons reload, and
		// the hot-city buttons switch city.
		mStatus = findViewById(R.id.status_layout);
		mStatus.findViewById(R.id.status_network_error).setOnClickListener(
				this);
		mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
		mStatus.findViewById(R.id.status_no_location)
				.setOnClickListener(this);
		for (HOT_CITY city : cities) {
			mStatus.findViewById(R.id.status_empty)
					.findViewById(city.getResId()).setOnClickListener(this);
		}
		ViewUtil.setEmptyStr(mStatus,
				"您的附近暂时还没有活动呢.\n   小编正在采集的路上.");
		mListView = (TipListView) findViewById(R.id.recommend_list);
		mListView.setEmptyView(mStatus);
		// The adapter also serves as the row click listener.
		mAdapter = new RecommendAdapter(mListView, getBaseActivity());
						
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		mListView.setLoadCallBack(new OnLoadCallBack() {
			@Override
			public void loadMore() {
				// Each loadMore raises the active tab's counter before loadData reads it. When the
				// new page is a multiple of 3 a hint title shows for 2500 ms: from page 2 to 3 it
				// shows, from 3 to 4 it does not, and from 5 to 6 it shows again.
				if(isHotCombine){
					mHotPage++;
					if (mHotPage % 3 == 0) {	
						if (!isRunable) {
							setTitle("双击回到顶部");
							isRunable = true;
							// A new Handler on the calling thread restores the original title and
							// clears isRunable when the delay ends.
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									setTitle(originTitle);
									isRunable = false;
								}
							}, 2500);
						}
					}
				}else{
					mNearPage++;
					if (mNearPage % 3 == 0) {		
						if (!isRunable) {
							setTitle("双击回到顶部");
							isRunable = true;
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									setTitle(originTitle);
									isRunable = false;
								}
							}, 2500);
						}
					}
				}
				loadData();
				

			}

			@Override
			public void loadAll() {
				// Load-all resets both tabs to page 1 and drops the cached first pages, so page 1
				// comes from the network.
				mHotPage = 1;
				mNearPage = 1;
				mOnePageHotLeoTypes.clear();
				mOnePageNearLeoTypes.clear();

				mAdapter.setRecommendList(null);
				loadData();
				setTitle(originTitle);
			}
		});

		// The header is built before the first load, so the banner, the tab buttons and the
		// shortcut images exist when a response arrives.
		mListView.addHeaderView(initHeaderView());
		bundle = getArguments();
		// The splash path sends the user's profile answers along with the first request, while the
		// normal path lets the list run its load-all callback.
		if (isFromSplash) {
			updateUserAndGetIndex();
		} else {
			mListView.tryLoadAll();
		}
	}

	/**
	 * Inflates the header, sizes it from the screen width, and wires the banner pager, the dot
	 * indicator, the two shortcut images, the sliding tab indicator and the category grid. It
	 * stores the view in headerView, which the city-selector receiver detaches and re-adds.
	 */
	private View initHeaderView() {
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.recommend_headerview, mListView, false);
		// The banner height is 0.56 of the screen width, truncated: a 1080 px wide screen gives
		// 604 px.
		headerView.findViewById(R.id.rl_viewpager).setLayoutParams(
				new LinearLayout.LayoutParams(DensityUtil
						.getScreenWidth(getActivity()), (int) (DensityUtil
						.getScreenWidth(getActivity())*0.56)));
		FeatureViewPager headerPager = (FeatureViewPager) headerView
				.findViewById(R.id.viewpager);

		mLlIndicator = (LinearLayout) headerView
				.findViewById(R.id.img_dot_layout);
		photoPagerAdapter = new PhotoPagerAdapter(getActivity());

		autoPlayFeature = new PageAutoPlayFeature(getActivity());

		headerPager.addFeature(autoPlayFeature);
		headerPager.setAdapter(photoPagerAdapter);

		headerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateIndicatorStatus(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		final View indicator =  headerView.findViewById(R.id.indicator);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
		// Both margins center the indicator under one half of the screen. With a 1080 px screen
		// and a 100 px indicator, the left margin is 270 - 50 = 220 and the right margin is 270 *
		// 3 - 50 = 760.
		final int  offsetLeft = DensityUtil.getScreenWidth(getActivity()) / 4 - lp.width / 2;
		final int offsetRight =DensityUtil.getScreenWidth(getActivity()) / 4 * 3 - lp.width / 2;
		lp.setMargins(offsetLeft, 0, 0, 20);
		indicator.setLayoutParams(lp);
		// The tab block is as wide as the screen and half as tall.
		headerView
				.findViewById(R.id.ll_recommend)
				.setLayoutParams(
						new LinearLayout.LayoutParams(
								DensityUtil.getScreenWidth(getActivity()),
								DensityUtil.getScreenWidth(getActivity()) / 2));
		mNewCombine = (ImageView) headerView.findViewById(R.id.new_combine);
		mNewCombine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobTool.onEvent(getActivity(), "new_combine");
				jumpResult("new_combine", "最新活动", null, null);
			}
		});
		mLikeCombine = (ImageView) headerView.findViewById(R.id.like_combine);
		mLikeCombine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobTool.onEvent(getActivity(), "like_combine");
				jumpResult("like_combine", "你会喜欢", null, null);
			}
		});
		// Each animator slides the indicator from half a screen away back to its new margin with a
		// 1000 ms bounce, for example from 540 to 0 on a 1080 px screen. loadData runs only when
		// the slide ends.
		final ObjectAnimator animatorLeft = ObjectAnimator.ofFloat(indicator,
				"translationX", new float[] { DensityUtil
						.getScreenWidth(getActivity()) / 2, 0 });
		animatorLeft.setInterpolator(new BounceInterpolator());
		animatorLeft.setDuration(1000);
		animatorLeft.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				loadData();
			}
		});
		final ObjectAnimator animatorRight = ObjectAnimator.ofFloat(indicator,
				"translationX", new float[] { -DensityUtil
						.getScreenWidth(getActivity()) / 2, 0 });
		animatorRight.setInterpolator(new BounceInterpolator());
		animatorRight.setDuration(1000);
		animatorRight.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				loadData();
			}
		});

		headerView.findViewById(R.id.hot_combine).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The indicator margin is reset on every tap. Only a real tab change
						// resets that tab's page and starts the animation, whose end triggers the
						// load.
						lp.setMargins(offsetLeft, 0, 0, 20);
						indicator.setLayoutParams(lp);
						if (!isHotCombine) {
							mHotPage = 1;
							isHotCombine = true;
							animatorLeft.start();
						}
					}
				});
		headerView.findViewById(R.id.near_combine).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lp.setMargins(offsetRight, 0, 0, 20);
						indicator.setLayoutParams(lp);
						if (isHotCombine) {
							mNearPage = 1;
							isHotCombine = false;
							animatorRight.start();
						}
					}
				});
		addCatetory(headerView);
		return headerView;
	}

	/**
	 * Opens SearchResultActivity with the given action and title. Keyword and category go in as
	 * extras even when null, as the header shortcuts pass them.
	 */
	public void jumpResult(String action, String title, String keyword,
			String catagory) {
		Intent intent = new Intent(getActivity(), SearchResultActivity.class);
		intent.putExtra("action", action);
		intent.putExtra("title", title);
		intent.putExtra("keyword", keyword);
		intent.putExtra("category", catagory);
		startActivity(intent);
	}

	public void addCatetory(View headerView) {
		// Asks the application to check the category list, then parses whatever item_cats JSON is
		// stored in the profile right now.
		getApplication().checkItemCats();

		mCategoryList = PojoParser.parseCatList(mProfileConstant
				.getValue("item_cats"));
		// An empty parsed list leaves the grid without an adapter.
		if (mCategoryList.size() <= 0)
			return;
		// Only the first entry with the placeholder name is removed. The loop breaks right after
		// removing it, so no index shifts under it.
		for (int i = 0; i < mCategoryList.size(); i++) {
			if (mCategoryList.get(i).cn_name.equals("暂不开放")) {
				mCategoryList.remove(i);
				break;
			}
		}

		GridView gridview = (GridView) headerView.findViewById(R.id.gridview);
		CategoryAdapter adapter = new CategoryAdapter(getActivity(),
				R.layout.category_item2);
		adapter.setDataList(mCategoryList);
		gridview.setAdapter(adapter);
		// Grid positions index mCategoryList directly, because that same list was handed to the
		// adapter.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Known category names log their own analytics event. Any other name logs nothing
				// but still opens the results below.
				String name = mCategoryList.get(position).cn_name;
				if (name.equals("全部类目")) {
					MobTool.onEvent(getActivity(), "ALL_TYPE");
				} else if (name.equals("文艺活动")) {
					MobTool.onEvent(getActivity(), "Category_LIFE");
				} else if (name.equals("户外活动")) {
					MobTool.onEvent(getActivity(), "Category_ACTIVITY");
				} else if (name.equals("DIY手作")) {
					MobTool.onEvent(getActivity(), "Category_DIY");
				} else if (name.equals("派对聚会")) {
					MobTool.onEvent(getActivity(), "Category_Party");
				} else if (name.equals("运动健身")) {
					MobTool.onEvent(getActivity(), "Category_sprot");
				} else if (name.equals("茶会雅集")) {
					MobTool.onEvent(getActivity(), "Category_TEA");
				} else if (name.equals("沙龙学堂")) {
					MobTool.onEvent(getActivity(), "Category_Class");
				}

				// Opens search results with the display name as title and the category's name
				// field as the category filter.
				jumpResult("local_category",
						mCategoryList.get(position).cn_name, null,
						mCategoryList.get(position).name);
			}
		});
	}

	/**
	 * Created when the fragment is constructed, on the thread that builds it; the city-selector
	 * receiver uses it for the delayed reload.
	 */
	Handler handler = new Handler();

	/**
	 * Builds the banner once from the collected event rows. Later calls return early after the
	 * first successful build.
	 */
	private void addSpecial() {
		if (isAddSpecial) {
			return;
		} else {
			List<String> urls = new ArrayList<String>();
			final List<EventItem> coverItems = new ArrayList<EventItem>();
			// Only events that have at least one cover image become pages, and each contributes
			// its first image. urls and coverItems grow together, so a pager position maps
			// straight to its event.
			for (int i = 0; i < mEventTypes.size(); i++) {
				EventItem item = (EventItem) mEventTypes.get(i).item_content;
				if (item.front_cover_image_list==null||item.front_cover_image_list.length <= 0)
					continue;
				urls.add(item.front_cover_image_list[0]);
				coverItems.add(item);
			}
			String[] urlsArray = urls.toArray(new String[urls.size()]);
			if (urlsArray != null && urlsArray.length > 0) {
				isAddSpecial = true;
				// Dots are made before the URLs are set, so onPageSelected always finds one dot
				// per page.
				initIndicator(urlsArray.length);
				photoPagerAdapter.setUrls(urlsArray);
				photoPagerAdapter
						.setOnPagerItemClickListener(new OnPagerItemClickListener() {
							@Override
							public void onPagerItemClick(View view, int position) {
								if (mEventTypes == null
										|| mEventTypes.size() <= 0)
									return;
								EventItem item = coverItems.get(position);
								// A group event opens the first matching activity through
								// getGroupData; any other type opens MarketActivity with jump_data
								// as the market id.
								if (item.type.equals("group")) {	
									getGroupData(item.jump_data);
								} else {
									Intent intent = new Intent(getActivity(),
											MarketActivity.class);
									intent.putExtra("market_id", item.jump_data);
									intent.putExtra("title", item.title);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(intent);
									
									MB.print("debug", "jump_data: "+item.jump_data);
									MobTool.onEvent(getActivity(), "special");
								}
							}
						});
			}
		}
	}

	/**
	 * Creates one dot per banner page, white for the first and gray for the rest, and replaces any
	 * dots already in the layout.
	 */
	private void initIndicator(int lenght) {
		mIndicators = new ArrayList<ImageView>();
		for (int i = 0; i < lenght; i++) {
			ImageView view = new ImageView(getActivity());
			if (i == 0) {
				view.setImageResource(R.drawable.white_dot);
			} else {
				view.setImageResource(R.drawable.gray_dot);
			}
			view.setPadding(5, 0, 5, 0);
			mIndicators.add(view);
		}

		mLlIndicator.removeAllViews();
		for (int i = 0; i < mIndicators.size(); i++) {
			mLlIndicator.addView(mIndicators.get(i));
		}
	}

	// 高亮当前页对应的指示点
	private void updateIndicatorStatus(int index) {
		// Sets the dot at the selected pager position to white and all the others to gray.
		if (index <= mIndicators.size()) {
			for (int i = 0; i < mIndicators.size(); i++) {
				if (index == i) {
					mIndicators.get(i).setImageResource(R.drawable.white_dot);
				} else {
					mIndicators.get(i).setImageResource(R.drawable.gray_dot);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		HOT_CITY city = null;
		int id = v.getId();
		// A view id that matches a hot city switches city; any other id comes from a retry button
		// on the status view.
		city = HOT_CITY.findById(id);
		if (city != null) {
			((MainActivity) getActivity()).setCity(city.getCityName());
			// The new city is stored as the city id and name and added to the recent cities before
			// any broadcast goes out.
			mProfileConstant.setCity_id(city.getCityId() + "");
			mProfileConstant.setCity_Name(city.getCityName() + "");
			mProfileConstant.addOneRecCity(new ItemCity(city.getCityName(),city.getCityId()));
			sendBroadcast(new Intent(ACTION.ACTION_CITY_CHANGE));
			KeyMap keyMap = new KeyMap().add("from", mProfileConstant.getCity());
			keyMap.add("to", city.getCityName());
			MobTool.onEvent(getActivity(),MobEvent.ALERT_CITY, keyMap);
			// This fragment's own city-selector receiver picks up the broadcast and resets and
			// reloads the list.
			Intent intent = new Intent(ACTION.ACTION_CITY_SELECTOR);
			intent.putExtra("isFromRecommend", true);
			intent.putExtra("city", city.getCityName());
			sendBroadcast(intent);
		} else {
			// A retry repeats whichever first-load path is active.
			if (isFromSplash) {
				updateUserAndGetIndex();
			} else{
				if(mListView!=null)
				mListView.tryLoadAll();
			}
		}
	}

	/**
	 * Restarts location listening only while the list exists, the fragment is alive and the
	 * network is up, passing mHandler to receive the outcome.
	 */
	private void getLocation() {
		if (null == mListView)
			return;
		if(isOnDestroyed())
			return;
		if (!NetWorkUtil.isNetworkAvailable(getActivity()))
			return;
		LocationProxy.getInstance(getActivity()).startListening(
				LocationProxy.DEFAULT, mHandler);
	}

	/**
	 * Returns true only when a city id or both coordinates are stored. It shows the loading state
	 * first and may start fetches or set an error status instead of passing.
	 */
	private boolean checkLoadState() {
		if (isOnDestroyed())
			return false;
		if(mListView==null)
			return false;
		ViewUtil.statusLoading(mListView.getEmptyView());
		// On a first try, a missing location starts getLocation and a missing session id asks the
		// application for its config. Either one makes the call fail while the network is up, so
		// the later callback can retry.
		if (firstTry) {
			firstTry = false;
			boolean unPass = false;
			if (TextUtil.isEmpty(mProfileConstant.getCity_id())
					&& (TextUtil.isEmpty(mProfileConstant.getLat()) || TextUtil
							.isEmpty(mProfileConstant.getLon()))) {
				getLocation();
				unPass = true;
			}

			if (TextUtil.isEmpty(mProfileConstant.getSessionid())) {
				((LazyWeekendApplication) getActivity().getApplication())
						.getConfig();
				unPass = true;
			}

			// With no network the first try does not wait, but falls through to the checks below
			// so an error status can show.
			if (unPass && NetWorkUtil.isNetworkAvailable(getActivity())) {
				return false;
			}
		}
		// Re-arms the first-try fetches for the next call once this check has gone past that
		// stage.
		firstTry = true;
		// With neither a city id nor both coordinates, the list is cleared and shows the
		// no-location status with a permission hint toast when online, or the network-error status
		// when offline.
		if (TextUtil.isEmpty(mProfileConstant.getCity_id())
				&& (TextUtil.isEmpty(mProfileConstant.getLat()) || TextUtil
						.isEmpty(mProfileConstant.getLon()))) {
			mAdapter.clear();
			if (NetWorkUtil.isNetworkAvailable(getActivity())) {
				ToastUtil.showToast(getActivity(), "可能未开启定位权限");
				ViewUtil.statusNoLocation(mListView.getEmptyView());
			} else {
				ViewUtil.statusNetworkError(mListView.getEmptyView());
			}
			return false;
		}

		return true;
	}

	private void loadData() {
		// The ad fetch starts on every call, even when the state check below fails, so the page
		// handlers can merge native ads into the rows.
		AdsApi.startGetAdsList(getActivity(),"http://api.ads.example/ad/adApi.php?method=native");
		if (!checkLoadState())
			return;
		// Keeps the host activity's city display in step with the stored city name.
		if(!TextUtil.isEmpty(mProfileConstant.getCity_Name())){
			((MainActivity) getActivity()).setCity(mProfileConstant
					.getCity_Name());
		}
		Params params = new Params(getActivity());
		params.put("lon",
				TextUtil.ignoreNull(mProfileConstant.getLon()));
		params.put("lat",
				TextUtil.ignoreNull(mProfileConstant.getLat()));
		// Sends the active tab's page. Coordinates pass through ignoreNull, while the city id goes
		// in as stored.
		params.put("page", isHotCombine ? mHotPage : mNearPage);
		params.put("city_id", mProfileConstant.getCity_id());		
		if(isHotCombine){
			MobTool.onEvent(getActivity(), "RECOMMEND_LIST");
			loadHotRecommend(params);
		}else{
			MobTool.onEvent(getActivity(), "NEAR_RECOMMEND_LIST");
			loadNearRecommend(params);
		}
	}

	/**
	 * Loads a hot page and hands the result to eventFilter and the adapter.
	 */
	private void loadHotRecommend(final Params params) {
		// Page 1 of the hot tab is served from the cache once filled. The cache is only emptied by
		// a city change or a load-all.
		if (mHotPage == 1 && mOnePageHotLeoTypes != null
				&& mOnePageHotLeoTypes.size() > 0) {
			mAdapter.setRecommendList(mOnePageHotLeoTypes);
		} else {
			HTTP_REQUEST.RECOMMEND_LIST.execute(params,
					new MBResponseListener(getActivity(), mListView, mHotPage) {
						@Override
						public void onMBResponseSuccess(JSONObject response) {
							if (isOnDestroyed())
								return;
							if (response == null)
								return;
							if (null == mListView)
								return;
							// Drops the response if the hot counter has moved on from the page
							// this listener was built with, so a late answer cannot land on the
							// wrong page.
							if (page != mHotPage)
								return;
							JsonObjectHelper objectHelper = new JsonObjectHelper(
									response);
							JsonArrayHelper arrayHelper = objectHelper
									.toResultArray();
							details = new ArrayList<RecommendItem>();
							// A row without an item_type is parsed three times, as leo, event and
							// event_list. A row typed event only gives one event row, and any
							// other type gives none.
							for (int i = 0; i < arrayHelper.length(); i++) {
								String item_type = arrayHelper.getJsonObjectHelper(i)
										.optString("item_type");
								if (TextUtil.isEmpty(item_type)||"leo".equals(item_type)) {
									details.add(new RecommendItem(
											"leo",
											arrayHelper
													.getJsonObjectHelper(i)
													.toClass(
															new TypeToken<LeoItem>() {
															})));
								}
								if (TextUtil.isEmpty(item_type)||"event".equals(item_type)) {
									details.add(new RecommendItem(
											"event",
											arrayHelper
													.getJsonObjectHelper(i)
													.toClass(
															new TypeToken<EventItem>() {
															})));
								}
								if (TextUtil.isEmpty(item_type)||"event_list".equals(item_type)) {
									details.add(new RecommendItem(
											"event_list",
											arrayHelper
													.getJsonObjectHelper(i)
													.toClass(
															new TypeToken<EventListItem>() {
															})));
								}
							}
							// An empty result shows the empty status and stops paging. The adapter
							// keeps whatever it already holds.
							if (details.size() == 0) {
								ViewUtil.statusEmpty(mListView.getEmptyView());
								super.setNoMore(true);
							} else {
								String is_final_page = objectHelper.toObj(
										"append_info").optString(
										"is_final_page");
								// When the server marks the final page, paging ends. The items of
								// every page, the final one included, reach the adapter.
								{
									super.setNoMore("true".equalsIgnoreCase(is_final_page));
									// Only the leo rows collected by eventFilter reach the list.
									// Page 1 replaces the list and refills the cache; later pages
									// append. Native ads go along in both cases.
									eventFilter();

									if (null != mAdapter && page == 1) {
										mOnePageHotLeoTypes.clear();
										mOnePageHotLeoTypes
												.addAll(mHotLeoTypes);
										mAdapter.setRecommendList(mHotLeoTypes,AdsApi.getNativeAdsData());
									} else if (null != mAdapter) {
										mAdapter.addRecommendList(mHotLeoTypes,AdsApi.getNativeAdsData());
									}

									// The banner is only attempted after at least one event row
									// has been collected.
									if (null != mEventTypes
											&& mEventTypes.size() > 0) {
										addSpecial();
									}
								}
							}
						}
					});
		}
	}
	
	/**
	 * Same flow as the hot tab, with three differences: no eventFilter step, event rows go
	 * straight into the list, and event_list rows are never parsed. An untyped row becomes a leo
	 * row only.
	 */
	private void loadNearRecommend(final Params params) {
		if (mNearPage == 1 && mOnePageNearLeoTypes != null
				&& mOnePageNearLeoTypes.size() > 0) {
			mAdapter.setRecommendList(mOnePageNearLeoTypes);
		} else {
			HTTP_REQUEST.NEAR_RECOMMEND_LIST.execute(params,
					new MBResponseListener(getActivity(), mListView, mNearPage) {
						@Override
						public void onMBResponseSuccess(JSONObject response) {
							if (isOnDestroyed())
								return;
							if (response == null)
								return;
							if (null == mListView)
								return;
							if (page != mNearPage)
								return;
							JsonObjectHelper objectHelper = new JsonObjectHelper(
									response);
							JsonArrayHelper arrayHelper = objectHelper
									.toResultArray();
							details = new ArrayList<RecommendItem>();
							for (int i = 0; i < arrayHelper.length(); i++) {
								String item_type = arrayHelper.getJsonObjectHelper(i)
										.optString("item_type");
								if (TextUtil.isEmpty(item_type)||"leo".equals(item_type)) {
									details.add(new RecommendItem(
											"leo",
											arrayHelper
													.getJsonObjectHelper(i)
													.toClass(
															new TypeToken<LeoItem>() {
															})));
								}
								if ("event".equals(item_type)) {
									details.add(new RecommendItem(
											"event",
											arrayHelper
													.getJsonObjectHelper(i)
													.toClass(
															new TypeToken<EventItem>() {
															})));
								}
							}
							if (details.size() == 0) {
								ViewUtil.statusEmpty(mListView.getEmptyView());
								super.setNoMore(true);
							} else {
								String is_final_page = objectHelper.toObj(
										"append_info").optString(
										"is_final_page");
								{
									super.setNoMore("true".equalsIgnoreCase(is_final_page));
									// Page 1 replaces the list and the near cache together, so a
									// later return to near page 1 is served without a request.
									if (null != mAdapter && page == 1) {
										mOnePageNearLeoTypes.clear();
										mOnePageNearLeoTypes
												.addAll(details);
										mAdapter.setRecommendList(details,AdsApi.getNativeAdsData());
									} else if (null != mAdapter) {
										mAdapter.addRecommendList(details,AdsApi.getNativeAdsData());
									}	
								}
							}
						}
					});
		}
	}
	
	/**
	 * Resolves a banner group into one activity: it requests the market list for the id and opens
	 * the detail screen for the first row if that row is a leo item.
	 */
	private void getGroupData(String market_id) {
		if (isOnDestroyed())
			return;
		if (null == mListView)
			return;
		Params params = new Params(this);
		Log.e("market_id", market_id);
		Log.e("market_id", mProfileConstant.getLat());
		Log.e("market_id", mProfileConstant.getLon());
		Log.e("market_id", mHotPage + "");
		params.put("lat", mProfileConstant.getLat());
		params.put("lon", mProfileConstant.getLon());
		// The request uses the hot tab's page counter, and the response is discarded if that
		// counter changes before it arrives.
		params.put("page", mHotPage);
		params.put("id", market_id);

		HTTP_REQUEST.MARKET_LIST.execute(params, new MBResponseListener(
				getActivity(), mListView, mHotPage) {
			@Override
			public void onMBResponseSuccess(JSONObject response) {
				if (isOnDestroyed())
					return;
				if (response == null)
					return;
				if (mHotPage != page)
					return;

				List<RecommendItem> groups = new ArrayList<RecommendItem>();
				JsonObjectHelper objectHelper = new JsonObjectHelper(response);
				JsonArrayHelper arrayHelper = objectHelper.toResultArray();
				for (int i = 0; i < arrayHelper.length(); i++) {
					String item_type = arrayHelper.getJsonObjectHelper(i)
							.optString("item_type");
					if (TextUtil.isEmpty(item_type)||"leo".equals(item_type)) {
						groups.add(new RecommendItem("leo", arrayHelper
								.getJsonObjectHelper(i).toClass(
										new TypeToken<LeoItem>() {
										})));
					}
					if ("event".equals(item_type)) {
						groups.add(new RecommendItem("event", arrayHelper
								.getJsonObjectHelper(i).toClass(
										new TypeToken<EventItem>() {
										})));
					}
				}

				// Only a first row of leo type opens a screen. An empty result, or one whose first
				// row is an event, does nothing.
				if (groups != null && groups.size() > 0
						&& "leo".equals(groups.get(0).item_type)) {
					LeoItem item = (LeoItem) groups
							.get(0).item_content;

					Intent intent = new Intent(getActivity(),
							CombineDetailActivity.class);
					intent.putExtra("leo_id", "" + item.leo_id);
					MB.d("collect_test", "" + item.leo_id);
					// When the host activity's class name contains MarketActivity, the detail
					// screen is told the activity came from a market.
					if (getActivity().getClass().getName()
							.contains("MarketActivity")) {
						intent.putExtra("isFromMarket", true);
					}
					intent.putExtra("advanced_show",
							item.toShowDetail());
					getActivity().startActivity(intent);
					ViewUtil.setEnterTransition(getActivity());
				}
			}
		});

	}

	/**
	 * Builds mHotLeoTypes from scratch out of details and appends event rows to mEventTypes. For
	 * event_list rows, jump type recommend loads the cover into the like shortcut and latest into
	 * the new shortcut; other jump types are skipped.
	 */
	private void eventFilter() {
		mHotLeoTypes = new ArrayList<RecommendItem>();
		for (int i = 0; i < details.size(); i++) {
			if ("event".equals(details.get(i).item_type)) {
				mEventTypes.add(details.get(i));
			} else if ("leo".equals(details.get(i).item_type)) {
				mHotLeoTypes.add(details.get(i));
			} else if ("event_list".equals(details.get(i).item_type)) {
				EventListItem item = (EventListItem) details.get(i).item_content;
				if ("recommend".equals(item.getJump_type())) {
					ImageLoader.getInstance().displayImage(
							item.getFront_cover_image(),
							mLikeCombine);
				} else if ("latest".equals(item.getJump_type())) {
					ImageLoader.getInstance().displayImage(
							item.getFront_cover_image(),
							mNewCombine);
				}
			}
		}

	}

	/**
	 * Sends the profile answers from the fragment arguments (sex, personal_status, nick_name,
	 * interests) together with the coordinates, and fills hot page 1 from the recommend array of
	 * the reply.
	 */
	private void updateUserAndGetIndex() {
		if (!checkLoadState())
			return;
		final Params params = new Params(getActivity());
		int sex = bundle.getInt("sex");
		int personal_status = bundle
				.getInt("personal_status");
		String nick_name = bundle.getString("nick_name");
		String checkedIdString = bundle
				.getString("interests");
		params.put("gender", sex);
		params.put("personal_status", personal_status);
		params.put("nickname", nick_name);
		params.put("interests", checkedIdString);
		params.put("lon",
				TextUtil.ignoreNull(mProfileConstant.getLon()));
		params.put("lat",
				TextUtil.ignoreNull(mProfileConstant.getLat()));
		// Forces hot page 1, so the listener and the check in the response both expect page 1.
		mHotPage = 1;
		HTTP_REQUEST.UPDATE_USER_AND_GET_INDEX.execute(params,
				new MBResponseListener(getActivity(), mListView, mHotPage) {
					@Override
					public void onMBResponseSuccess(JSONObject response) {
						if (isOnDestroyed())
							return;
						if (response == null)
							return;
						// The reply is used only while the hot counter is still 1; a loadMore in
						// between makes it be ignored.
						if (1 != mHotPage)
							return;
						JsonObjectHelper jsonObjectHelper = new JsonObjectHelper(
								response);
						FirstSet firstSetdata = jsonObjectHelper.result()
								.toClass(
										new TypeToken<FirstSet>() {
										});
						// Interest tags from the reply are stored only when the user info is
						// present and the list is non-empty.
						if (null == firstSetdata
								|| null == firstSetdata.getUser_info())
							return;
						List<InterestTag> interests = firstSetdata
								.getUser_info().getInterest();
						if (null != interests && interests.size() != 0)
							mProfileConstant.storeInterestTags(interests);

						JsonObjectHelper objectHelper = new JsonObjectHelper(
								response);
						JsonArrayHelper arrayHelper = objectHelper.result()
								.toArray("recommend");
						// An empty recommend array ends the handler early: the list is not touched
						// and isFromSplash stays true.
						if (arrayHelper.isEmpty())
							return;
						List<RecommendItem> details = new ArrayList<RecommendItem>();
						for (int i = 0; i < arrayHelper.length(); i++) {
							String item_type = arrayHelper.getJsonObjectHelper(i)
									.optString("item_type");
							if (TextUtil.isEmpty(item_type)||"leo".equals(item_type)) {
								details.add(new RecommendItem(
										"leo",
										arrayHelper
												.getJsonObjectHelper(i)
												.toClass(
														new TypeToken<LeoItem>() {
														})));
							}
							if ("event".equals(item_type)) {
								details.add(new RecommendItem(
										"event",
										arrayHelper
												.getJsonObjectHelper(i)
												.toClass(
														new TypeToken<EventItem>() {
														})));
							}
						}
						// Page 1 with no usable rows shows the city status and logs the request
						// parameters to analytics.
						if (page == 1 && details.size() == 0) {
							ViewUtil.statusCity(mListView.getEmptyView());
							MobTool.onEvent(getActivity()
									, MobEvent.NO_RECOMMEND_RESULT
									, new KeyMap().add("params", "" + params.toString()));
						}
						if (!isOnDestroyed() && null != mAdapter) {
							mAdapter.setRecommendList(details);
						}
						// Clearing the flag sends later retries and location results through the
						// normal tryLoadAll path.
						isFromSplash = false;
						// eventFilter here reads the details field, not the local list built
						// above.
						eventFilter();

						if (null != mEventTypes && mEventTypes.size() > 0) {
							addSpecial();
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// After more than an hour since the stored start time (60 * 60 * 1000 = 3,600,000 ms), the
		// stored location is cleared, the clock restarts and the list reloads. A start time of 0
		// never triggers this.
		if (ProfileConstant.getInstance(this).getStartTime() != 0
				&& System.currentTimeMillis()
						- ProfileConstant.getInstance(this).getStartTime() > 60 * 60 * 1000) {
			ProfileConstant.getInstance(this)
			.clearLoc();
			ProfileConstant.getInstance(this)
					.setStartTime(System.currentTimeMillis());
			if(mListView!=null&&mAdapter!=null)
			mListView.tryLoadAll();
		}
	}

	/**
	 * Receives location outcomes and the shake message on the thread that created it. It does
	 * nothing once the fragment is destroyed.
	 */
	class LocationHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if(isOnDestroyed())
				return;
			switch (msg.what) {
			// Shows the stored city name in the host activity and reloads the list.
			case 49:
				((MainActivity) getActivity()).setCity(mProfileConstant
						.getCity_Name());
				if (null != mListView) {
					mListView.tryLoadAll();
				}
				break;
			// Adds the current stored city to the recent cities, without reloading.
			case 51:
				mProfileConstant.addOneRecCity(new ItemCity(mProfileConstant.getCity(),mProfileConstant.getCity_id()));
				break;
			// Repeats whichever first-load path is active, just like a retry tap.
			case 50:
				if (isFromSplash) {
					updateUserAndGetIndex();
				}else{
					if(mListView!=null)
					mListView.tryLoadAll();
				}
				break;
			}
		}
	}


	@Override
	public void onDestroy() {		
		super.onDestroy();
		// With the adapter and list set to null, callbacks that arrive later stop at their null
		// checks.
		mAdapter = null;
		mListView = null;
		autoPlayFeature.stopPlay();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}
	private SensorManager sensorManager;
	private Vibrator vibrator;

	private SensorEventListener sensorEventListener = new SensorEventListener() {
	    @Override
	    public void onSensorChanged(SensorEvent event) {
	        //传感器信息改变时执行该方法
	    	float[] values = event.values;
	    	 float x = values[0]; // x轴方向的重力加速度，向右为正
	         float y = values[1]; // y轴方向的重力加速度，向前为正
	         float z = values[2]; // z轴方向的重力加速度，向上为正
	         // A reading above 15 on any single axis, positive or negative, counts as a shake: 16
	         // on x triggers it, while 10 on every axis does not.
	         int medumValue = 15;
	         if (Math.abs(x) > medumValue 
	                 || Math.abs(y) > medumValue
	                 || Math.abs(z) > medumValue) {
	        	 // Vibrates for 200 ms and posts SENSOR_SHAKE to mHandler on every reading above
	        	 // the limit, so a long shake posts many messages.
	        	 vibrator.vibrate(200);
	             Message msg = new Message();
	             msg.what = SENSOR_SHAKE;
	             mHandler.sendMessage(msg);
	         }
	         
	    }
	    @Override
	    public void onAccuracyChanged(Sensor sensor, int accuracy) {
	        //当传感器精度改变时执行该方法
	    }
	};
	
}
