// Stand-in for the Xiaomi push SDK's receiver: MiPushClient delivers commands and messages to it as broadcasts.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    /**
     * Calls back at once from plain extras, whereas the Xiaomi SDK's receiver hands the intent to
     * its own service.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            String[] args = intent.getStringArrayExtra("arguments");
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                    args == null ? null : Arrays.asList(args), intent.getLongExtra("resultCode", 0)));
        } else {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra("content"), intent.getStringExtra("description")));
        }
    }

    public void onReceiveMessage(Context context, MiPushMessage message) {}

    public void onCommandResult(Context context, MiPushCommandMessage message) {}
}
