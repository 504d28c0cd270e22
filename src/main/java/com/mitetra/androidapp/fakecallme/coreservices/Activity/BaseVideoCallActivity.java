/*
 * prepareView reads the clip, ringtone, vibration, ring time, image and name from the launching
 * intent and starts ringing, with a timer that ends the screen after ringTime seconds. Answering
 * must call initPlayer, which removes that timer before playing. onStop releases the player, and
 * onDestroy clears the timer and stops the ringing.
 */
package com.mitetra.androidapp.fakecallme.coreservices.Activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.StyledPlayerView;

// A video call screen: rings with the caller's photo and name over the front-camera preview; answered, plays the clip.
public class BaseVideoCallActivity extends BaseCallActivity {
    public ImageView ivProfile;
    public TextView tvCallerName;
    public SurfaceView surfaceView, acceptCallSurfaceView;
    public StyledPlayerView playerView;
    public String checkAmin = "";
    public String homeScreen;
    public String videoPath;

    // not answered within the ring time
    final Runnable missedCall = () -> {
        stopRinging();
        finish();
    };

    @Override
    protected void prepareView() {
        super.prepareView();
        // The launch intent must carry extras; without them, reading the first key fails here.
        Bundle extras = getIntent().getExtras();
        videoPath = extras.getString("videoPath");
        ringtonePath = extras.getString("ringPath");
        vibrate = extras.getString("call_vibrate");
        hangUpAfter = extras.getInt("ringTime");
        homeScreen = extras.getString("call_home_screen");
        setContactImage(extras.getString("imagePath"), ivProfile);
        setContactName(extras.getString("name"), tvCallerName);
        surfaceHolderCallBack(surfaceView.getHolder());

        int ringerMode = ((AudioManager) getSystemService(AUDIO_SERVICE)).getRingerMode();
        // Any ringer mode other than normal or vibrate is stored as "silent".
        ringState = ringerMode == AudioManager.RINGER_MODE_NORMAL ? "normal" : ringerMode == AudioManager.RINGER_MODE_VIBRATE ? "vibrate" : "silent";
        // Only the exact string "on" turns vibration on; null or any other value leaves it off.
        if ("on".equals(vibrate)) setVibrator();
        playRingtones(ringtonePath);
        // ringTime is in seconds, so 30 posts missedCall 30000 ms later; a missing ringTime reads
        // as 0 and ends the call almost at once.
        handlerRing.postDelayed(missedCall, hangUpAfter * 1000L);
    }

    public void initPlayer() {
        handlerRing.removeCallbacks(missedCall);
        playExoPlayerVideo(videoPath, playerView);
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the timer stops a pending missedCall from running after the screen is gone.
        handlerRing.removeCallbacks(missedCall);
        stopRinging();
    }
}
