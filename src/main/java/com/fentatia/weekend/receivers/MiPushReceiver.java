/*
 * Receives Xiaomi push callbacks. Message payloads longer than ten characters are parsed as JSON
 * and handed to PushReceiver.toGoalActivity with the message description. A successful "register"
 * command passes the returned registration id to BindPush.bindXiaoMi.
 */
package com.fentatia.weekend.receivers;

import android.content.Context;

import com.fentatia.weekend.configs.BindPush;
import com.fentatia.weekend.util.JsonObjectHelper;
import com.fentatia.weekend.util.MB;
import com.fentatia.weekend.util.TextUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushReceiver extends PushMessageReceiver {
    private String mRegId;
    private String mMessage;

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        mMessage = message.getContent();
        MB.print("push",  "onReceiveMessage " + mMessage);
        // Empty content, or content of ten characters or fewer, is only logged and opens nothing.
        if (!TextUtil.isEmpty(mMessage) && mMessage.length() > 10)
            PushReceiver.toGoalActivity(context, new JsonObjectHelper(mMessage).getValue(), message.getDescription());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        MB.print("push", "onCommandResult " + message);
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // For "register", the first command argument holds the registration id; it is null when
        // the list is missing or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // A result code of 0 marks success; failed registrations are ignored and trigger no
            // bind.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                BindPush.bindXiaoMi(context, mRegId);
            }
        }
    }


}
