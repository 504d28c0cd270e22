/*
 * Receives Firebase Cloud Messaging events and turns each incoming message into one system
 * notification that opens CallListActivity. onMessageReceived logs the data payload and passes the
 * message to createNotification. That method reads the "notification_type" data entry and forwards
 * it as an Intent extra. It also makes sure the notification channel exists on Android O and
 * later, and fills the title, body and optional big picture from the message's notification part.
 * getBitmapfromUrl downloads that picture on the calling thread and returns null on any failure.
 * onNewToken logs each refreshed registration token and hands it to sendRegistrationToServer.
 */
package com.mitetra.android.fakecallme.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mitetra.android.fakecallme.Activity.CallListActivity;
import com.mitetra.android.fakecallme.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FirebaseMessagingServices extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage){
        Log.d("Print onMessageReceived","Called===>");
        // The payload is logged here only when the data map has at least one entry; the Gson dump
        // below logs it every time, printing "{}" for an empty map.
        if(remoteMessage.getData().size() > 0){
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        Log.d("Print RemoteMessage","===>"+new Gson().toJson(remoteMessage.getData()));

        createNotification(remoteMessage);
    }



    @Override
    public void onNewToken(String token){
        Log.d("Print token","===>"+token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token){

    }

    private void createNotification(RemoteMessage remoteMessage){

        Log.d("Print remoteMessage1","===>");
        // This is null when the sender set no "notification_type" key, and that null is passed on
        // unchanged as the Intent extra.
        String notificationType = remoteMessage.getData().get("notification_type");


        Log.d("Print notification type","===>" + notificationType);

        Intent intent = new Intent(this , CallListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing CallListActivity instead
        // of stacking another copy on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("notification_type",notificationType);

        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, and its extras are replaced by those of the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,getResources().getString(R.string.notification_channel_id));

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from Android O on. Calling createNotificationChannel again with the
        // same ID keeps the lights and vibration settings from the first time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel =  new NotificationChannel(getResources().getString(R.string.notification_channel_id) , getResources().getString(R.string.notification_channel_name) , NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The pattern gives off/on times in milliseconds: wait 100, vibrate 200, wait 300.
            notificationChannel.setVibrationPattern(new long[]{100,200,300});
            notificationManager.createNotificationChannel(notificationChannel);

        }

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Data-only messages have no notification part, so the title and text fall back to null.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        notificationBuilder.setContentTitle(notification != null ? notification.getTitle() : null)
                .setContentText(notification != null ? notification.getBody() : null)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        // The image is downloaded before notify is called, so posting the notification waits for
        // the download; a null bitmap from a failed download is passed through as it is.
        if(notification != null && notification.getImageUrl()!=null){

            Bitmap image = getBitmapfromUrl(notification.getImageUrl().toString());
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image)).setLargeIcon(image);
        }

        // Because the ID is always 1, each new message replaces the previous notification instead
        // of adding another one.
        notificationManager.notify(1,notificationBuilder.build());


    }


    /**
     * Opens an HTTP connection to the URL and decodes the response stream into a Bitmap. Any
     * exception, such as a malformed URL or a network error, is logged and turns into null.
     * BitmapFactory also returns null for data it cannot decode.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            return bitmap;

        } catch (Exception e) {
            Log.e("awesome", "Error in getting notification image: " + e.getLocalizedMessage());
            return null;
        }
    }



}
