/*
 * Hosts the main screen: a four-tab bottom bar that swaps fragments inside one FrameLayout, an
 * update check at startup, a double-press back exit, and a one-time prompt asking the user to rate
 * the app. onCreate restores any fragments left by a recreated activity, then opens the home tab,
 * starts the update request and counts today's launches. selectTab and hideFragments share the
 * four fragment fields, and every tab switch hides all existing fragments before adding or showing
 * one. The update response is cached in upJson so the update can be retried after the user returns
 * from the unknown-sources settings page. mHandler is only used to run delayed tasks: resetting
 * the back-press flag and showing the rating popup.
 */
package com.fentatia.weekend.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseBarActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.fragments.CategoryMainFragment;
import com.fentatia.weekend.fragments.PersonFragment;
import com.fentatia.weekend.fragments.NewHomeFragment;
import com.fentatia.weekend.fragments.TeamBuildFragment;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.services.UpdateManeger;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.SharedPreferencesUtils;
import com.fentatia.weekend.util.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;

import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class MainActivity extends BaseBarActivity {


    /**
     * Tab ids passed to selectTab; any other value clears all icons, hides every fragment and
     * selects nothing.
     */
    public final int HOME_TAB = 1;//首页
    public final int CATEGORY_TAB = 2;//分类
    public final int LOHAS_TAB = 3;//乐活
    public final int MY_TAB = 4;

    /**
     * SharedPreferences keys; the rating popup logic reads and writes all three.
     */
    final String APP_START_DATA = "APP_START_DATA";//启动app记录的日期
    final String APP_START_COUNT = "APP_START_COUNT";//启动app的次数记录
    final String IS_SHOW_EVALUATE_POP = "IS_SHOW_EVALUATE_POP";//不再显示app评价
    /**
     * Links the settings launch in startInstallPermissionSettingActivity to the retry in
     * onActivityResult.
     */
    private static int REQUEST_CODE_APP_INSTALL = 10035;
    @BindView(R.id.content_frame)
    FrameLayout mFrameLayout;
    @BindView(R.id.iv_home)
    ImageView ivHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_lohas)
    ImageView ivLohas;
    @BindView(R.id.tv_lohas)
    TextView tvLohas;
    @BindView(R.id.iv_my)
    ImageView ivMy;
    @BindView(R.id.tv_my)
    TextView tvMy;
    private FragmentManager mFragmentManager;

    NewHomeFragment homeFragment;
    CategoryMainFragment mShopeFragment;
    TeamBuildFragment mTeamBuildFragment;
    PersonFragment personFragment;

    int curPos;

    /**
     * Last update response, kept so onActivityResult can rebuild the UpdateManeger without a
     * second request.
     */
    JsonObjectHelper upJson;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_main);
        ButterKnife.bind(this);
        mFragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the tab fragments, so they are
        // found again by the class-name tags that selectTab uses. Without this, selectTab would
        // add new instances over the restored ones.
        if (savedInstanceState != null) {
            homeFragment = (NewHomeFragment) mFragmentManager.findFragmentByTag(NewHomeFragment.class.getName());
            mTeamBuildFragment = (TeamBuildFragment) mFragmentManager.findFragmentByTag(TeamBuildFragment.class.getName());
            mShopeFragment = (CategoryMainFragment) mFragmentManager.findFragmentByTag(CategoryMainFragment.class.getName());
            personFragment = (PersonFragment) mFragmentManager.findFragmentByTag(PersonFragment.class.getName());
        }
        registerFinishBroadcast(ACTION.ACTION_LOGIN_OUT);
        sendBroadcast(new Intent(ACTION.ACTION_FIRST_IN_RECOMMEND));
        selectTab(HOME_TAB);

        getUpde();// 检查更新

        checkShowEvaluatePop();
    }


    /**
     * Resets all four tabs to the unselected icon and gray text, so selectTab only has to
     * highlight the chosen one.
     */
    private void cleanIcon() {
        ivHome.setImageResource(R.drawable.menu_icon_home_normal);
        tvHome.setTextColor(getResources().getColor(R.color.gray));
        ivType.setImageResource(R.drawable.menu_icon_category_normal);
        tvType.setTextColor(getResources().getColor(R.color.gray));
        ivLohas.setImageResource(R.drawable.menu_icon_lehuo_normal);
        tvLohas.setTextColor(getResources().getColor(R.color.gray));
        ivMy.setImageResource(R.drawable.menu_icon_my_normal);
        tvMy.setTextColor(getResources().getColor(R.color.gray));
    }

    @OnClick({R.id.ll_home, R.id.ll_lohas, R.id.ll_my, R.id.ll_type})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_home:
                selectTab(HOME_TAB);
                break;
            case R.id.ll_type:
                selectTab(CATEGORY_TAB);
                break;
            case R.id.ll_lohas:
                selectTab(LOHAS_TAB);
                break;
            case R.id.ll_my:
                selectTab(MY_TAB);
                break;
        }
    }

    /**
     * Builds one transaction per switch: hide every fragment that exists, then create and add the
     * chosen fragment the first time or show it later. Each fragment is tagged with its class name
     * so onCreate can find it after recreation.
     */
    public void selectTab(int index) {
        cleanIcon();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding must come first, otherwise the previously shown fragment would stay visible under
        // the new one.
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
        hideFragments(transaction);
        switch (index) {
            case HOME_TAB:
                ivHome.setImageResource(R.drawable.menu_icon_home_selected);
                tvHome.setTextColor(getResources().getColor(R.color.tv_black));
                if (homeFragment == null) {
                    homeFragment = new NewHomeFragment();
                    if (!homeFragment.isAdded()) {
                        transaction.add(R.id.content_frame, homeFragment, NewHomeFragment.class.getName());
                    }
                } else {
                    transaction.show(homeFragment);
                }
                break;
            // The category tab shows TeamBuildFragment, and the lohas tab below shows
            // CategoryMainFragment.
            case CATEGORY_TAB:
                ivType.setImageResource(R.drawable.menu_icon_category_selected);
                tvType.setTextColor(getResources().getColor(R.color.tv_black));
                if (mTeamBuildFragment == null) {
                    mTeamBuildFragment = new TeamBuildFragment();
                    if (!mTeamBuildFragment.isAdded()) {
                        transaction.add(R.id.content_frame, mTeamBuildFragment, TeamBuildFragment.class.getName());
                    }
                } else {
                    transaction.show(mTeamBuildFragment);
                }
                break;
            case LOHAS_TAB:
                ivLohas.setImageResource(R.drawable.menu_icon_lehuo_selected);
                tvLohas.setTextColor(getResources().getColor(R.color.tv_black));
                if (mShopeFragment == null) {
                    mShopeFragment = new CategoryMainFragment();
                    if (!mShopeFragment.isAdded()) {
                        transaction.add(R.id.content_frame, mShopeFragment, CategoryMainFragment.class.getName());
                    }
                } else {
                    transaction.show(mShopeFragment);
                }
                break;
            case MY_TAB:
                ivMy.setImageResource(R.drawable.menu_icon_my_selected);
                tvMy.setTextColor(getResources().getColor(R.color.tv_black));
                if (personFragment == null) {
                    personFragment = new PersonFragment();
                    if (!personFragment.isAdded()) {
                        transaction.add(R.id.content_frame, personFragment, PersonFragment.class.getName());
                    }
                } else {
                    transaction.show(personFragment);
                }
                break;
        }
        // Allows the commit even after the activity state has been saved, where a plain commit
        // would throw.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Only fragments that have already been created are hidden; a null field means that tab has
     * never been opened.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (mShopeFragment != null) {
            transaction.hide(mShopeFragment);
        }

        if (mTeamBuildFragment != null) {
            transaction.hide(mTeamBuildFragment);
        }
        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }


    /**
     * 版本更新
     */
    private void getUpde() {

        // Sends the analytics channel with the update request; the response is handled on success
        // only.
        final Params params = new Params(this);
        Log.d("umeng", "" + AnalyticsConfig.getChannel(this).getBytes());
        params.put("channel", AnalyticsConfig.getChannel(this));
        HTTP_REQUEST.UPDATE.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject response) {

                JsonObjectHelper json = new JsonObjectHelper(response).result();
                upJson = json;
                // The server code is shifted by 69 before comparison; for example, code 31 gives
                // 100, and an install with a lower version code counts as outdated.
                final int version = json.optInt("code") + 69;
                if (LazyWeekendApplication.getVersionCode() < version) {
                    // On Android O and later, an outdated install without install-unknown-apps
                    // permission first opens the settings page and stops here. The update is then
                    // continued from onActivityResult.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        boolean hasInstallPermission = isHasInstallPermissionWithO(MainActivity.this);
                        if (!hasInstallPermission) {
                            startInstallPermissionSettingActivity(MainActivity.this);
                            return;
                        }
                    }
                }
                // Reached when no permission detour is needed, including when the version is not
                // newer; UpdateManeger receives the computed version and the server message.
                final String url = json.optString("url");
                String msg = json.optString("msg");
                Log.e("url", url);
                UpdateManeger updateManeger = new UpdateManeger(MainActivity.this, false, url, version);
                updateManeger.setMsg(msg);
                updateManeger.checkUpdate();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any result code once the user comes back from the settings page. It repeats the
        // update steps from getUpde using the cached response, and does not check the permission
        // again.
        if (upJson != null && requestCode == REQUEST_CODE_APP_INSTALL) {
            final int version = upJson.optInt("code") + 69;
            final String url = upJson.optString("url");
            String msg = upJson.optString("msg");
            Log.e("url", url);
            UpdateManeger updateManeger = new UpdateManeger(this, false, url, version);
            updateManeger.setMsg(msg);
            updateManeger.checkUpdate();
        }
    }

    /**
     * 判断 用户是否允许安装来自未知来源的应用
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private boolean isHasInstallPermissionWithO(Context context) {
        // A null context is treated as having no permission.
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * 跳转到设置-允许安装来自未知来源-页面
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity(Context context) {
        // The context is cast to Activity, so callers must pass an activity; this class always
        // passes itself.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    //退出app
    boolean isPress = false;

    // 拦截后退键, 再按一次才退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press only arms isPress and shows a toast, then returns without calling
        // super, so the default back handling does not run. A second press within 1500 ms either
        // goes to the default back handling, when this is the only activity, or closes every
        // activity and ends the process.
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isPress) {
                isPress = true;
                ToastUtil.showToast(this, "再点一次，离开懒人周末");
                // Disarms the flag after 1.5 seconds, so two presses further apart each count as a
                // first press.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isPress = false;
                    }
                }, 1500);
                return handled;
            } else {
                isPress = false;
                if (getApp().singleActivity())//如果当前栈里有一个Activity,则直接退出app
                    return super.onKeyDown(keyCode, event);
                getApp().exitAllActivity();
                System.exit(0);
            }
        }
        handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * Only the day of the month is stored, so the same date in another month counts as the same
     * day. The stored default of 0 never matches a real day, so the very first launch takes the
     * new-day branch.
     */
    private void checkShowEvaluatePop() {
        int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int cacheDay = (int) SharedPreferencesUtils.getParam(this, APP_START_DATA, 0);
        boolean disableEvaluatePop = (boolean) SharedPreferencesUtils.getParam(this, IS_SHOW_EVALUATE_POP, false);
        if (disableEvaluatePop) {//如果删除了应用，SharedPreferences数据会被清空
            return;
        }
        // The first launch of a day records the day and resets the count to 1.
        if (currentDay != cacheDay) {//应用启动的一个新的日期
            SharedPreferencesUtils.setParam(this, APP_START_DATA, currentDay);
            SharedPreferencesUtils.setParam(this, APP_START_COUNT, 1);
            return;
        }

        // Launches 2 to 4 in one day raise the count from 1 to 4. The fifth launch finds 4, stores
        // 5 and shows the popup. From then on the disable flag returns early.
        int appStartCount = (int) SharedPreferencesUtils.getParam(this, APP_START_COUNT, 1);
        //大于四次就不在执行以下步骤
        if (appStartCount <= 3) {//同一天内多次启动app后，会显示评价app的pop
            appStartCount++;
            SharedPreferencesUtils.setParam(this, APP_START_COUNT, appStartCount);
        } else if (appStartCount == 4) {
            appStartCount++;
            SharedPreferencesUtils.setParam(this, APP_START_COUNT, appStartCount);
            // The flag is stored before the delayed show, so the popup can appear at most once,
            // even if the activity closes during the 5-second wait.
            SharedPreferencesUtils.setParam(this, IS_SHOW_EVALUATE_POP, true);//立即设置不再显示app评价
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showEvaluatePopWindow(mFrameLayout);
                }
            }, 5000);
        }
    }

    /**
     * Dims the activity window to half opacity while the popup is open and restores it in the
     * dismiss listener. Both close buttons therefore also undo the dimming.
     */
    private void showEvaluatePopWindow(View view) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View contentview = inflater.inflate(R.layout.popwinow_evaluate, null);

        final PopupWindow popupWindow = new PopupWindow(contentview, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        contentview.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {//关闭pop
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) popupWindow.dismiss();
            }
        });
        contentview.findViewById(R.id.cannel).setOnClickListener(new View.OnClickListener() {//取消显示pop
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        });

        contentview.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {//好评懒人周末
            @Override
            public void onClick(View v) {
                if (hasAnyMarketInstalled(MainActivity.this)) {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(MainActivity.this, "您手机上没有安装应用市场哦！", Toast.LENGTH_SHORT).show();
                    popupWindow.dismiss();
                }

            }
        });

        // Showing is posted to the decor view so it runs after the window is attached. It is
        // skipped if the activity is already finishing.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    backgroundAlpha(0.5f);
                    popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                }
            }
        });
    }


    /**
     * 设置pop显示或取消时背景的透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the whole activity window, not of one view.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

}
