/*
 * Stores the application instance during onCreate so non-UI code can get a Context; getContext
 * returns null before that.
 */
package com.taltanix.daijia.consumer.zwyclient.app;

import android.content.Context;

/**
 * 应用入口，系统按清单创建
 */
public class Application extends android.app.Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
