/*
 * Locates the device, first through the Baidu location SDK and, after repeated SDK failures,
 * through an IP lookup request; it stores latitude, longitude, city and city id in ProfileConstant
 * and reports the outcome to a caller's Handler. startListening picks the path: the SDK path
 * registers this object, starts the client and asks for a fix 100 ms later, and a DeathRunnable
 * turns a fix not received within 15 s into a failure. MBLocationListener sorts each fix into
 * onSuccessReceive or onFailureReceive, and every third SDK failure switches to the IP request
 * while the others retry the SDK. Both success paths get the city name and id from the IP request
 * and pass them to requestCity_Id. mRunId ties each timeout to the request that scheduled it.
 */
package com.fentatia.weekend.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.models.ItemCity;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.receivers.PushReceiver;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.NetWorkUtil;
import com.fentatia.weekend.util.TextUtil;
import com.gallanor.sdk.reforms.Debug;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class LocationProxy extends MBLocationListener {
    /**
     * Message codes for the caller's Handler: REC_SUCCESS once a position is stored, REC_FAILURE
     * when none could be found, REC_CITY_ID when a city id has been saved.
     */
    public static final int REC_SUCCESS = 49;
    public static final int REC_FAILURE = 50;
    public static final int REC_CITY_ID = 51;
    public static REQ_TYPE DEFAULT = REQ_TYPE.TYPE_SDK;
    private static LocationProxy instance = null;
    private LocationClient mLocClient;
    private Context context;
    /**
     * Messages are passed by calling handleMessage directly, so they run at once on the thread
     * that reports the result instead of being queued; success and failure clear this field
     * afterwards, so each caller gets one final outcome.
     */
    private Handler mHandler;
    // SDK定位失败次数,每满3次改用IP定位
    private int requestFlag = 0;
    /**
     * Counts every startListening call, internal retries included; requestCity_Id adds a
     * recommended city only while it is 1.
     */
    private int requestCount = 0;

    /**
     * Set only by an outside call; internal retries pass inner as true, so the reported duration
     * covers every attempt since the first.
     */
    private long startTime;
    private CityChangeListener cityChangeListener;
    /**
     * Generation counter, raised when a fix is requested and when any result arrives, so a
     * DeathRunnable holding an older value finds a mismatch and does nothing.
     */
    private int mRunId = 0;

    private LocationProxy(Context context) {
        this.context = context.getApplicationContext();
        mLocClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setProdName("懒人周末");
        option.setCoorType("gcj02");
        option.setAddrType("all");
        option.setOpenGps(true);
        option.setScanSpan(5000);
        // The 15000 ms timeout matches the 15 s delay of the DeathRunnable scheduled in
        // requestLocation.
        option.setTimeOut(15000);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    /**
     * The first call fixes the context; later calls ignore their argument.
     */
    public static LocationProxy getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationProxy.class) {
                if (instance == null) {
                    instance = new LocationProxy(context);
                }
            }
        }
        return instance;
    }

    public void startListening(REQ_TYPE type) {
        startListening(type, null, false);
    }

    public void startListening(REQ_TYPE type, Handler handler) {
        startListening(type, handler, false);
    }

    /**
     * type:定位方式 假如定位成功， 1，向handler发送 REC_SUCCESS；
     * 2，改变记录在本地ProfileConstant中的城市，纬度，经度。 假如定位失败，
     * 向handler发送 REC_FAILURE。
     * handler:回调(供活动页用到)
     *
     * @param inner 是否内部发起
     */
    public void startListening(REQ_TYPE type, Handler handler, boolean inner) {
        // Any client still running from an earlier request is stopped and unregistered before the
        // new request begins.
        if (mLocClient.isStarted()) {
            stopListening();
        }
        requestCount++;
        mHandler = handler;
        if (!inner) {
            startTime = System.currentTimeMillis();
        }
        switch (type) {
            case TYPE_SDK:
                if (mLocClient.isStarted()) {
                    requestLocation();
                } else {
                    mLocClient.registerLocationListener(this);
                    mLocClient.start();
                    // The fix is requested 100 ms after start() rather than at once; new Handler()
                    // binds to the calling thread's Looper, so this path needs a thread that has
                    // one.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestLocation();

                        }
                    }, 100);
                }
                break;
            case TYPE_IP:
                // 请求IP，会返回城市
                requestFlag = 0;
                MobTool.onEvent(context, MobEvent.IP_LOCATION);
                // Clearing requestFlag above means a later SDK run again needs three failures
                // before it falls back to IP.
                HTTP_REQUEST.IP_REQUEST_LOCATION.execute(
                        new Params(context),
                        new MBResponseListener(context) {

                            @Override
                            public void onSuccess(int statusCode,
                                                  Header[] headers, JSONObject response) {
                                MB.print("http",
                                        "HTTP onSuccess  " + response);
                                JsonObjectHelper result = new JsonObjectHelper(
                                        response).result();
                                String lat = result.optString("lat");
                                String lon = result.optString("lon");
                                // A reply without both coordinates is handled the same as a failed
                                // request.
                                if (TextUtil.isEmpty(lon)
                                        || TextUtil.isEmpty(lat)) {
                                    onIPFailure(response.toString());
                                } else {
                                    HashMap<String, String> keyMap = new HashMap<String, String>();
                                    keyMap.put("TYPE", "IP");
                                    // (int)(now - startTime) / 500 * 500 rounds the duration down
                                    // to a 500 ms step, e.g. 1730 becomes 1500, so analytics
                                    // values fall into buckets.
                                    keyMap.put("SDK_MSG_IP",
                                            "用时"
                                                    + (int) (System
                                                    .currentTimeMillis() - startTime)
                                                    / 500
                                                    * 500
                                                    + "ms");
                                    MobTool.onEvent(LocationProxy.this.context,
                                            MobEvent.LOCATION_SUCCESS, keyMap);

                                    // The new values are stored before the success message goes
                                    // out, so a handler reading ProfileConstant sees them.
                                    ProfileConstant.getInstance(LocationProxy.this.context).setLat(
                                            lat);
                                    ProfileConstant.getInstance(LocationProxy.this.context).setLon(
                                            lon);
                                    ProfileConstant
                                            .getInstance(LocationProxy.this.context)
                                            .setCity(
                                                    result.optString("cityName"));
                                    if (mHandler != null) {
                                        Message msg = Message.obtain();
                                        msg.what = REC_SUCCESS;
                                        mHandler.handleMessage(msg);
                                        mHandler = null;
                                    }

                                    PushReceiver.setPlaceAlias(LocationProxy.this.context,
                                            result.optString("provinceName"),
                                            result.optString("cityName"));

                                    // The IP reply already carries the city name and id, so they
                                    // go straight to requestCity_Id without a second request.
                                    requestCity_Id(
                                            result.optString("cityName"),
                                            result.optString("cityId"));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode,
                                                  Header[] headers, String errorResponse,
                                                  Throwable e) {
                                // A failed request is handled the same as a reply without
                                // coordinates.
                                onIPFailure(errorResponse);
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Each SDK request gets a new run id and a 15 s watchdog; if no success or failure has raised
     * mRunId by then, the DeathRunnable reports a failure with a null location.
     */
    private void requestLocation() {
        mRunId++;
        mLocClient.requestLocation();
        MB.print("debug", "mLocClient.requestLocation");
        new Handler().postDelayed(new DeathRunnable(mRunId), 15000);
    }

    /**
     * Used by startListening to clear a running client and by onReceiveLocation once a fix
     * arrives.
     */
    public void stopListening() {
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Any non-null fix, good or bad, ends this SDK run; a retry starts the client again
        // through startListening.
        if (location != null) {
            stopListening();
        }
        super.onReceiveLocation(location);
    }

    @Override
    public void onSuccessReceive(BDLocation location) {
        // Raising mRunId disarms the pending timeout for this request.
        mRunId++;
        MB.print("debug", "onSuccessReceive");
        // 保存到本地
        ProfileConstant.getInstance(context).setLat(location.getLatitude() + "");
        ProfileConstant.getInstance(context).setLon(location.getLongitude() + "");
        ProfileConstant.getInstance(context).setProvince(location.getProvince());
        ProfileConstant.getInstance(context).setCity(location.getCity());
        HashMap<String, String> localMap = new HashMap<String, String>();
        localMap.put("TYPE", "SDK");
        // Reports requestFlag, the SDK failures counted since it was last reset, with the duration
        // rounded down to a 500 ms step as in the IP path.
        localMap.put("SDK_MSG_SDK",
                "第" + requestFlag + "次成功,用时"
                        + (int) (System.currentTimeMillis() - startTime) / 500
                        * 500 + "ms");
        MobTool.onEvent(context, MobEvent.LOCATION_SUCCESS, localMap);
        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = REC_SUCCESS;
            msg.obj = location;// 可利用
            mHandler.handleMessage(msg);
            mHandler = null;// 使用一次即清除
        }
        // Even after an SDK fix, the IP request is still sent to get the province, city name and
        // city id; only its onSuccess is handled here.
        HTTP_REQUEST.IP_REQUEST_LOCATION.execute(new Params(context),
                new MBResponseListener(context) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        if (LocationProxy.this.context != null) {
                            JsonObjectHelper result = new JsonObjectHelper(
                                    response).result();
                            PushReceiver.setPlaceAlias(LocationProxy.this.context,
                                    result.optString("provinceName"),
                                    result.optString("cityName"));
                            requestCity_Id(result.optString("cityName"),
                                    result.optString("cityId"));
                            Debug.print("location",
                                    result.optString("provinceName")
                                            + result.optString("cityName"));
                        }
                    }
                });
    }

    /**
     * 保存城市名与城市ID并通知监听
     *
     * @param city_name 城市名
     * @param city_id   城市ID
     */
    private void requestCity_Id(final String city_name, final String city_id) {
        // Name and id are checked separately, so a reply with a name but no id updates only the
        // city name and the listener.
        if (!TextUtil.isEmpty(city_name)) {
            ProfileConstant.getInstance(context).setCity(city_name);
            if (cityChangeListener != null) {
                cityChangeListener.changeTo(city_name);
            }
        }
        if (!TextUtil.isEmpty(city_id)) {
            ProfileConstant.getInstance(context).setCity_id(city_id);
            ProfileConstant.getInstance(context).setMyCity_id(city_id);
            // Both success paths clear mHandler before calling this method, so REC_CITY_ID goes
            // out only if a newer startListening has set a handler in between; otherwise, only
            // while requestCount is 1, the city is added as a recommended city through
            // ignoreLastShi.
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = REC_CITY_ID;
                mHandler.handleMessage(msg);
            } else if (requestCount == 1) {
                // 首次定位时加入推荐城市
                ProfileConstant.getInstance(context).addOneRecCity(
                        new ItemCity(TextUtil.ignoreLastShi(city_name), city_id));
            }
        }

    }

    @Override
    public void onFailureReceive(BDLocation location) {
        // Raising mRunId disarms the watchdog of the request that just failed.
        mRunId++;
        MB.print("debug", "onFailureReceive" + requestFlag);
        requestFlag++;
        // Example: at requestFlag 1 and 2 the SDK is retried; at 3 the SDK error is logged and,
        // with a network, the IP path starts and resets the count, while without one REC_FAILURE
        // is sent; left at 3, the count next falls back again at 6.
        if ((requestFlag % 3) == 0) {
            onSDKFailure(location);
            if (NetWorkUtil.isNetworkAvailable(context)) {
                startListening(REQ_TYPE.TYPE_IP, mHandler, true);
            } else if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = REC_FAILURE;
                mHandler.handleMessage(msg);
                mHandler = null;
            }
        } else {
            // The retry keeps the same handler and passes inner as true, so startTime is not
            // reset.
            startListening(REQ_TYPE.TYPE_SDK, mHandler, true);
        }
    }

    private void onSDKFailure(BDLocation location) {
        // A null location, as passed by the timeout, is logged with error code -1.
        int errorCode = location == null ? -1 : location.getLocType();
        MobTool.onEvent(context, MobEvent.NO_LOCATION, "错误码" + errorCode
                + " 网络类型：" + NetWorkUtil.getNetworkName(context));
    }

    private void onIPFailure(String errorResponse) {
        MobTool.onEvent(context, MobEvent.IP_LOCATION_FAIL, "网络类型："
                + NetWorkUtil.getNetworkName(context) + errorResponse);
        // IP定位失败时,标记从本地取位置
        ProfileConstant.getInstance(context).setGetLocFromLocal(true);

        if (mHandler != null) {
            Message msg = Message.obtain();
            msg.what = REC_FAILURE;
            mHandler.handleMessage(msg);
            mHandler = null;
        }
    }

    public void setCityChangeListener(CityChangeListener cityChangeListener) {
        this.cityChangeListener = cityChangeListener;
    }

    /**
     * Timeout task holding the run id that was current when it was scheduled. Example:
     * requestLocation raises mRunId to 4 and schedules runId 4; a fix within 15 s moves mRunId to
     * 5, so this task later does nothing.
     */
    class DeathRunnable implements Runnable {
        private final int runId;

        public DeathRunnable(int runId) {
            this.runId = runId;
        }

        @Override
        public void run() {
            if (mRunId == runId) {
                // 超时按定位失败处理
                onFailureReceive(null);
            }
        }
    }

    public enum REQ_TYPE {
        TYPE_SDK, TYPE_IP
    }

    /**
     * Told the new city name whenever requestCity_Id saves a non-empty one.
     */
    public interface CityChangeListener {
        void changeTo(String cityName);
    }
}
