/*
 * Contract for tracking open activities: register each with addActivity, then query them, finish
 * them one at a time, by class or all at once, or exit the app.
 */
package com.dorvenor.sheep.common.application;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps the open activities of the app so they can be looked up and finished.
 */
public interface ActivityManagerImpl {

    void addActivity(Activity activity);

    Activity currentActivity() throws Exception;

    boolean isActivityExist(Class<?> cls);

    void finishActivity();

    void finishActivity(Activity activity);

    void finishClass(Class<?> cls);

    void finishAllActivity();

    void exitApp(Context context);
}
