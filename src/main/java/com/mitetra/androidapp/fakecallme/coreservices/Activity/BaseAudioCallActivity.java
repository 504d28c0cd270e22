/*
 * Runs a simulated incoming voice call on top of BaseCallActivity. prepareView reads the call
 * settings from the launching Intent's extras, lets the screen show over the lock screen and turn
 * on, and creates the song player and a proximity wake lock. It then starts the ringtone,
 * vibration and flash as those settings ask. hangUP stops an unanswered ring,
 * setCallDurationHandler updates a mm:ss timer once a second, and setsSongDurationHandler finishes
 * the screen after the talk time. endCall and onDestroy stop the audio, vibration and flash, and
 * the volume keys silence the ringing.
 */
package com.mitetra.androidapp.fakecallme.coreservices.Activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mitetra.androidapp.fakecallme.coreservices.R;
import com.mitetra.android.fakecallme.Utils.FlashLightClass;
import com.mitetra.android.fakecallme.Utils.PlayAudioSongManager;
import com.mitetra.android.fakecallme.Utils.Pref;
import com.mitetra.androidapp.fakecallme.coreservices.Utils.StrobeRunner;
import com.mitetra.androidapp.fakecallme.coreservices.interfaces.NotificationHandler;

import java.util.Locale;

public class BaseAudioCallActivity extends BaseCallActivity {

    public NotificationHandler notificationHandler;
    public String name;
    public String number;
    public String strSongPath;
    public String strRingtonePath;
    public String contactImageString;
    public String sound;
    public String vibrate;
    public String flashLight = "";
    public String homeScreen;
    public PlayAudioSongManager playAudioSongManager;
    public int mediaSoundFrequency;
    public int ringFrequency;
    public long createdTime;
    public long updateTime = 0;
    public String actionPickup;
    public FlashLightClass flashLightClass = new FlashLightClass(this);
    /**
     * Shared singleton; hangUP and endCall set its requestStop flag when the call ends.
     */
    public StrobeRunner runner = StrobeRunner.getInstance();
    public PowerManager.WakeLock wakeLock;
    public String CallVoice = "speakerOff";
    public String KeyUpDown = "";
    public Boolean proximitySensor = true;
    public Boolean phoneRinging = false;
    /**
     * Talk time in seconds. The default 90 * 60 = 5400 is overwritten in prepareView by the
     * "talkTime" extra, which reads as 0 when it is absent.
     */
    public int Duration = 90 * 60;
    /**
     * Ring time in seconds, likewise replaced by the "ringTime" extra.
     */
    public int hangUpAfter = 40;
    public String deviceName = "";
    /**
     * Created while the activity is being built on the main thread, so the timers it posts can
     * update views; onDestroy removes all of its callbacks.
     */
    public Handler handler = new Handler();
    String dur;
    long min;
    long seconds;
    /**
     * Elapsed call seconds counted up by setCallDurationHandler; min, seconds and dur are worked
     * out from it on each tick.
     */
    private long secs;
    /**
     * Holds the most recently started flash thread; each flash start overwrites it.
     */
    Thread thread;

    //Handler for calling voice ringing hand up
    public final Runnable hangUP = () -> {
        // Stops whatever is ringing or vibrating, sets the stop flags on both flash runners,
        // clears phoneRinging and removes the pending hangUPRing callback, then closes the screen.
        if(ringtone!=null){
            // Normal ringing
            stopRinging();
        }
        // vibrate must already have been set by prepareView, because equals is called on it here.
        if (vibrate.equals("on")) {
            // Vibrating
            vibrator.cancel();
        }
        proximitySensor = true;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        phoneRinging = false;
        handlerRing.removeCallbacks(hangUPRing);
        finish();
    };

    protected int setLayout() {
        return super.setLayout();
    }


