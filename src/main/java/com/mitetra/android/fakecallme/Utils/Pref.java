/*
 * Static getters and setters over the default shared preferences, one pair for strings and one for
 * ints. Writes use apply, so they reach disk in the background, but reads straight afterwards
 * already see the new value.
 */
package com.mitetra.android.fakecallme.Utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Pref {

    public static String getValue(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Reading a key that was stored as a string through this int getter throws ClassCastException.
     */
    public static int getValue(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void setValue(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void setValue(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }
}
