/*
 * Sends analytics events through MobclickAgent.onEventValue with a count of 1; each overload
 * ignores an empty event name, and the single-string overload sends an empty attribute map.
 */
package com.fentatia.weekend.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class MobTool {
    public static void onEvent(Context context, String event) {
        if (!TextUtil.isEmpty(event)) {
            HashMap map = new HashMap<String, String>();
            onEvent(context, event, map);
        }
    }

    public static void onEvent(Context context, String event, String value) {
        if (!TextUtil.isEmpty(event)) {
            HashMap<String, String> map = new HashMap<>();
            // The value is sent under the attribute key "value".
            map.put("value", value);
            MobclickAgent.onEventValue(context, event, map, 1);
        }
    }

    public static void onEvent(Context context, String event, HashMap map) {
        if (!TextUtil.isEmpty(event)) {
            MobclickAgent.onEventValue(context, event, map, 1);
        }
    }
}
