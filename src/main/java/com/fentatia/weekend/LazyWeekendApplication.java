/*
 * Android application class that boots the app and holds process-wide helpers. attachBaseContext
 * installs MultiDex, then onCreate starts location, runs AppConfig.initApp and initApp, and
 * configures analytics. initApp must set mProfileConstant before initPushApi, because initPushApi
 * calls getConfig, whose response callback writes into mProfileConstant. That callback drives the
 * rest: login state, the IM token fetch, the delayed splash-image service and the category list
 * fetch. The class also lazily builds the shared Api, offers static helpers for network type,
 * version and APK install, and keeps a list of live activities so they can all be finished at
 * once.
 */
package com.fentatia.weekend;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.fentatia.weekend.api.Api;
import com.fentatia.weekend.api.ApiImpl;
import com.fentatia.weekend.configs.AppConfig;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.LocationProxy;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.ItemCat;
import com.fentatia.weekend.models.MyConfig;
import com.fentatia.weekend.models.NewDisclaimer;
import com.fentatia.weekend.services.ImageDownService;
import com.fentatia.weekend.rong.RongListener;
import com.fentatia.weekend.rong.RongUserDB;
import com.fentatia.weekend.rong.util.RongUtils;
import com.fentatia.weekend.rong.util.RongLocal;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.mcxiaoke.packer.helper.PackerNg;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import com.dorvenor.sheep.common.application.AbsAppContext;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LazyWeekendApplication extends AbsAppContext {
    public static final String DEFAULT_CACHE_DIR = "LazyWeeken";
    /**
     * Built once when the class loads, as external storage dir + "LazyWeeken" + "download", ending
     * in a separator so callers append only a file name.
     */
    public static final String DEFAULT_SAVE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + DEFAULT_CACHE_DIR + File.separator + "download" + File.separator;

    public final static boolean isDebug = false;
    /**
     * Fallback values; initApp overwrites both from the installed package info and keeps them only
     * if that lookup fails.
     */
    public static int VERSION_CODE = 68;
    public static  String VERSION_NAME = "3.5.2";
    public static final String MI_PUSH_APP_ID = "YOUR_MI_PUSH_APP_ID";
    public static final String MI_PUSH_APP_KEY = "YOUR_MI_PUSH_APP_KEY";
    /**
     * Created on first use by getApi and shared by every caller.
     */
    private static Api api;
    private final Handler mHandler = new Handler();

    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;
    public static final String QQ_APP_ID ="YOUR_QQ_APP_ID";
    private boolean isExiting;
    public static interface ICallbackResult {
        public void OnBackResult(Object result);
    }

    private ProfileConstant mProfileConstant;



    /**
     * Double-checked creation under a lock on ApiImpl.class, so concurrent first callers build one
     * instance. It passes the inherited _context, so it needs the application context to be set
     * already.
     */
    public static final Api getApi(){
        if (api == null){
            synchronized(ApiImpl.class){
                if (api == null){
                    api = new ApiImpl(_context);
                }
            }
        }
        return api;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs before onCreate, so classes in secondary dex files can be loaded once onCreate
        // starts.
        MultiDex.install(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LocationProxy.getInstance(this);
        // getCurrProcessName can return null if no running process matches this pid.
        AppConfig.initApp(this, getCurrProcessName());
        initApp();
        MobclickAgent.setDebugMode(isDebug);
        MobclickAgent.enableEncrypt(true);
        // Uncaught exceptions go to analytics only when isDebug is false.
        MobclickAgent.setCatchUncaughtExceptions(!isDebug);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 多渠道打包，没有配置时默认用2
        String channelName = PackerNg.getMarket(this, "2");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(LazyWeekendApplication.this, "YOUR_UMENG_APP_KEY", channelName));
    }

    @Override
    protected void initAppContext() {

    }

    /**
     * Set to true by initApp and cleared by update.
     */
    private boolean inFlag = true;

    private void initApp() {
        inFlag = true;
        mProfileConstant = ProfileConstant.getInstance(this);
        mProfileConstant.setStartTime(System.currentTimeMillis());

        // Clears the stored city id on every start.
        ProfileConstant.getInstance(this).setCity_id("");

        // Called only after mProfileConstant is assigned, because the config response started from
        // here writes into it.
        initPushApi();
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = null;
            if (pm != null) {
                pi = pm.getPackageInfo(getPackageName(), 0);
            }
            if (pi != null) {
                // Replaces the fallback version fields. On NameNotFoundException they keep their
                // declared defaults.
                VERSION_CODE = pi.versionCode;
                VERSION_NAME = pi.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static synchronized LazyWeekendApplication context() {
        // Casts the inherited _context, so it fails if that context is not this class.
        return (LazyWeekendApplication) _context;
    }

    public void checkItemCats(){
        // Covers a call made before initApp has assigned the field.
        if (mProfileConstant == null)
            mProfileConstant = ProfileConstant.getInstance(this);
        if (TextUtil.isEmpty(mProfileConstant.getValue("item_cats"))){
            // Asks the server only when no category JSON is cached, passing the stored category
            // version so it is saved again on success.
            getCategoryList(mProfileConstant.getCategory_version());
        }

        MB.print("itemCats "+ mProfileConstant.getValue("item_cats"));
    }

    @Override
    protected void initSocial() {
        RongIM.init(this);
        RongLocal.init(this);
        RongListener.init(this);
        RongUserDB.init(this);
        RongUtils.initMessage();
    }

    /**
     * Fetches the IM token of the logged-in user, stores it and connects the IM client with it.
     */
    public void getRongToken() {
        HTTP_REQUEST.GET_CHAT_TOKEN.execute(new Params(this), new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject json) {
                // The token is saved before connecting, so it stays stored even if the connection
                // is rejected.
                String token = new JsonObjectHelper(json).result().optString("token");
                RongLocal.setRongToken(token);
                RongIM.connect(token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        // The flag records the last connect result: true on success, false when
                        // the token is refused.
                        mProfileConstant.setFirstConnectRongYun(true);
                    }

                    @Override
                    public void onTokenIncorrect() {
                        mProfileConstant.setFirstConnectRongYun(false);
                    }
                });
            }
        });
    }

    /**
     * 启动小米push
     */
    public void initPushApi() {
        // The handler was created on the thread that built the application, so location listening
        // starts on that looper after the current work finishes, not inline.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LocationProxy.getInstance(LazyWeekendApplication.this).startListening(LocationProxy.DEFAULT);
            }
        });
        // Push registration and its logger are set up before getConfig. The config callback later
        // binds the push account and swaps the logger to the "push" tag.
        MiPushClient.registerPush(this, MI_PUSH_APP_ID, MI_PUSH_APP_KEY);
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("MiPush", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("MiPush", content);
            }
        };
        Logger.setLogger(this, newLogger);
        getConfig();
    }

    public static void installAPK(Context context, File file) {
        // Returns without doing anything for a null or missing file.
        if (file == null || !file.exists()) return;
        Intent intent = new Intent();
        // NEW_TASK is needed because context may be a non-Activity context, such as this
        // application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        context.startActivity(intent);

    }

    public static int getNetworkType() {
        // Result is 0 when there is no active network, when a mobile network reports empty extra
        // info, and for any type other than mobile or Wi-Fi.
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) _context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!StringUtils.isEmpty(extraInfo)) {
                // Matched case-insensitively: extra info "CMNET" lowercases to "cmnet" and gives
                // NETTYPE_CMNET, while any other non-empty value such as "cmwap" gives
                // NETTYPE_CMWAP.
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = NETTYPE_CMNET;
                } else {
                    netType = NETTYPE_CMWAP;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }

    public static int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;//当前版本
        try {
            versionCode = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        // A two-space string is returned if the lookup throws, since any exception is caught.
        String versionName = "  ";
        try {
            PackageManager pm = _context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(_context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void getConfig() {
        Params params = new Params(this);
        HTTP_REQUEST.CONFIG.execute(params, new MBResponseListener(LazyWeekendApplication.this) {

            @Override
            public void onMBResponseSuccess(JSONObject json) {
                // Nothing is stored when the body is null or fails to parse into a config.
                if (json != null) {
                    MyConfig config = PojoParser.parseMyConfig(json.toString());
                    if (config != null) {
                        mProfileConstant.setId(config.getUser_id());
                        mProfileConstant.setSessionId(config.getSession_id());
                        mProfileConstant.setLrzmPhone(config.getLrzm_phone());
                        // Login is true only when the server sends 1. Only in that case is the IM
                        // token fetched.
                        mProfileConstant.setIsLogin(config.getLogin() == 1);
                        if (config.getLogin() == 1) getRongToken();
                        mProfileConstant.setAndroid_version(config.getAndroid_version());
                        // Schedules the splash image service with the server's Android version. It
                        // starts about 30 seconds later.
                        loadSplashData(config.getAndroid_version());
                        getCategoryList(config.getCategory_version());
                        // Binds the push account to the user id as a string. For example, user id
                        // 42 gives the account "42".
                        MiPushClient.setUserAccount(_context, "" + config.getUser_id(), null);
                        System.out.println("注册推送id:" + config.getUser_id());
                        LoggerInterface newLogger = new LoggerInterface() {
                            @Override
                            public void setTag(String tag) {
                                // ignore
                            }

                            @Override
                            public void log(String content, Throwable t) {
                                Log.d("push", content, t);
                            }

                            @Override
                            public void log(String content) {
                                Log.d("push", content);
                            }
                        };
                        Logger.setLogger(LazyWeekendApplication.this, newLogger);

                    }
                }

            }
        });
    }

    /**
     * The version is kept final so the response callback can store it once the list arrives.
     */
    private void getCategoryList(final float version) {
        Params params = new Params(this);
        HTTP_REQUEST.GET_CATEGORY_LIST.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject json) {
                if (json != null) {
                    List<ItemCat> itemCats = PojoParser.parseCatList(json.toString());
                    // The raw JSON and its version are saved only for a non-empty parsed list. A
                    // failed or empty response keeps the old cache, and an empty cache makes
                    // checkItemCats request again.
                    if (itemCats != null && itemCats.size() > 0) {
                        mProfileConstant.storeString("item_cats", json.toString());
                        mProfileConstant.setCategory_version(version);
                        downLoadImages(itemCats);
                    }
                }
            }
        });
    }


    /**
     * Collects the category icon urls
     */

    private void downLoadImages(@NonNull List<ItemCat> itemCats) {
        ArrayList<String> urls = new ArrayList<>();
        for (ItemCat itemCat : itemCats) {
            urls.add(itemCat.icon_view);
        }
    }

    void loadSplashData(final float android_version) {
        // The delay is 30 * 1000 = 30 000 ms after the call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The service is started only if an application context is available when the
                // delay ends.
                if (getApplicationContext() != null ) {
                    Intent intent = new Intent(LazyWeekendApplication.this, ImageDownService.class);
                    intent.putExtra("android_version", android_version);
                    startService(intent);
                }
            }
        }, 30 * 1000);
    }

    /**
     * get Disclaimer
     */
    private void getDisclaimer(final float version) {
        Params params = new Params(this);
        // The version goes to the server as a request parameter. On success, only the disclaimer
        // text is saved to ProfileConstant.
        params.put("version", version);
        HTTP_REQUEST.DISCLAIMER.execute(params, new MBResponseListener(this) {
            @Override
            public void onMBResponseSuccess(JSONObject json) {
                if (json != null) {
                    NewDisclaimer disclaimer = PojoParser.parseNewDisclaimer(json.toString());
                    if (disclaimer != null) {
                        ProfileConstant.getInstance(getApplicationContext()).setDisclaimer(disclaimer.getDisclaimer());
                    }
                }
            }
        });
    }

    public void update() {
        if (inFlag) {

        }
        // Clears inFlag. initApp sets it back to true on the next start.
        inFlag = false;
    }

    /**
     * Activities register through pushActivity and leave through popActivity. exitAllActivity
     * finishes every one still listed.
     */
    private List<Activity> activities = new ArrayList<Activity>();

    private String getCurrProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        int mPid = android.os.Process.myPid();
        String processName = null;
        // Picks the entry whose pid equals this process's pid. Without a match the name stays
        // null.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == mPid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    public void pushActivity(Activity activity) {
        // An activity already in the list is not added twice.
        if (!activities.contains(activity))
            activities.add(activity);
        MB.print("activity", "push ：" + activities.size());
    }

    public void popActivity(Activity activity) {
        // While isExiting is set, removal is skipped. A popActivity call made while
        // exitAllActivity loops therefore does not change the list mid-iteration.
        if (!isExiting && activities.contains(activity))
            activities.remove(activity);
        MB.print("activity", "pop ：" + activities.size());
    }

    public void exitAllActivity() {
        // The flag is raised before the loop and lowered only after the list is cleared.
        isExiting = true;
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
        isExiting = false;
    }

    public boolean singleActivity() {
        // True only when exactly one activity is tracked.
        return activities.size() == 1;
    }
}
