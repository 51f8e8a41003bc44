/*
 * Settings screen showing a list of rows whose set depends on login state, where each tap starts
 * one action: rating the app, calling support, opening the about page, clearing caches, checking
 * for updates or logging out. SettingAdapter both builds the rows and handles the taps, using the
 * labels it picked in setData and the icons in iconMap. The dialog and progressPopupWindow fields
 * are shared by the tap handlers, the network callbacks, the delayed runnables and the lifecycle
 * methods. Each is created only when none is showing, and it is dismissed and set to null when its
 * work ends. A broadcast receiver reloads the rows when login status changes.
 */
package com.fentatia.weekend.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.AboutUsActivity;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.WelcomeActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.popupwindow.ProgressPopupWindow;
import com.fentatia.weekend.services.UpdateManeger;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.DataCleanManager;
import com.fentatia.weekend.util.DeviceUtil;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.StoreClass;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.fentatia.weekend.widget.SwitchView;
import com.fentatia.weekend.widget.dialog.MBTextDialog;
import com.fentatia.weekend.widget.listview.TipListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.tauth.Tencent;
import com.valtano.library.ShareToWindow;
import com.valtano.library.WeixinReq;
import com.umeng.analytics.AnalyticsConfig;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设置页面
 * 
 */
public class SettingFragment extends BaseBarFragment {

	/**
	 * These strings are shown as row text and also work as keys for iconMap and for the tap
	 * dispatch in onItemClick, so each must be distinct.
	 */
	public static final String GIVE_EVALUATE = "给我们一个评价";
	public static final String CALL_TEL_US = "拨打客服电话";
	public static final String ABOUT_US = "关于我们";
	public static final String CLEAN_CACHE = "清除缓存";
	public static final String CHECK_UPGRADE = "检查更新";
	public static final String LOGOUT = "退出登录";
	public static final String WEEKLY_PUSH = "每周推送";

	private TipListView mListView;
	private SettingAdapter mAdapter;
	private MBTextDialog dialog;

	private boolean isCleared = false;
	private SwitchView switchView;
    private ProgressPopupWindow progressPopupWindow;

	/**
	 * Matched index by index with ALL_ICONS; UNLOGIN_LABELS is the same list without LOGOUT.
	 */
	public static final String[] ALL_LABELS = {GIVE_EVALUATE, CALL_TEL_US,
			ABOUT_US, CLEAN_CACHE, CHECK_UPGRADE, LOGOUT};

	public static final String[] UNLOGIN_LABELS = {GIVE_EVALUATE, CALL_TEL_US,
		ABOUT_US, CLEAN_CACHE, CHECK_UPGRADE};

	public static final int[] ALL_ICONS = {R.drawable.ic_star,
		R.drawable.ic_tel, R.drawable.ic_about_us, R.drawable.ic_trash,
		R.drawable.ic_update, R.drawable.ic_logout };

	/**
	 * Filled in onActivityCreated; getView unboxes the looked-up value, so a label with no entry
	 * would throw a NullPointerException there.
	 */
	public Map<String, Integer> iconMap = new HashMap<String, Integer>();
	private ShareToWindow shareTo;
	private WeixinReq wxreq;
	private Tencent tencent;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Set to false by logout and back to true in onMBRequestFinish; while it is false, taps on
	 * LOGOUT are ignored.
	 */
	private boolean reqFinish = true;
	
	/**
	 * Bound to the looper of the thread that builds the fragment; it delays the logout request and
	 * carries the cache-clear result back from the background task.
	 */
	private Handler handler = new Handler();

