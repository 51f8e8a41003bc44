/*
 * Shows the detail page of one trip item identified by leo_id, taken from a deep-link query or an
 * intent extra, and runs its collect, share, map and booking flows. loadData fetches the item,
 * turns the reply into a TripDetail, and detailSetting pushes it into the list adapter, the header
 * photo pager and the fixed booking button. The booking button opens an order pager whose pages
 * are stepped by moveNext and moveLast, and whose last step starts payment through MBPayTo.
 * Collect changes are reported back to the opening screen by broadcast, and the MapView gets the
 * activity lifecycle calls forwarded to it.
 */
package com.fentatia.weekend.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.adapters.PhotoPagerAdapter;
import com.fentatia.weekend.adapters.TripDetailAdapter;
import com.fentatia.weekend.adapters.TripMenuAdapter;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.jazz.AnimationAdapter;
import com.fentatia.weekend.listeners.MBListSlideGesture;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnMuleClickListener;
import com.fentatia.weekend.listeners.OnPagerItemClickListener;
import com.fentatia.weekend.listeners.PayCallBack;
import com.fentatia.weekend.listeners.PayCallBackListener;
import com.fentatia.weekend.models.AlipayResult;
import com.fentatia.weekend.models.CollectStatus;
import com.fentatia.weekend.models.ExpandDetail;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.NextMsg;
import com.fentatia.weekend.models.PackageCheck;
import com.fentatia.weekend.models.TripDetail;
import com.fentatia.weekend.models.TripJson;
import com.fentatia.weekend.pay.MBPayTo;
import com.fentatia.weekend.popupwindow.PhotoPopupWindow;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.AnimUtil;
import com.fentatia.weekend.util.BlurUtil;
import com.fentatia.weekend.util.DateUtil;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.LeoStoreTo;
import com.fentatia.weekend.util.MBCounter;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.util.SellUtil;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.URLTool;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.OnResizeFrameLayout;
import com.fentatia.weekend.widget.OnResizeFrameLayout.OnSizeChangedListener;
import com.fentatia.weekend.widget.listview.SecPullListView;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.afix.FixedViewPager.OnPageUpdateListener;
import com.gallanor.sdk.feature.pullrefresh.callback.SecondItemScrollCallBack;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;
import com.gallanor.sdk.feature.viewpager.features.PageControllerFeature;
import com.gallanor.sdk.util.UIViewUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import java.util.Map;

import org.json.JSONObject;

