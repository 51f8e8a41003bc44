/*
 * Shows a paged list of "leo" and "event" items for one market, whose id, title and back behaviour
 * come from the launching intent. The list's load callbacks move mPage and call loadData, which
 * posts a MARKET_LIST request. Each response is parsed into RecommendItems and either replaces or
 * extends the adapter's data. The first successful response also adds a header built from doc_pic
 * and doc_content. A broadcast receiver keeps collect counts in step with changes made elsewhere.
 * The share menu builds a URL from market_id and the encoded title and hands it, with the
 * adapter's first image, to the WeChat, QQ and Weibo helpers.
 */
package com.fentatia.weekend.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.RecommendAdapter;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.listeners.OnMuleClickListener;
import com.fentatia.weekend.models.EventItem;
import com.fentatia.weekend.models.LeoItem;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DensityUtil;
import com.fentatia.weekend.util.JsonArrayHelper;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.listview.TipListView;
import com.gallanor.sdk.feature.pullrefresh.callback.OnLoadCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 集市
 * 
 * @模块 weekend
 * @包名 com.fentatia.weekend.activitys
 */
public class MarketActivity extends BaseBarActivity implements
		View.OnClickListener {
	private RecommendAdapter mAdapter;
	private TipListView mListView;
	/**
	 * Page to request next; starts at 1, is raised by loadMore and reset by loadAll, and responses
	 * for any other page are dropped.
	 */
	private int mPage = 1;
	/**
	 * Read from the "all_back" extra; when true, going back also starts MainActivity.
	 */
	private boolean all_back;
	private String firstImgUrl;
	/**
	 * Items parsed from the latest response only, since each page replaces it; doShare returns
	 * early while it is still null, so sharing waits for a first successful load.
	 */
	private List<RecommendItem> details;
	private String market_id;
	private String title;
	private TextView titleText;
	private Bitmap firstImgBitmap = null;
	private ShareToWindow shareTo;
	private IWeiboShareAPI mWeiboShareAPI;
	private Tencent tencent;
	private WeixinReq wxreq;
	/**
	 * Guards initHeaderView so a loadAll reload does not add a second header.
	 */
	private boolean isAddHeadView = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_view);
		setVisible(R.id.action_me_back, R.id.action_share);
		getMenuItem(R.id.action_share).setIcon(R.drawable.ic_nav_share_black);

		View mStatus = findViewById(R.id.status_layout);
		mStatus.findViewById(R.id.status_network_error).setOnClickListener(this);
		mStatus.findViewById(R.id.status_exception).setOnClickListener(this);
		ViewUtil.setEmptyStr(mStatus,"暂时没有活动了呢.\n   小编正在采集的路上.");

		Intent intent = getIntent();
		market_id = intent.getStringExtra("market_id");
		all_back = getIntent().getBooleanExtra("all_back", false);
		title = intent.getStringExtra("title");
		setTitle(title);
		mListView = (TipListView) findViewById(R.id.recommend_list);
		mListView.setEmptyView(mStatus);
		mAdapter = new RecommendAdapter(mListView, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(mAdapter);
		mListView.setLoadCallBack(new OnLoadCallBack() {

			@Override
			public void loadMore() {
				mPage++;
				loadData();
			}

			@Override
			public void loadAll() {
				// Clearing the adapter before reloading drops stale rows, so page 1 arrives into
				// an empty list.
				mPage = 1;
				if (mAdapter != null && !isOnDestroyed()) {
					mAdapter.setRecommendList(null);
					loadData();
				}
			}
		});
		// A double click on the bar scrolls the list back to the first row.
		getBarView().setOnClickListener(new OnMuleClickListener() {

			@Override
			public void onDoubleClick(View view) {
				if (mListView != null && !isOnDestroyed()) {
					mListView.smoothScrollToPosition(0, 0);
				}
			}
		});
		// Starts the first load through the list widget; the retry clicks on the status views make
		// the same call.
		mListView.tryLoadAll();
		initReceiver();
		initThird();
		AdsApi.startGetAdsList(this, "http://api.ads-host.example/ad/adApi.php?method=native");
	}


	/**
	 * Listens for ACTION_COLLECT_STATUS_CHANGE and updates the first leo item whose leo_id
	 * matches. It sets want_status to 1 or 0 and moves collected_num by one, so 5 becomes 6 when
	 * collect_status is true. Only that one row changes before the list is redrawn.
	 */
	private void initReceiver(){
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String collect_leo_id = intent.getStringExtra("leo_id");
				boolean want = intent.getBooleanExtra("collect_status", false);
				String changFrom = intent.getStringExtra("from");
				// Broadcasts tagged with from "market" are ignored, so the list does not count the
				// same change twice.
				if ("market".equals(changFrom)) {
					return;
				}
				if (TextUtil.isEmpty(collect_leo_id)) {
					return;
				}
				// After onDestroy mAdapter is null, so late broadcasts stop here.
				if (isOnDestroyed() || mAdapter==null) {
					return;
				}
				List<RecommendItem> details = mAdapter.getData();
				if (details == null || details.size() == 0) {
					return;
				}
				for (RecommendItem recommendItem : details) {
					if ("leo".equals(recommendItem.item_type)) {
						LeoItem leoItem = (LeoItem) recommendItem.item_content;
						if (collect_leo_id.equals(leoItem.leo_id)) {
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
				} // For end
			}
		}, ACTION.ACTION_COLLECT_STATUS_CHANGE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.status_exception:
		case R.id.status_network_error:
			mListView.tryLoadAll();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onMenuItemSelected(MenuIcon menuItem) {
		// The share case leaves consume false; only other ids reach the base class.
		boolean consume = false;
		switch (menuItem.getId()) {
		case R.id.action_share:
			doShare();
			break;
		default:
			consume = super.onMenuItemSelected(menuItem);
			break;
		}
		return consume;
	}

	/**
	 * Registers with WeChat and creates the QQ instance. The Weibo API registers only when the
	 * Weibo app is installed and supports the API.
	 */
	private void initThird() {
		wxreq = new WeixinReq(getApplicationContext());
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

	/**
	 * Creates each share helper lazily if it is still null, so this works even when initThird has
	 * not run.
	 */
	private void doShare() {
		if (shareTo == null) {
			shareTo = new ShareToWindow(this);
		}
		if (wxreq == null) {
			wxreq = new WeixinReq(getApplicationContext());
			wxreq.regToWx();
		}
		if (tencent == null) {
			tencent = Tencent.createInstance("YOUR_QQ_APP_ID",
					getApplicationContext());
		}
		if (mWeiboShareAPI == null) {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY");
			if (mWeiboShareAPI.isWeiboAppInstalled()
					&& mWeiboShareAPI.isWeiboAppSupportAPI()) {
				mWeiboShareAPI.registerApp();
			}
		}
		// Sharing also needs market_id to pass the TextUtil.isZero check and a non-empty title.
		if (details == null || TextUtil.isZero(market_id)
				|| TextUtil.isEmpty(title)) {
			return;
		}
		if(mAdapter != null){
			firstImgBitmap = mAdapter.getFirstImgBitmap();
			firstImgUrl = mAdapter.getFirstImgUrl();
		}
		String show_url = "http://wap.share-host.example/main/common/event?v=2&event_id="
				+ market_id
				+ "&title=";
		try {
			// URLEncoder turns a title "a b" into "a+b". If encoding fails, the URL ends with a
			// bare "&title=".
			show_url += URLEncoder.encode(title, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// All three channels get an empty description; the title doubles as the share text.
		String desc = "";
		shareTo.setWeiXin(wxreq, show_url, "" + title, desc,
				firstImgBitmap);
		shareTo.setQQ(tencent, show_url, "" + title, desc,
				new String[] { firstImgUrl });
		shareTo.setWeibo(mWeiboShareAPI, show_url, "", "" + title,
				desc, firstImgBitmap);
		if (!isOnDestroyed()) {
			shareTo.show(this);
		}
	}

	/**
	 * Sends the user's lat and lon, city_id, market_id and the current page.
	 */
	private void loadData() {
		if (isOnDestroyed()) {
			return;
		}
		if (mListView == null) {
			return;
		}
		Params params = new Params(this);
		Log.e("market_id", market_id);
		Log.e("market_id", mProfileConstant.getLat());
		Log.e("market_id", mProfileConstant.getLon());
		Log.e("market_id", "" + mPage);
		params.put("lat", mProfileConstant.getLat());
		params.put("lon", mProfileConstant.getLon());
		params.put("page", mPage);
		params.put("id", market_id);
		params.put("city_id", mProfileConstant.getCity_id());
		// The listener keeps mPage as page when the request is made, so the check below can match
		// a reply to its request.
		HTTP_REQUEST.MARKET_LIST.execute(params, new MBResponseListener(this,
				mListView, mPage) {

			@Override
			public void onMBResponseSuccess(JSONObject response) {

				if (isOnDestroyed()) {
					return;
				}
				if (response == null) {
					return;
				}
				// Drops replies that were overtaken. If loadMore raises mPage to 3 and loadAll
				// then resets it to 1, a late page-3 reply is discarded.
				if (mPage != page) {
					return;
				}
				JsonObjectHelper objectHelper = new JsonObjectHelper(response)
						.result();
					
				if(!isAddHeadView){
					isAddHeadView = true;
					initHeaderView(objectHelper.optString("doc_pic"),objectHelper.optString("title"),objectHelper.optString("doc_content"));
				}
				JsonArrayHelper arrayHelper = objectHelper.toLeoListArray();
				details = new ArrayList<>();
				for (int i = 0; i < arrayHelper.length(); i++) {
					String item_type = arrayHelper.getJsonObjectHelper(i).optString("item_type");
					// A missing or empty item_type counts as "leo". "event" maps to EventItem, and
					// any other type is skipped.
					if (TextUtil.isEmpty(item_type)||"leo".equals(item_type)) {
						details.add(new RecommendItem("leo",arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<LeoItem>() {})));
					}
					
					if ("event".equals(item_type)) {
						details.add(new RecommendItem("event",arrayHelper.getJsonObjectHelper(i).toClass(new TypeToken<EventItem>() {})));
					}
				}
				// A page with no usable items marks the list as having no more pages, even if the
				// raw array held only skipped types.
				setNoMore(details.size() == 0);
				// Page 1 replaces the adapter's list and later pages append to it; both merge in
				// the native ads that AdsApi currently holds.
				if (mAdapter != null && page == 1) {
					mAdapter.setRecommendList(details,AdsApi.getNativeAdsData());
				} else if (mAdapter != null) {
					mAdapter.addRecommendList(details,AdsApi.getNativeAdsData());
				}
				
			}

		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Nulling these makes the checks in the load callbacks, the receiver and loadData return
		// early after destruction.
		mAdapter = null;
		mListView = null;
	}

	@Override
	public void onActionBack() {
		if (all_back) {
			Intent intent = new Intent(MarketActivity.this, MainActivity.class);
			startActivity(intent);
		}
		super.onActionBack();
	}
	
	private void initHeaderView(String docImgUrl,String title,String docContent){
		// Inflated against mListView without attaching, so the header gets list layout params and
		// is added explicitly below.
		View headerView = getActivity().getLayoutInflater().inflate(R.layout.layout_market_header_view, mListView,false);
		ImageView head = (ImageView) headerView.findViewById(R.id.head_img);
		ImageLoader.getInstance().displayImage(docImgUrl, head);
		LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)head.getLayoutParams();
		// The image is 0.56 of the screen width; a 1080 px screen gives 604 px after the int cast
		// truncates 604.8.
		lp.height = (int)(DensityUtil.getScreenWidth(getActivity())*0.56);
		head.setLayoutParams(lp);
		// With no doc_content the text stays hidden and empty_view is removed instead.
		if(!TextUtil.isEmpty(docContent)){
			TextView tvContent = (TextView)headerView.findViewById(R.id.head_content);
			tvContent.setText(docContent);
			tvContent.setVisibility(View.VISIBLE);
		}else{
			headerView.findViewById(R.id.empty_view).setVisibility(View.GONE);
		}
		mListView.addHeaderView(headerView);
		
	}
}
