/*
 * Tells WakefulBroadcastReceiver to hand its broadcasts to CallService.
 */
package com.mitetra.android.fakecallme;

public class CallReceiver extends WakefulBroadcastReceiver {
    @Override
    protected Class getServiceClass() {
        return CallService.class;
    }
}
