/*
 * Singleton giving access to the private SharedPreferences file named "app", usable only after
 * Application.onCreate has stored the context.
 */
package com.taltanix.daijia.consumer.zwyclient.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用级的数据，如权限申请的记录
 */
public class App {
    private static final App me = new App();

    public static App me() {
        return me;
    }

    public SharedPreferences getSharedPreferences() {
        return Application.getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }
}
