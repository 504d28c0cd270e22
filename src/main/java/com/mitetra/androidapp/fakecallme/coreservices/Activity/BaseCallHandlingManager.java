/*
 * Provides the same call-screen behaviour as an object that an activity owns, working through the
 * Context and Activity passed to the constructor. It covers ringing, vibration, caller picture and
 * name, a front-camera preview and a looping local video. initCallViews is the entry point and its
 * order matters: it creates both handlers, reads the ringer mode into ringState, starts ringing,
 * schedules hangUP after hangUpAfter seconds, and starts vibration when vibrate is "on". hangUP
 * and declineCall both stop the sound and then finish the owning activity. The SurfaceHolder
 * callbacks share the camera field, and the player fields carry playback state from releasePlayer
 * to playExoPlayerVideo.
 */
package com.mitetra.androidapp.fakecallme.coreservices.Activity;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.mitetra.android.fakecallme.Utils.AppUtils;

import java.io.File;

public class BaseCallHandlingManager {
    Camera camera;

    Ringtone ringtone;

    AudioManager audioManager;

    /**
     * handlerRing carries hangUPRing and callRingTimeHandler carries hangUP. Both stay null until
     * initCallViews creates them.
     */
    Handler handlerRing;
    Handler callRingTimeHandler;

    public boolean isSurfaceChange;
    /**
     * Seconds before hangUPRing runs below API 28: 20 times 1000L gives 20000 ms.
     */
    int hangUpAfterRing = 20;//seconds

    /**
     * Set only by getPhoneRingStatus from the device ringer mode; playRingtones switches on it.
     */
    String ringState;


    /**
     * Passed to openCamera as the camera id whose mounting angle sets the preview rotation; it
     * stays 0 in this class.
     */
    int count = 0;
    MediaPlayer mediaPlayer;

    /**
     * Assigned by setVibrator or by the silent branch of playRingtones. stopRinging cancels it
     * only when vibrate is "on", the case in which initCallViews calls setVibrator.
     */
    private Vibrator vibrator;
    /**
     * Only stores the settings; nothing rings until initCallViews runs. hangUpAfter is in seconds,
     * and ringFrequency becomes the ring stream volume.
     */
    public BaseCallHandlingManager(Context context, Activity activity, String vibrate, String ringtonePath, int ringFrequency, int hangUpAfter) {
        this.context = context;
        this.activity = activity;
        this.vibrate = vibrate;
        this.ringtonePath = ringtonePath;
        this.ringFrequency = ringFrequency;
        this.hangUpAfter = hangUpAfter;
    }
    /**
     * Playback state captured by releasePlayer and fed back into seekTo by playExoPlayerVideo.
     */
    boolean playWhenReady = true;
    int currentWindow = 0;
    Long playbackPosition = 0L;

    Context context;
    Activity activity;
    String vibrate;
    String ringtonePath;
    int ringFrequency;
    int hangUpAfter;

    /**
     * Starts the call. For example, with hangUpAfter 30, hangUP runs 30000 ms later and finishes
     * the activity unless declineCall finished it first.
     */
    public void initCallViews(){
        // No-argument Handlers bind to the calling thread's looper, so the calling thread must
        // have one, such as the main thread.
        handlerRing = new Handler();
        callRingTimeHandler = new Handler();
        // Must run before playRingtones, which switches on ringState.
        getPhoneRingStatus();
        playRingtones(ringtonePath);
        callRingTimeHandler.postDelayed(hangUP,hangUpAfter*1000L);

        // vibrate is compared with equals on the field, so it must not be null here. With "on",
        // vibration starts after ringing has been set up, replacing any pattern the silent branch
        // started.
        if(vibrate.equals("on")){
            setVibrator();
        }
    }
    ExoPlayer player;

    /**
     * Ends the call when time runs out: it stops the sound, then finishes the owning activity.
     */
    public final Runnable hangUP = new Runnable() {
        @Override
        public void run() {
            if (ringtone != null) {
                stopRinging();
            }
            activity.finish();
        }
    };

    /**
     * Posted only below API 28, in place of looping. It stops the ringtone after hangUpAfterRing
     * seconds, or plays ringtonePath again if no ringtone was created.
     */
    public final Runnable hangUPRing = new Runnable() {
        @Override
        public void run() {
            if (ringtone != null) {
                stopRinging();
            } else {
                playRingtones(ringtonePath);
            }
        }
    };


