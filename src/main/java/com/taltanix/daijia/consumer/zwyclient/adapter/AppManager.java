/*
 * Keeps one process-wide stack of open activities that screens push and remove, and
 * currentActivity returns the most recently added one still on the stack.
 */
package com.taltanix.daijia.consumer.zwyclient.adapter;

import android.app.Activity;

import java.util.Stack;

/**
 * 打开的界面栈，最后打开的在栈顶
 */
public class AppManager {
    private static final AppManager appManager = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return appManager;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Stack.remove(Object) drops only the first matching entry, so an activity added twice
        // stays listed once.
        activityStack.remove(activity);
    }

    /**
     * 当前界面，没有打开的界面时为 null
     */
    public Activity currentActivity() {
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
