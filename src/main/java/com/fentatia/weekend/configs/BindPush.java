/*
 * Registers the device's push token with the backend through the BIND_PUSH request, tagging it
 * with channel "getui" or "xiaomi" and client_id "3", and logs a tracking event for each bind. The
 * Xiaomi path first needs a session id: when none is stored it fetches CONFIG, saves the returned
 * session id, and calls itself again so the second pass takes the binding branch. Both bind
 * methods store a non-empty token in the shared static field, which bindAll later reuses to rebind
 * by manufacturer.
 */
package com.fentatia.weekend.configs;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.listeners.MBResponseListener;
import com.fentatia.weekend.models.MobEvent;
import com.fentatia.weekend.models.MyConfig;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.MobTool;
import com.fentatia.weekend.util.TextUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONObject;

public class BindPush {

    //最近一次绑定的推送token，bindAll用它重新绑定推送通道（小米或个推）
    public static String token = null;

    /**
     * An empty token does nothing, so the static token keeps its earlier value and no request is
     * sent.
     */
    public static void bindGeTui(Context context, @NonNull String token) {
        if (!TextUtil.isEmpty(token)) {
            BindPush.token = token;
            Params params = new Params(context);
            params.put("token", token);
            params.put("channel", "getui");
            params.put("client_id", "3");
            MobTool.onEvent(context, MobEvent.BIND_GETUI);
            HTTP_REQUEST.BIND_PUSH.execute(params, new MBResponseListener(context));
            MB.print("push",  "bindGeTui  :" + token);
        }
    }

    public static void bindXiaoMi(final Context context, String token) {
        if (!TextUtil.isEmpty(token)) {
            BindPush.token = token;
            // Without a session id the bind is deferred until the config response supplies one,
            // and the retry then finds it stored and binds. If the response is null or carries no
            // session id, nothing is bound and no retry happens.
            if (TextUtil.isEmpty(ProfileConstant.getInstance(context).getSessionid())) {
                HTTP_REQUEST.CONFIG.execute(new Params(context), new MBResponseListener(context) {
                    @Override
                    public void onMBResponseSuccess(JSONObject response) {
                        if (null != response) {
                            MyConfig config = PojoParser.parseMyConfig(response.toString());
                            if (null != config && !TextUtil.isEmpty(config.getSession_id())) {
                                ProfileConstant.getInstance(context).setSessionId(config.getSession_id());
                                bindXiaoMi(context, token);
                            }
                        }
                    }
                });
            } else if (!TextUtil.isEmpty(ProfileConstant.getInstance(context).getSessionid())) {
                Params params = new Params(context);
                params.put("token", token);
                params.put("channel", "xiaomi");
                params.put("client_id", "3");
                MobTool.onEvent(context, MobEvent.BIND_XIAOMI);
                HTTP_REQUEST.BIND_PUSH.execute(params, new MBResponseListener(context));

                // When a city is stored, it is also set as the Xiaomi push alias; an empty city
                // skips the alias.
                if(!TextUtil.isEmpty(ProfileConstant.getInstance(context).getCity())) {
                    MiPushClient.setAlias(context, ProfileConstant.getInstance(context).getCity(), null);
                }
                MB.print("push", "bindXiaoMi  :" + params.get("token"));
            }

        }
    }

    /**
     * 按机型绑定推送通道：小米设备绑定小米推送，其他设备绑定个推
     */
    public static void bindAll(Context context) {
        // The manufacturer is compared case-insensitively, so "Xiaomi" and "XIAOMI" both take the
        // Xiaomi path; the application context is passed on rather than the caller's context.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            bindXiaoMi(context.getApplicationContext(), token);
        } else {
            bindGeTui(context.getApplicationContext(), token);
        }
    }

}
