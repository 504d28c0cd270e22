/*
 * Holds the labels for the delay choices and a check for whether this app's process is currently
 * visible to the user.
 */
package com.mitetra.android.fakecallme.Utils;

import android.app.ActivityManager;

public class Logger {
    public static final String[] timeArray = {"10 sec", "30 sec", "1 minutes", "5 minutes", "10 minutes", "15 minutes", "20 minutes", "25 minutes"};

    public static boolean isAppInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Smaller importance values rank higher, so foreground (100) and visible (200) pass, while
        // service or cached processes do not.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
