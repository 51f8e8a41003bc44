/*
 * Entry screen with an auto-playing pager of tips and pictures that seems endless, shown behind
 * three entry buttons. Weibo login runs through the Sina SSO handler, whose result arrives via
 * onActivityResult. WeChat login asks WeixinReq for a code and then exchanges it through
 * ThirdLogin. Both report back through the single shared callback slot in CallBackListener, which
 * chooses between MainActivity and InfoSelectActivity. The plain entry button goes straight to
 * InfoSelectActivity, and a doSomething flag records whether any entry was tapped so that leaving
 * without one can be logged.
 */
package com.fentatia.weekend;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentatia.weekend.activitys.AuthListener;
import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.activitys.InfoSelectActivity;
import com.fentatia.weekend.activitys.SchemeDetailActivity;
import com.fentatia.weekend.activitys.ThirdLogin;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.listeners.CallBack;
import com.fentatia.weekend.listeners.CallBackListener;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.ExitUtil;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.StoreClass;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;
import com.gallanor.sdk.absviews.FeatureViewPager;
import com.gallanor.sdk.feature.viewpager.features.PageAutoPlayFeature;
import com.gallanor.sdk.feature.viewpager.features.PageTransFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.valtano.library.WeixinReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WelcomeActivity extends BaseActivity {
    private FeatureViewPager mViewPager;
    private Handler mHandler = new Handler();
    private List<String> imageList;
    private List<String> txtList;
    private PageAutoPlayFeature atuoFeature;
    /**
     * 微博授权信息
     */
    private AuthInfo mAuthInfo;
    private SsoHandler mSsoHandler;
    private WeixinReq wxLogin;
    private ExitUtil exit = new ExitUtil();

    /**
     * Set by each entry action; onDestroy logs an exit-without-action event while it is still
     * false.
     */
    private boolean doSomething;
    /**
     * Suffix appended to each remote image URL before it is loaded; set in onCreate.
     */
    private String imageSize = "";

    /**
     * Page count reported to the pager; the adapter maps each position onto the tip and picture
     * lists with a modulo, so the pages repeat.
     */
    private static final int ALL_ITEMS = 2000;
    /**
     * While true, instantiateItem shows bundled drawables instead of the stored image URLs.
     */
    private boolean useLocationPic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        registerFinishBroadcast(ACTION.ACTION_FIRST_IN_RECOMMEND);
        // Tips and image URLs come from StoreClass under these keys and either may be null; a
        // missing or empty tip list falls back to the splash_tip string array so the adapter has
        // tips to cycle through.
        txtList = (List<String>) StoreClass.getInstance(this).getValue(
                "splash_text");
        imageList = (List<String>) StoreClass.getInstance(this).getValue(
                "splash_img");
        imageSize = "@720w_1080h_1c_1e.jpg";

        if (txtList == null || txtList.size() == 0) {
            txtList = new ArrayList<String>();
            String[] temp = getResources().getStringArray(R.array.splash_tip);
            Collections.addAll(txtList, temp);
        }
        mViewPager = (FeatureViewPager) findViewById(R.id.viewpager);
        atuoFeature = new PageAutoPlayFeature(this);
        mViewPager.addFeature(atuoFeature);
        mViewPager.addFeature(new PageTransFeature(this));
        mViewPager.setAdapter(new SplashAdapter());
        // Starting at page 840 of 2000 leaves room to swipe backwards as well as forwards; 840 % 4
        // is 0, so the first picture shown is pic1.
        mViewPager.setCurrentItem(840);
        // Alpha 110 of 255 makes the direct-entry button background partly transparent.
        findViewById(R.id.direct_login_btn).getBackground().setAlpha(110);
        findViewById(R.id.sina_login_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        weiboEnter();
                    }
                });
        findViewById(R.id.weixin_login_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        wxEnter();
                    }
                });
        findViewById(R.id.direct_login_btn).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        directEnter();
                    }
                });
    }

    private void test() {
        Intent intent = new Intent(this, SchemeDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Logs the event and opens InfoSelectActivity flagged fromSplash without finishing this
     * screen, so pressing back returns here.
     */
    public void directEnter() {
        doSomething = true;
        MobTool.onEvent(this, MobEvent.JUST_SEE_SEE);
        Intent intent = new Intent(WelcomeActivity.this, InfoSelectActivity.class);
        intent.putExtra("fromSplash", true);
        startActivity(intent);
        ViewUtil.setEnterTransition(WelcomeActivity.this);
    }

    boolean isWeiboClicked = false;

    public void weiboEnter() {
        doSomething = true;
        // A second tap within 500 ms is ignored, because isWeiboClicked stays true until the
        // posted reset runs.
        if (!isWeiboClicked) {
            isWeiboClicked = true;
            ToastUtil.showToast(this, "正在请求微博授权，请稍等");
            MobTool.onEvent(this, MobEvent.LOGIN_WEIBO);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isWeiboClicked = false;
                }
            }, 500);

            mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                    "http://www.sample-app.example/oauth",
                    "follow_app_official_microblog");
            // The SSO handler is kept in a field because onActivityResult must forward the
            // authorization result to it; AuthListener receives the outcome.
            mSsoHandler = new SsoHandler(this, mAuthInfo);
            mSsoHandler.authorize(new AuthListener(this));

            // Registered in CallBackListener's single slot, so it replaces any earlier callback,
            // including a pending WeChat one.
            CallBackListener.getInstance().setCallBack(new CallBack() {

                @Override
                public void isSuccess(int pro_gender, int perfect) {
                    // Both checks must pass to reach MainActivity: (1, 0) goes there and this
                    // screen finishes, while (3, 0) or (1, 1) opens InfoSelectActivity and keeps
                    // this screen on the stack.
                    if (pro_gender != 3 && perfect != 1) {
                        Intent intent = new Intent(WelcomeActivity.this,
                                MainActivity.class);
                        startActivity(intent);
                        finish();
                        ViewUtil.setDownToUpTransition(WelcomeActivity.this);
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, InfoSelectActivity.class);
                        intent.putExtra("fromSplash", true);
                        startActivity(intent);
                        ViewUtil.setEnterTransition(WelcomeActivity.this);
                    }
                }
            });
        }
    }

    boolean isWeixinClicked = false;

    public void wxEnter() {
        doSomething = true;
        // Same 500 ms tap guard as the Weibo button, using its own flag.
        if (!isWeixinClicked) {
            isWeixinClicked = true;
            ToastUtil.showToast(this, "正在请求微信授权，请稍等");
            MobTool.onEvent(this, MobEvent.LOGIN_WEIXIN);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isWeixinClicked = false;
                }
            }, 500);
            // The callback is installed before the login request starts, so the authorization code
            // delivered through setWxCode is caught here.
            CallBackListener.getInstance().setCallBack(new CallBack() {

                @Override
                public void setWxCode(String code) {
                    // After the code is handed to ThirdLogin, the slot is overwritten with a
                    // result handler, so the later isSuccess call follows the same routing rule as
                    // the Weibo path.
                    ThirdLogin thirdLogin = new ThirdLogin(
                            WelcomeActivity.this);
                    thirdLogin.login("5", null, null, code);
                    CallBackListener.getInstance().setCallBack(new CallBack() {

                        @Override
                        public void isSuccess(int pro_gender, int perfect) {
                            if (pro_gender != 3 && perfect != 1) {
                                Intent intent = new Intent(
                                        WelcomeActivity.this,
                                        MainActivity.class);
                                startActivity(intent);
                                finish();
                                ViewUtil.setDownToUpTransition(WelcomeActivity.this);
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, InfoSelectActivity.class);
                                intent.putExtra("fromSplash", true);
                                startActivity(intent);
                                ViewUtil.setEnterTransition(WelcomeActivity.this);
                            }
                        }
                    });
                }
            });
            // A new WeixinReq is created on each accepted tap, registered with WeChat and then
            // asked to start the login.
            wxLogin = new WeixinReq(getApplicationContext());
            wxLogin.regToWx();
            wxLogin.reqLogin();
        }
    }

    /**
     * Before the first Weibo tap mSsoHandler is null and results are dropped;
     * super.onActivityResult is not called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LazyWeekendApplication) getApplication()).update();
    }

    @Override
    public void onDestroy() {
        mViewPager = null;
        // Logged only when no entry button was tapped while this screen was alive.
        if (!doSomething) {
            MobTool.onEvent(this, MobEvent.EXIT_DO_NOTHING);
        }
        super.onDestroy();
        // The autoplay feature was kept in a field so its playback can be stopped here, after the
        // pager reference is cleared.
        atuoFeature.stopPlay();
    }

    public void onBackPressed() {
        super.onSuperBackPressed();
    }

    /**
     * The first back press shows a toast and consumes the key; once ExitUtil reports a repeated
     * press, back is passed on to the normal handling unless the app-wide exit below runs first.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exit.DoubleClickExit(keyCode) == false) {
                ToastUtil.showToast(this, "再点一次，离开懒人周末");
                ret = true;
            } else {
                // When singleActivity returns false, all tracked activities are closed and the
                // process ends, so the super call below is not reached.
                if (!getApp().singleActivity()) {
                    getApp().exitAllActivity();
                    System.exit(0);
                }
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Inflates every page fresh from splash_item_view without recycling; the ViewHolder only
     * groups the three views while a page is bound.
     */
    private class SplashAdapter extends PagerAdapter {

        class ViewHolder {
            public ImageView imageView;
            public TextView textView;
            public TextView textViewHeader;
        }

        @Override
        public int getCount() {
            return ALL_ITEMS;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, since instantiateItem returns the
            // view it added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(WelcomeActivity.this).inflate(
                    R.layout.splash_item_view, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.splash_image);
            holder.textView = (TextView) view.findViewById(R.id.splash_txt);
            holder.textViewHeader = (TextView) view
                    .findViewById(R.id.splash_txt_header);
            // Position 841 with five tips gives tip 1 (841 % 5) and picture pic2 (841 % 4 + 1).
            String txt = txtList.get(position % txtList.size());
            if (!TextUtil.isEmpty(txt)) {
                // A tip without the full-width comma is shown whole as the body.
                int comma = txt.indexOf("，");
                // With a comma, the text before it becomes the header and the body runs from after
                // the comma up to, but not including, the last character.
                if (comma >= 0) {
                    holder.textViewHeader.setText(txt.substring(0, comma));
                    holder.textView.setText(txt.substring(comma + 1,
                            txt.length() - 1));
                } else {
                    holder.textView.setText(txt);
                }
            }
            // Remote images are used only when useLocationPic is false and URLs are stored;
            // otherwise the pictures cycle through pic1 to pic4, looked up by resource name.
            if (!useLocationPic) {
                if (imageList != null && imageList.size() != 0) {
                    ImageLoader.getInstance().displayImage(
                            imageList.get(position % imageList.size())
                                    + imageSize, holder.imageView);
                } else {
                    holder.imageView.setImageResource(getResources()
                            .getIdentifier("pic" + (position % 4 + 1),
                                    "drawable", getPackageName()));
                }
            } else {
                holder.imageView.setImageResource(getResources().getIdentifier(
                        "pic" + (position % 4 + 1), "drawable", getPackageName()));
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, passed back in as the key object.
            if (container != null) {
                container.removeView((View) object);
            }
        }

    }
}
