/*
 * Turns an incoming broadcast into the video call screen. It copies the caller name, number, image
 * path and list position from the received intent onto a new intent for VideoCallActivity, then
 * starts that activity.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.mitetra.android.fakecallme.FakeVideoCall.Activity.VideoCallActivity;

public class VideoCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Print call receiver", "===>");
        String name = intent.getStringExtra("name");
        String number = intent.getStringExtra("number");
        String image_path = intent.getStringExtra("imagePath");
        // A broadcast without a position extra yields 0.
        int position = intent.getIntExtra("position", 0);

        Intent i = new Intent(context, VideoCallActivity.class);
        // A receiver context has no task of its own, so NEW_TASK is needed to start an activity;
        // CLEAR_TASK, which works only alongside NEW_TASK, empties any existing task first.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("name", name);
        i.putExtra("number", number);
        i.putExtra("imagePath", image_path);
        i.putExtra("position", position);
        context.startActivity(i);
    }
}
