/*
 * Keeps each Activity registered through addActivity on a static stack, so screens can be finished
 * one at a time, by class, or all together before the process is killed.
 */
package com.velvanor.app.base.common;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity的管理和应用程序退出
 */
public class AppManager {

    /**
     * Ordered oldest first; lastElement is the most recently added screen.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    public static AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** 添加Activity到堆栈 */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** 结束当前Activity（堆栈中最后一个压入的） */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            finishActivity(activityStack.lastElement());
        }
    }

    /** 结束指定的Activity */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            // Removed before finishing, so the stack no longer holds it even if finishing takes
            // time.
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** 结束指定类名的Activity */
    public void finishActivity(Class<?> cls) {
        // Iterates a copy because finishActivity removes from the stack during the loop, which
        // would otherwise throw ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }

    /** 结束所有Activity */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared once after the loop, so the stack is empty even for screens that were already
        // finishing.
        activityStack.clear();
    }

    /** 获取指定类名的Activity，没有时返回null */
    public Activity getActivity(Class<?> cls) {
        // Searches oldest first, so with two instances of one class the earlier one is returned.
        for (Activity activity : activityStack) {
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public int getActivitysCount() {
        return activityStack.size();
    }

    /** 退出应用程序 */
    public void AppExit(Context context) {
        finishAllActivity();
        // Kills the process right after asking each screen to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
