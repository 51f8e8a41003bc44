/*
 * A single static call that does nothing for a null activity and otherwise sends one broadcast.
 */
package com.valtano.library.Util;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands share events to the host app as a broadcast (action 66, the platform as "theme", the
 * shared title as "message"), which the app's analytics relay receives.
 */
public class UIMessagePool {
	public static final String ACTION = "com.valtano.library.UI_MESSAGE";

	public static void sendMessage(final Activity context, final String platform, final String title) {
		if (context == null)
			return;
		// setPackage limits delivery to receivers in the activity's own package. The extras are an
		// int action and two strings that may be null.
		context.sendBroadcast(new Intent(ACTION).setPackage(context.getPackageName())
				.putExtra("action", 66).putExtra("theme", platform).putExtra("message", title));
	}
}
