/*
 * Runs the main screen: a fragment container managed by an FMStack, a header holding a
 * SearchFragment, and a profile menu list. A ViewScroll slides the profile and header views open
 * by up to maxHeight. Menu list taps, menu icons, the cover view and broadcasts all lead to scroll
 * animations. Page switches go through choose(), which reuses a fragment already in the stack or
 * builds one from its class name, keeping at most MAX_ITEM fragments. Whether a tap closes the
 * open panel or acts on it is decided by comparing scroll.currY with 0 and maxHeight.
 */
package com.fentatia.weekend.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.fentatia.weekend.R;
import com.fentatia.weekend.adapters.ProfileAdapter;
import com.fentatia.weekend.configs.MBRestClient;
import com.fentatia.weekend.fragments.BaseFragment;
import com.fentatia.weekend.fragments.CollectListFragment;
import com.fentatia.weekend.fragments.OrderListSepFragment;
import com.fentatia.weekend.fragments.PersonFragment;
import com.fentatia.weekend.fragments.RecommendFragment;
import com.fentatia.weekend.fragments.SearchFragment;
import com.fentatia.weekend.fragments.SettingFragment;
import com.fentatia.weekend.fragments.TagSelectFragment;
import com.fentatia.weekend.listeners.MBTouchUpGesture;
import com.fentatia.weekend.manager.FMStack;
import com.fentatia.weekend.manager.ViewScroll;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.ProfileData;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ExitUtil;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MeasureUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.widget.MBView;
import com.fentatia.weekend.widget.MenuIcon;
import com.gallanor.sdk.absviews.FeatureListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity {
    /**
     * Cap on fragments kept in mFMStack: choose() evicts until size is below 3 before adding, so
     * the stack holds at most 3 after an add.
     */
    private static final int MAX_ITEM = 3;
    private FeatureListView mListView;
    private SearchFragment searchFragment;
    private ProfileAdapter mAdapter;
    private ViewScroll scroll;
    private FMStack mFMStack;
    private ExitUtil exit = new ExitUtil();
    /**
     * Height the panel opens to. It is re-measured from the profile list or taken from the search
     * header whenever a panel opens, and equality with scroll.currY means "fully open".
     */
    private int maxHeight;
    private MBTouchUpGesture barGesture;
    private MBView coverView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // PersonActivity registers for this same action through registerFinishBroadcast.
        sendBroadcast(new Intent(ACTION.ACTION_FIRST_IN_RECOMMEND));
        // 监听登录状态更新
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver is registered before initProfileView() runs, so a broadcast
                // arriving before the adapter exists is ignored.
                if (mAdapter == null) return;
                mFMStack.setLogin(mProfileConstant.getIsLogin());
                mAdapter.update();
                mAdapter.select(mFMStack.currIndex());
                // A login change alters the adapter's rows and so the list height. The height is
                // re-measured, and an open panel is animated from its current offset to the new
                // height.
                maxHeight = MeasureUtil.measureHeight(mListView);
                scroll.maxY = maxHeight;
                if (scroll.currY > 0) {
                    scroll.startTranslateYAnim(scroll.currY, maxHeight);
                }
            }
        }, ACTION.ACTION_LOGIN_STATUS_CHANGE);
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isFromRecommend = intent.getBooleanExtra("isFromRecommend", false);
                // City changes raised from the recommend page are ignored here. Otherwise, after a
                // 350 ms delay the panel closes, the content fades back in, and the title becomes
                // the new city.
                if(isFromRecommend) return;
                final String to_city = intent.getStringExtra("city");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll.startTranslateYAnim(scroll.currY, 0, true, new ViewScroll.AfterListener() {
                            @Override
                            public void afterAnim(int pos) {
                                scroll.startAlphaAnim(0f, 1f);
                                setTitle(to_city);
                            }
                        });
                    }
                }, 350);
            }
        }, ACTION.ACTION_CITY_SELECTOR);
        mFMStack = new FMStack();
        mFMStack.setLogin(mProfileConstant.getIsLogin());
        // The recommend page is the first and only fragment at start, and it gets the "user_info"
        // bundle from the launching intent as its arguments.
        mFMStack.add(new RecommendFragment(), RecommendFragment.class.getName());
        mFMStack.currFragment().setArguments(getIntent().getBundleExtra("user_info"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mFMStack.currFragment())
                .commitAllowingStateLoss();
        searchFragment = new SearchFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.header_container, searchFragment).commitAllowingStateLoss();
        initProfileView();
    }

    public void postItemCat(ItemCat itemCat) {
        // This only acts while the recommend page is current: it titles the page with the
        // category's display name, searches by category name, and closes the panel.
        if (mFMStack.currFragment().getClass() == RecommendFragment.class) {
            ((RecommendFragment) mFMStack.currFragment()).setTitle(itemCat.cn_name);
            ((RecommendFragment) mFMStack.currFragment()).dealSearch(null, itemCat.name);
            scroll.startTranslateYAnim(scroll.currY, 0);
        }
    }

    public void postKeyword(String keyword) {
        // Same as postItemCat, but it searches by keyword and uses the keyword as the title.
        if (mFMStack.currFragment().getClass() == RecommendFragment.class) {
            ((RecommendFragment) mFMStack.currFragment()).setTitle(keyword);
            ((RecommendFragment) mFMStack.currFragment()).dealSearch(keyword, null);
            scroll.startTranslateYAnim(scroll.currY, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.getApp().update();
    }

    private void initProfileView() {
        mListView = (FeatureListView) findViewById(R.id.profile_view).findViewById(R.id.profile_list);
        mAdapter = new ProfileAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        ArrayList<ProfileData> dataList = new ArrayList<ProfileData>();
        // The first six entries pass true and the last four pass false. The "登录" entry targets
        // LoginActivity, which is not a fragment, so the click listener handles it apart from
        // choose().
        dataList.add(new ProfileData("首页", RecommendFragment.class, true, MobEvent.MY_RECOMMEND));
        dataList.add(new ProfileData("修改个人资料", PersonFragment.class, true, MobEvent.MY_MESSAGE));
        dataList.add(new ProfileData("选择我的兴趣标签", TagSelectFragment.class, true, MobEvent.MY_TAG_BUTTON));
        dataList.add(new ProfileData("查看我预定的", OrderListSepFragment.class, true, MobEvent.MY_ORDER_BUTTON));
        dataList.add(new ProfileData("收藏的活动", CollectListFragment.class, true, MobEvent.MY_STORE_BUTTON));
        dataList.add(new ProfileData("设置", SettingFragment.class, true, MobEvent.MY_SETTING));
        dataList.add(new ProfileData("首页", RecommendFragment.class, false, MobEvent.MY_RECOMMEND));
        dataList.add(new ProfileData("选择兴趣标签", TagSelectFragment.class, false, MobEvent.MY_TAG_BUTTON));
        dataList.add(new ProfileData("设置", SettingFragment.class, false, MobEvent.MY_SETTING));
        dataList.add(new ProfileData("登录", LoginActivity.class, false, MobEvent.MY_LOGIN));
        mAdapter.setDataList(dataList);
        maxHeight = MeasureUtil.measureHeight(mListView);
        // One ViewScroll moves both the profile view and the header container, so the two panels
        // share one offset and one maxY.
        scroll = new ViewScroll(getActivity(), maxHeight);
        scroll.setTransViewsY(new View[]{findViewById(R.id.profile_view), findViewById(R.id.header_container)});
        barGesture = new MBTouchUpGesture(scroll);
        // AfterListener
        scroll.setAfterListener(new ViewScroll.AfterListener() {
            @Override
            public void afterAnim(int pos) {
                coverView.setVisibility(pos == 0 ? View.GONE : View.VISIBLE);
                if (pos == 0 && coverView.getOnTouchEventListener() == null) {
                    coverView.setOnTouchEventListener(barGesture.init());
                }
            }
        });
        // coverView is assigned after the listener above is set; that listener only runs once an
        // animation finishes.
        coverView = (MBView) findViewById(R.id.fragment_cover);
        coverView.setOnTouchEventListener(barGesture.init());
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MB.print("DEBUG", "" + scroll.currY);
                // Only a fully open panel closes on click. The touch listener is removed first so
                // the gesture does not act during the close; afterAnim reinstates it at pos 0.
                if (scroll.currY == maxHeight) {
                    coverView.setOnTouchEventListener(null);
                    scroll.startTranslateYAnim(maxHeight, 0);
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int realPosition, long id) {
                // Positions include list headers, so with one header a tap reported at 3 maps to
                // adapter index 2. Out-of-range results, such as a header tap giving -1, are
                // ignored.
                int position = realPosition - mListView.getHeaderViewsCount();
                if (position >= 0 && position < mAdapter.getCount()) {
                    final ProfileData data = mAdapter.getItem(position);
                    MobTool.onEvent(getActivity(), data.mob_event);
                    // The login entry calls isLogin() and neither selects a row nor switches
                    // fragments.
                    if (data.clazz == LoginActivity.class) {
                        isLogin();
                    } else {
                        mAdapter.select(position);
                        // Tapping the page already shown just closes the panel. On the recommend
                        // page it also returns to the recommend view and clears the search
                        // selection.
                        if (mFMStack.currFragmentClass().equals(data.clazz.getName())) {
                            if (mFMStack.currFragment() instanceof RecommendFragment) {
                                ((RecommendFragment) mFMStack.currFragment()).jumpToRecommend();
                                searchFragment.clearSelected();
                            }
                            scroll.startTranslateYAnim(scroll.currY, 0);
                        } else {
                            // The switch happens only after the close animation ends, followed by
                            // a fade-in of the new content.
                            scroll.startTranslateYAnim(scroll.currY, 0, true, new ViewScroll.AfterListener() {
                                @Override
                                public void afterAnim(int pos) {
                                    choose(data.clazz.getName());
                                    scroll.startAlphaAnim(0f, 1f);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void choose(String className) {
        // This is a no-op when the class is already current, which also keeps repeated taps from
        // adding duplicates.
        if (className.equals(mFMStack.currFragmentClass())) {
            return;
        }

        int index = mFMStack.indexOf(className);
        if (index != -1) {
            // A fragment already in the stack is reused: every other fragment is hidden, it is
            // moved to the top, shown, and its row is selected in the menu.
            for (int i = 0; i < mFMStack.size(); i++) {
                if (index != i) {
                    getSupportFragmentManager().beginTransaction().hide(mFMStack.getFragment(i)).commitAllowingStateLoss();
                }
            }
            mFMStack.top(index);
            mFMStack.currFragment().onFragmentResume();
            // Show
            getSupportFragmentManager().beginTransaction()
                    .show(mFMStack.currFragment())
                    .commitAllowingStateLoss();
            mFMStack.currFragment().onFragmentResume();
            mAdapter.select(mFMStack.currIndex());
        } else {
            while (mFMStack.size() >= MAX_ITEM) {
                // The search for a fragment to evict starts at index 1, so the recommend page kept
                // at index 0 is not chosen. For example, a full stack of 3 drops one fragment
                // before the new one is added.
                int old = mFMStack.findMin(1, mFMStack.size());
                getSupportFragmentManager().beginTransaction()
                        .remove(mFMStack.getFragment(old))
                        .commitAllowingStateLoss();
                mFMStack.remove(old);
            }
            try {
                // Reflection needs a no-argument constructor. Any failure is only printed, leaving
                // the stack smaller if evictions already happened and adding no fragment.
                Class<BaseFragment> classType = (Class<BaseFragment>) Class.forName(className);
                if(RecommendFragment.class.getName().equals(className)) {
                    // 推荐页要放在首位，不然会被remove
                    mFMStack.addTop(classType.newInstance(), className);
                } else {
                    mFMStack.add(classType.newInstance(), className);
                }
                // add rather than replace keeps earlier fragments in the container, hidden, so
                // they can be shown again without being recreated.
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, mFMStack.currFragment())
                        .commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreateMenuView(MBView menuView) {
        // The menu bar shares the same gesture as the cover, so dragging either one drives the
        // same scroll.
        if(menuView != null)
            menuView.setOnTouchEventListener(barGesture);
    }

    @Override
    public boolean onMenuItemSelected(MenuIcon menuItem) {
        // When the panel is fully open, any menu item just closes it. Profile and search open only
        // from fully closed (currY 0), and taps during a partial offset do nothing. Both paths
        // return false.
        boolean result = false;
        if(scroll.currY == maxHeight) {
            scroll.startTranslateYAnim(maxHeight, 0);
        } else {
            switch (menuItem.getId()) {
                case R.id.action_profile:
                    if (scroll.currY == 0)
                        profileSpread();
                    break;
                case R.id.action_search:
                    if (scroll.currY == 0) {
                        searchSpread();
                    }
                    break;
                default:
                    result = super.onMenuItemSelected(menuItem);
            }
        }
        return result;
    }

    private void profileSpread() {
        // The list height is re-measured each time, since login state changes the rows. The header
        // is hidden so only the profile view slides in.
        maxHeight = MeasureUtil.measureHeight(mListView);
        scroll.maxY = maxHeight;
        findViewById(R.id.header_container).setVisibility(View.GONE);
        findViewById(R.id.profile_view).setVisibility(View.VISIBLE);
        scroll.startTranslateYAnim(0, maxHeight);
    }

    private void searchSpread() {
        searchFragment.update();
        // update() runs before the header height is read, so maxHeight matches the current search
        // content.
        maxHeight = searchFragment.getHeight();
        scroll.maxY = maxHeight;
        findViewById(R.id.profile_view).setVisibility(View.GONE);
        findViewById(R.id.header_container).setVisibility(View.VISIBLE);
        scroll.startTranslateYAnim(0, maxHeight);
    }

    @Override
    public void onBackPressed() {
        super.onSuperBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to the current fragment first. An unhandled Back then closes a fully open panel,
        // pops a non-recommend fragment, or otherwise follows the exit path.
        if (mFMStack.currFragment() != null) {
            if (mFMStack.currFragment().onKeyDown(keyCode, event)) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (scroll.currY == maxHeight) {
                    scroll.startTranslateYAnim(maxHeight, 0);
                } else if (mFMStack.size() > 1 && !RecommendFragment.class.getName().equals(mFMStack.currFragmentClass())) {
                    finishFragment();
                } else {
                    // The first press only shows a toast and consumes the key. A later press
                    // clears the REST client, and unless this is the only activity, ends all
                    // activities and the process.
                    if (!exit.DoubleClickExit(keyCode)) {
                        ToastUtil.showToast(this, "再点一次，离开懒人周末");
                        return true;
                    }
                    MBRestClient.getInstance().clear();
                    if (!getApp().singleActivity()) {
                        MobclickAgent.onKillProcess(this);
                        getApp().exitAllActivity();
                        System.exit(0);
                    }
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        // With no current fragment, every key is consumed.
        return true;
    }

    @Override
    public void finishFragment() {
        // Without a known current fragment, or with only one left, the whole activity finishes
        // instead. Otherwise the top fragment slides out, and whichever fragment FMStack then
        // reports as current is shown, selected in the menu and resumed.
        int index = mFMStack.indexOf(mFMStack.currFragmentClass());
        if (index == -1 || mFMStack.size() <= 1) {
            finish();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right);
        ft.remove(mFMStack.getFragment(index)).commitAllowingStateLoss();
        mFMStack.remove(index);
        mAdapter.select(mFMStack.currIndex());
        getSupportFragmentManager().beginTransaction()
                .show(mFMStack.currFragment())
                .commitAllowingStateLoss();
        mFMStack.currFragment().onFragmentResume();
    }
}
