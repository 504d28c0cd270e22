/*
 * Started with a "datetimeCreated" extra, this service looks up the call saved under that
 * timestamp on the IntentService worker thread. It copies the call's settings into instance
 * fields, picks an incoming video call screen from the call's title, and starts it in a new task
 * with those settings as extras. It returns early when the extra is absent (read as 0) or no call
 * matches. Only when a call is found does it release the wake lock that
 * WakefulBroadcastReceiver.startWakefulService took. setCall reads the instance fields, so they
 * must be filled before it runs.
 */
package com.mitetra.android.fakecallme;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.VideoCallActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.WhatsappVideoCallActivityNew;
import com.mitetra.android.fakecallme.Model.CallModel;

import java.util.Objects;

public class VideoCallService extends IntentService {

    String strName = "", strNumber = "", strImage = "", strVideoPath = "";
    int ringTime, talkTime, seekbarProgress, mediaSoundProgress;
    String strRingPath, strSound, strVibrate, strTorch,strGoToHomeScreen, title;
    CallModel call;
    /**
     * Zero means no timestamp was supplied, which onHandleIntent treats as nothing to do.
     */
    protected long timestampCreated = 0;

    Long defaultTimestamp = 0L;
    private DatabaseHandler mDatabase;

    public VideoCallService() {
        super("VideoCallService");
        title = "";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent without the extra yields the 0 default and stops the handling on the next
        // line.
        timestampCreated = intent.getLongExtra("datetimeCreated", defaultTimestamp);
        if (timestampCreated == 0) return;

        mDatabase = new DatabaseHandler(VideoCallService.this);
        // Returns the stored call for this creation timestamp, or null, which the check below
        // skips.
        call = DatabaseHandler.getDbHelper(VideoCallService.this).get(timestampCreated);

        Log.e("Print Video Model", "==>" + new Gson().toJson(call));
        if (call != null) {

            strName = call.getName();
            strNumber = call.getNumber();
            strImage = call.getPhoto();
            strRingPath = call.getRingPath();
            strSound = call.getSound();
            strVibrate = call.getVibrate();
            strTorch = call.getFlashlight();
            strGoToHomeScreen = call.getHomeScreen();
            ringTime = call.getRingTime();
            talkTime = call.getTalkTime();
            seekbarProgress = call.getRingFreq();
            strVideoPath = call.getVideoPath();

            mediaSoundProgress = call.getMediaSoundFreq();

            // Each of these checks is null-safe, so a null or empty title falls back to the iPhone
            // style.
            if (Objects.equals(call.getTitle(), "") || "".equals(call.getTitle()) || call.getTitle() == null)
                title = getResources().getString(R.string.iPhone);
            else title = call.getTitle();

            // Titles are compared case-insensitively, and any title other than the two known ones
            // still opens VideoCallActivity.
            if (title.equalsIgnoreCase(getResources().getString(R.string.iPhone))) {
                setCall(new Intent(this, VideoCallActivity.class));

            } else if (title.equalsIgnoreCase(getResources().getString(R.string.Whatsapp_new))) {
                setCall(new Intent(this, WhatsappVideoCallActivityNew.class));

            } else {
                setCall(new Intent(this, VideoCallActivity.class));
            }
            // This runs after startActivity has returned, so the wake lock is held only while the
            // screen is being launched.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);

        }
    }

    /**
     * Passes every copied call setting to the chosen activity under the extra keys it reads, with
     * position fixed at 0.
     */
    private void setCall(Intent intent) {

        Log.e("Print video Path", "===>" + strImage);
        intent.putExtra("name", strName);
        intent.putExtra("number", strNumber);
        intent.putExtra("imagePath", strImage);
        intent.putExtra("videoPath", strVideoPath);
        intent.putExtra("ringPath", strRingPath);
        intent.putExtra("ring_freq", seekbarProgress);
        intent.putExtra("call_vibrate", strVibrate);
        intent.putExtra("call_media_sound_freq", mediaSoundProgress);
        intent.putExtra("ringTime", ringTime);
        intent.putExtra("talkTime", talkTime);
        intent.putExtra("call_flash", strTorch);
        intent.putExtra("call_home_screen", strGoToHomeScreen);
        intent.putExtra("position", 0);
        // A service has no task of its own, so starting an activity from it needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }
}
