/*
 * Base activity that locks portrait orientation, inflates the subclass layout, binds views with
 * ButterKnife and registers with the app-wide activity manager before a fixed setup sequence. init
 * calls initView, initIntent, initDate and initViewDate in that order, then posts initViewSC to
 * run after layout. A handler holding only a weak reference forwards messages to handleUiMessage;
 * onDestroy clears its queue, cancels OkHttp requests tagged with the application context and
 * drops the activity from the manager. Navigation helpers add slide transitions, and the back key
 * uses the closing one.
 */
package com.dorvenor.sheep.mvc.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.dorvenor.sheep.R;
import com.dorvenor.sheep.common.application.AbsAppContext;
import com.dorvenor.sheep.common.utils.ACache;
import com.dorvenor.sheep.common.utils.TDevice;
import com.dorvenor.sheep.common.utils.ToastUtil;
import com.dorvenor.sheep.okhttputils.OkHttpUtils;

import java.lang.ref.WeakReference;

public abstract class BaseMVCActivity extends AppCompatActivity implements
		View.OnClickListener {

	/**
	 * Context对象
	 */
	protected Context mContext;

	protected ACache mCache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;
		mCache = ACache.get(this);

		int id =  getLayoutID();
		// setContentView has to come before ButterKnife.bind, which looks views up in the inflated
		// layout.
		setContentView(id);

		ButterKnife.bind(this);
		// Paired with the removal in onDestroy, keeping the manager's stack in step with live
		// activities.
		AbsAppContext.getActivityManager().addActivity(this);
		init();
	}

	protected void init() {
		initView();
		//需要在子类的方法覆盖
		initIntent(getIntent());
		initDate();
		initViewDate();
		// 视图布局完成后在UI线程上调用initViewSC
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				initViewSC();
			}
		});
	}

	protected abstract int getLayoutID();

	protected abstract void initView();

	protected abstract void initDate();

	protected abstract void  initViewDate ();

	protected void initIntent(Intent intent) {

	}

	protected void initViewSC() {

	}


	/**
	 * Static, so this class holds no implicit activity reference; the weak reference lets a
	 * destroyed activity be collected while messages wait in the queue.
	 */
	private static class UiHandler extends Handler{
		private final WeakReference<BaseMVCActivity> mActivityReference;
		public UiHandler(BaseMVCActivity activity){
			mActivityReference = new WeakReference<BaseMVCActivity>(activity);
		}

		public WeakReference<BaseMVCActivity> getFragmentReference() {
			return mActivityReference;
		}
	}


	protected Handler mUiHandler = new UiHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getFragmentReference() == null ){
				return;
			}

			// get() turns null once the activity has been collected, and the message is then
			// dropped.
			if (getFragmentReference().get() == null ){
				return;
			}
			try{
				getFragmentReference().get().handleUiMessage(msg);
			}catch (IllegalStateException e){
				// 界面销毁过程中处理消息可能抛出，忽略
			}

		}
	};

	protected void handleUiMessage(Message msg){

	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending callback and message, so nothing reaches
		// handleUiMessage after destruction.
		mUiHandler.removeCallbacksAndMessages(null);
		// The tag is the application context, not this activity.
		OkHttpUtils.getInstance().cancelTag(AbsAppContext.context());
		//取消当前Activity
		AbsAppContext.getActivityManager().finishActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@RequiresApi(api = 17)
	public boolean isOnDestroyed(){
		// True before onCreate sets mContext as well as after finish or destruction.
		return mContext == null || isDestroyed() || isFinishing();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	/**
	 * 隐藏输入框
	 */
	public void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// With no focused view there is no window token, so nothing is hidden.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void startAnimationActivity(Intent it) {
		//没有网络无法跳转
		if (TDevice.getNetworkType() == 0) {
			ToastUtil.showTextToast(AbsAppContext.resources().getString(R.string.common_check_network));
		}else {
			startActivity(it);
			// Called right after startActivity so this transition slides in from the right.
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
		}

	}

	public void startAnimationActivityForResult(Intent it, int requestCode) {
		startActivityForResult(it, requestCode);
		this.overridePendingTransition(R.anim.in_from_right, R.anim.out_of_left);
	}

	public void finishAnimationActivity() {
		this.finish();
		this.overridePendingTransition(R.anim.in_from_left, R.anim.out_of_right);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always goes through finishAnimationActivity and consumes the event, skipping
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishAnimationActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

	}

	protected void sendUiMessage(Message msg){
		mUiHandler.sendMessage(msg);
	}

	protected void sendEmptyUiMessage(int what){
		mUiHandler.sendEmptyMessage(what);
	}

}
