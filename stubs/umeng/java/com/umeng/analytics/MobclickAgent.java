// Stand-in for the Umeng analytics SDK (no analytics service here): events are written to the log only.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum EScenarioType { E_UM_NORMAL }

    public static class UMAnalyticsConfig {
        final String appKey, channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void setDebugMode(boolean debug) {}

    public static void enableEncrypt(boolean encrypt) {}

    /**
     * These calls only return here; the Umeng SDK uses them to set up debugging, encryption, its
     * crash handler and its scenario.
     */
    public static void setCatchUncaughtExceptions(boolean catchExceptions) {}

    public static void setScenarioType(Context context, EScenarioType type) {}

    public static void startWithConfigure(UMAnalyticsConfig config) {
        AnalyticsConfig.channel = config.channelId;
    }

    /**
     * These session calls do nothing here, while the Umeng SDK uses onResume and onPause to time
     * page sessions.
     */
    public static void onResume(Context context) {}

    public static void onPause(Context context) {}

    public static void onKillProcess(Context context) {}

    public static void onEventValue(Context context, String event, Map<String, String> map, int value) {
        Log.i("MobclickAgent", event + " " + map + " " + value);
    }
}
