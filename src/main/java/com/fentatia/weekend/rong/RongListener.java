/*
 * Acts as the single hub that the IM SDK calls for user profiles, incoming messages and push
 * messages, and is bound to the SDK by init. Profiles are served from RongUserDB; on a miss, it
 * queues a Volley request whose response is saved to RongUserDB and pushed into the SDK cache,
 * while the call itself returns null. Incoming messages go first to every registered message
 * listener, then to the listener mapped to the conversation's rid, unless that listener is also a
 * message listener. The static register methods do nothing until init has run.
 */
package com.fentatia.weekend.rong;

import android.app.Application;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.configs.PojoParser;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.models.RongUser;
import com.fentatia.weekend.rong.listener.TargetIdListener;
import com.fentatia.weekend.rong.util.RongUtils;
import com.fentatia.weekend.util.TextUtil;
import com.gallanor.sdk.reforms.Debug;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.notification.PushNotificationMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class RongListener implements RongIM.UserInfoProvider, RongIMClient.OnReceiveMessageListener, RongIMClient.OnReceivePushMessageListener {
    /**
     * Set by init; every static helper checks it for null before use.
     */
    private static RongListener instance;

    /**
     * Holds one listener per rid; registering a second listener for the same rid replaces the
     * first.
     */
    private HashMap<String, TargetIdListener> ridListenerList;//<rid, listener>
    private ArrayList<TargetIdListener> messageListenerList;
    private Application context;
    private RequestQueue mQueue;

    private RongListener(Application context){
        this.context=context;
        this.ridListenerList = new HashMap<>();
        this.messageListenerList = new ArrayList<>();
        mQueue = Volley.newRequestQueue(context);
    }

    /**
     * Calling init again builds a new instance and rebinds the SDK to it, leaving behind every
     * listener registered on the old one.
     */
    public static void init(Application context){
        instance = new RongListener(context);
        RongIM.setUserInfoProvider(instance, true);
        RongIM.setOnReceiveMessageListener(instance);
        RongIM.setOnReceivePushMessageListener(instance);
    }

    public void pushTargetIdListener(String taigetId, TargetIdListener listener) {
        Debug.print("RongListener", "pushTargetIdListener :"+taigetId);
        // Empty ids are ignored by both push and pop.
        if(!TextUtil.isEmpty(taigetId)) {
            ridListenerList.put(taigetId, listener);
        }
    }

    public void popTargetIdListener(String taigetId) {
        Debug.print("RongListener", "popTargetIdListener :"+taigetId);
        if(!TextUtil.isEmpty(taigetId)) {
            ridListenerList.remove(taigetId);
        }
    }

    public static void registerTargetIdListener(String targrtId, TargetIdListener listener){
        if(instance != null){
            instance.pushTargetIdListener(targrtId, listener);
        }
    }

    public static void unregisterTargetIdListener(String targrtId){
        if(instance != null){
            instance.popTargetIdListener(targrtId);
        }
    }

    public void addMessageListener(TargetIdListener listener) {
        // Duplicates are ignored, so a listener appears in the list once.
        if(listener != null && !messageListenerList.contains(listener)) {
            messageListenerList.add(listener);
        }
    }

    public void removeMessageListener(TargetIdListener listener) {
        if(listener != null && messageListenerList.contains(listener)) {
            messageListenerList.remove(listener);
        }
    }

    public static void registerMessageListener(TargetIdListener listener){
        if(instance != null){
            instance.addMessageListener(listener);
        }
    }

    public static void unregisterMessageListener(TargetIdListener listener){
        if(instance != null){
            instance.removeMessageListener(listener);
        }
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = RongUserDB.queryById(userId);
        if(userInfo == null){
            Params params = new Params(context);

            // Ids starting with b are sent as bid and ids starting with u as uid; any other id
            // sends neither.
            if (userId != null) {
                if (userId.startsWith("b")) {
                    params.put("bid", userId);
                } else if (userId.startsWith("u")) {
                    params.put("uid", userId);
                }
            }

            Log.i("UserInfo", HTTP_REQUEST.GET_RONG_USER.getURL(params));
            // The request runs asynchronously: the null from the cache miss is returned at once,
            // and the SDK gets the profile later through refreshUserInfoCache.
            StringRequest stringRequest = new StringRequest(HTTP_REQUEST.GET_RONG_USER.getURL(params),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.i("UserInfo", s);
                        RongUser u = PojoParser.parseRongUser(s);
                        UserInfo userInfo = null;
                        if (u != null){
                            userInfo = u.getUserInfo();
                        }
                        Debug.print("http", userInfo + "");
                        if (userInfo != null){
                            RongUserDB.update(userInfo);
                            Debug.print("http", userInfo.getPortraitUri() + "");
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }
                    }
                },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            Debug.print("http", volleyError + "");
                        }
                    });
            mQueue.add(stringRequest);
        }
        return userInfo;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        if (RongIM.getInstance() != null) {
            // The sender profile carried in the message content is pushed into the SDK cache
            // before any listener runs.
            RongIM.getInstance().refreshUserInfoCache(message.getContent().getUserInfo());
        }
        for (TargetIdListener listener : messageListenerList) {
            listener.onReceived(message);
        }
        String rid=RongUtils.parseRid(message.getTargetId());
        Debug.print("rid", message.getTargetId()+"onReceived "+rid);
        // For example, a fragment registered both as a message listener and for rid r gets the
        // message only from the loop above, not twice.
        if(!TextUtil.isEmpty(rid) && ridListenerList.get(rid) != null && !messageListenerList.contains(ridListenerList.get(rid))) {
            ridListenerList.get(rid).onReceived(message);
        }
        return false;
    }

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage message) {
        Debug.print("debug", "getSenderUserId "+message.getSenderUserId());
        Debug.print("debug", "getTargetId "+message.getTargetId());
        Debug.print("debug", "getPushContent "+message.getPushContent());
        Debug.print("debug", "getPushData "+message.getPushData());

        // Refreshes the SDK cache from the push content's profile when content is present; the log
        // lines above have no other effect.
        if (RongIM.getInstance() != null && message.getContent() != null) {
            RongIM.getInstance().refreshUserInfoCache(message.getContent().getUserInfo());
        }
        return false;
    }
}
