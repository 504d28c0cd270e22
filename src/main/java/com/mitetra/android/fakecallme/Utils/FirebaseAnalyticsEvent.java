/*
 * Logs one Firebase Analytics event per call, named by eventName, whose bundle holds the caller's
 * key and value plus a fixed content parameter of 1.
 */
package com.mitetra.android.fakecallme.Utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsEvent {
    public static void addEvent(Context mContext,String key , String value, String eventName) {
        // getInstance returns the app's shared analytics object, so no new one is built for each
        // event.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        bundle.putString("content", "1");
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }
}