    /**
     * The status bar colour comes from the colorId argument, while the navigation bar uses a fixed
     * colour resource. The decor flags lay the content out behind the status bar and ask for dark
     * navigation bar icons.
     */
    protected void initComponents(int colorId) {
        super.initComponents();

        this.audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // This class never assigns notificationHandler, so this branch runs only if it was set
        // before initComponents.
        if (this.notificationHandler!=null) {
            this.notificationHandler.hideRealme6Notification();
        }

        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        this.getWindow().setStatusBarColor(getResources().getColor(colorId));
        this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.whatsapp_navigation_bar_color));

    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // getExtras() is non-null only when the launching Intent carries extras, so this screen
        // must be started with the call data. Missing string keys read as null, and missing int
        // and long keys read as 0.
        name = getIntent().getExtras().getString("name");
        number = getIntent().getExtras().getString("number");
        strSongPath = getIntent().getExtras().getString("path");
        // A chained assignment sets both the inherited ringtonePath and this class's copy.
        ringtonePath = strRingtonePath = getIntent().getExtras().getString("ringPath");
        contactImageString = getIntent().getExtras().getString("contactImage");
        hangUpAfter = getIntent().getExtras().getInt("ringTime");//In seconds
        Duration = getIntent().getExtras().getInt("talkTime");//In Seconds
        sound = getIntent().getExtras().getString("call_sound");
        vibrate = getIntent().getExtras().getString("call_vibrate");
        ringFrequency = getIntent().getExtras().getInt("ring_freq");
        flashLight = getIntent().getExtras().getString("call_flash");
        homeScreen = getIntent().getExtras().getString("call_home_screen");
        mediaSoundFrequency = getIntent().getExtras().getInt("call_media_sound_freq");
        createdTime = getIntent().getExtras().getLong("createdTime");
        actionPickup = getIntent().getExtras().getString("actionPickup");

        deviceName = Pref.getValue(this, "modelName", "");

        Window window = getWindow();
        // Show over the lock screen and turn the screen on
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // Created before ringing starts so that the volume key handlers and endCall can use it.
        playAudioSongManager = new PlayAudioSongManager(this, strSongPath, mediaSoundFrequency);
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // This lock turns the screen off while the proximity sensor is covered; it is created here
        // but not acquired. With reference counting off, a single release undoes it.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
        wakeLock.setReferenceCounted(false);

        // ringState is set from the ringer mode before playRingtones is called.
        getPhoneRingStatus();
        playRingtones(strRingtonePath);
        // Checked for null because the "call_vibrate" extra may be missing.
        if(vibrate!=null){
            if (vibrate.equals("on")) {
                // Vibrating
                setVibrator();
            }
        }
        if (flashLight.equals("on")) {
            // Start flash light
            flashOnOffAboveLollipop();
        }

    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
    }

    /**
     * Each tick formats secs as mm:ss, then increments it and reposts itself a second later; the
     * first tick, about 10 ms after the call starts, shows 00:00. For example, secs = 125 gives
     * min 2 and seconds 5, so "02:05". Minutes wrap every hour because of secs % 3600.
     */
    public void setCallDurationHandler(final TextView callDuration) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                min = (secs % 3600) / 60;
                seconds = secs % 60;
                dur = String.format(Locale.US, "%02d:%02d", min, seconds);
                secs++;
                callDuration.setText(dur);
                handler.postDelayed(this, 1000);
            }
        }, 10);
    }


    /**
     * Schedules a single end of the call after Duration seconds. The long multiplier keeps the
     * milliseconds value from overflowing an int; for example, the default 5400 s becomes
     * 5,400,000 ms. The song player is stopped only when a ringtone path was given.
     */
    public void setsSongDurationHandler() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                if (!strRingtonePath.isEmpty()) {
                    playAudioSongManager.stopVoice();
                    playAudioSongManager.stopInCallVoice();
                    playAudioSongManager.stopSongSpeakerOn();
                }
            }
        }, (Duration * 1000L));
    }


    /**
     * Runs flashLightClass on a new thread; hangUP and endCall stop it through its requestStop
     * flag.
     */
    public void flashOnOffAboveLollipop() {
        thread = new Thread(flashLightClass);
        thread.start();
    }

    /**
     * Same as above, but with the shared StrobeRunner singleton.
     */
    public void flashOnOff() {
        thread = new Thread(runner);
        thread.start();

    }

    /**
     * Overridden so that every finish, including those in hangUP, endCall and the talk-time timer,
     * also removes the task from the recent-apps list.
     */
    public void finish() {
        super.finishAndRemoveTask();
    }

    /**
     * Volume up sends the current CallVoice to the song player, then stops the ringtone if one is
     * playing, or else cancels vibration when it is on. Returning true for every key release means
     * no key reaches the default handling.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playAudioSongManager.keyUpSongCall(CallVoice);
            if (ringtone != null) {
                // Normal ring stop this
                stopRinging();
                KeyUpDown = "stopRing";
            } else if (vibrate.equals("on")) {
                // Vibrating
                vibrator.cancel();
            }
        }
        return true;
    }

    /**
     * Does the same as onKeyUp for volume down, and it also consumes every key press.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            playAudioSongManager.keyDownSongCall(CallVoice);
            if (ringtone != null) {
                // Normal ring stop this
                stopRinging();
                KeyUpDown = "stopRing";
            } else if (vibrate.equals("on")) {
                // Vibrating
                vibrator.cancel();
            }
        }
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the duration timer and the pending talk-time end, so
        // neither runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        if (handlerRing!=null) {
            handlerRing.removeCallbacks(hangUPRing);
        }
        // Audio is stopped only when a song path was given.
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        // A RuntimeException here, such as vibrate being null, is printed instead of cutting short
        // the rest of teardown, so the wake lock is still released.
        try {
            if (vibrate.equals("on")) {
                // Vibrate stop
                vibrator.cancel();
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }
        // Reference counting is off, so this does not throw when the lock is not held.
        wakeLock.release();

    }


    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * Stops the notification handler, the song, vibration and flash, then finishes. When the
     * "call_home_screen" extra is "true", it also closes every activity in the affinity and ends
     * the process with System.exit, so nothing after this point runs.
     */
    public void endCall() {
        if (notificationHandler != null) {
            notificationHandler.stopRealme6Handler();
            notificationHandler.stopRealme6RingtoneStatus();
        }
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        if (vibrate.equals("on")) {
            // Vibrate stop
            vibrator.cancel();
        }
        proximitySensor = true;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        finish();
        if ("true".equals(homeScreen)) {
            finishAffinity();
            System.exit(0);

        }
    }

    /**
     * Maps the ringer mode onto ringState: "silent", "normal", or the raw vibrate extra in vibrate
     * mode. Any other mode leaves ringState as it was.
     */
    public void getPhoneRingStatus() {
        final AudioManager myAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (myAudioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                ringState = "silent";
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                ringState = vibrate;
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                ringState = "normal";
                break;
        }
    }


}
