/*
 * Hosts the app's main screen: a three-page ViewPager whose pages are tied to bottom-bar
 * MenuIcons, where the disabled icon marks the current page. On create it asks the server for
 * update info, hides the bottom bar while the soft keyboard is open, and counts launches per day
 * in SharedPreferences so it can show a one-time rating popup. The pager listener and the click
 * handler keep currItem and lastItem in step with the icons. The back key needs two presses within
 * 1.5 seconds before the app exits.
 */
package com.fentatia.weekend.demo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseBarActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.fragments.BaseFragment;
import com.fentatia.weekend.fragments.PersonFragment;
import com.fentatia.weekend.fragments.RecommendFragment;
import com.fentatia.weekend.fragments.SearchFragment;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.services.UpdateManeger;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.SharedPreferencesUtils;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.MenuIcon;
import com.fentatia.weekend.widget.dialog.MBGuideDialog;
import com.umeng.analytics.AnalyticsConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class NewHomeActivity extends BaseBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final int NUM = 3;
	/**
	 * Order matters: index i here is both the icon for page i and the fragment added at position i
	 * in init().
	 */
	private int[] ids = new int[]{R.id.bottom_home, R.id.bottom_search, R.id.bottom_me};
	private int currItem = 0;
	private int lastItem = 0;
	private List<MenuIcon> menuIcons;
	private ViewPager viewPager;
	private FragmentAdapter mAdapter;
	private List<BaseFragment> mFragments;
	//升级
	private int android_version;
	private String url;//此为升级下载地址
	final String APP_START_DATA = "APP_START_DATA";
	final String APP_START_COUNT = "APP_START_COUNT";
	final String IS_SHOW_EVALUATE_POP = "IS_SHOW_EVALUATE_POP";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_home);
		registerFinishBroadcast(ACTION.ACTION_LOGIN_OUT);
		sendBroadcast(new Intent(ACTION.ACTION_FIRST_IN_RECOMMEND));
		getUpde();
		init();
		// The layout listener below reads activityRootView and minChangeLen, so both are set
		// before it can fire.
		activityRootView = (View) findViewById(R.id.rootview);
		minChangeLen = MeasureUtil.dp2px(this, 90);
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {                        //获取rootview的高度
				// When the soft keyboard opens, the activity's root shrinks while the window root
				// keeps its height; a gap above 90dp is taken to mean the keyboard is showing.
				int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
				hideBottomBar(heightDiff > minChangeLen);
			}
		});

		// Only day-of-month is compared, so the same date in another month counts as the same day;
		// the stored default 0 never matches a real day (1–31), so the first launch always resets.
		int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		//缓存的启动日期
		int cacheDay = (int) SharedPreferencesUtils.getParam(this, APP_START_DATA, 0);
		//是否弹出了评价窗口
		boolean isShow = (Boolean) SharedPreferencesUtils.getParam(this, IS_SHOW_EVALUATE_POP, false);
		if (!isShow) {
			//如果不是今日，重置日期和启动次数
			if (currentDay != cacheDay) {
				SharedPreferencesUtils.setParam(this, APP_START_DATA, currentDay);
				SharedPreferencesUtils.setParam(this, APP_START_COUNT, 1);
			} else {
				//当日的启动次数
				int appStartCount = (int) SharedPreferencesUtils.getParam(this, APP_START_COUNT, 1);
				// Trace for one day: launches 1–4 store counts 1, 2, 3, 4; on launch 5 the count
				// is 4, so the popup branch runs once and the flag stops all later counting.
				if (appStartCount <= 3) {  //存入
					appStartCount += 1;
					SharedPreferencesUtils.setParam(this, APP_START_COUNT, appStartCount);
					Log.d("ddddd", " :::::appStartCount " + appStartCount);
				} else if (appStartCount == 4) {
					appStartCount += 1;
					//直接给提示框，并且以后不再出现
					SharedPreferencesUtils.setParam(this, APP_START_COUNT, appStartCount);
					SharedPreferencesUtils.setParam(this, IS_SHOW_EVALUATE_POP, true);
					// The popup is delayed 5 seconds so it appears after the home screen has
					// settled.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							showEvaluatePopWindow(activityRootView);
						}
					}, 5000);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		mFragments = new ArrayList<>();
		menuIcons = new ArrayList<MenuIcon>();
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// A limit of NUM - 1 = 2 keeps all three pages alive, so switching tabs never rebuilds a
		// fragment.
		viewPager.setOffscreenPageLimit(NUM - 1);
		viewPager.setOnPageChangeListener(this);
		// The adapter reads mFragments live, so it may be set before the list is filled, as long
		// as notifyDataSetChanged() follows.
		viewPager.setAdapter(mAdapter = new FragmentAdapter(getSupportFragmentManager()));
		for (int i = 0; i < NUM; i++) {
			MenuIcon icon = (MenuIcon) findViewById(ids[i]);
			icon.setOnClickListener(this);
			menuIcons.add(icon);
			findViewById(ids[i]).setVisibility(View.VISIBLE);
		}
		findViewById(R.id.bottom_cat).setVisibility(View.GONE);
		// Page 0 is shown first, so its icon starts disabled to mark it as the current tab.
		menuIcons.get(0).setEnabled(false);

		RecommendFragment currFragment = new RecommendFragment();
		// The "user_info" bundle passed to this activity becomes the first page's arguments.
		currFragment.setArguments(getIntent().getBundleExtra("user_info"));
		mFragments.add(currFragment);
		mFragments.add(new SearchFragment());
		mFragments.add(new PersonFragment());
		mAdapter.notifyDataSetChanged();
	}

	private void getUpde() {
		Params params = new Params(this);
		Log.d("umeng", "" + AnalyticsConfig.getChannel(this).getBytes());
		params.put("channel", AnalyticsConfig.getChannel(this));
		HTTP_REQUEST.UPDATE.execute(params, new MBResponseListener(this) {
			@Override
			public void onMBResponseSuccess(JSONObject response) {
				JsonObjectHelper json = new JsonObjectHelper(response).result();
				//服务器返回的版本号加上69后用于比较
				android_version = json.optInt("code") + 69;
				url = json.optString("url");
				Log.e("url", url);
				new UpdateManeger(NewHomeActivity.this, false, url, android_version).checkUpdate();
			}
		});
	}

	/**
	 * Hiding runs at once, but showing waits 50ms and checks lock, so a layout pass right after
	 * hideBottomBarNow() cannot bring the bar back.
	 */
	private void hideBottomBar(final boolean isOpenIme) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!lock) {
					findViewById(R.id.bottom_bar).setVisibility(isOpenIme ? View.GONE : View.VISIBLE);
				}
			}
		}, isOpenIme ? 0 : 50);
	}

	boolean lock;

	/**
	 * 立即隐藏
	 */
	public void hideBottomBarNow() {
		findViewById(R.id.bottom_bar).setVisibility(View.GONE);
		// For 100ms after a forced hide, keyboard-driven show requests are ignored.
		lock = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				lock = false;
			}
		}, 100);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Tracks the left-hand page during a drag; onPageScrollStateChanged uses it once scrolling
		// stops.
		currItem = position;
	}

	@Override
	public void onPageSelected(int position) {
		currItem = position;
		// The previous tab's icon is enabled again and the new one disabled, so exactly one icon
		// marks the current page.
		menuIcons.get(lastItem).setEnabled(true);
		menuIcons.get(currItem).setEnabled(false);
		lastItem = currItem;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// State 0 is ViewPager.SCROLL_STATE_IDLE; the icons are synced again here in case a drag
		// ended without onPageSelected.
		if (state == 0) {
			menuIcons.get(lastItem).setEnabled(true);
			menuIcons.get(currItem).setEnabled(false);
			lastItem = currItem;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bottom_home:
				viewPager.setCurrentItem(0);
				break;
			case R.id.bottom_search:
				viewPager.setCurrentItem(1);
				break;
			case R.id.bottom_cat:
				viewPager.setCurrentItem(2);
				setMenuRead(2, true);
				break;
			case R.id.bottom_me:
				viewPager.setCurrentItem(3);
				break;
		}
	}

	/**
	 * 设置tab红点显示状态
	 */
	public void setMenuRead(int index, boolean isRead) {
		((MenuIcon) findViewById(ids[index])).setRead(isRead);
	}

	/**
	 * Set by the first back press and cleared after 1500ms; a second press while it is set leaves
	 * the app.
	 */
	boolean isPress = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// An open guide dialog is closed first, and that press does not count toward exit.
			if (guide_dialog != null && guide_dialog.isShowing()) {
				guide_dialog.dismiss();
				return true;
			}
			if (!isPress) {
				isPress = true;
				ToastUtil.showToast(this, "再点一次，离开懒人周末");
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isPress = false;
					}
				}, 1500);
				return false;
			} else {
				isPress = false;
				// If this is the app's only activity, the normal back handling finishes it;
				// otherwise every activity is closed and the process ends.
				if (getApp().singleActivity())
					return super.onKeyDown(keyCode, event);
				getApp().exitAllActivity();
				System.exit(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private MBGuideDialog guide_dialog;
	private View activityRootView;
	private int minChangeLen;

	private class FragmentAdapter extends FragmentPagerAdapter {

		public FragmentAdapter(FragmentManager fmanager) {
			super(fmanager);
		}

		@Override
		public Fragment getItem(int position) {
			// Position maps straight to mFragments, so getCount() limits the pager to the
			// fragments added in init().
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}


	/**
	 * 提示框
	 */
	private void showEvaluatePopWindow(View view) {
		View contentview = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwinow_evaluate, null);
		// 控制popupwindow点击屏幕其他地方消失
		final PopupWindow popupWindow = new PopupWindow(contentview, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take touches and the back key.
		popupWindow.setFocusable(true);
		//添加pop窗口关闭事件
		popupWindow.setOnDismissListener(new poponDismissListener());
		contentview.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		contentview.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		contentview.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a store present, this app's own package page opens in it; either way the
				// popup closes.
				if (hasAnyMarketInstalled(NewHomeActivity.this)) {
					final String appPackageName = getPackageName();
					Uri uri = Uri.parse("market://details?id=" + appPackageName);
					Intent viewAppIntent = new Intent(Intent.ACTION_VIEW, uri);
					// NEW_TASK opens the store in its own task, separate from this activity's back
					// stack.
					viewAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					NewHomeActivity.this.startActivity(viewAppIntent);
					popupWindow.dismiss();
				} else {
					Toast.makeText(NewHomeActivity.this, "您手机上没有安装应用市场哦！", Toast.LENGTH_SHORT).show();
					popupWindow.dismiss();
				}
			}
		});
		// 显示PopupWindow
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					backgroundAlpha(0.5f);//成透明
					popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
			}
		});
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window alpha fades the whole activity window, so 0.5 dims it behind the popup and 1
		// restores it.
		lp.alpha = bgAlpha; //0.0-1.0
		getWindow().setAttributes(lp);
	}

	public static boolean hasAnyMarketInstalled(Context context) {
		Intent intent = new Intent();
		intent.setData(Uri.parse("market://details?id=android.browser"));
		List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() == 0 ? false : true;
	}

	/**
	 * 添加pop窗口关闭事件
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

}
