// Stand-in for the Xiaomi push SDK (no push service here): registration answers with a local id, and
// account and alias calls are kept in memory; results reach the app's PushMessageReceiver as broadcasts. The
// registration answers a second later, as the push service's round trip does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class MiPushClient {
    static final Set<String> accounts = new LinkedHashSet<>();
    static final Set<String> aliases = new LinkedHashSet<>();

    public static void registerPush(final Context context, String appId, String appKey) {
        // The same package and appId always give the same id here, unlike the push service's
        // per-device registration ids.
        final String regId = UUID.nameUUIDFromBytes((context.getPackageName() + appId).getBytes()).toString();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                command(context, "register", regId);
            }
        }, 1000);
    }

    public static void setUserAccount(Context context, String account, String category) {
        accounts.add(account);
        command(context, "set-account", account);
    }

    public static void unsetUserAccount(Context context, String account, String category) {
        accounts.remove(account);
        command(context, "unset-account", account);
    }

    public static void setAlias(Context context, String alias, String category) {
        aliases.add(alias);
        command(context, "set-alias", alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        aliases.remove(alias);
        command(context, "unset-alias", alias);
    }

    /**
     * Every command reports result code 0 (success), while the push service can report failures.
     */
    private static void command(Context context, String command, String argument) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName())
                .putExtra("command", command).putExtra("arguments", new String[]{argument}).putExtra("resultCode", 0L));
    }
}
