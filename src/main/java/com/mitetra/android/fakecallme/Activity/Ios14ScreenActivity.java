/*
 * Shows an incoming-call screen with caller name, number and optional photo, and plays stored
 * audio as the call once the user answers. The base activity's hooks build it: initComponents
 * binds views, prepareView sets up the auto-hangup timer and picks which answer control is shown,
 * and setActionListener wires the slider, buttons, reply list and reminder list. Answering
 * (actionPickupCall) and ending (handleCallEnd via stopNotificationAndRinging) both stop the
 * external notification, ringer and flashlight runner and call checkSensor. The proximitySensor
 * flag and the static phoneRinging flag carry state from these paths into onResume, onStop and
 * onDestroy, which decide whether to close the sensor or post a missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.Ios14IphoneRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Adapter.IphoneIos14ClockRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.ShimmerTextView.Shimmer;
import com.mitetra.android.fakecallme.ShimmerTextView.ShimmerTextView;
import com.mitetra.android.fakecallme.Utils.AppUtils;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class Ios14ScreenActivity extends BaseAudioCallActivity {
    Animation animCallStatusPulse;
    LinearLayout iphoneReceiveLayout;
    LinearLayout iphoneEndCallLayout;
    RelativeLayout iphoneSpeakerOn;
    RecyclerView iphoneMsgRecyclerView;
    RecyclerView iphoneRecyclerViewClock;
    RelativeLayout iphoneMsgRecyclerViewLayout;
    RelativeLayout iphoneClockRecyclerViewLayout;
    RelativeLayout iphone_msg_relativeLayout;
    View iphoneSpeakerLayout;
    TextView callDuration;
    TextView callerName;
    TextView phoneNumber;
    ImageView decline;
    ImageView contactPhoto;
    ImageView answer;
    ImageView iphoneSpeaker;
    ImageView iphoneEndCall;
    TextView callStatus;
    TextView iphoneMessageTv;
    TextView iphoneReminderTv;
    TextView iphoneSpeakerText;
    NotificationManageClass notificationManageClass;
    ProximitySensorClass proximitysensorclass;
    TextView tvDeclineSliderText;
    SeekBar seekbarSlider;
    ShimmerTextView tvSliderText;
    /**
     * Starts true. actionPickupCall and stopNotificationAndRinging set it false just before
     * checkSensor, and onStop and onDestroy close the sensor only while it is false; onStop then
     * puts it back to true.
     */
    Boolean proximitySensor = true;
    /**
     * Static, so every instance of this screen shares it for the life of the process. This class
     * only ever sets it to true (on answering, or on opening the reply or reminder list), and
     * onDestroy posts a missed call only while it is still false.
     */
    static Boolean phoneRinging = false;
    /**
     * Holds "speakerOn" after the speaker button is tapped or on a vivo device, and "speakerOff"
     * after toggling back.
     */
    String CallVoice = "speakerOff";
    /**
     * Nothing in this class assigns it; while it stays empty, actionPickupCall takes the non-vivo
     * branch.
     */
    String deviceName = "";

    /**
     * Static so registerCallback can set it from outside an instance; it may be null, and each use
     * here is null-checked.
     */
    static Realme6Notification motoNotification;
    /**
     * Posted on handler to end the call automatically; actionPickupCall removes it so an answered
     * call is not cut off.
     */
    private Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_ios_14_iphone_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.iphone_numberTV);
        callerName = findViewById(R.id.iphone_nameTV);
        contactPhoto = findViewById(R.id.iphone_photoIV);
        callStatus = findViewById(R.id.iphone_incomingTV);
        callDuration = findViewById(R.id.iphone_time);
        answer = findViewById(R.id.iphone_answer);
        decline = findViewById(R.id.iphone_reject);
        iphoneEndCallLayout = findViewById(R.id.iphone_endcall_layout);
        iphoneReceiveLayout = findViewById(R.id.iphone_receive_layout);
        iphoneMessageTv = findViewById(R.id.iphone_MessageTV);
        iphoneReminderTv = findViewById(R.id.iphone_ReminderTV);
        iphoneEndCall = findViewById(R.id.iphone_end_call);
        iphoneMsgRecyclerView = findViewById(R.id.iphone_msg_recyclerView);
        iphoneRecyclerViewClock = findViewById(R.id.iphone_recyclerView_clock);
        iphoneMsgRecyclerViewLayout = findViewById(R.id.iphone_msg_recyclerView_layout);
        iphoneClockRecyclerViewLayout = findViewById(R.id.card_remind_me);
        iphone_msg_relativeLayout = findViewById(R.id.iphone_msg_recyclerView_layout);
        iphoneSpeakerLayout = findViewById(R.id.iphone_speaker_layout);
        iphoneSpeaker = findViewById(R.id.iphone_speaker);
        iphoneSpeakerText = findViewById(R.id.iphone_speaker_text);
        iphoneSpeakerOn = findViewById(R.id.iphone_speaker_on);

        seekbarSlider = findViewById(R.id.seekbar_slider_iphone);
        tvSliderText = findViewById(R.id.tv_slider_text);
        tvDeclineSliderText = findViewById(R.id.tv_decline_text);
    }


    @Override
    protected void prepareView() {
        super.prepareView();
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        AppUtils.setStatusBar(this);


        audioManager = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        Window window = this.getWindow();
        // Any failure starting the hint shimmer is only printed, so the rest of the screen is
        // still prepared.
        try {
            Shimmer shimmer = new Shimmer();
            shimmer.start(tvSliderText);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ProximitySensorInit();

        notificationManageClass = new NotificationManageClass(this);
        // hangUpAfter is in seconds; for example 30 gives 30 * 1000 = 30000 ms before
        // handleCallEnd runs, unless the call is answered first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        // Screen on: show answer buttons; screen off: show the slide-to-answer slider
        DisplayManager dm = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        // Each display overwrites the same three views, so the last display returned decides: any
        // state other than STATE_OFF shows the answer buttons, an off display shows the slider and
        // the tap-to-decline text.
        for (Display display : dm.getDisplays()) {
            if (display.getState() != Display.STATE_OFF) {
                findViewById(R.id.cl_answer_slider).setVisibility(View.GONE);
                findViewById(R.id.rl_answer_buttons).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_decline_text).setVisibility(View.GONE);
            } else {
                findViewById(R.id.cl_answer_slider).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_answer_buttons).setVisibility(View.GONE);
                findViewById(R.id.tv_decline_text).setVisibility(View.VISIBLE);
            }
        }

        // The pulse keeps running on the status text until actionPickupCall clears it.
        animCallStatusPulse = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);

        //hangup timer
        handler.postDelayed(hangUP, hangUpAfter * 1000);

        callerName.setText(name);

        // These flags let the window appear over the lock screen, dismiss a non-secure keyguard
        // and wake the display.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);

        setContactImage();
    }


    /**
     * Switches from ringing to in-call: stops every ring source, cancels both timers, shows the
     * end-call layout and duration, then starts the call audio and the duration handlers.
     */
    private void actionPickupCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();

        // Cleared before checkSensor so onStop and onDestroy know the sensor must be closed.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        iphoneEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        iphoneReceiveLayout.setVisibility(View.GONE);
        // Cancels the pending auto-hangup and the base class's ring runnable so neither ends an
        // answered call.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        // Re-applies the contact photo and dims it to 30% opacity for the in-call view.
        contactPhoto.setAlpha(0.3f);

        // Vibration is cancelled only when the setting is exactly "on"; any other value leaves the
        // vibrator untouched.
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }

        // On a device named "vivo" (any case) the voice track plays at once in speaker mode and no
        // speaker toggle is wired; elsewhere the song plays if a path is set and the speaker
        // button toggles between song and voice.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // With an empty strSongPath nothing plays, and speaker taps only swap the two button
            // views.
            if (!strSongPath.equals("")) {
                playAudioSongManager.playSong();
            }
            iphoneSpeakerLayout.setOnClickListener(view -> {
                iphoneSpeakerOn.setVisibility(View.VISIBLE);
                iphoneSpeakerLayout.setVisibility(View.GONE);
                if (!strSongPath.equals("")) {
                    CallVoice = "speakerOn";
                    playAudioSongManager.pauseSongSpOn();
                    playAudioSongManager.playVoice();
                }
                // This listener is set again on every speaker tap, replacing the previous one, so
                // exactly one stays attached.
                iphoneSpeakerOn.setOnClickListener(view1 -> {
                    iphoneSpeakerOn.setVisibility(View.GONE);
                    iphoneSpeakerLayout.setVisibility(View.VISIBLE);
                    if (!strSongPath.equals("")) {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                    }
                });
            });
        }
        // Marks the call as handled so onDestroy posts no missed-call notification.
        phoneRinging = true;

        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }


    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        seekbarSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any movement hides the shimmering hint; it returns only if the slide falls
                // short.
                tvSliderText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekbarSlider.getProgress();
                // Release above 95 answers: 96 picks up, while 95 snaps back to 0 and shows the
                // hint again.
                if (progress > 95) {
                    actionPickupCall();
                } else {
                    seekbarSlider.setProgress(0);
                    tvSliderText.setVisibility(View.VISIBLE);
                }
            }
        });
        // Tapping the text under the slider ends the call directly.
        tvDeclineSliderText.setOnClickListener(view -> handleCallEnd());
        answer.setOnClickListener(view -> actionPickupCall());

        decline.setOnClickListener(view -> handleCallEnd());

        iphoneEndCall.setOnClickListener(v -> handleCallEnd());

        // Toggles the reply list and hides the reminder list; the layout manager and adapter are
        // rebuilt on every tap, and the adapter's callback ends the call.
        iphoneMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iphoneClockRecyclerViewLayout.setVisibility(View.GONE);
                if (iphoneMsgRecyclerViewLayout.getVisibility() == View.GONE) {
                    iphoneMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
                } else {
                    iphoneMsgRecyclerViewLayout.setVisibility(View.GONE);
                }
                // Counts as handling the call, so closing the screen afterwards posts no missed
                // call.
                phoneRinging = true;
                Context mContext = getApplicationContext();
                RecyclerView.LayoutManager recyclerViewLayoutManager = new LinearLayoutManager(mContext);
                iphoneMsgRecyclerView.setLayoutManager(recyclerViewLayoutManager);
                Ios14IphoneRecyclerViewAdapter recyclerAdapterMsg = new Ios14IphoneRecyclerViewAdapter(Ios14ScreenActivity.this, Ios14ScreenActivity.this, getData(), number, false, clickListener -> handleCallEnd());
                iphoneMsgRecyclerView.setAdapter(recyclerAdapterMsg);
            }

            public List<RecyclerViewData> getData() {
                List<RecyclerViewData> data = new ArrayList<>();
                // Four fixed replies from resources, in display order.
                String[] iphoneMsg = {getResources().getString(R.string.sorry_i_cant_talk_now), getResources().getString(R.string.i_am_on_my_way), getResources().getString(R.string.can_i_call_you_later), getResources().getString(R.string.custom_msg)};

                for (String iphoneMsg1 : iphoneMsg) {
                    RecyclerViewData current = new RecyclerViewData();
                    current.name = iphoneMsg1;
                    data.add(current);
                }
                return data;
            }
        });

        // Mirrors the reply toggle for the reminder list, passing the shown name and the
        // label-prefixed number text to the adapter; its callback also ends the call.
        iphoneReminderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iphoneMsgRecyclerViewLayout.setVisibility(View.GONE);
                if (iphoneClockRecyclerViewLayout.getVisibility() == View.GONE) {
                    iphoneClockRecyclerViewLayout.setVisibility(View.VISIBLE);
                } else {
                    iphoneClockRecyclerViewLayout.setVisibility(View.GONE);
                }
                phoneRinging = true;
                RecyclerView.LayoutManager recyclerViewLayoutManagerClock = new LinearLayoutManager(getApplicationContext());
                iphoneRecyclerViewClock.setLayoutManager(recyclerViewLayoutManagerClock);
                IphoneIos14ClockRecyclerViewAdapter recyclerAdapterClock = new IphoneIos14ClockRecyclerViewAdapter(Ios14ScreenActivity.this, callerName.getText().toString(), phoneNumber.getText().toString(), getClockData(), clickListener -> handleCallEnd());
                iphoneRecyclerViewClock.setAdapter(recyclerAdapterClock);
            }

            private List<RecyclerViewData> getClockData() {
                List<RecyclerViewData> data = new ArrayList<>();
                String[] iphoneReminderMsg = {getResources().getString(R.string.when_i_leave), getResources().getString(R.string.in_1_hour)};
                for (String iphoneReminderMsg1 : iphoneReminderMsg) {
                    RecyclerViewData current = new RecyclerViewData();
                    current.name = iphoneReminderMsg1;
                    data.add(current);
                }
                return data;
            }
        });
    }

    /**
     * A null contactImageString leaves the photo view as it is; otherwise the string is parsed as
     * a URI and loaded.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            Uri myUri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(myUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notificationManageClass.cancleIncomingNotification();

        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime exceeds updateTime and phoneRinging is still false, a missed call is
        // posted with name and number; when createdTime is not greater, phoneRinging is set and
        // vibration stopped.
        if (createdTime > updateTime) {
            if (phoneRinging.equals(false)) {
                notificationManageClass.missedCall(name, number);
            }
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is cancelled only when Logger reports the app in the
        // background; onResume posts it again.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // Reset so onResume can run checkSensor again when an answered call returns to the front.
        proximitySensor = true;
    }

    /**
     * Stops ring sources and, if a song path is set, all three playback channels before finishing.
     * When homeScreen is "true" it also finishes the task's activities and exits the process with
     * status 0, so nothing after this call runs.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Shared stop sequence for ending a call; like actionPickupCall it clears proximitySensor
     * before checkSensor so the lifecycle methods close the sensor later.
     */
    private void stopNotificationAndRinging() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();

        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        if (ringtone != null) {
            stopRinging();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts the incoming-call notification each time the screen comes to the front.
        notificationManageClass.incomingCallNotification(name, number);
        // A gone receive layout means the call was answered; with proximitySensor true (reset in
        // onStop) the check runs once and the flag is cleared again.
        if (iphoneReceiveLayout.getVisibility() == View.GONE && proximitySensor.equals(true)) {
            proximitySensor = false;
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Replaces the static controller shared by all instances, so whichever instance is showing
     * uses it.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        Ios14ScreenActivity.motoNotification = motoNotification;
    }
}
