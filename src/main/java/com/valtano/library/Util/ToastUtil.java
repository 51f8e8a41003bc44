package com.valtano.library.Util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class ToastUtil {

    /**
     * 显示一个吐司
     *
     * @param context
     * @param msg
     */
    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示一个吐司
     *
     * @param context
     * @param msg
     */
    public static void showToast(Fragment context, String msg) {
        // A Fragment not attached to an activity has no context, so no toast is shown.
        if (context != null && context.getActivity() != null) {
            Toast.makeText(context.getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

}
