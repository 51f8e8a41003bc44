/*
 * Static helpers around the Rong IM SDK. They empty a conversation type's input extensions,
 * register the ActivityMessage content type, and gate the customer-service chat on login and on a
 * live client connection. They also pick an "r"-prefixed segment out of a dotted target id and
 * turn a message into a short preview string, using a fixed label for media and the JSON "content"
 * field for everything else.
 */
package com.fentatia.weekend.rong.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.activitys.LoginActivity;
import com.fentatia.weekend.configs.ProfileConstant;
import com.fentatia.weekend.rong.RongUserDB;
import com.fentatia.weekend.rong.message.ActivityMessage;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;
import com.fentatia.weekend.util.ViewUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.VoiceMessage;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RongUtils {
    public static void initExtendProvider(Conversation.ConversationType conversationType) {
        List<InputProvider.ExtendProvider> providerList = new ArrayList<>();
        // providerList is always empty, so a zero-length array is passed and the conversation type
        // is reset to no extension providers.
        InputProvider.ExtendProvider[] array = new InputProvider.ExtendProvider[providerList.size()];
        providerList.toArray(array);
        RongIM.resetInputExtensionProvider(conversationType, array);
    }

    public static void initMessage() {
        RongIM.registerMessageType(ActivityMessage.class);
    }

    /**
     * A user who is not logged in is sent to LoginActivity with a down-to-up transition and the
     * method returns. Otherwise the chat starts only when RongIM and its client both exist; if
     * not, the application's getRongToken is called and a "not connected" toast is shown.
     */
    public static void openKeFu(Activity context) {
        if (!ProfileConstant.getInstance(context).getIsLogin()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            ViewUtil.setDownToUpTransition(context);
            return;
        }
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().setMessageAttachedUserInfo(true);
            RongIM.getInstance().startCustomerServiceChat(context, RongUserDB.KEFUTOKEN, "懒喵助理");
        } else {
            ((LazyWeekendApplication) context.getApplication()).getRongToken();

            ToastUtil.showToast(context, "未连接。。。");
        }
    }

    /**
     * Splits on a literal dot and returns the first segment that starts with "r", for example
     * "u12.r34.x" gives "r34". An empty id, or one with no such segment, gives "".
     */
    public static String parseRid(String targetId) {
        if (!TextUtil.isEmpty(targetId)) {
            String[] ss = targetId.split("\\.");
            for (String s : ss) {
                if (s.startsWith("r")) {
                    return s;
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Image, location and voice content get fixed bracketed labels. Any other content is encoded,
     * read as UTF-8 JSON, and its "content" field is used, with "新消息" when that field is empty.
     */
    public static String getMessageContent(Message message) {
        String content = "";
        if (message.getContent() instanceof ImageMessage) {
            content = "[图片]";
        } else if (message.getContent() instanceof LocationMessage) {
            content = "[位置]";
        } else if (message.getContent() instanceof VoiceMessage) {
            content = "[语音]";
        } else {
            String content2 = null;
            try {
                byte[] data = message.getContent().encode();
                content2 = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            try {
                // getString throws JSONException when the key is missing, which is caught and
                // logged, leaving the result as "".
                content = new JSONObject(content2).getString("content");
                if (TextUtil.isEmpty(content)) {
                    content = "新消息";
                }
            } catch (JSONException e) {
                Log.e("JSONException", e.getMessage());
            }
        }

        return content;
    }
}
