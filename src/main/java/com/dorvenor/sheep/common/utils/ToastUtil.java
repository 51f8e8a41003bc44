/*
 * Shows short text toasts through one shared Toast built from the application context.
 */
package com.dorvenor.sheep.common.utils;

import android.widget.Toast;

import com.dorvenor.sheep.common.application.AbsAppContext;

public class ToastUtil {

    private static Toast toast;

    /**
     * One toast is reused, so a new text replaces the one on screen instead of queuing behind it.
     */
    public static void showTextToast(String msg) {
        if (toast == null) {
            // The first call creates the toast with LENGTH_SHORT; later calls keep that duration
            // and only swap the text.
            toast = Toast.makeText(AbsAppContext.context(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }
}