	public static SettingFragment getInstance() {
		SettingFragment sf = new SettingFragment();

		return sf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		/* 登陆状态改变 */
		registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Relies on mAdapter having been created in onActivityCreated; setData already
				// calls notifyDataSetChanged, so this second call repeats it.
				mAdapter.setData();
				mAdapter.notifyDataSetChanged();
			}
		}, ACTION.ACTION_LOGIN_STATUS_CHANGE);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("设置");
		findViewById(R.id.action_me_back).setVisibility(View.VISIBLE);
		findViewById(R.id.action_me_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		hideUnderLine();
		setBackgroundColor(getResources().getColor(R.color.white));

		// Any label past the end of ALL_ICONS reuses the last icon; with six labels and five
		// icons, for example, LOGOUT would get the fifth icon.
		int length_of_lab = ALL_LABELS.length;
		int length_of_icon = ALL_ICONS.length;
		for (int i = 0; i < length_of_lab; ++i) {
			if (i < length_of_icon) {
				iconMap.put(ALL_LABELS[i], ALL_ICONS[i]);
			} else {
				iconMap.put(ALL_LABELS[i], ALL_ICONS[length_of_icon - 1]);
			}
		}

		mListView = (TipListView) findViewById(R.id.setting_list);
		// The empty header shifts every row down by one position, which onItemClick undoes with
		// getHeaderViewsCount.
		mListView.addHeaderView(new TextView(getActivity()));
		mAdapter = new SettingAdapter();
		mAdapter.setData();
		mListView.setAdapter(mAdapter);
		mListView.hideFooter();
		mListView.setOnItemClickListener(mAdapter);
		// Reset so that the next cleanup that frees data reports its size once.
		isCleared = false;
	}

	private void checkUmengUpdate() {
		// Makes a new dialog only when none is showing, so repeated taps do not stack dialogs.
		if ((null==dialog||!dialog.isShowing())) {
			dialog = new MBTextDialog(getBaseActivity()).setText("正在检测中");
			dialog.show();
		}
		
		Params params = new Params(this);
		params.put("channel", AnalyticsConfig.getChannel(getActivity()));
		HTTP_REQUEST.UPDATE.execute(params, new MBResponseListener(getActivity()) {

			@Override
			public void onMBResponseSuccess(JSONObject response) {
				JsonObjectHelper json = new JsonObjectHelper(response)
				.result();
				// The version passed to UpdateManeger is the server's code plus 69; a code of 12,
				// for example, becomes 81.
				int version = json.optInt("code") + 69;
				String url = json.optString("url");
				String msg = json.optString("msg");
				Log.e("url", url);

				// The dialog is dismissed and cleared here and in onMBResponseHaveFinished.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				UpdateManeger updateManeger = new UpdateManeger(getActivity(), false,
		                url, version);
				updateManeger.setMsg(msg);
		        updateManeger.checkUpdate();
			}

			@Override
			public void onMBResponseHaveFinished() {
				super.onMBResponseHaveFinished();
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}

	private void logout() {
        // Same guard as the dialog: a second tap reuses the popup that is already showing.
        if (progressPopupWindow ==null || !progressPopupWindow.isShowing()){
            progressPopupWindow = new ProgressPopupWindow(getBaseActivity());
            progressPopupWindow.setText("正在退出账号...");
            progressPopupWindow.show();
        }
		

		// Captured before the request because clearUserData wipes the profile; the success path
		// writes these three values back so the session and location survive the logout.
		final String sessionId = mProfileConstant.getSessionid();
		final String lat = mProfileConstant.getLat();
		final String lon = mProfileConstant.getLon();
		reqFinish = false;

		//保持进度小弹窗
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Sent only after the 400 ms delay, so the popup stays visible at least that long;
				// getActivity is called when the runnable runs, not when logout was called.
				HTTP_REQUEST.USER_LOGOUT.execute(
						new Params(getActivity()),
						new MBResponseListener(getActivity()) {

							@Override
							public void onMBResponseSuccess(JSONObject response) {
								super.onMBResponseSuccess(response);
								// Reads the user id before clearUserData removes it.
								MiPushClient.unsetUserAccount(getApplication(), mProfileConstant.getId() + "", null);
								mProfileConstant.clearUserData();
								// Gets the profile instance again after clearing, then restores
								// the saved values and marks the user as logged out.
								mProfileConstant = ProfileConstant.getInstance(getActivity());
								StoreClass.getInstance(getActivity()).clear();
								mProfileConstant.setSessionId(sessionId);
								mProfileConstant.setLon(lon);
								mProfileConstant.setLat(lat);
								mProfileConstant.setIsLogin(false);
								mProfileConstant
										.setStartTime(System.currentTimeMillis());

								ToastUtil.showToast(getActivity(), "退出成功");
								
								//跳转到欢迎页
								Intent intent = new Intent(getActivity(), WelcomeActivity.class);
								// Opens the welcome screen, then broadcasts the logout, then
								// finishes the host activity, in that order.
								startActivity(intent);
								
								sendBroadcast(new Intent(ACTION.ACTION_LOGIN_OUT));
								getActivity().finish();
								ViewUtil.setEnterTransition(getActivity());
							}

							@Override
							public void onMBResponseFailure(JSONObject response) {
								super.onMBResponseFailure(response);
								ToastUtil.showToast(getActivity(), "退出失败");
							}

							@Override
							protected void onMBRequestError() {
								super.onMBRequestError();
								ToastUtil.showToast(getActivity(), "网络错误");
							}

							@Override
							public void onMBResponseException() {
								super.onMBResponseException();
								ToastUtil.showToast(getActivity(), "服务器异常");
							}

							@Override
							public void onMBRequestFinish() {
								super.onMBRequestFinish();
								reqFinish = true;
							}
							
							@Override
							public void onMBResponseHaveFinished() {
								super.onMBResponseHaveFinished();
			
								// Runs after each outcome, so the popup closes on failure and on
								// error as well as on success.
								if (progressPopupWindow != null&&progressPopupWindow.isShowing()) {
									progressPopupWindow.dismiss();
									progressPopupWindow = null;
								}
							}
						});
				
			}
		}, 400);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            // Back is consumed while logout is in progress. When neither branch returns, the
            // missing break lets control fall through to default and the parent handles the key.
            if(progressPopupWindow != null&&progressPopupWindow.isShowing()){
                return true;
            } else if (shareTo != null&&shareTo.isShowing()&&!((BaseActivity)getActivity()).isOnDestroyed()) {
                shareTo.dismiss();
                shareTo.recycle();
                shareTo = null;

                return true;
            }
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the labels so the rows match login changes made while the screen was hidden.
		if (mAdapter != null)
			mAdapter.setData();

	}

	@Override
	public void onDestroy() {
		// Only the update and cache dialog is closed here; the logout popup is not touched.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	public class SettingAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		/**
		 * Overwritten on every getView call, so these fields hold the views of the most recently
		 * built row only.
		 */
		public TextView listText, rightText;
		public View underLine;
		public ImageView leftIcon;
		public ViewGroup itemContent;

		private String[] mLabels;

		public void setData() {
			boolean hasLogin = mProfileConstant
					.getIsLogin();
			// Logged-in users get six rows including LOGOUT; all others get five.
			mLabels = hasLogin ? ALL_LABELS : UNLOGIN_LABELS;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mLabels.length;
		}

		@Override
		public Object getItem(int position) {
			// Taps are resolved through mLabels by position, not through the item.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so no row state
			// carries over between rows.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.list_item_setting, parent, false);

			itemContent = (ViewGroup) view.findViewById(R.id.item_content);
			listText = (TextView) view.findViewById(R.id.list_text);
			underLine = (View) view.findViewById(R.id.under_line);
			leftIcon = (ImageView) view.findViewById(R.id.setting_icon);
			rightText = (TextView) view.findViewById(R.id.list_text_right);

			// 最后一个菜单项，不显示底部分割线
			if (position == getCount() - 1) {
				underLine.setVisibility(View.GONE);
			} else {
				underLine.setVisibility(View.VISIBLE);
			}

			listText.setText(mLabels[position]);
			leftIcon.setImageResource(iconMap.get(mLabels[position]));
			// Version and phone rows show text on the right; every other label hides it. The
			// WEEKLY_PUSH branch adds a switch and keeps it in switchView.
			if (mLabels[position].equals(CHECK_UPGRADE)) {
				rightText.setVisibility(View.VISIBLE);
				rightText.setText("当前版本：v" + LazyWeekendApplication.VERSION_NAME);
			} else if (mLabels[position].equals(CALL_TEL_US)) {
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(
						TextUtil.ignoreNull(
								mProfileConstant.getLrzmPhone()));
			} else if (mLabels[position].equals(WEEKLY_PUSH)) {
				switchView = new SwitchView(getActivity());
				switchView.setState(true);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						MeasureUtil.dp2px(getActivity(), 60),
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.CENTER_VERTICAL;
				params.rightMargin = MeasureUtil.dp2px(getActivity(), 8);
				params.topMargin = MeasureUtil.dp2px(getActivity(), 2);
				itemContent.addView(switchView, params);
			} else {
				rightText.setVisibility(View.GONE);
			}
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Removes the header offset: a tap on the first label gives position 1 and index 0,
			// while a tap on the header gives -1, which the range check ignores.
			int index = position - mListView.getHeaderViewsCount();
			if (index >= 0 && index < mLabels.length) {
				String name = mLabels[index];
				if (CLEAN_CACHE.equals(name)) {
					// 清除缓存
					if (dialog == null || !dialog.isShowing()) {
						dialog = new MBTextDialog(getBaseActivity())
								.setText("正在清除缓存");
						dialog.show();
					}
					new ClearCacheAsyncTask().execute();
				} else if (WEEKLY_PUSH.equals(name)) {
					// 打开和关闭每周推送
					if (switchView != null) {
						switchView.switchClick();
					}
				} else if (GIVE_EVALUATE.equals(name)) {
					// 给一个评价
					try {
						// If no app can handle the market link, startActivity throws and the catch
						// shows a toast instead.
						Uri uri = Uri.parse("market://details?id="
								+ getActivity().getPackageName());
						Intent intent = new Intent("android.intent.action.VIEW",
								uri);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} catch (Exception e) {
						ToastUtil.showToast(getActivity(),
								"啊哦，貌似您手机没有安装相关的应用商店哦");
					}
				} else if (CHECK_UPGRADE.equals(name)) {
					// 检查更新
					checkUmengUpdate();
				} else if (ABOUT_US.equals(name)) {
					// 关于我们
					Intent intent = new Intent(getActivity(), AboutUsActivity.class);
					startActivity(intent);
				} else if (CALL_TEL_US.equals(name)) {
					// 电话联系我们
					MobTool.onEvent(getActivity(), MobEvent.ACTION_CALL, "tel:"
							+ mProfileConstant.getLrzmPhone()
							+ "  call at setting");
					DeviceUtil.call(getActivity(), mProfileConstant.getLrzmPhone());
				} else if (LOGOUT.equals(name)) {
					// Ignores the tap while an earlier logout request is still open.
					if (reqFinish) {
						logout();
					}
				}
			}
		}
	}

	private class ClearCacheAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Running total of the amounts returned by the three clean calls plus the image disk cache
		 * size.
		 */
		private long size = 0;

		@Override
		protected Void doInBackground(Void... params) {
			size += DataCleanManager.cleanDatabases(getActivity());
			size += DataCleanManager.cleanInternalCache(getActivity());
			size += DataCleanManager.cleanExternalCache(getActivity());
			// The image cache is measured before it is cleared; measuring it afterward would add
			// nothing to the total.
			size += DataCleanManager.getFileSize(ImageLoader.getInstance()
					.getDiskCache().getDirectory());
			ImageLoader.getInstance().clearDiskCache();
			DataCleanManager.deleteFilesByDirectory(ImageLoader.getInstance()
					.getDiskCache().getDirectory());

			// Posted from the background thread through the fragment's handler, so the dismiss and
			// the toast run on that handler's thread 500 ms later.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if ((dialog != null && dialog.isShowing())) {
						dialog.dismiss();
						dialog = null;
					}

					// Once isCleared is true, later cleanups show the "nothing to clean" message
					// even when size is above zero, until onActivityCreated resets the flag.
					if (size > 0 && !isCleared) {
						isCleared = true;
						ToastUtil.showToast(getActivity(), "清理成功了"
								+ DataCleanManager.formatFileSize(size) + "数据");
					} else {
						ToastUtil.showToast(getActivity(), "暂时不需要清理了哦，亲~");
					}

				}
			}, 500);

			return null;
		}
	}

}
