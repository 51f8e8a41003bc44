/*
 * Provides one shared AsyncHttpClient that adds a short-lived response cache and a common Cookie
 * and User-Agent to every GET and POST. With caching on, a request keyed by URL plus parameters is
 * answered from memory if present. Otherwise a success listener stores the JSON reply, and a timer
 * evicts it two minutes later. Headers are set on the shared instance just before each request is
 * sent.
 */
package com.fentatia.weekend.configs;

import android.os.Build;
import android.os.CountDownTimer;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.listeners.MBResponseInterface;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MemoryCache;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONObject;

public class MBRestClient extends AsyncHttpClient {
    /**
     * Created lazily by getInstance; all callers share it and its cache.
     */
    private static MBRestClient client;
    /**
     * Mutable base URL that ApiImpl joins to its captcha and password paths.
     */
    public static String URL_DEFAULT = "https://api.service.example";
    /**
     * dataCache to cache responsed data
     */
    private MemoryCache<String, JSONObject> dataCache = new MemoryCache<String, JSONObject>(15);

    private MBRestClient() {
    }

    public void clear() {
        dataCache.clear();
    }

    /**
     * Double-checked creation: the first caller builds the instance and sets a 30000 ms timeout,
     * and later callers get the same object.
     */
    public static MBRestClient getInstance() {
        if (client == null) {
            synchronized (MBRestClient.class) {
                if (client == null) {
                    client = new MBRestClient();
                    // 设置超时时间为30s
                    client.setTimeout(30000);
                }
            }
        }
        return client;
    }

    public void getURL(final String baseUrl, final Params param, MBResponseInterface handlerInterface, boolean cacheOrNot) {
        if (handlerInterface == null) {
            // A null handler is replaced by a default listener built from param's Context, so
            // param must be non-null in that case.
            handlerInterface = new MBResponseListener(param.getContext());
        }
        // cache mechanism
        final String key;
        if (!cacheOrNot || (dataCache == null)) {
            // pass
        } else {
            // The key is the URL concatenated with the string form of param, so the same URL with
            // different parameters is cached separately.
            key = baseUrl + param;
            if (dataCache.get(key) != null) {
                // A hit skips the network entirely: onFinish runs before onSuccess, which gets
                // status 200, no headers and the cached JSON.
                handlerInterface.onFinish();
                handlerInterface.setInCache(true);
                handlerInterface.onSuccess(200, null, dataCache.get(key));
                return;
            }

            // The cache is only written from this success listener, after the reply arrives.
            handlerInterface.setSuccessListener(new MBResponseInterface.ResponseSuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    MB.print("http", jsonObject.toString());
                    dataCache.put(key, jsonObject);

                    // drop the cached response after two minutes
                    new CountDownTimer(1000 * 60 * 2,
                            1000 * 60 * 2) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            // Interval equals total (120000 ms), so onTick does nothing and
                            // onFinish fires once after two minutes to evict this key.
                            if (dataCache != null) {
                                dataCache.remove(key);
                            }
                        }
                    }.start();

                }
            });

        }
        //cookies
        String cookies = "session_id=" + (param == null ? "" : param.get("session_id")) + ";" + 
        		"client-version=" + LazyWeekendApplication.VERSION_NAME + ";" +
        		"client-system=" + "Android;" +
        		"client-os=" + ";" +
                Build.MODEL;
        // For a session_id of abc the value is
        // session_id=abc;client-version=<VERSION_NAME>;client-system=Android;client-os=; followed
        // directly by Build.MODEL. It is added to the shared client, so it applies to later
        // requests until set again.
        addHeader("Cookie", cookies);
        setUserAgent("Weekend/" + LazyWeekendApplication.VERSION_NAME);
        get(baseUrl, param, handlerInterface);
    }

    public void postURL(final String baseUrl, final Params param, final MBResponseInterface handlerInterface, boolean cacheOrNot) {
        // cache mechanism
        final String key;
        // Unlike getURL, a null handler is not replaced; it only skips the cache, and a cache hit
        // here does not call setInCache.
        if (handlerInterface == null) {
            // pass
        } else if (!cacheOrNot || (dataCache == null)) {
            // pass
        } else {
            key = baseUrl + param;
            if (dataCache.get(key) != null) {
                handlerInterface.onFinish();
                handlerInterface.onSuccess(200, null, dataCache.get(key));
                return;
            }

            handlerInterface.setSuccessListener(new MBResponseInterface.ResponseSuccessListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    dataCache.put(key, jsonObject);

                    // drop the cached response after two minutes
                    new CountDownTimer(1000 * 60 * 2,
                            1000 * 60 * 2) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            if (dataCache != null) {
                                dataCache.remove(key);
                            }
                        }
                    }.start();

                }
            });

        }

      //cookies
        String cookies = "session_id=" + (param == null ? "" : param.get("session_id")) + ";" + 
        		"client-version=" + LazyWeekendApplication.VERSION_NAME + ";" +
        		"client-system=" + "Android;" +
        		"client-os=" + ";" +
                Build.MODEL;
        addHeader("Cookie", cookies);
        setUserAgent("Weekend/" + LazyWeekendApplication.VERSION_NAME);
        post(baseUrl, param, handlerInterface);
    }


    /**
     * Keys are the URL plus the string form of params, so a bare URL only removes an entry that
     * was stored under that exact string.
     */
    public void removeCache(String url){
        dataCache.remove(url);
    }
}