public class TripDetailActivity extends MeiZuActivity implements
		OnClickListener, SecondItemScrollCallBack {

	private TripDetailAdapter detailAdapter;
	private SecPullListView mListView;
	private FeatureViewPager headerPager;
	private PhotoPagerAdapter photoPagerAdapter;
	private PhotoPopupWindow photoPopupWindow;
	private View headerView;
	private PageAutoPlayFeature autoPlayFeature;
	private int widthPixels;
	/**
	 * Header page index whose screenshot was last blurred into blurBitmap; -1 means none yet, so
	 * the first order pager always builds a fresh blur.
	 */
	private int headerItem = -1;
	private String leo_id;
	private MapView mMapView;
	/**
	 * Current item, shared by the adapter, the menu handlers and the pay flow; null until it is
	 * loaded or prefilled from an extra, and most handlers test it before use.
	 */
	private TripDetail detail;
	private ProgressPopupWindow progressPopupWindow;

	/**
	 * Row position in a collection list passed as the "index" extra, or -1; when set, doStore
	 * reports through the list broadcast ahead of the other two kinds.
	 */
	private int collect_index;

	/**
	 * Position passed by an index or market screen, or -1; used by doStore only when collect_index
	 * is -1.
	 */
	private int leo_position;
	private AMap aMap;
	private OnResizeFrameLayout orderLayout;
	private FeatureViewPager orderPager;
	/**
	 * True from when the order pager is built until dismissOrderPager starts; Back, moveLast and
	 * onResume all check it.
	 */
	private boolean isOrderShowing;
	private TripMenuAdapter tripMenuAdapter;
	private Button fixedOrderBtn;
	private PageControllerFeature controllerFeature;
	/**
	 * Blurred screenshot used as the order menu background; kept between openings and recycled
	 * when a new one is made.
	 */
	private Bitmap blurBitmap;
	private View backgroundView;
	/**
	 * Set while initOrderPager's delayed setup is pending, so repeated taps do not build the pager
	 * twice.
	 */
	private boolean isDoing;
	private Button lastBtn;
	private Button nextBtn;
	private WeixinReq wxreq;
	private Tencent tencent;
	private IWeiboShareAPI mWeiboShareAPI;
	private ShareToWindow shareTo;
	private Bitmap firstImg = null;
	/**
	 * Collect state forced by the caller: 1 means collected, any other value except -1 means not
	 * collected, and -1 leaves the loaded value alone.
	 */
	private int index_want_status = -1;
	/**
	 * Holds the deep link's to_app value; stays empty for pages opened by an intent without data.
	 */
	private String isFromWap = "";
	private boolean turn_recommend;
	private boolean isFromMarket = false;
	/**
	 * Handler passed to MBPayTo.createAndPay and also used to post delayed UI work; its messages
	 * are ignored once the activity is destroyed.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (!isOnDestroyed())
				switch (msg.what) {
				case 16:
					ToastUtil.showToast(TripDetailActivity.this, "支付失败");
					break;
				case 17:
					// For what 17, obj must be a String; AlipayResult parses it and its getResult
					// text is shown, while what 16 only shows a fixed failure toast.
					AlipayResult result = new AlipayResult((String) msg.obj);
					ToastUtil.showToast(TripDetailActivity.this,
							result.getResult());
					break;
				}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_detail_view);
		// Resets MBPayTo through its static reset before this page can start a new payment.
		MBPayTo.reset();
		hideActionBar();
		setVisible(R.id.action_ask, R.id.action_share, R.id.action_store,
				R.id.action_back);

		// A deep link carries leo_id and to_app in its encoded query. Otherwise leo_id comes from
		// the "leo_id" extra. A non-empty to_app later makes Back open the home (MainActivity).
		Uri uri = getIntent().getData();
		if (uri != null) {

			Map<String, String> parmas = URLTool
					.getParamsFromUrl(uri.getEncodedQuery());
			leo_id = parmas.get("leo_id");
			isFromWap = parmas.get("to_app");
		} else
			leo_id = getIntent().getStringExtra("leo_id");
		turn_recommend = getIntent() != null
				&& getIntent().getBooleanExtra("turn_recommend", false);
		isFromMarket = getIntent().getBooleanExtra("isFromMarket", false);
		// For each of these three int extras, -1 means the caller did not supply it; doStore and
		// detailSetting test for -1.
		collect_index = getIntent().getIntExtra("index", -1);
		index_want_status = getIntent().getIntExtra("index_want_status", -1);
		leo_position = getIntent().getIntExtra("leo_position", -1);
		lastBtn = (Button) findViewById(R.id.last_button);
		nextBtn = (Button) findViewById(R.id.next_button);
		fixedOrderBtn = (Button) findViewById(R.id.can_order_button);

		View mStatus = findViewById(R.id.status_layout_padding_up);
		mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
		mStatus.findViewById(R.id.status_exception).setOnClickListener(this);

		mListView = (SecPullListView) findViewById(R.id.pull_list);
		// The status layout stands in for the list while it has no rows; its network-error and
		// exception views both retry loadData through onClick.
		mListView.setEmptyView(mStatus);

		detailAdapter = new TripDetailAdapter(this);
		// The map view is created here, before any data arrives, so mMapView exists for onResume,
		// onPause, onSaveInstanceState and onDestroy, which all call it directly.
		detailAdapter.setMapView(initAMap(savedInstanceState));

		headerView = getLayoutInflater().inflate(R.layout.list_image_item, null);

		headerPager = (FeatureViewPager) headerView
				.findViewById(R.id.viewpager);
		autoPlayFeature = new PageAutoPlayFeature(this);
		headerPager.addFeature(autoPlayFeature);

		photoPagerAdapter = new PhotoPagerAdapter(this);
		headerPager.setAdapter(photoPagerAdapter);

		widthPixels = this.getResources().getDisplayMetrics().widthPixels;

		// Sizes the header from the screen width; widthPixels is also the base of the pull
		// threshold in onUpPull.
		UIViewUtil.onSetSize(headerView, widthPixels);
		mListView.addHeaderView(headerView);

		// The list's slide gesture also gives way while a finger is on the auto-playing header
		// pager, so paging the photos is not taken over by the list.
		mListView.setOnTouchGestureListener(new MBListSlideGesture(this) {
			public boolean intercept() {
				return super.intercept()
						|| (autoPlayFeature != null && autoPlayFeature
								.isOnTouching());
			}
		});
		mListView.setAdapter(detailAdapter);
		mListView.setSecondItemScrollCallBack(this);

		// The click listener that opens the full-screen photo window is attached 250 ms later, and
		// is skipped if the page was destroyed in the meantime.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (isOnDestroyed())
					return;
				photoPagerAdapter
						.setOnPagerItemClickListener(new OnPagerItemClickListener() {

							@Override
							public void onPagerItemClick(View view,
									int position) {
								showPhotoWindow();
							}
						});
			}
		}, 250);

		// When the caller passes an already-loaded LeoItem, the page is filled from it at once;
		// loadData below still runs and replaces it, and the status view's retry also calls
		// loadData.
		if (getIntent().getSerializableExtra("advanced_show") != null) {
			LeoItem item = (LeoItem) getIntent().getSerializableExtra(
					"advanced_show");
			detailAdapter.setStatusListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ViewUtil.statusLoading(detailAdapter.getStatusView());
					loadData();
				}
			});
			detail = detailAdapter.toAdvancedDetail(item);
			detailSetting();
		}

		// Double-tapping the bar scrolls the list back to the top.
		getBarView().setOnClickListener(new OnMuleClickListener() {

			@Override
			public void onDoubleClick(View view) {
				mListView.smoothScrollToPosition(0, 0);
			}
		});

		// initThird runs here and again after each successful load, so the share handles are
		// rebuilt each time.
		loadData();
		initThird();
	}

	/**
	 * 
	 * 方法名: initThird
	 * 
	 * 功能描述: 初始化第三方操作类
	 */
	private void initThird() {
		// Each call makes new share handles and replaces the fields; Weibo registration is done
		// only when the Weibo app is installed and supports the API.
		wxreq = new WeixinReq(this);
		wxreq.regToWx();
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				getApplicationContext());
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		if (mWeiboShareAPI.isWeiboAppInstalled()
				&& mWeiboShareAPI.isWeiboAppSupportAPI()) {
			mWeiboShareAPI.registerApp();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The MapView keeps its own state, so the saved-state call is forwarded to it after the
		// activity's own.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onSecondItemScroll(float alpha) {
		// alpha comes from the list's scroll callback and also sets the bar background; below one
		// third the icons are white and fade as 1 - 3·alpha, above it dark and fade in as 3·alpha
		// - 1, so both reach 0 at alpha = 1/3. Example: alpha 0.1 gives white icons at 0.7, alpha
		// 0.5 gives dark icons at 0.5.
		setBackgroundAlpha(alpha);
		if (alpha < 1f / 3) {
			getMenuItem(R.id.action_ask).setIcon(R.drawable.ic_nav_help_white);
			getMenuItem(R.id.action_store).setIcon(
					R.drawable.selector_white_heart);
			getMenuItem(R.id.action_share).setIcon(
					R.drawable.ic_nav_share_white);
			getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left_white);
			getMenuItem(R.id.action_ask).setAlpha(1 - alpha * 3);
			getMenuItem(R.id.action_store).setAlpha(1 - alpha * 3);
			getMenuItem(R.id.action_back).setAlpha(1 - alpha * 3);
			getMenuItem(R.id.action_share).setAlpha(1 - alpha * 3);
		} else {
			getMenuItem(R.id.action_ask).setIcon(R.drawable.ic_nav_help);
			getMenuItem(R.id.action_store).setIcon(
					R.drawable.selector_black_heart);
			getMenuItem(R.id.action_share).setIcon(
					R.drawable.ic_nav_share_black);
			getMenuItem(R.id.action_back).setIcon(R.drawable.ic_nav_left);
			getMenuItem(R.id.action_ask).setAlpha(alpha * 3 - 1);
			getMenuItem(R.id.action_store).setAlpha(alpha * 3 - 1);
			getMenuItem(R.id.action_back).setAlpha(alpha * 3 - 1);
			getMenuItem(R.id.action_share).setAlpha(alpha * 3 - 1);
		}
	}

	@Override
	public void onUpPull(View view, int height) {
		// A pull longer than a third of the screen width opens the photo window; with a 1080-pixel
		// width the height must exceed 360 pixels (integer division).
		if (height > widthPixels / 3) {
			showPhotoWindow();
		}
	}

	private void showPhotoWindow() {
		// A new window is built only when none is showing; it opens on the header's current page,
		// and header autoplay stops while it is open and restarts on dismiss.
		if (photoPopupWindow == null || !photoPopupWindow.isShowing()) {
			autoPlayFeature.stopPlay();
			photoPopupWindow = new PhotoPopupWindow(TripDetailActivity.this,
					photoPagerAdapter.getUrls(),
					headerPager.getCurrentItem(), headerView);
			photoPopupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							autoPlayFeature.startPlay();
						}
					});
			photoPopupWindow.show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status_exception:
			loadData();
			break;
		case R.id.status_network_error:
			loadData();
			break;
		}
	}

	/**
	 * Saves the collect state through LeoStoreTo, updates the bar icon and adapter, then sends
	 * exactly one broadcast: the collection-list action when an index was passed, else the index
	 * or market action when a leo_position was passed, else the generic action. Nothing happens
	 * before a detail is loaded.
	 */
	@SuppressWarnings("deprecation")
	public void doStore(boolean toStatus) {
		if (!isOnDestroyed() && detail != null) {
			LeoStoreTo.doStore(this, leo_id, toStatus);
			getMenuItem(R.id.action_store).setEnabled(toStatus);
			mzIconChange(R.id.action_store, toStatus);
			if (detailAdapter != null && detail != null) {
				detail.collected = toStatus;
				detailAdapter.notifyDataSetChanged();
			}

			if (collect_index != -1) {
				Intent intent = new Intent(
						ACTION.ACTION_COLLECT_STATUS_CHANGE_LIST);
				// remove is true when the item was uncollected, so the receiving list can drop the
				// row at index.
				intent.putExtra("remove", !toStatus);
				intent.putExtra("index", collect_index);
				intent.putExtra("change_status", toStatus);
				// Integer.valueOf needs leo_id to be a decimal integer string, otherwise it throws
				// NumberFormatException.
				intent.putExtra("collect_leo_id", Integer.valueOf(detail.leo_id));
				sendBroadcast(intent);
			} else if (leo_position != -1) {
				Intent intent;
				if (!isFromMarket)
					intent = new Intent(ACTION.ACTION_COLLECT_STATUS_CHANGE_INDEX);
				else
					intent = new Intent(
							ACTION.ACTION_COLLECT_STATUS_CHANGE_MARKET);
				intent.putExtra("leo_position", leo_position);
				intent.putExtra("collect_status", detail.collected);
				sendBroadcast(intent);
			} else {
				Intent intent = new Intent(
						ACTION.ACTION_COLLECT_CHANGE_OTHER);
				intent.putExtra("change_status", detail.collected);
				intent.putExtra("collect_leo_id", Integer.valueOf(detail.leo_id));
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Requests the item detail with the listener tied to mListView; each failure kind writes its
	 * own status into the adapter's status view.
	 */
	public void loadData() {
		final Params params = new Params(this);
		params.put("leo_id", leo_id);
		HTTP_REQUEST.LEO_DETAIL.execute(params, new MBResponseListener(this,
				mListView) {

			@Override
			public void onMBResponseSuccess(JSONObject response) {
				if (!isOnDestroyed()) {
					if (response != null) {
						showActionBar();
						initThird();
						// The reply is read as TripJson first; when it has no resources it is
						// tried as ExpandDetail, which must be init()ed before conversion, and
						// TripJson is the fallback when that parse gives null.
						TripJson tj = PojoParser.parseResultType(response
								.toString(), new TypeToken<TripJson>() {
						});
						if (tj != null && photoPagerAdapter != null
								&& detailAdapter != null) {
							if (tj.resources == null) {
								ExpandDetail ed = PojoParser
										.parseConcertDetail(response.toString());
								if (ed == null)
									detail = tj.toTripDetail();
								else {
									ed.init();
									detail = ed.toTripDetail();
								}
							} else
								detail = tj.toTripDetail();
							detailSetting();
						}
					}
				}
			}

			@Override
			public void onMBResponseFailure(JSONObject response) {
				super.onMBResponseFailure(response);
				if (detailAdapter != null) {
					ViewUtil.statusException(detailAdapter.getStatusView());
				}
			}

			@Override
			public void onMBResponseException() {
				super.onMBResponseException();
				if (detailAdapter != null) {
					ViewUtil.statusException(detailAdapter.getStatusView());
				}
			}

			@Override
			protected void onMBRequestError() {
				super.onMBRequestError();
				if (detailAdapter != null) {
					ViewUtil.statusNetworkError(detailAdapter.getStatusView());
				}
			}

			@Override
			public void afterSuccess() {
				// For an item not yet on sale, the cached reply, keyed by request name plus
				// params, is removed so the next load fetches the current sale state.
				if (detail != null
						&& SellUtil.isWillSell(detail.sell_status)) {
					MBRestClient
							.getInstance()
							.removeCache(
									HTTP_REQUEST.LEO_DETAIL.toString()
											+ params.toString());
				}
			}
		});
	}

	/**
	 * Requires detail to be non-null. Overwrites leo_id with this page's id, applies a
	 * caller-forced collect state, sets up the sale countdown and the fixed button, and hands the
	 * detail to the adapter last so it draws the final values.
	 */
	private void detailSetting() {
		detail.leo_id = leo_id;
		photoPagerAdapter.setUrls(detail.images);
		if (index_want_status != -1)
			detail.collected = (index_want_status == 1 ? true : false);
		getMenuItem(R.id.action_store).setEnabled(detail.collected);
		mzIconChange(R.id.action_store, detail.collected);
		if (SellUtil.isWillSell(detail.sell_status) && detail.is_can_book
				&& detail.sell_restriction != null
				&& !TextUtil.isEmpty(detail.sell_restriction.startTime)
				&& !TextUtil.isEmpty(detail.sell_restriction.currTime)) {
			// Wait time is start minus the server's current time in milliseconds, so the device
			// clock is not used; for example 10:00:00 minus 09:58:30 gives 90000 ms.
			detail.waitTime = DateUtil.getDate(detail.sell_restriction.startTime)
					.getTime()
					- DateUtil.getDate(detail.sell_restriction.currTime)
							.getTime();
			// When the countdown finishes, sell_status becomes 2 and the fixed button turns into a
			// booking button; each tick stores the remaining time back into detail.waitTime.
			detailAdapter.setCounter(new MBCounter(detail.waitTime) {

				@Override
				public void onFinish() {
					if (!isOnDestroyed()) {
						detail.sell_status = 2;
						fixedOrderBtn.setVisibility(View.VISIBLE);
						fixedOrderBtn.setText("预订");
						fixedOrderBtn.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								initOrderPager();
							}
						});
						super.onFinish();
					}
				}

				@Override
				public void onTick(long time) {
					if (!isOnDestroyed()) {
						detail.waitTime = time;
						super.onTick(time);
					}
				}
			}.toDo());
		}

		// Bookable and selling shows the booking label; not bookable with a website opens
		// WebViewActivity; bookable but not selling hides the button. Not bookable with no website
		// leaves the button as it was.
		if (detail.is_can_book
				&& SellUtil.isSelling(detail.sell_status)) {
			fixedOrderBtn.setVisibility(View.VISIBLE);
			fixedOrderBtn.setText("马上预订");
			fixedOrderBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initOrderPager();
				}
			});
		} else if (!detail.is_can_book) {
			if (!TextUtil.isEmpty(detail.biz_website)) {
				fixedOrderBtn.setVisibility(View.VISIBLE);
				fixedOrderBtn.setText("去看看");
				fixedOrderBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobTool.onEvent(TripDetailActivity.this,
								MobEvent.ACTION_WEBSITE, "website:"
										+ detail.biz_website + " leo_id:"
										+ detail.leo_id + "  title:"
										+ detail.title);
						Intent intent = new Intent(TripDetailActivity.this,
								WebViewActivity.class);
						intent.putExtra("url", detail.biz_website);
						intent.putExtra("title", detail.title);
						startActivity(intent);
					}
				});
			}
		} else {
			fixedOrderBtn.setVisibility(View.GONE);
		}
		detailAdapter.setDoShareListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doShare();
			}
		});
		detailAdapter.setDoStoreListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle runs only for a logged-in user, while the click event is logged
				// either way; the heart view animates before doStore sends the change.
				if (isLogin()) {
					detail.collected = !detail.collected;
					ImageView checkStatus = (ImageView) v
							.findViewById(R.id.check_status);
					checkStatus.setEnabled(detail.collected);
					Animation hyperspaceJumpAnimation = AnimationUtils
							.loadAnimation(TripDetailActivity.this,
									R.anim.heart_bigger_anim);
					checkStatus.startAnimation(hyperspaceJumpAnimation);
					doStore(detail.collected);
				}
				MobTool.onEvent(TripDetailActivity.this,
						MobEvent.BOTTOM_STORE, "leo_id=" + detail.leo_id
								+ " ,title= " + detail.title);
			}
		});
		detailAdapter.setDetail(detail);
	}

	/**
	 * 
	 * 方法名: checkCollectStatus
	 * 
	 * 功能描述: 登录状态下向服务器查询该项是否已收藏,并同步菜单与列表的收藏状态
	 */
	private void checkCollectStatus() {
		// Only when logged in. The bar icon is always set from the server reply, but the adapter
		// is redrawn only when that state differs from detail.collected.
		if (mProfileConstant.getIsLogin()) {
			Params params = new Params(this);
			params.put("collect", leo_id);
			HTTP_REQUEST.CHECK_USER_COLLECT.execute(params,
					new MBResponseListener(this) {

						@Override
						public void onMBResponseSuccess(JSONObject response) {
							if (!isOnDestroyed()) {
								if (response != null) {
									CollectStatus status = PojoParser
											.parseCollectStatus(response
													.toString());
									if (status != null && detail != null
											&& detailAdapter != null) {
										getMenuItem(R.id.action_store)
												.setEnabled(status.status);
										mzIconChange(R.id.action_store,
												status.status);
										if (detail.collected != status.status) {
											detail.collected = status.status;
											detailAdapter
													.notifyDataSetChanged();
										}
									}
								}
							}
						}
					});
		}
	}

	/**
	 * 
	 * 方法名: initAMap
	 * 
	 * 功能描述: 处理AMap逻辑
	 * 
	 * 参数: savedInstanceState
	 */
	@SuppressLint("InflateParams")
	private View initAMap(Bundle savedInstanceState) {
		View mapHolder = getLayoutInflater().inflate(R.layout.trip_item_map,
				null);
		mMapView = (MapView) mapHolder.findViewById(R.id.trip_map);
		// mMapView.onCreate must get the saved state before getMap is used.
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		aMap.setOnMapLoadedListener(new OnMapLoadedListener() {

			@Override
			public void onMapLoaded() {
				// Zoom level 15 is applied once the map has loaded.
				aMap.moveCamera(CameraUpdateFactory.zoomTo(15f));
			}
		});
		aMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				// Map and marker taps both open MapGuideActivity with the adapter's location list;
				// the marker handler returns true to consume the tap.
				Intent intent = new Intent(TripDetailActivity.this,
						MapGuideActivity.class);
				intent.putParcelableArrayListExtra("locInfos",
						detailAdapter.getDetail().locList);
				startActivity(intent);
			}
		});
		aMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				Intent intent = new Intent(TripDetailActivity.this,
						MapGuideActivity.class);
				intent.putParcelableArrayListExtra("locInfos",
						detailAdapter.getDetail().locList);
				startActivity(intent);
				return true;
			}
		});
		return mapHolder;
	}

	/**
	 * 
	 * 方法名: initOrderPager
	 * 
	 * 功能描述: 预定操作页的初始化
	 */
	public void initOrderPager() {
		// Does nothing unless logged in. The list is put at the top and header autoplay stopped
		// before the container screenshot is taken; setCurrentItem with the same index and no
		// smooth scroll keeps the header on its page. isDoing blocks repeat calls until the
		// delayed setup ends.
		if (isLogin()) {
			if (fixedOrderBtn != null)
				fixedOrderBtn.setVisibility(View.GONE);
			MobTool.onEvent(TripDetailActivity.this,
					MobEvent.DO_SCHEDULED);
			if (!isDoing && detail != null && mListView != null) {
				isDoing = true;
				mListView.setSelection(0);
				if (headerPager != null && autoPlayFeature != null) {
					autoPlayFeature.stopPlay();
					headerPager.setCurrentItem(
							headerPager.getCurrentItem(), false);
				}
				// Setup runs 10 ms later on mHandler, after setSelection has been requested.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						orderLayout = (OnResizeFrameLayout) findViewById(R.id.order_layout);
						orderLayout.setVisibility(View.VISIBLE);
						orderLayout
								.setOnSizeChangedListener(new OnSizeChangedListener() {

									@Override
									public void onSizeChange(float fw, float fh) {
										// The action bar hides when the order layout's height
										// fraction fh drops below 0.6 and shows again otherwise.
										if (fh < 0.6)
											hideActionBar();
										else
											showActionBar();
									}
								});

						tripMenuAdapter = new TripMenuAdapter(
								TripDetailActivity.this);
						tripMenuAdapter
								.setPagerItemClickListener(new OnPagerItemClickListener() {

									@Override
									public void onPagerItemClick(View view,
											int position) {
										dismissOrderPager();
									}
								});
						tripMenuAdapter.setMenuDetail(detailAdapter.getDetail().menuDetail);
						orderPager = (FeatureViewPager) findViewById(R.id.order_pager);
						controllerFeature = new PageControllerFeature(
								TripDetailActivity.this);
						controllerFeature
								.setTransChildId(R.id.menu_container);
						orderPager.addFeature(controllerFeature);
						orderPager.setAdapter(tripMenuAdapter);
						orderPager
								.setOnPageUpdateListener(new OnPageUpdateListener() {

									@Override
									public void onUpdate(int position) {
										if (tripMenuAdapter != null)
											tripMenuAdapter
													.addMobEvent(position);
										updateButton();
									}
								});
						isOrderShowing = true;
						updateButton();

						// The blur is reused when the header is still on the page it was made from
						// and the bitmap is not recycled; otherwise the old one is recycled,
						// headerItem updated, and a new blur made from the container's drawing
						// cache by BitmapMakeAsyncTask.
						if (headerItem == headerPager.getCurrentItem()
								&& (blurBitmap != null && !blurBitmap
										.isRecycled())) {
							tripMenuAdapter
									.setBackgroundBitmap(blurBitmap);
						} else {
							headerItem = headerPager.getCurrentItem();
							if (blurBitmap != null && !blurBitmap.isRecycled()) {
								blurBitmap.recycle();
								blurBitmap = null;
							}
							backgroundView = findViewById(R.id.container);
							backgroundView.buildDrawingCache();
							Bitmap bitmap = backgroundView
									.getDrawingCache();
							new BitmapMakeAsyncTask().execute(bitmap);
						}
						// isDoing clears here even though the blur task may still be running.
						isDoing = false;
					}
				}, 10);
			}
		}
	}

	/**
	 * Blurs the screenshot off the main thread, posts the result to the menu adapter through
	 * mHandler, then frees the drawing cache and recycles the source bitmap; with no bitmap it
	 * only clears isDoing.
	 */
	class BitmapMakeAsyncTask extends AsyncTask<Bitmap, Void, Void> {

		@Override
		protected Void doInBackground(Bitmap... params) {
			if (params != null && params.length > 0 && params[0] != null) {
				blurBitmap = BlurUtil.BoxBlurFilter(params[0]);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// the order pager may have been dismissed while blurring
						if (tripMenuAdapter != null)
							tripMenuAdapter.setBackgroundBitmap(blurBitmap);
					}
				});
				backgroundView.destroyDrawingCache();
				if (params[0] != null && !params[0].isRecycled())
					params[0].recycle();
				params[0] = null;
			} else
				isDoing = false;
			return null;
		}
	}

	/**
	 * 
	 * 方法名: dismissOrderPager
	 * 
	 * 功能描述: 销毁预定操作页
	 */
	@SuppressWarnings("deprecation")
	public void dismissOrderPager() {
		if (!isOnDestroyed()) {
			if (fixedOrderBtn != null)
				fixedOrderBtn.setVisibility(View.VISIBLE);
			// isOrderShowing clears before the fade ends, so a Back press during the fade falls
			// through to the other Back cases.
			isOrderShowing = false;
			orderLayout = (OnResizeFrameLayout) findViewById(R.id.order_layout);
			if (orderLayout != null) {
				// Only after the fade-out ends is the layout hidden, the pager and adapter
				// dropped, header autoplay restarted and the bar shown.
				orderLayout.startAnimation(AnimUtil.getAlphaAnimation(1f, 0f,
						new AnimationAdapter() {

							@Override
							public void onAnimationEnd(Animation animation) {
								orderLayout.setVisibility(View.GONE);
								if (orderPager != null) {
									orderPager.removeAllViews();
									orderPager.setAdapter(null);
									orderPager = null;
								}
								if (tripMenuAdapter != null) {
									tripMenuAdapter.clearSelf();
									tripMenuAdapter = null;
								}
								System.gc();
								if (autoPlayFeature != null)
									autoPlayFeature.startPlay();
								showActionBar();
							}
						}));
			}
		}
	}

	/**
	 * Labels follow the type of the current order page: the confirm page offers payment with the
	 * adapter's total, the count page pairs a return label with next, the other listed types use
	 * previous and next, and any other type leaves the labels unchanged.
	 */
	public void updateButton() {
		if (tripMenuAdapter != null) {
			int i = orderPager.getCurrentItem();
			switch (tripMenuAdapter._TYPE(i)) {
			case MENU_SURE:
				setLastText("上一步");
				setNextText("前往付款（￥"
						+ tripMenuAdapter.getMoney() + "）");
				break;
			case MENU_COUNT:
				setLastText("返回");
				setNextText("下一步");
				break;
			case MENU_HOTEL:
			case MENU_SIGHT:
			case MENU_MSG:
				setLastText("上一步");
				setNextText("下一步");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Hides the keyboard, then asks the adapter to validate the current page. A message of "sure"
	 * starts payment; otherwise isCanNext advances one page or the message is shown as a toast. A
	 * null result does nothing.
	 */
	public void moveNext(View view) {
		DeviceUtil.softInputHide(view);
		NextMsg msg = tripMenuAdapter.update(orderPager
				.getCurrentItem());
		if (msg != null) {
			if ("sure".equals(msg.message)) {
				// A showing progress window also blocks a second submit while one is pending.
				if (progressPopupWindow == null
						|| !progressPopupWindow.isShowing()) {
					progressPopupWindow = new ProgressPopupWindow(this,
							"正在验证订单...");
					progressPopupWindow.show();
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (!isOnDestroyed()) {
								// MBPayTo reports the finished payment through the shared PayCallBackListener.
								PayCallBackListener.getInstance().setPayCallBack(new PayCallBack() {
									@Override
									public void onFinish(BaseActivity context, int delayTime) {
										dismissOrderPager();
									}
								});
								if (progressPopupWindow != null
										&& progressPopupWindow.isShowing())
									if (MBPayTo.containType(detail.pay_methods,
											2)
											&& PackageCheck
													.isExist(
															TripDetailActivity.this,
															"com.eg.android.AlipayGphone"))
										MBPayTo.createAndPay(
												TripDetailActivity.this,
												tripMenuAdapter.getParams(),
												2, mHandler,
												progressPopupWindow,
												HTTP_REQUEST.CREATE_ORDER);
									else if (MBPayTo.containType(
											detail.pay_methods, 1))
										MBPayTo.createAndPay(
												TripDetailActivity.this,
												tripMenuAdapter.getParams(),
												1, mHandler,
												progressPopupWindow,
												HTTP_REQUEST.CREATE_ORDER);
									else
										progressPopupWindow.dismiss();
							}
						}
					}, 200);
				}
			} else {
				if (msg.isCanNext)
					controllerFeature.moveNext();
				else
					ToastUtil.showToast(this, msg.message);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful return for request 18 that carries a non-empty serial_id opens
		// TripOrderDetailActivity 300 ms later, unless the page is destroyed by then.
		if (requestCode == 18 && resultCode == RESULT_OK) {
			final String serial_id = data.getStringExtra("serial_id");
			if (!TextUtil.isEmpty(serial_id)) {
				final Intent intent = new Intent(this,
						TripOrderDetailActivity.class);
				intent.putExtra("serial_id", serial_id);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isOnDestroyed()) {
							startActivity(intent);
							ViewUtil.setEnterTransition(TripDetailActivity.this);
						}
					}
				}, 300);
			}
		}
	}

	/**
	 * On the first order page Last closes the pager; on later pages it steps back one. Does
	 * nothing while the pager is not showing.
	 */
	public void moveLast(View view) {
		DeviceUtil.softInputHide(view);
		if (orderPager != null && orderPager.getCurrentItem() == 0
				&& isOrderShowing) {
			dismissOrderPager();
		} else if (controllerFeature != null && isOrderShowing)
			controllerFeature.moveLast();
	}

	public void setLastText(String text) {
		if (lastBtn != null)
			lastBtn.setText(text);
	}

	public void setNextText(String text) {
		if (nextBtn != null)
			nextBtn.setText(text);
	}

	@Override
	public boolean onMenuItemSelected(MenuIcon menuIcon) {
		// Returns true only for back; ask, collect and share return false, and other ids go to the
		// superclass.
		boolean handled = false;
		switch (menuIcon.getId()) {
		case R.id.action_ask:// 跳转咨询
			Intent intent = new Intent(this, OnLineAskActivity.class);
			intent.putExtra("leo_id", detail.leo_id);
			startActivity(intent);
			break;
		case R.id.action_store:
			if (isLogin() && detailAdapter != null && detail != null) {
				// The bar toggle needs login and a loaded detail; the adapter redraw and doStore
				// both use the new value.
				detail.collected = !detail.collected;
				detailAdapter.notifyDataSetChanged();
				doStore(detail.collected);
				MobTool.onEvent(this, MobEvent.ACTIONBAR_STORE,
						"leo_id=" + detail.leo_id + " ,title=" + detail.title);
				menuIcon.startAnimToBig(this);
			}
			break;
		case R.id.action_back:
			// Pages opened from a link with to_app return to the home (MainActivity) instead of just closing.
			if (!TextUtil.isEmpty(isFromWap))
				startActivity(new Intent(this, MainActivity.class));
			handled = true;
			break;
		case R.id.action_share:
			doShare();
			break;
		default:
			handled = super.onMenuItemSelected(menuIcon);
			break;
		}
		return handled;
	}

	/**
	 * Creates any share handle still null, then fills the share window for each target with the
	 * same page link built from leo_id, using the first header image as the thumbnail, and shows
	 * it. Nothing is shown without detail or when TextUtil.isZero(leo_id) holds.
	 */
	public void doShare() {
		if (shareTo == null)
			shareTo = new ShareToWindow(this);
		if (wxreq == null) {
			wxreq = new WeixinReq(this);
			wxreq.regToWx();
		}
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		}
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY");
			if (mWeiboShareAPI.isWeiboAppInstalled()
					&& mWeiboShareAPI.isWeiboAppSupportAPI()) {
				mWeiboShareAPI.registerApp();
			}
		}
		if (detail != null && !TextUtil.isZero(leo_id)) {
			if (photoPagerAdapter != null)
				firstImg = photoPagerAdapter.getFirstImgBitmap();
			final String show_url = "http://wap.share-host.example/goods/common/detail/leo_id="+leo_id;
			shareTo.setWeiXin(wxreq,
					show_url,""+detail.title, ""+detail.name, firstImg
				);
			
			shareTo.setQQ(tencent,show_url,""+detail.title,""+detail.name,detail.images);
			shareTo.setWeibo(mWeiboShareAPI,
					show_url,"#懒人周末# 刚刚在@懒人周末 发现了个挺有意思的周边游，周末闲着无聊可以去玩玩呢：【"+detail.title+"】", 
					""+detail.title, ""+detail.name,firstImg);
			if (!isOnDestroyed()) {
				shareTo.show(this);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one overlay per press in this order: photo window, order pager, share
		// window; only with none open does the default back run. Other keys go straight to the
		// superclass.
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (photoPopupWindow != null && photoPopupWindow.isShowing()) {
				photoPopupWindow.dismiss();
				photoPopupWindow = null;
			} else if (isOrderShowing) {
				dismissOrderPager();
			} else if (shareTo != null && shareTo.isShowing()
					&& !isOnDestroyed()) {
				shareTo.dismiss();
				shareTo.recycle();
				shareTo = null;
			} else
				handled = super.onKeyDown(keyCode, event);
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
		// Collect state is re-read from the server on every resume, so a change made on another
		// screen shows here.
		checkCollectStatus();
		// Autoplay restarts only when neither the order pager nor the photo window covers the
		// header.
		if (autoPlayFeature != null
				&& !isOrderShowing
				&& (photoPopupWindow == null || !photoPopupWindow
						.isShowing())) {
			autoPlayFeature.startPlay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
		if (autoPlayFeature != null)
			autoPlayFeature.stopPlay();
	}

	@Override
	public void onDestroy() {
		// The destroyed flag is set before any field is released, and the map view is destroyed
		// before its reference is dropped.
		isOnDestroy = true;
		mMapView.onDestroy();
		mMapView = null;
		photoPopupWindow = null;
		photoPagerAdapter = null;
		headerPager = null;
		tripMenuAdapter = null;
		orderPager = null;
		if (detailAdapter != null) {
			detailAdapter.clearSelf();
			detailAdapter = null;
		}
		mListView = null;
		shareTo = null;
		super.onDestroy();
	}
}
