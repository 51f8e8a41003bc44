/*
 * Opens a chat screen from a URI whose query carries the title and target id, but only when
 * isFirstConnectRongYun reports true; otherwise it shows a toast and closes. It registers itself
 * as the IM send listener, so each outgoing message with a sender id gets that sender's profile,
 * either read from RongUserDB or built from the logged-in profile and saved there first. The
 * target id is kept in a static field so that onPause can mark the conversation read again and
 * broadcast ACTION_COVERSATION_PAUSE, which RequireSendFragment uses to flag that reply as read.
 */
package com.fentatia.weekend.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fentatia.weekend.LazyWeekendApplication;
import com.fentatia.weekend.R;
import com.fentatia.weekend.activitys.BaseBarActivity;
import com.fentatia.weekend.configs.Params;
import com.fentatia.weekend.enums.HTTP_REQUEST;
import com.fentatia.weekend.rong.RongUserDB;
import com.fentatia.weekend.util.ACTION;
import com.fentatia.weekend.util.TextUtil;
import com.fentatia.weekend.util.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ChatToBizActivity extends BaseBarActivity implements RongIM.OnSendMessageListener{

    public static String title = "聊天窗口";
    /**
     * Holds the target of the most recently created chat screen; onPause reads it, and when it is
     * empty, onPause neither marks anything read nor broadcasts.
     */
    public static String targetId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If the connection is not ready, a logged-in user gets a config reload from the
        // application and a retry hint, and a logged-out user gets a login hint; either way the
        // screen closes before any layout is set.
        if(!mProfileConstant.isFirstConnectRongYun()){
            if(mProfileConstant.getIsLogin()){
                ((LazyWeekendApplication)getApplication()).getConfig();
                ToastUtil.showToast(this, "正在建立连接，请稍后重试");
            }else{
                ToastUtil.showToast(this, "用户未登录");
            }
            finish();
            return;
        }

        RongIM.getInstance().setSendMessageListener(this);
        setContentView(R.layout.activity_conversation_view);
        setVisible(R.id.action_back);

        String title = getIntent().getData().getQueryParameter("title");
        targetId = getIntent().getData().getQueryParameter("targetId");


        if (TextUtil.isEmpty(title)) {
            title = "聊天窗";
        }
        setTitle(title);

        // Marks the conversation read on the server as soon as it opens.
        setIsRead(targetId);
    }

    @Override
    public void onPause() {
        if (!TextUtil.isEmpty(targetId)) {
            setIsRead(targetId);
            Intent pauseIntent = new Intent(ACTION.ACTION_COVERSATION_PAUSE);
            pauseIntent.putExtra("targetId", targetId);
            sendBroadcast(pauseIntent);
        }
        super.onPause();
    }

    public void setIsRead(String group_id) {

        Params params = new Params(this);
        params.put("group_id", group_id);

        HTTP_REQUEST.SET_IS_READ.execute(params, null);
    }

    @Override
    public Message onSend(Message message) {
        if(message != null && !TextUtil.isEmpty(message.getSenderUserId())) {
            UserInfo user = RongUserDB.queryById(message.getSenderUserId());
            if(user != null) {
                message.getContent().setUserInfo(user);
            } else {
                user=new UserInfo(message.getSenderUserId(), mProfileConstant.getNickname(), Uri.parse(mProfileConstant.getAvatarUrl()));
                RongUserDB.update(user);
                message.getContent().setUserInfo(user);
            }
        }
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }
}
