/*
 * Detects a double press of the back key: the first press arms a one-second reset and returns
 * false, and a second back press inside that second returns true.
 */
package com.fentatia.weekend.util;

import android.os.Handler;
import android.view.KeyEvent;

/**
 *双击退出类.
 */
public class ExitUtil {
	private Handler mHandler = new Handler();
	private int count = 0;

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			count = 0;
		}
	};
	public boolean DoubleClickExit(int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			count++;
			if (count == 1) {
				mHandler.postDelayed(runnable, 1000);
				return false;
			}
		}
		count = 0;
		return keyCode == KeyEvent.KEYCODE_BACK;

	}
}
