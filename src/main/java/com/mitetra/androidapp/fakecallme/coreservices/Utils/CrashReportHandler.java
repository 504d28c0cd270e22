/*
 * Installs a process-wide default uncaught-exception handler that logs each crash with the simple
 * class name of the activity that attached it, then passes the crash to the handler installed
 * before it.
 */
package com.mitetra.androidapp.fakecallme.coreservices.Utils;

import android.app.Activity;
import android.util.Log;

public class CrashReportHandler implements Thread.UncaughtExceptionHandler {
    private final String screen;
    private final Thread.UncaughtExceptionHandler next;

    private CrashReportHandler(String screen, Thread.UncaughtExceptionHandler next) {
        this.screen = screen;
        this.next = next;
    }

    // Logs an uncaught crash with the screen it happened on, then hands it to the previous handler
    public static void attach(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // If one of these handlers is already installed, unwrap it to its predecessor, so
        // attaching from several screens keeps a single logging layer and each crash is logged
        // once.
        if (current instanceof CrashReportHandler) current = ((CrashReportHandler) current).next;
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(activity.getClass().getSimpleName(), current));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        Log.e("CrashReportHandler", "Crash on " + screen, e);
        // next is null when no default handler existed before attach; the crash is then only
        // logged.
        if (next != null) next.uncaughtException(thread, e);
    }
}
