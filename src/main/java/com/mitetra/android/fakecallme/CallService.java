/*
 * Each intent carries the call's creation timestamp, which is the key used to load the CallModel.
 * A zero key or an unknown call does nothing. The title picks the notification callback and the
 * screen activity, and every call field is copied across as an extra. Repeating calls are then
 * moved to their next due time, saved and scheduled again.
 */
package com.mitetra.android.fakecallme;

import android.app.IntentService;
import android.content.Intent;

import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.Utils.AppUtils;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;

// The audio twin of VideoCallService: at the alarm, opens the chosen phone's incoming-call screen for the saved call.
public class CallService extends IntentService {

    public CallService() {
        super("CallService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra reads as 0, which skips the lookup.
        long timestampCreated = intent.getLongExtra("datetimeCreated", 0);
        CallModel call = timestampCreated == 0 ? null : DatabaseHandler.getDbHelper(this).get(timestampCreated);
        if (call != null) {
            // A null or empty title falls back to the Motorola string.
            String title = call.getTitle() == null || call.getTitle().isEmpty() ? getString(R.string.Motorola) : call.getTitle();
            AppUtils.setAndRegisterCallback(new NotificationManageClass(this), this, title);
            Intent screen = AppUtils.getActivityFromTitle(this, title);
            screen.putExtra("name", call.getName());
            screen.putExtra("number", call.getNumber());
            screen.putExtra("path", call.getPath());
            screen.putExtra("ringPath", call.getRingPath());
            screen.putExtra("contactImage", call.getPhoto());
            screen.putExtra("ringTime", call.getRingTime());
            screen.putExtra("talkTime", call.getTalkTime());
            screen.putExtra("call_sound", call.getSound());
            screen.putExtra("call_vibrate", call.getVibrate());
            screen.putExtra("ring_freq", call.getRingFreq());
            screen.putExtra("call_flash", call.getFlashlight());
            screen.putExtra("call_home_screen", call.getHomeScreen());
            screen.putExtra("call_media_sound_freq", call.getMediaSoundFreq());
            screen.putExtra("createdTime", call.getTimestampCreated());
            // NEW_TASK is required to start an activity from a service context.
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppUtils.wakeUpScreen(this);
            startActivity(screen);
            // Only daily and weekly calls are moved forward; a one-off call stays as stored.
            if ("RECURRING_DAILY".equalsIgnoreCase(call.getRecurringMode()) || "RECURRING_WEEKLY".equalsIgnoreCase(call.getRecurringMode())) {
                // reset takes the weekday from the call's own calendar, so a weekly call keeps its
                // weekday while moving forward by whole weeks.
                new CalendarResolver().setCalendar(call.getCalendar()).setRecurringMode(call.getRecurringMode()).reset().advance();
                // The advanced call is stored and then scheduled.
                DatabaseHandler.getDbHelper(this).AddRule(call);
                new Scheduler(this).schedule(call);
            }
        }
        // Runs on every path, including when no call is found.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }
}
