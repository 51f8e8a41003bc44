/*
 * Shows one full-screen ad, received as a serialized SplashAdxing extra, then moves on to the main
 * screen or the welcome flow. onCreate displays the first ad's image and starts a three-second
 * timer that launches the app unless the user has opened the ad detail. A tap reports the
 * click-tracking URL and opens AdsDetailActivity for a result; onActivityResult, the skip button
 * and the timer all end in launchApp. An intent with no ads launches at once.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.models.SplashAdxing;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ads.AdxingUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SplashAdsActivity extends BaseActivity {
    private ImageView mImageViewAds;
    private ProfileConstant mProfileConstant;
    private SplashAdxing mSplashAdxing;
    private SplashAdxing.AdsBean mAdsBean;
    private  View mNetErrorView;
    /**
     * Set on an ad tap so the three-second timer leaves the app launch to onActivityResult.
     */
    private boolean isShowAdsDetail = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ads);
        MobTool.onEvent(this,"adxing_show_click","展示广告数");
        mImageViewAds = (ImageView)findViewById(R.id.iv_ads);
        mSplashAdxing = (SplashAdxing) getIntent().getSerializableExtra("SplashAdxing");
        if (mSplashAdxing != null&&mSplashAdxing.getAds()!=null&&mSplashAdxing.getAds().size()>0){
            mAdsBean = mSplashAdxing.getAds().get(0);
        }else {
            // Without at least one ad nothing can be shown, so the app launches and the rest of
            // setup is skipped.
            launchApp();
            return;
        }
        if(mAdsBean.getCreative_elements()!=null) {
            ImageLoader.getInstance().displayImage(mAdsBean.getCreative_elements().getImage(), mImageViewAds);
            mImageViewAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobTool.onEvent(SplashAdsActivity.this,"adxing_click","点击广告数");
                    AdxingUtil.clickAds(SplashAdsActivity.this,mAdsBean.getClick_tracking_url());
                    isShowAdsDetail=true;
                    Intent intent = new Intent(SplashAdsActivity.this,AdsDetailActivity.class);
                    intent.putExtra("SplashAdxing",mSplashAdxing);
                    startActivityForResult(intent, 100);
                }
            });
        }else {
            launchApp();
        }

        mNetErrorView = findViewById(R.id.status_network_error);
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp();
            }
        });
        // Network type 0 reveals the error overlay; the timer below still launches the app.
        if (LazyWeekendApplication.getNetworkType() == 0) {
            mNetErrorView.setVisibility(View.VISIBLE);
        }
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isOnDestroyed() && !isShowAdsDetail) {
                    launchApp();
                }
            }
        },3000);
    }

    private void launchApp(){
        // Reads the profile from ProfileConstant on each launch; login or non-empty interests go
        // to MainActivity, otherwise WelcomeActivity.
        mProfileConstant = ProfileConstant.getInstance(this);
        Intent openIntent;
        if (mProfileConstant.getIsLogin()) {
            openIntent = new Intent(SplashAdsActivity.this, MainActivity.class);

        } else if (!TextUtil.isEmpty(mProfileConstant.getInterests())) {
            openIntent = new Intent(SplashAdsActivity.this, MainActivity.class);
        } else {
            openIntent = new Intent(SplashAdsActivity.this, WelcomeActivity.class);
        }
        startActivity(openIntent);
        finish();
        overridePendingTransition(R.anim.fade_in_600, R.anim.scale_out_600);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        launchApp();
    }

}
