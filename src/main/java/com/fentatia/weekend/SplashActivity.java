/*
 * Shows the splash layout, starts push setup, clears the stored city id and records the app's
 * version code and name in static fields on the application class. After a two-second delay it
 * routes to the next screen. launchApp picks MainActivity when the profile says the user is logged
 * in or has saved interests, and WelcomeActivity otherwise. The splash then finishes itself so it
 * is not left on the back stack.
 */
package com.fentatia.weekend;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.fentatia.weekend.activitys.BaseActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ads.AdsApi;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ((LazyWeekendApplication) getApplication()).initPushApi();
        ProfileConstant.getInstance(this).setCity_id("");
        // The delayed launch is skipped if the activity was destroyed during the 2000 ms wait, so
        // backing out of the splash does not open another screen.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                if (!isOnDestroyed()) {
                    launchApp();
                }
            }
        }, 2000);
        MobclickAgent.enableEncrypt(true);
        AdsApi.startHideAds(this);
        PackageInfo pi = null;
        try {
            PackageManager pm = getPackageManager();
            // If the package info cannot be read, the static version fields keep their previous
            // values.
            if (pm != null) {
                pi = pm.getPackageInfo(getPackageName(), 0);
            }
            if (pi != null) {
                int versionCode = pi.versionCode;
                String versionName = pi.versionName;
                LazyWeekendApplication.VERSION_CODE = versionCode;
                LazyWeekendApplication.VERSION_NAME = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void launchApp() {
        Intent intent;
        if (mProfileConstant.getIsLogin()) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else if (!TextUtil.isEmpty(mProfileConstant.getInterests())) {
            intent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            intent = new Intent(SplashActivity.this, WelcomeActivity.class);
        }
        startActivity(intent);
        finish();
        // Called after startActivity and finish so the fade-in and scale-out animations apply to
        // this switch.
        overridePendingTransition(R.anim.fade_in_600, R.anim.scale_out_600);
    }

    public void onBackPressed() {
        super.onSuperBackPressed();
    }

}
