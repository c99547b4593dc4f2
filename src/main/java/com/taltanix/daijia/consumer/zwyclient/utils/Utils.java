/*
 * Reads the top of the AppManager stack to name the activity in front.
 */
package com.taltanix.daijia.consumer.zwyclient.utils;

import android.app.Activity;
import android.content.Context;

import com.taltanix.daijia.consumer.zwyclient.adapter.AppManager;

public class Utils {
    /**
     * 当前界面的类名，没有打开的界面时为空串
     */
    public static String getCurrentActivityName(Context context) {
        Activity current = AppManager.getAppManager().currentActivity();
        // Returns the fully qualified class name, e.g. including the package.
        return current == null ? "" : current.getClass().getName();
    }
}
