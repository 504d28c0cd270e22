/*
 * Schedules and cancels exact wake-up alarms that deliver a broadcast to CallReceiver for a stored
 * call. The alarm fires at the call's call time, but the PendingIntent is keyed by the call's
 * creation timestamp, sent as the "datetimeCreated" extra. unschedule rebuilds an equal
 * PendingIntent from that same timestamp so the system can match and cancel it. Both public
 * methods return without doing anything if the alarm service could not be obtained.
 */
package com.mitetra.android.fakecallme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mitetra.android.fakecallme.Model.CallModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Scheduler {
    private static final long HOUR = 3600 * 1000;

    private AlarmManager alarmManager;
    private Context context;

    public Scheduler(Context context) {

        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void schedule(CallModel call) {
        if (alarmManager == null) {
            return;
        }

        Log.e("call time:-", String.valueOf(call.getCalltime()));
        Date date = new Date(call.getCalltime());
        Log.e("timepicker time", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(date));

        Log.e("time:-", String.valueOf(call.getTime()));

        Log.e("Scheduling call to ", DateFormat.getDateTimeInstance().format(call.getCalendar().getTime()));

        // The trigger time comes from the call time, while the creation timestamp identifies the
        // alarm and lets the receiver look the call up again.
        setAlarm(call.getCalltime(), getAlarmPendingIntent(call.getTimestampCreated(), CallReceiver.class));


    }

    private void setAlarm(long triggerAt, PendingIntent pending) {

        // RTC_WAKEUP reads triggerAt as wall-clock milliseconds since the epoch and wakes the
        // device, and this call still fires while the device is idling.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pending);
        Log.e("set alarm", "above marshmallo");

    }

    private PendingIntent getAlarmPendingIntent(long timestamp, Class intentClass) {
        Intent intent = new Intent(context, intentClass);
        intent.putExtra("datetimeCreated", timestamp);


        // The request code is the timestamp in whole seconds, for example 5000123 becomes 5000,
        // and FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        return PendingIntent.getBroadcast(context, (int) (timestamp / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    public void unschedule(long timestamp) {
        if (alarmManager == null) {
            return;
        }

        // Cancel matches by intent target and request code, so only the timestamp used when
        // scheduling is needed here.
        alarmManager.cancel(getAlarmPendingIntent(timestamp, CallReceiver.class));
    }
}
