package com.valtano.library.Util;

import android.app.Activity;

/**
 * Tells the user, on the UI thread, which platform a share was handed to.
 */
public class UIMessagePool {

	public static void sendMessage(final Activity context, final String platform, final String title) {
		if (context == null)
			return;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast(context, "正在分享到" + platform + "：" + title);
			}
		});
	}
}
