/*
 * Identifiers, a request URL and small helpers used for splash ad requests. The device id lookup
 * never throws for a missing permission, and click reporting goes through AdsApi.
 */
package com.fentatia.weekend.util.ads;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Collections;

/**
 * Account constants and helpers for the Adxing splash-ad exchange.
 */
public class AdxingUtil {
    public static final String media_id = "YOUR_ADXING_MEDIA_ID";
    public static final String dev_id = "YOUR_ADXING_DEV_ID";
    public static final String splash_ad_id = "YOUR_ADXING_SPLASH_AD_ID";
    public static final String ADS_HEADER_URL = "http://api.adxing.example/v1/ads";
    private static final String TOKEN = "YOUR_ADXING_TOKEN";

    public static String getToken() {
        return TOKEN;
    }

    /**
     * The device id, or "" when the app may not read it.
     */
    public static String getIMEI(Context context) {
        try {
            // Reading the device id needs the phone-state permission. Without it, the
            // SecurityException is caught and "" is returned; a null id also becomes "".
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Tells the exchange that the ad was clicked.
     */
    public static void clickAds(Context context, String clickTrackingUrl) {
        // A null tracking URL is ignored. Otherwise it goes to AdsApi.report as a one-element
        // list, which sends a single GET.
        if (clickTrackingUrl != null)
            AdsApi.report(context, Collections.singletonList(clickTrackingUrl));
    }
}
