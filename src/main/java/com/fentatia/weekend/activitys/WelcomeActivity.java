/*
 * Shows a swipeable splash pager of tips and pictures that seems endless, and offers three ways
 * in: Weibo SSO, WeChat login, or entering directly. The Weibo and WeChat paths store a callback
 * on the shared CallBackListener. That callback later routes the user to InfoSelectActivity or
 * MainActivity based on gender and personal_status. Weibo authorization results have to be passed
 * back through onActivityResult to the stored SsoHandler. doSomething records whether any entry
 * path was taken, so onDestroy can log an exit without action, and the back key needs a second
 * press before the app leaves.
 */
package com.fentatia.weekend.activitys;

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

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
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
    /**
     * Page count of the splash pager. Positions are mapped onto the tip and picture lists with
     * modulo, so the pager appears endless.
     */
    private static final int ALL_ITEMS = 2000;
    private FeatureViewPager mViewPager;
    private PageAutoPlayFeature atuoFeature;
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private Handler mHandler = new Handler();
    private ExitUtil exit = new ExitUtil();
    private WeixinReq wxLogin;
    /**
     * Set by every entry method and checked in onDestroy.
     */
    private boolean doSomething;
    private List<String> txtList;
    private List<String> imageList;
    /**
     * Suffix appended to each stored image URL before it is loaded.
     */
    private String imageSize = "";
    /**
     * While true, the pager shows bundled drawables instead of the stored image URLs.
     */
    private boolean useLocationPic = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        registerFinishBroadcast(ACTION.ACTION_FIRST_IN_RECOMMEND);
        // Tips and image URLs come from StoreClass. When no tips are stored, the splash_tip string
        // array is used instead.
        txtList = (List<String>) StoreClass.getInstance(this).getValue("splash_text");
        imageList = (List<String>) StoreClass.getInstance(this).getValue("splash_img");
        imageSize = "@720w_1080h_1c_1e.jpg";
        if (txtList == null || txtList.size() == 0) {
            txtList = new ArrayList<>();
            String[] texts = getResources().getStringArray(R.array.splash_tip);
            Collections.addAll(txtList, texts);
        }
        mViewPager = (FeatureViewPager) findViewById(R.id.viewpager);
        atuoFeature = new PageAutoPlayFeature(this);
        mViewPager.addFeature(atuoFeature);
        mViewPager.addFeature(new PageTransFeature(this));
        mViewPager.setAdapter(new SplashAdapter());
        // Starts deep inside the 2000 pages so the user can swipe both ways; 840 % 4 is 0, so the
        // first page shows pic1.
        mViewPager.setCurrentItem(840);//初始为原点
        // Alpha 110 out of 255 makes the direct-login button's background partly transparent.
        findViewById(R.id.direct_login_btn).getBackground().setAlpha(110);
        findViewById(R.id.sina_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weiboEnter();
            }
        });
        findViewById(R.id.weixin_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wxEnter();
            }
        });
        findViewById(R.id.direct_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                directEnter();
            }
        });
    }

    private void test(){
        startActivity(new Intent(this,SchemeDetailActivity.class));
    }

    public void directEnter(){
        doSomething = true;
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        // finish removes the splash screen from the back stack, so back from MainActivity does not
        // return here.
        finish();
        ViewUtil.setDownToUpTransition(getActivity());
    }

    public void weiboEnter(){
        doSomething = true;
        // isWeiboClicked blocks repeated taps. mHandler resets it 500 ms later, and taps inside
        // that window do nothing.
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

            // 创建授权认证信息
            mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.weekend-app.example/oauth",
                    "follow_app_official_microblog");
            // Kept in a field because onActivityResult must forward the authorization result to
            // this same handler.
            mSsoHandler = new SsoHandler(this, mAuthInfo);
            mSsoHandler.authorize(new AuthListener(this));
            // The callback is stored on the shared CallBackListener. When its isSuccess receives
            // gender and personal_status, it chooses the next screen.
            CallBackListener.getInstance().setCallBack(new CallBack() {
                @Override
                public void isSuccess(int gender, int personal_status) {
                    // If either condition holds, the user goes to InfoSelectActivity with
                    // fromSplash set, and this activity stays open. Otherwise MainActivity opens
                    // and this activity finishes.
                    if (gender == 3 || personal_status == 1) {
                        Intent intent = new Intent(WelcomeActivity.this, InfoSelectActivity.class);
                        intent.putExtra("fromSplash", true);
                        startActivity(intent);
                        ViewUtil.setEnterTransition(WelcomeActivity.this);
                    } else {
                        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                        ViewUtil.setDownToUpTransition(WelcomeActivity.this);
                    }
                }
            });
        }
    }

    public void wxEnter(){
        doSomething = true;
        if(!isWeixinClicked){
            isWeixinClicked = true;
            ToastUtil.showToast(this, "正在请求微信授权，请稍等");
            MobTool.onEvent(this, MobEvent.LOGIN_WEIXIN);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isWeixinClicked = false;
                }
            }, 500);
            // Works in two stages. setWxCode receives the WeChat code and passes it to ThirdLogin
            // with type "5". It then replaces itself with a callback that handles isSuccess the
            // same way as the Weibo path.
            CallBackListener.getInstance().setCallBack(new CallBack() {
                @Override
                public void setWxCode(String code) {
                    new ThirdLogin(WelcomeActivity.this).login("5", null, null, code);
                    CallBackListener.getInstance().setCallBack(new CallBack() {
                        @Override
                        public void isSuccess(int gender, int personal_status) {
                            if (gender == 3 || personal_status == 1) {
                                Intent intent = new Intent(WelcomeActivity.this, InfoSelectActivity.class);
                                intent.putExtra("fromSplash", true);
                                startActivity(intent);
                                ViewUtil.setEnterTransition(WelcomeActivity.this);
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                                ViewUtil.setDownToUpTransition(WelcomeActivity.this);
                            }
                        }
                    });
                }
            });
            // 注册到微信
            wxLogin = new WeixinReq(getApplicationContext());
            // The app is registered with WeChat before the login request is sent.
            wxLogin.regToWx();

            wxLogin.reqLogin();
        }
    }

    // 注意：SSO 授权时，需要在 onActivityResult 中调用 mSsoHandler
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // SSO 授权回调重要：授权结果回调
        if (mSsoHandler != null) {
            // Without this forward, the result of the Weibo SSO screen never reaches the
            // AuthListener given to authorize.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private  class SplashAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder holder = new ViewHolder();
            View view = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.splash_item_view, container, false);
            holder.imageView = (ImageView) view.findViewById(R.id.splash_image);
            holder.textView = (TextView) view.findViewById(R.id.splash_txt);
            holder.textViewHeader=(TextView)view.findViewById(R.id.splash_txt_header);
            // Picks this page's tip by position modulo the list size, e.g. with 5 tips page 842
            // shows the tip at index 2.
            String str = txtList.get(position % txtList.size());
            // An empty tip leaves both text views as inflated.
            if (!TextUtil.isEmpty(str)) {
                // Each tip is split at the first full-width comma into header and body; the body
                // drops the final character. Text without that comma is shown whole as the body.
                int comma = str.indexOf("，");
                if (comma >= 0) {
                    holder.textViewHeader.setText(str.substring(0,comma));
                    holder.textView.setText(str.substring(comma+1,str.length()-1));
                } else {
                    holder.textView.setText(str);
                }
            }
            // Local pictures cycle through pic1 to pic4 by position % 4 + 1, e.g. page 841 shows
            // pic2. Stored URLs are used only when useLocationPic is false and the list is
            // non-empty.
            if (useLocationPic || imageList == null || imageList.size() == 0) {
                holder.imageView.setImageResource(getResources().getIdentifier("pic" + (position % 4 + 1), "drawable", getPackageName()));
            } else {
                ImageLoader.getInstance().displayImage(
                        imageList.get(position % imageList.size()) + imageSize,
                        holder.imageView);
            }
            // The inflated view is added to the container and returned as the page key, so
            // isViewFromObject can match it by identity.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object obj) {
            // Removes the same view that instantiateItem returned for this page.
            if (container != null)
                container.removeView((View) obj);
        }

        @Override
        public int getCount() {
            return ALL_ITEMS;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        class ViewHolder {
            public ImageView imageView;
            public TextView textView;
            public TextView textViewHeader;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((LazyWeekendApplication)getApplication()).update();
    }

    @Override
    public void onDestroy() {
        mViewPager = null;
        // Logs EXIT_DO_NOTHING only when no entry method ran.
        if (!doSomething) {
            MobTool.onEvent(this, MobEvent.EXIT_DO_NOTHING);
        }
        super.onDestroy();
        // Stops auto-play so the feature no longer advances pages after the activity is destroyed.
        atuoFeature.stopPlay();
    }

    @Override
    public void onBackPressed() {
        super.onSuperBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press shows a toast and consumes the key. A second press that
            // ExitUtil accepts lets the app leave.
            if (!exit.DoubleClickExit(keyCode)) {
                ToastUtil.showToast(this, "再点一次，离开懒人周末");
                return true;
            } else {
                // When singleActivity() is false, exitAllActivity is called and the process ends
                // with System.exit(0).
                if (!getApp().singleActivity()) {
                    getApp().exitAllActivity();
                    System.exit(0);
                }
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Tap guards for the Weibo and WeChat buttons, reset 500 ms after each accepted tap.
     */
    boolean isWeiboClicked = false;
    boolean isWeixinClicked = false;



}
