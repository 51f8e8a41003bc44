// Stand-in for the Umeng analytics SDK: the channel given at start-up.
package com.umeng.analytics;

import android.content.Context;

public class AnalyticsConfig {
    static String channel = "";

    public static String getChannel(Context context) {
        return channel;
    }
}
