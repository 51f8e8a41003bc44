/*
 * Keeps the app's activities in a stack with the newest last, so screens can be looked up,
 * finished singly or by class, or all closed at once. addActivity appends, and
 * finishActivity(Activity) and finishClass remove an entry before calling finish on it. exitApp
 * runs finishAllActivity and then ends the process.
 */
package com.dorvenor.sheep.common.application;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.util.Stack;

/**
 * 自定义类似于栈的数据结构来管理Activity
 */
public class DefaultActivityManager extends Stack<Activity> implements ActivityManagerImpl {
    @Override
    public void addActivity(Activity activity) {
        super.add(activity);
    }


    /**
     * @return 获取栈顶Activity
     */
    @Override
    public Activity currentActivity() throws Exception {
        if (this.isEmpty())
            throw new Exception("Activity Stack 长度为空");
        return super.lastElement();
    }


    /**
     * @return 判断某个Activity是否存在
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isActivityExist(Class<?> cls) {
        Activity activity = null;
        // Only an exact class match counts, and only the first matching entry from the bottom is
        // checked.
        for (Activity aty : this) {
            if (aty.getClass().equals(cls)) {
                activity = aty;
                break;
            }
        }
        if (activity == null) {
            return false;
        }
        // An entry can still sit in the stack while finishing or destroyed; isDestroyed needs API
        // 17, hence TargetApi.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        return true;
    }

    @Override
    public void finishActivity() {
        try {
            System.out.println("finish");
            currentActivity();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 结束指定的Activity(重载)
     */
    @Override
    public void finishActivity(Activity activity) {
        super.remove(activity);
        activity.finish();
    }

    @Override
    public void finishClass(Class<?> cls) {
        for (Activity activity : this) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                // Stopping here matters: finishActivity removed an element from the list being
                // iterated, so the next step would throw ConcurrentModificationException.
                break;
            }
        }
    }

    @Override
    public void finishAllActivity() {
        int size = super.size();
        // Finishes by index without removing anything, then clears once, so the list never changes
        // mid-loop.
        for (int i = 0; i < size; i++) {
            Activity activity = super.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
        super.clear();
    }

    /**
     * 退出应用
     */
    @Override
    public void exitApp(Context context) {
        try {
            finishAllActivity();
            ActivityManager activityMgr = (ActivityManager) context
                    .getSystemService(Activity.ACTIVITY_SERVICE);
            activityMgr.killBackgroundProcesses(context.getPackageName());
            activityMgr.restartPackage(context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A separate try, so the process is killed even if the service calls above fail.
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
