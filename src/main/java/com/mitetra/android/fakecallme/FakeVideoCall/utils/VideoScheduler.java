/*
 * Schedules and cancels exact wake-up alarms that send a broadcast to VideoCallReceiverNew at a
 * call's time. schedule takes that time from CallModel.getCalltime and identifies the alarm by the
 * call's timestampCreated. unschedule must receive the same timestamp so that it can rebuild a
 * matching PendingIntent. The logging, including a Gson JSON dump, does not affect the alarm.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.mitetra.android.fakecallme.FakeVideoCall.Receiver.VideoCallReceiverNew;
import com.mitetra.android.fakecallme.Model.CallModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoScheduler {

    private AlarmManager alarmManager;
    private Context context;

    public VideoScheduler(Context context) {

        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public void schedule(CallModel call) {
        // getSystemService may return null; in that case scheduling quietly does nothing.
        if (alarmManager == null) {
            return;
        }
        Log.e("Print call time:-",
                String.valueOf(call.getCalltime()));
        Date date = new Date(call.getCalltime());
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US);
        String dateFormatted = format.format(date);
        Log.e("timepicker time", dateFormatted);
        Log.e("time:-", String.valueOf(call.getTime()));
        Log.e("Print "
                + " call to ", DateFormat.getDateTimeInstance().format(call.getCalendar().getTime()));

        setAlarm(call.getCalltime(), getAlarmPendingIntent(call.getTimestampCreated(),
                VideoCallReceiverNew.class));

        Gson gson = new Gson();
        Log.e("Print time:-", String.valueOf(call.getTimestampCreated()));
        Log.e("Print call model11", "===>" + gson.toJson(call));
    }

    private void setAlarm(long timeInMillis, PendingIntent pendingIntent) {
        // RTC_WAKEUP takes wall-clock epoch milliseconds and wakes the device; the AllowWhileIdle
        // variant also fires in Doze, and a time already past fires at once.
        alarmManager
                .setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent);
        Log.e("set alarm", "above marshmallo");
    }

    private PendingIntent getAlarmPendingIntent(long timestampCreated,
                                                Class receiver) {
        Intent intent = new Intent(context, receiver);
        intent.putExtra("datetimeCreated", timestampCreated);
        // The request code is the creation timestamp in whole seconds, so 5,000,750 ms gives 5000.
        // Calls created within the same second share a code, and the later one replaces the
        // earlier PendingIntent's extras and its alarm.
        return PendingIntent.getBroadcast(context, (int) (timestampCreated / 1000), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void unschedule(long timestampCreated) {
        if (alarmManager == null) {
            return;
        }

        // PendingIntent matching ignores extras, so the same receiver class and request code are
        // enough to find the alarm that schedule set.
        alarmManager.cancel(getAlarmPendingIntent(timestampCreated,
                VideoCallReceiverNew.class));
    }
}
