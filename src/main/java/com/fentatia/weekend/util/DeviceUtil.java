/*
 * Stateless helpers around a context. They pick a storage folder, open the dialer only when some
 * activity can handle it, hide the keyboard, and read the screen and status bar heights in pixels.
 */
package com.fentatia.weekend.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/**
 * Device helpers: storage folder, dialer, intent check, keyboard and screen sizes.
 */
public class DeviceUtil {

    /**
     * The app's folder on external storage when it is mounted, else its internal files folder.
     */
    public static String getFilePath(Context context) {
        File dir = null;
        // Falls back to the internal folder both when external storage is not mounted and when
        // getExternalFilesDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            dir = context.getExternalFilesDir(null);
        if (dir == null)
            dir = context.getFilesDir();
        return dir.getAbsolutePath();
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void call(Context context, String phone) {
        // ACTION_DIAL only opens the dialer with the number; the user still has to place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // This flag is needed when context is not an Activity, because starting an activity from
        // another context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With no dialer installed, the call does nothing instead of throwing.
        if (isIntentAvailable(context, intent))
            context.startActivity(intent);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which are the
        // ones startActivity can reach.
        return context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Hides the soft keyboard shown for view's window.
     */
    public static void softInputHide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Status bar height in pixels, 0 when the system does not define it.
     */
    public static int getStatusHeight(Context context) {
        // Looks up the platform's dimension by name. getIdentifier returns 0 when it does not
        // exist.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
