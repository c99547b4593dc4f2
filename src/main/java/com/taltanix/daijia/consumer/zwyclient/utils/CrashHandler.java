/*
 * Installs itself as the process-wide default uncaught exception handler when constructed, logs
 * each crash with the package and thread name, and then passes it on to the handler that was
 * default before.
 */
package com.taltanix.daijia.consumer.zwyclient.utils;

import android.util.Log;

import com.taltanix.daijia.consumer.zwyclient.app.Application;

/**
 * 未捕获异常的处理：记下日志，再交给系统原来的处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static Thread.UncaughtExceptionHandler systemHandler;
    private final Application application;

    public CrashHandler(Application application) {
        this.application = application;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If a CrashHandler is already installed, the earlier saved handler is kept, so the chain
        // never leads back to a CrashHandler and cannot loop.
        if (!(current instanceof CrashHandler)) {
            systemHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", application.getPackageName() + " 崩溃于线程 " + thread.getName(), ex);
        // With no earlier handler, the crash is only logged.
        if (systemHandler != null) {
            systemHandler.uncaughtException(thread, ex);
        }
    }
}
