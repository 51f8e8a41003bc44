/*
 * Reports whether the device has a connected default network and which kind it is. Both answers
 * come from the ConnectivityManager's active network info.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public class NetWorkUtil {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // Active info is null when there is no default network. isConnected is also false while a
        // connection is still being set up.
        return info != null && info.isConnected();
    }

    /**
     * Type of the connected network (e.g. WIFI, MOBILE), or "none" without a connection.
     */
    public static String getNetworkName(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
