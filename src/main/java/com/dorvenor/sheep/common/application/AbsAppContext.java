/*
 * Keeps the application context in a static field so static helpers can reach it without a Context
 * argument. onCreate then runs the two subclass hooks in order, initAppContext before initSocial.
 * The activity manager is created lazily on the first request.
 */
package com.dorvenor.sheep.common.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

/**
 * Base Application: keeps the application context in a static field and one activity manager
 * for the whole process; subclasses fill in the init hooks.
 */
public abstract class AbsAppContext extends Application {

    protected static Context _context;

    private static ActivityManagerImpl activityManager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set this early so that context() already returns this Application for code that runs
        // before onCreate.
        _context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _context = this;
        initAppContext();
        initSocial();
    }

    public static Context context() {
        return _context;
    }

    public static Resources resources() {
        return _context.getResources();
    }

    /**
     * Synchronized so that two first calls on different threads still share one
     * DefaultActivityManager.
     */
    public static synchronized ActivityManagerImpl getActivityManager() {
        if (activityManager == null) {
            activityManager = new DefaultActivityManager();
        }
        return activityManager;
    }

    protected abstract void initAppContext();

    protected abstract void initSocial();
}
