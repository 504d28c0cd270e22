package com.mitetra.androidapp.fakecallme.coreservices.interfaces;

/**
 * NotificationHandler Interface is a boilerplate interface which helps to handle realme devices
 */
public interface NotificationHandler {

    /**
     * Stops realme 6 handler
     */
    void stopRealme6Handler();

    /**
     * Stops realme 6 ringtone status
     */
    void stopRealme6RingtoneStatus();

    /**
     * Hides realme 6 notification
     */
    void hideRealme6Notification();

}
