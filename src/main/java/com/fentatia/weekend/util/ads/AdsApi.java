/*
 * Keeps the latest list of native ads in static state. startGetAdsList fetches JSON from a given
 * host, wraps each entry as an "ads" feed item and swaps the whole list in. getNativeAdsData hands
 * out whichever list is current. startHideAds repeats the last request, and report fires tracking
 * GETs whose responses are ignored. All requests share one AsyncHttpClient.
 */
package com.fentatia.weekend.util.ads;

import android.content.Context;

import com.fentatia.weekend.models.Ads;
import com.fentatia.weekend.models.RecommendItem;
import com.fentatia.weekend.util.MB;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * Native ads for the feeds: fetched from an ad host, kept as "ads" feed items for the adapters to
 * mix into their pages, and their display reports sent back once shown.
 */
public class AdsApi {
    private static final AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Empty until the first good response. The list is replaced, never changed in place, so a list
     * already handed out keeps its items.
     */
    private static List<RecommendItem> nativeAds = new ArrayList<>();
    private static String lastUrl;

    public static void startGetAdsList(Context context, final String url) {
        // Remembered before the request, so startHideAds can repeat it even if this request fails.
        lastUrl = url;
        client.get(context, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JsonElement json = new JsonParser().parse(new String(responseBody, "utf-8"));
                    // Accepts both a bare array and an object holding the array under "ads".
                    if (json.isJsonObject()) json = json.getAsJsonObject().get("ads");
                    List<RecommendItem> items = new ArrayList<>();
                    // A body with no array here throws, and the exception lands in the catch,
                    // which leaves the previous list in place.
                    for (JsonElement e : json.getAsJsonArray()) {
                        RecommendItem item = new RecommendItem();
                        item.item_type = "ads";
                        item.item_content = new Gson().fromJson(e, Ads.class);
                        items.add(item);
                    }
                    // Only a fully parsed response replaces the list.
                    nativeAds = items;
                } catch (Exception e) {
                    MB.print("ads", "bad ads list from " + url + ": " + e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                MB.print("ads", "ads list failed: " + error);
            }
        });
    }

    /**
     * Refreshes the native ads in the background, from the host last asked, for the next page.
     */
    public static void startHideAds(Context context) {
        if (lastUrl != null) startGetAdsList(context, lastUrl);
    }

    public static List<RecommendItem> getNativeAdsData() {
        return nativeAds;
    }

    public static void report(Context context, List<String> urls) {
        // Sends one independent GET per tracking URL. Failures are only logged and not retried.
        for (String url : urls) {
            client.get(context, url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    MB.print("ads", "report failed: " + error);
                }
            });
        }
    }
}
