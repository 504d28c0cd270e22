/*
 * Posts and clears two call notifications on one high-importance channel. Both are built by
 * builder, which uses the name as the title, the number as the text and a status string as the
 * subtext. The incoming notification is ongoing and reopens the context's own class. The missed
 * one clears itself when tapped. The three Realme6Notification methods all just cancel the
 * incoming notification.
 */
package com.mitetra.android.fakecallme.Utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.R;

// Notifications of a call screen: the ongoing incoming call (leads back to the screen) and the missed call
public class NotificationManageClass implements Realme6Notification {
    /**
     * Because the ids are fixed, a new incoming or missed notification replaces the previous one
     * of its kind instead of stacking.
     */
    private static final int INCOMING_CALL_ID = 101, MISSED_CALL_ID = 102;
    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationManageClass(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from API 26 on; older versions rely on the priority that builder
            // sets instead.
            notificationManager.createNotificationChannel(new NotificationChannel(context.getString(R.string.notification_channel_id),
                    context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /**
     * status is a string resource id, such as R.string.incoming_call, which is resolved here into
     * the subtext.
     */
    private NotificationCompat.Builder builder(String name, String number, int status) {
        return new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification).setContentTitle(name).setContentText(number)
                .setSubText(context.getString(status)).setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    public void incomingCallNotification(String name, String number) {
        // The tap leads to the class of the context passed in, so that context should be the call
        // screen activity. REORDER_TO_FRONT brings an existing instance of it forward.
        Intent screen = new Intent(context, context.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT means later calls reuse one pending intent.
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent open = PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(INCOMING_CALL_ID, builder(name, number, R.string.incoming_call).setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL).setContentIntent(open).setFullScreenIntent(open, true).build());
    }

    public void missedCall(String name, String number) {
        notificationManager.notify(MISSED_CALL_ID, builder(name, number, R.string.missed_call).setAutoCancel(true).build());
    }

    public void cancleIncomingNotification() {
        notificationManager.cancel(INCOMING_CALL_ID);
    }

    // This notification neither rings nor repeats by itself: answering, ending or showing the screen just takes it away
    @Override
    public void stopRealme6Handler() {
        cancleIncomingNotification();
    }

    @Override
    public void stopRealme6RingtoneStatus() {
        cancleIncomingNotification();
    }

    @Override
    public void hideRealme6Notification() {
        cancleIncomingNotification();
    }
}
