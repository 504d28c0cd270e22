/*
 * Three no-argument, no-result callbacks that an implementer supplies.
 */
package com.mitetra.android.fakecallme.Interfaces;

public interface Realme6Notification {
    void stopRealme6Handler();
    void stopRealme6RingtoneStatus();
    void hideRealme6Notification();
}
