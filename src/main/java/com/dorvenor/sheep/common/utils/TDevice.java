/*
 * Sorts the active network into wifi, one of two mobile kinds, or none. It reads the connectivity
 * service through the context kept by AbsAppContext, so that context must already be set when this
 * runs.
 */
package com.dorvenor.sheep.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvenor.sheep.common.application.AbsAppContext;

public class TDevice {

    public static final int NETTYPE_WIFI = 0x01;
    public static final int NETTYPE_CMWAP = 0x02;
    public static final int NETTYPE_CMNET = 0x03;

    /**
     * 0 when there is no active network or a mobile network gives no APN; a mobile APN other than
     * "cmnet" counts as CMWAP.
     */
    public static int getNetworkType() {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) AbsAppContext.context()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        // Network types other than mobile and wifi, such as ethernet, match neither branch and
        // return 0.
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!StringUtils.isEmpty(extraInfo)) {
                // The comparison ignores case, so an APN reported as "CMNET" also gives
                // NETTYPE_CMNET.
                netType = extraInfo.equalsIgnoreCase("cmnet") ? NETTYPE_CMNET : NETTYPE_CMWAP;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = NETTYPE_WIFI;
        }
        return netType;
    }
}
