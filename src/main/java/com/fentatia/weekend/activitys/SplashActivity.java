/*
 * Runs the launch splash screen and sends the user on to the main screen or the welcome flow.
 * onCreate wires the views and calls getAds, which fetches the init data. When the init list is
 * empty or the request fails, getAds calls launchApp at once. Otherwise fillData shows the first
 * promo image, a skip button and a two-second auto-launch timer. A tap on the image sets isClick
 * to stop that timer and opens a detail screen for a result; onActivityResult then always ends in
 * launchApp. getSplashFromAdxing can instead hand a parsed ad to SplashAdsActivity, and its
 * failure paths fall back to a delayed launchApp.
 */
package com.fentatia.weekend.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.demo.MainActivity;
import com.fentatia.weekend.models.InitResponse;
import com.fentatia.weekend.models.SplashAdxing;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ads.AdxingParms;
import com.fentatia.weekend.util.ads.AdxingUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mcxiaoke.packer.helper.PackerNg;
import com.dorvenor.sheep.common.application.AbsAppContext;
import com.dorvenor.sheep.common.imageloder.ImageLoader;
import com.dorvenor.sheep.common.imageloder.ImageLoaderUtil;
import com.dorvenor.sheep.okhttputils.callback.JsonCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;

public class SplashActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Holds the last init response; fillData reads the promo image URL from this field rather than
     * from its argument.
     */
    private InitResponse mInitResponse;
    private ImageView mMarketImg;
    private TextView mTvSkip;
    private ImageView mIvBg;
    /**
     * Set when the promo image is tapped so the delayed auto-launch in fillData does nothing;
     * onResume clears it.
     */
    private boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchApp();
            }
        });
        mMarketImg = (ImageView) findViewById(R.id.iv_img);
        mIvBg = (ImageView) findViewById(R.id.iv_bg);
        // The background starts non-clickable; fillData enables it and installs its own listener,
        // replacing the activity listener set on the next line.
        mIvBg.setClickable(false);
        mIvBg.setOnClickListener(this);
        getAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isClick = false;
    }

    private void initMarket() {
        // The packer helper reads the channel id packed into the APK and returns "2" when none is
        // found.
        String channel = PackerNg.getMarket(this, "2");

        // Every listed id sets a drawable, but only "5" and "16" also force the image visible; for
        // the others, visibility stays whatever the layout gives.
        switch (channel) {
            case "2":
                mMarketImg.setImageResource(R.drawable.market_qq);
                break;
            case "5":
                mMarketImg.setImageResource(R.drawable.market_baidu);
                mMarketImg.setVisibility(View.VISIBLE);
                break;
            case "7":
                mMarketImg.setImageResource(R.drawable.market_360);
                break;
            case "9":
                mMarketImg.setImageResource(R.drawable.market_pp);
                break;
            case "15":
                mMarketImg.setImageResource(R.drawable.market_sougo);
                break;
            case "16":
                mMarketImg.setImageResource(R.drawable.market_samsung);
                mMarketImg.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Logged-in users, or users with a non-empty interests value, go to MainActivity; everyone
     * else goes to WelcomeActivity.
     */
    private void launchApp() {
        Intent openIntent;
        if (mProfileConstant.getIsLogin()) {
            openIntent = new Intent(SplashActivity.this, MainActivity.class);
        } else if (!TextUtil.isEmpty(mProfileConstant.getInterests())) {
            openIntent = new Intent(SplashActivity.this, MainActivity.class);
        } else {
            openIntent = new Intent(SplashActivity.this, WelcomeActivity.class);
        }
        startActivity(openIntent);
        // finish comes before the transition override, so the splash is removed from the back
        // stack and the fade/scale animation applies to this exit.
        finish();
        overridePendingTransition(R.anim.fade_in_600, R.anim.scale_out_600);
    }

    /**
     * The caller passes the first init_data entry, which is also the entry the image URL is read
     * from below, so the picture and the click target match.
     */
    private void fillData(final InitResponse.DataBean.InitDataBean dataBean) {
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A delayed run can arrive after the activity is gone or after a tap has started a
                // detail screen; both cases skip the launch.
                if (!isOnDestroyed() && !isClick) {
                    launchApp();
                }

            }
        }, 2000);
        mTvSkip.setVisibility(View.VISIBLE);
        mIvBg.setClickable(true);
        ImageLoaderUtil.getInstance().loadImage(
                AbsAppContext.context(),
                new ImageLoader.Builder()
                        .url(mInitResponse.getData().getInit_data().get(0).getImg())
                        .imgView(mIvBg)
                        .build()
        );

        mIvBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isClick = true;
                // root_type selects the target: 0 opens a market page, 1 a combined detail page,
                // 100 a web page. Any other value launches the app directly. The id is sent as a
                // string by appending "".
                switch (dataBean.getRoot_type()) {
                    case 0:
                        Intent intent = new Intent(SplashActivity.this, MarketActivity.class);
                        intent.putExtra("market_id", dataBean.getLrzm_id() + "");
                        intent.putExtra("title", dataBean.getTitle());
                        intent.putExtra("all_back", true);
                        // All detail screens use request code 100; on return, onActivityResult
                        // launches the app whatever the code or result.
                        startActivityForResult(intent, 100);
                        break;
                    case 1:
                        Intent intent1 = new Intent(SplashActivity.this, CombineDetailActivity.class);
                        intent1.putExtra("leo_id", dataBean.getLrzm_id() + "");
                        intent1.putExtra("all_back", true);
                        startActivityForResult(intent1, 100);
                        break;
                    case 100:
                        Intent intent2 = new Intent(SplashActivity.this, WebDocReaderActivity.class);
                        intent2.putExtra("title", dataBean.getTitle());
                        intent2.putExtra("url", dataBean.getUrl());
                        startActivityForResult(intent2, 100);
                        break;
                    default:
                        launchApp();
                        break;
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on return from any detail screen, before onResume resets isClick, so the user never
        // comes back to the splash.
        launchApp();
    }

    private void getAds() {
        LazyWeekendApplication.getApi().getAds(new JsonCallback<InitResponse>(InitResponse.class) {
            @Override
            public void onSuccess(InitResponse initResponse, Call call, Response response) {
                mInitResponse = initResponse;
                // A null data object, a null list or an empty list all skip the promo and launch
                // immediately.
                if (mInitResponse.getData() != null && mInitResponse.getData().getInit_data() != null && mInitResponse.getData().getInit_data().size() > 0) {
                    fillData(mInitResponse.getData().getInit_data().get(0));
                } else {
                    launchApp();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network or parse failure is not retried; the app opens straight away.
                launchApp();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so no key gets the default Activity
        // handling here.
        return false;
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on the splash screen
    }

    private void getSplashFromLrzm() {
        // Requests a splash with a fixed 750*1334 resolution. Each timeout is 200 ms, so a slow
        // server falls into onFailure quickly.
        Params params = new Params(this);
        params.put("resolution","750*1334");
        AsyncHttpClient client = new AsyncHttpClient();
        client.setConnectTimeout(200);
        client.setTimeout(200);
        client.setResponseTimeout(200);
        client.get("http://api.splashdemo.example/other/common/ad/",
                params,
                new AsyncHttpResponseHandler(){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The decoded body is kept only in a local; a delayed launch is posted
                        // only if UTF-8 decoding throws.
                        try {
                            String response = new String(responseBody, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!isOnDestroyed()) {
                                        launchApp();
                                    }
                                }
                            },2000);
                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // Waits two seconds before launching, checking first that the activity
                        // still exists.
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isOnDestroyed()) {
                                    launchApp();
                                }
                            }
                        },2000);
                    }
                });
    }

    private void getSplashFromAdxing(){
        // Counts each ad request in analytics before building the JSON body.
        MobTool.onEvent(this,"adxing_request_click","请求广告数");
        AdxingParms.AppBean appBean = new AdxingParms.AppBean(AdxingUtil.media_id,AdxingUtil.dev_id);
        AdxingParms.DeviceBean deviceBean = new AdxingParms.DeviceBean("1");
        deviceBean.setImei(AdxingUtil.getIMEI(this));
        // Device screen size is sent as a fixed 720x1280, independent of the real display.
        deviceBean.setSize("720x1280");
        AdxingParms.NetworkBean networkBean = new AdxingParms.NetworkBean();
        AdxingParms.AdposBean adposBean = new AdxingParms.AdposBean(AdxingUtil.splash_ad_id);

        AdxingParms adxingParms = new AdxingParms();
        adxingParms.setApp(appBean);
        adxingParms.setDevice(deviceBean);
        adxingParms.setAdpos(adposBean);
        adxingParms.setNetwork(networkBean);
        // Test flag 0 is sent with every request.
        adxingParms.setTest(0);

        // One-second connect and socket timeouts bound how long the splash waits for the ad
        // server.
        AsyncHttpClient client = new AsyncHttpClient(true,80,443);
        client.setConnectTimeout(1000);
        client.setTimeout(1000);
        client.addHeader("Authorization", "Bearer "+AdxingUtil.getToken());
        ByteArrayEntity entity = null;
        try {
            // The whole request object is serialized with Gson and sent as UTF-8 JSON bytes, with
            // the bearer token from AdxingUtil in the header.
            String parms = new Gson().toJson(adxingParms);
            Log.e("Adxing","parms: "+parms);
            entity = new ByteArrayEntity(parms.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        client.post(this,AdxingUtil.ADS_HEADER_URL,entity,"application/json",new AsyncHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Only HTTP 200 is handled; any other success status posts no launch at all.
                if(statusCode == 200){
                    if(responseBody != null && responseBody.length >0){
                        try {
                             String result = new String(responseBody,"utf-8");
                            Log.e("Adxing","onSuccess："+result);
                            Gson gson = new Gson();
                            SplashAdxing ads = gson.fromJson(result,SplashAdxing.class);
                            // An ad is shown only if the first ad has at least one
                            // impression-tracking URL; otherwise the splash launches after two
                            // seconds.
                            if(ads!= null&&ads.getAds()!=null&&ads.getAds().size()>0
                                    &&ads.getAds().get(0).getImp_tracking_urls()!=null
                                    &&ads.getAds().get(0).getImp_tracking_urls().size()>0){
                                Intent intent = new Intent(SplashActivity.this,SplashAdsActivity.class);
                                // The parsed object is passed as a Serializable extra;
                                // SplashAdsActivity reads it back under the same "SplashAdxing"
                                // key.
                                intent.putExtra("SplashAdxing",ads);
                                startActivity(intent);
                                finish();
                            }else {
                                Handler handle = new Handler();
                                handle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(!isOnDestroyed()) {
                                            launchApp();
                                        }
                                    }
                                },2000);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            Handler handle = new Handler();
                            handle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(!isOnDestroyed()) {
                                        launchApp();
                                    }
                                }
                            },2000);
                        }
                    }else{
                        Log.e("Adxing","onSuccess: no data");
                        Handler handle = new Handler();
                        handle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(!isOnDestroyed()) {
                                    launchApp();
                                }
                            }
                        },2000);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The error body, if any, is only logged; the launch always follows two seconds
                // later.
                if(responseBody != null&&responseBody.length>0){
                    try {
                        String result = new String(responseBody,"utf-8");
                        Log.e("Adxing","onFailure："+result);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }else {
                    Log.e("Adxing","onFailure："+"");
                }
                Handler handle = new Handler();
                handle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isOnDestroyed()) {
                            launchApp();
                        }
                    }
                },2000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only reads the view id; the promo taps are handled by the listener that fillData
        // installs.
        v.getId();
    }
}
