package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.MiRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming-call screen with answer, decline, mute, quick-message and speaker controls. Unless
 * answered, it ends itself after hangUpAfter seconds.
 */
public class OppoF3Activity extends BaseAudioCallActivity {

    private TextView phoneNumber, callerName, callStatus, callDuration, oppoF3MuteTv,
            oppoF3MessageTv, oppoF3CancelTextBtn, oppoF3SpeakerText;
    private ImageView contactPhoto, answer, decline, oppoF3EndCall, oppoF3Speaker;
    private LinearLayout oppoF3EndCallLayout, oppoF3ReceiveLayout;
    private RelativeLayout oppoF3MsgRecyclerViewLayout;
    private RecyclerView oppof3MsgRecyclerView;
    private ProximitySensorClass proximitysensorclass;
    /**
     * Static, so the callback is shared by every instance and outlives the activity that
     * registered it.
     */
    private static Realme6Notification motoNotification;
    /**
     * Holds only "speakerOn" or "speakerOff". It starts off, matching the speaker toggle's initial
     * state.
     */
    String CallVoice = "speakerOff";
    String deviceName = "";
    private NotificationManageClass notificationManageClass;
    private View oppoF3SpeakerLayout;
    // Ends the call automatically when posted with a delay
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_oppo_f3;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = (TextView) findViewById(R.id.oppof3_numberTV);
        callerName = (TextView) findViewById(R.id.oppof3_nameTV);
        contactPhoto = (ImageView) findViewById(R.id.oppof3_photoIV);
        callStatus = (TextView) findViewById(R.id.oppof3_incomingTV);
        callDuration = (TextView) findViewById(R.id.oppof3_time);
        answer = (ImageView) findViewById(R.id.oppof3_answer);
        decline = (ImageView) findViewById(R.id.oppof3_reject);
        oppoF3EndCallLayout = (LinearLayout) findViewById(R.id.oppof3_endcall_layout);
        oppoF3ReceiveLayout = (LinearLayout) findViewById(R.id.oppof3_receive_layout);
        oppoF3MessageTv = (TextView) findViewById(R.id.oppof3_MessageTV);
        oppoF3MuteTv = (TextView) findViewById(R.id.oppof3_Mute);
        oppoF3EndCall = (ImageView) findViewById(R.id.oppof3_end_call);
        oppof3MsgRecyclerView = (RecyclerView) findViewById(R.id.oppof3_recyclerView);
        oppoF3MsgRecyclerViewLayout = (RelativeLayout) findViewById(R.id.oppof3_msg_layout);
        oppoF3CancelTextBtn = (TextView) findViewById(R.id.msg_cancle);
        oppoF3SpeakerLayout = findViewById(R.id.oppof3_speaker_layout);
        oppoF3Speaker = (ImageView) findViewById(R.id.oppof3_speaker);
        oppoF3SpeakerText = (TextView) findViewById(R.id.oppof3_speaker_text);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.oppof3_color));
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Not reference-counted, so a single release frees the wake lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        callStatus.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse));
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        // Seconds to milliseconds in long arithmetic, e.g. 30 gives 30000 ms. Answering removes
        // this callback, so only an unanswered call hangs up on its own.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage();
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    private void actionAnswerCall() {
        stopNotificationAndRinging();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        oppoF3EndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        oppoF3ReceiveLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        contactPhoto.setAlpha(0.3f);
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        // A deviceName of "vivo" (any case) plays the voice straight away with the speaker marked
        // on. Otherwise the song plays only if a path is set, and the speaker button is wired up.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            initSpeakerToggle();
        }
        // Marks the call as handled so onDestroy does not post a missed-call notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void stopNotificationAndRinging() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // With proximitySensor false, onStop and onDestroy will close the sensor layout and pause
        // the sensor.
        proximitySensor = false;
        // These flags ask the running loop and the flash light to stop.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        if (ringtone != null) {
            stopRinging();
        }
    }

    private void initSpeakerToggle() {
        oppoF3SpeakerLayout.setOnClickListener(new View.OnClickListener() {
            // The speaker state lives in this listener and starts off. Each click flips it, and
            // the icon, text colour and ring background follow it.
            private boolean isSpeakerOn = false;

            @Override
            public void onClick(View v) {
                isSpeakerOn = !isSpeakerOn;
                CallVoice = (isSpeakerOn) ? "speakerOn" : "speakerOff";
                // With no song path, the click only changes the speaker visuals and CallVoice.
                if (!strSongPath.isEmpty()) {
                    if (isSpeakerOn) {
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                    } else {
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                    }
                }
                oppoF3Speaker.setImageResource((isSpeakerOn) ? R.drawable.ic_speaker_oppo_green : R.drawable.ic_speaker_oppo);
                oppoF3SpeakerText.setTextColor(ContextCompat.getColor(getApplicationContext(), (isSpeakerOn) ? R.color.call_btn : R.color.white));
                oppoF3SpeakerLayout.setBackgroundResource(
                        (isSpeakerOn) ? R.drawable.oppof3_ring_green : R.drawable.huawei_ring);
            }
        });
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        oppoF3MuteTv.setOnClickListener(v -> {
            getPhoneRingStatus();
            // In normal or vibrate mode, mute stops the ringtone if there is one, else the
            // vibration. In silent mode only vibration can be running.
            if ("normal".equals(ringState) || vibrate.equals(ringState)) {
                if (ringtone != null) {
                    stopRinging();
                } else {
                    vibrator.cancel();
                }
            } else if ("silent".equals(ringState)) {
                vibrator.cancel();
            }
        });
        answer.setOnClickListener(view -> actionAnswerCall());
        decline.setOnClickListener(v -> handleCallEnd());
        oppoF3EndCall.setOnClickListener(v -> handleCallEnd());
        oppoF3MessageTv.setOnClickListener(paramView -> {
            oppoF3ReceiveLayout.setVisibility(View.GONE);
            oppoF3MsgRecyclerViewLayout.setVisibility(View.VISIBLE);
            // Opening the message list also counts as handling the call, so no missed-call notice
            // follows.
            phoneRinging = true;
            oppof3MsgRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Picking any message ends the call. The chosen position is ignored.
            MiRecyclerViewAdapter mAdapter = new MiRecyclerViewAdapter(OppoF3Activity.this, getMessageList(),
                    position -> handleCallEnd()
            );
            oppof3MsgRecyclerView.setAdapter(mAdapter);
            // Cancel hides the message list and brings back the answer and decline controls.
            oppoF3CancelTextBtn.setOnClickListener(view -> {
                oppoF3MsgRecyclerViewLayout.setVisibility(View.GONE);
                oppoF3ReceiveLayout.setVisibility(View.VISIBLE);
            });
        });
    }

    /**
     * Returns a new list of five entries each time, in display order.
     */
    private List<RecyclerViewData> getMessageList() {
        String[] arrayOfString = new String[]{
                getResources().getString(R.string.i_am_in_meeting),
                getResources().getString(R.string.i_am_busy_now),
                getResources().getString(R.string.i_am_driving),
                getResources().getString(R.string.just_a_moment),
                getResources().getString(R.string.custom_msg)};
        List<RecyclerViewData> localArrayList = new ArrayList<>();
        for (String str : arrayOfString) {
            RecyclerViewData localCallMessage = new RecyclerViewData();
            localCallMessage.name = str;
            localArrayList.add(localCallMessage);
        }
        return localArrayList;
    }

    private void setContactImage() {
        // Without a contact image URI the layout's default photo stays.
        if (contactImageString != null) {
            contactPhoto.setImageURI(Uri.parse(contactImageString));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // A missed call is reported only when createdTime is later than updateTime and the call
        // was neither answered nor replied to.
        if (createdTime > updateTime && !phoneRinging) {
            notificationManageClass.missedCall(name, number);
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is cancelled only when the app is no longer in the foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The incoming notification is posted again on every resume.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    public void registerCallback(Realme6Notification motoNotification) {
        OppoF3Activity.motoNotification = motoNotification;
    }

    public void handleCallEnd() {
        // Ringing, vibration and notifications stop before finishing, so they end even if the
        // process exits below.
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        // When homeScreen is "true", every activity in the task is finished and the process exits.
        // No code after this runs.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }
}