    /**
     * Starts the repeating one-second pattern through the constructor's Context and keeps the
     * Vibrator for stopRinging.
     */
    public void setVibrator() {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        // Wait, then alternate between vibrate and sleep
        long[] pattern = {
                1000, 1000, 1000, 1000, 1000
        };

        // The '0' here means to repeat indefinitely
        // '0' is actually the index at which the pattern keeps repeating from (the start)
        // To repeat the pattern from any other point, you could increase the index, e.g. '1'
        vibrator.vibrate(pattern, 0);
    }

    /**
     * Unlike the activity version, it stops the ringtone without checking isPlaying, and it uses
     * the stored Vibrator. Runtime exceptions are printed so that finishing still follows.
     */
    public void stopRinging() {
        try {
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            ringtone.stop();
        }
        }catch (RuntimeException runtimeException){
            runtimeException.printStackTrace();
        }
    }


    /**
     * Uses the system default ringtone when ringtonePath is null or empty; otherwise it parses the
     * path as a URI. Both branches act on ringState in the same way, and any exception is printed,
     * leaving the call without sound.
     */
    public void playRingtones(String ringtonePath) {
        if (ringtonePath == null || ringtonePath.isEmpty()) {
            try {
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                ringtone = RingtoneManager.getRingtone(context, notification);
                switch (ringState) {
                    case "normal":
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        // Forces the ring stream to ringFrequency so the call rings at the chosen
                        // level; flag 0 shows no volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, ringFrequency, 0);
                        ringtone.play();
                        // setLooping exists only from API 28; older devices play once and rely on
                        // hangUPRing to stop after hangUpAfterRing seconds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ringtone.setLooping(true);
                        } else {
                            handlerRing.postDelayed(hangUPRing, hangUpAfterRing * 1000L);
                        }
                        if ("off".equals(vibrate)) {
                            vibrator.cancel();
                        }
                        break;
                    // Silent mode plays no sound and vibrates only when vibrate is "on".
                    case "silent":
                        if ("on".equals(vibrate)) {
                            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            // Wait, then alternate between vibrate and sleep
                            long[] pattern = {
                                    1000, 1000, 1000, 1000, 1000
                            };

                            // The '0' here means to repeat indefinitely
                            // '0' is actually the index at which the pattern keeps repeating from (the start)
                            // To repeat the pattern from any other point, you could increase the index, e.g. '1'
                            vibrator.vibrate(pattern, 0);
                        }
                        if ("off".equals(vibrate)) {
                            vibrator.cancel();
                        }
                        break;
                    // Vibrate mode plays nothing and starts nothing here; vibration comes from
                    // initCallViews when vibrate is "on".
                    case "vibrate":
                        if ("off".equals(vibrate)) {
                            vibrator.cancel();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                ringtone = RingtoneManager.getRingtone(context, Uri.parse(ringtonePath));
                switch (ringState) {
                    case "normal":
                        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, ringFrequency, 0);
                        ringtone.play();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            ringtone.setLooping(true);
                        } else {
                            handlerRing.postDelayed(hangUPRing, hangUpAfterRing * 1000L);
                        }
                        if ("off".equals(vibrate)) {
                            vibrator.cancel();
                        }
                        break;
                    case "silent":
                        if ("on".equals(vibrate)) {
                            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

                            // Wait, then alternate between vibrate and sleep
                            long[] pattern = {
                                    1000, 1000, 1000, 1000, 1000
                            };

                            // The '0' here means to repeat indefinitely
                            // '0' is actually the index at which the pattern keeps repeating from (the start)
                            // To repeat the pattern from any other point, you could increase the index, e.g. '1'
                            vibrator.vibrate(pattern, 0);
                        }
                        if ("off".equals(vibrate)) {
                            vibrator.cancel();
                        }
                        break;
                    case "vibrate":
                        if ("off".equals(vibrate)) {
                            vibrator.cancel();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps the device ringer mode to the strings playRingtones expects; a mode outside these three
     * leaves ringState unchanged.
     */
    public void getPhoneRingStatus(){
        AudioManager audio = (AudioManager)(context.getSystemService(Context.AUDIO_SERVICE));
        switch( audio.getRingerMode() ){
            case AudioManager.RINGER_MODE_SILENT:
                ringState = "silent";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringState = "vibrate";
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringState = "normal";
                break;
        }
    }

    /**
     * A nonzero lookup result is used as a drawable resource id; otherwise imagePath is parsed as
     * a URI, and exceptions while loading it are printed.
     */
    public void setContactImage(String imagePath, ImageView imgView) {
        if (AppUtils.getImageFromDrawable(context, imagePath) != 0) {
            int icon = AppUtils.getImageFromDrawable(context, imagePath);
            imgView.setImageResource(icon);
        } else {
            Uri imageUri = Uri.parse(imagePath);
            try {
                imgView.setImageURI(imageUri);
            }catch (Exception e){
                e.printStackTrace();

            }
        }
    }

    public void setContactName(String callerName, TextView txtView){
        txtView.setText(callerName);
    }
    /**
     * Cancels the pending hangUPRing only when a custom path is set and a ringtone exists, stops
     * the sound, then finishes the owning activity.
     */
    public void declineCall() {
        if(!ringtonePath.equals("")) {
            if (ringtone != null)
                handlerRing.removeCallbacks(hangUPRing);
        }
        if (ringtone != null) {
            stopRinging();
        }
        activity.finish();
    }

    /**
     * Tries to open each front-facing camera, so the result is the last front camera that opened,
     * or null when none faces front or every open failed.
     */
    public Camera getCamera(){
        //without android.hardware.Camera2 api
        Camera cameraFront = null;
        // Search for the front facing camera
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0, n=Camera.getNumberOfCameras(); i < n; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    cameraFront = Camera.open(i);
                } catch (RuntimeException e) {
                    Log.e("TAG", "Camera failed to open: " + e.getLocalizedMessage());
                }
            }
        }
        return cameraFront;
    }

    /**
     * Sets the preview rotation from the mounting angle and the display rotation. For a front
     * camera with orientation 270 and display 90, (270+90)%360 = 0 and (360-0)%360 = 0, the mirror
     * step for front previews. For a back camera with orientation 90 and display 0, (90-0+360)%360
     * = 90.
     */
    public void openCamera(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            // An unknown rotation value is treated as 0 degrees.
            default:
                break;
        }

        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Stops and releases the player only while it is playing, then sets the music stream to
     * currentVolume, for example a level the caller saved before playback.
     */
    public void stopMediaPlayer(int currentVolume){
        if(mediaPlayer!=null){
            try {
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            }catch (IllegalStateException illegalStateException){
                illegalStateException.printStackTrace();
            }
        }
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        // This runs whether or not a media player existed, so every call resets the music stream
        // volume.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
    }

    /**
     * Registers callbacks that open the front camera on create, rebind the preview on each change
     * and release the camera on destroy.
     */
    public void surfaceHolderCallBack(SurfaceHolder surfaceHolder) {
        surfaceHolder.addCallback(new SurfaceHolder.Callback() { @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Camera opened = getCamera();
            // With no front camera, the camera field keeps its previous value, and surfaceChanged
            // works with that.
            if (opened == null) {
                return;
            }
            camera = opened;
            Camera.Parameters parameters=camera.getParameters();

            parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);
        }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // A preview that is already running is stopped before it is bound to the changed
                // surface.
                if (isSurfaceChange) {
                    camera.stopPreview();
                    isSurfaceChange = false;
                }
                try {

                    camera.setPreviewDisplay(surfaceHolder);
                    camera.startPreview();
                    isSurfaceChange = true;
                    // without android.hardware.Camera2 api
                    openCamera(activity, count, camera);
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The field and flag are cleared even when no camera was opened, so the next
                // surface starts from scratch.
                if (camera != null) {
                    camera.stopPreview();
                    camera.release();
                }
                camera = null;
                isSurfaceChange = false;
            }
        });
    }

    /**
     * Builds a player for a local file path that loops one item forever and resumes at the item
     * and position saved by releasePlayer, then attaches it to videoView. Any player already in
     * the field is replaced.
     */
    public void playExoPlayerVideo(String videoPath, StyledPlayerView videoView){
         // Uri of the media to play.
        Uri uri = Uri.fromFile(new File(videoPath));

        DataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context);

// Create a progressive media source pointing to the uri.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));

        DefaultMediaSourceFactory defaultMediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory);
// Create a player instance.

        player = new ExoPlayer.Builder(context).setMediaSourceFactory(defaultMediaSourceFactory).build();

// Add the media source to be played.
        player.addMediaSource(mediaSource);
// Prepare the player.
        player.prepare();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_ONE);
        player.seekTo(currentWindow, playbackPosition);
        player.getPlaybackState();
        videoView.setPlayer(player);
        videoView.requestFocus();
    }

    /**
     * Saves play state, position and item index before releasing, so a later playExoPlayerVideo
     * resumes there; a repeat call does nothing because player is then null.
     */
    public void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            playbackPosition = player.getContentPosition();
            currentWindow = player.getCurrentMediaItemIndex();
            player.release();
            player = null;
        }
    }

    /**
     * Hides the status and navigation bars; IMMERSIVE_STICKY lets a swipe show them briefly
     * without clearing these flags.
     */
    public void hideSystemUi(StyledPlayerView videoView) {
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
