/*
 * Builds one ContentValues row from the caller's number, name, duration, type and timestamp and
 * inserts it through the given ContentResolver into the call log, marked new with number type 0
 * and an empty label.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;

/** Simple utility class to programmatically add entries to the system Call Log */
public class CallLogUtilities {

    public static void addCallToLog(ContentResolver contentResolver, String number, String name, long duration, int callType, long dt) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, dt);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, callType);
        values.put(CallLog.Calls.NEW, 1);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
        values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");

        contentResolver.insert(CallLog.Calls.CONTENT_URI, values);
    }

}
