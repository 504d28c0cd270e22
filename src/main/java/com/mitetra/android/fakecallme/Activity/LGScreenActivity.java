/*
 * Runs a full-screen incoming-call screen on top of BaseAudioCallActivity, which supplies the
 * caller details, handlers, wake lock and audio helpers used here. prepareView starts the ringing
 * animations, shows the caller and posts hangUP to end the call after hangUpAfter seconds. Lifting
 * a finger from the answer button runs actionAnswerCall, which cancels that timer, stops the
 * ringing and switches to the in-call layout with a running duration. Decline, end call and every
 * quick-reply message go through handleCallEnd. The proximitySensor and phoneRinging flags are
 * shared with the lifecycle methods, which use them to decide whether to close the sensor layout
 * and whether to post a missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.SamsungRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class LGScreenActivity extends BaseAudioCallActivity {

    TextView phoneNumber;
    TextView callerName;
    ImageView contactPhoto;
    TextView callStatus;
    TextView callDuration;
    ImageView answer;
    ImageView decline;
    RelativeLayout lgReceiveLayout;
    LinearLayout lgEndCallLayout;
    ImageView lgMessage;
    View lgEndCall;
    RecyclerView recyclerView;
    RelativeLayout recyclerViewLayout;
    ImageView lgMessageCancel;

    Animation animCallStatusPulse;
    Animation callAnimation;
    ImageView lgCallRing;
    ImageView lgCallRing2;
    Animation lgCallReceiveRingAnim;
    ImageView lgReceiveCallRing;

    View lgSpeakerLayout;
    ImageView lgSpeaker;
    TextView lgSpeakerText;

    /**
     * Set to "speakerOn" or "speakerOff" whenever actionAnswerCall or the speaker toggle changes
     * the audio route.
     */
    String CallVoice = "speakerOff";
    /**
     * Compared case-insensitively with "vivo" in actionAnswerCall to pick the audio path.
     */
    String deviceName = "";

    ProximitySensorClass proximitysensorclass;
    /**
     * Set only through registerCallback, so it may be null; every use is guarded by a null check.
     */
    Realme6Notification motoNotification;
    NotificationManageClass notificationManageClass;

    /**
     * Kept as one field so that handler.removeCallbacks(hangUP) cancels the same instance that
     * prepareView posted.
     */
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_lgscreen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.lg_numberTV);
        callerName = findViewById(R.id.lg_nameTV);
        contactPhoto = findViewById(R.id.lg_photoIV);
        callStatus = findViewById(R.id.lg_incomingTV);
        callDuration = findViewById(R.id.lg_timeTV);
        answer = findViewById(R.id.lg_answer);
        decline = findViewById(R.id.lg_reject);
        lgReceiveLayout = findViewById(R.id.lg_receive_layout);
        lgEndCallLayout = findViewById(R.id.lg_endcall_layout);
        lgMessage = findViewById(R.id.msg_img);
        lgEndCall = findViewById(R.id.lg_end_call);
        recyclerView = findViewById(R.id.lg_recyclerView);
        recyclerViewLayout = findViewById(R.id.lg_recyclerview_layout);
        lgMessageCancel = findViewById(R.id.lg_msg_cancle);
        lgCallRing = findViewById(R.id.lg_answer_ring);
        lgCallRing2 = findViewById(R.id.lg_answer_ring2);
        lgReceiveCallRing = findViewById(R.id.lg_receive_call_ring);
        lgSpeakerLayout = findViewById(R.id.lg_speaker_layout);
        lgSpeaker = findViewById(R.id.lg_speaker);
        lgSpeakerText = findViewById(R.id.lg_speaker_text);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.LG_incoming_call_color));
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        callAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_btn_animation);
        lgCallRing.setVisibility(View.VISIBLE);
        lgCallRing2.setVisibility(View.VISIBLE);
        lgCallRing.startAnimation(callAnimation);
        lgCallRing2.startAnimation(callAnimation);
        // Puts the mobile label and a space before the number, e.g. label "Mobile" and number
        // "12345" give "Mobile 12345".
        phoneNumber.setText(getResources().getString(R.string.mobile)+' '+number);
        callerName.setText(name);

        // Loaded here but started only on ACTION_DOWN of the answer button.
        lgCallReceiveRingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lg_call_receive_ring_animation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
        // Converts seconds to milliseconds, e.g. hangUpAfter 30 schedules hangUP after 30000 ms
        // unless answering removes it first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setDefaultOrCustomImage(contactImageString,contactPhoto);
    }

    /**
     * A null or empty path falls back to the bundled user icon; anything else goes to
     * setContactImage.
     */
    private void setDefaultOrCustomImage(String imagePath, ImageView imageView) {
        if (imagePath == null || imagePath.isEmpty()) {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user));
        } else {
            setContactImage(imagePath, imageView);
        }
    }

    /**
     * Switches from ringing to an answered call by stopping notifications, ringing and flash,
     * hiding the receive controls and starting the duration counters.
     */
    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // Setting the flag to false also makes onDestroy close the sensor layout and pause the
        // sensor later.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        lgEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        lgReceiveLayout.setVisibility(View.GONE);
        // Removing hangUP keeps the timed auto-end from cutting off a call that has been answered.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        setDefaultOrCustomImage(contactImageString,contactPhoto);

        // Stopping ringtone and vibration before playing song
        if (ringtone != null) {
            stopRinging();
        }
        // The vibrate setting is a string, and only the exact value "on" cancels the vibrator.
        if ("on".equals(vibrate)) vibrator.cancel();

        // On this path the voice plays at once and no speaker toggle listener is attached.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // strSongPath must be non-null here because isEmpty is called on it.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            // Each tap flips p. The first tap (p false) switches to speaker voice and a green
            // icon, and the next tap goes back to the song and a gray icon. The icon and text
            // colour change even when no song path is set.
            lgSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean p;
                int i,textColor;
                @Override
                public void onClick(View view) {
                    if (!p) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        p = true;
                        textColor = ContextCompat.getColor(LGScreenActivity.this, R.color.call_btn);
                        i = R.drawable.ic_speaker_green;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        p = false;
                        textColor = ContextCompat.getColor(LGScreenActivity.this, R.color.samsung_text_color);
                        i = R.drawable.ic_speaker_gray;
                    }
                    lgSpeakerText.setTextColor(textColor);
                    lgSpeaker.setImageResource(i);
                }
            });
        }
        // Marks the call as handled so onDestroy does not post a missed-call notification.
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
        // ACTION_DOWN swaps the two pulsing rings for the receive-ring animation, and ACTION_UP
        // answers wherever the finger is lifted. Returning true consumes the events, which is what
        // lets ACTION_UP reach this listener.
        answer.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        lgReceiveCallRing.setVisibility(View.VISIBLE);
                        lgReceiveCallRing.startAnimation(lgCallReceiveRingAnim);
                        lgCallRing.clearAnimation();
                        lgCallRing2.clearAnimation();
                        lgCallRing.setVisibility(View.GONE);
                        lgCallRing2.setVisibility(View.GONE);
                        break;

                    case MotionEvent.ACTION_UP:
                        actionAnswerCall();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = event.getY();
                        break;
                }
                return true;
            }
        });

        decline.setOnClickListener(view -> handleCallEnd());

        lgEndCall.setOnClickListener(view -> handleCallEnd());

        // Opens the quick-reply list in place of the receive controls. phoneRinging is set so that
        // leaving through a reply is not treated as a missed call, choosing any reply ends the
        // call, and cancel restores the receive controls.
        lgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lgReceiveLayout.setVisibility(View.GONE);
                recyclerViewLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;
                LinearLayoutManager LLM = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(LLM);
                SamsungRecyclerViewAdapter samsungRecyclerViewAdapter = new SamsungRecyclerViewAdapter(LGScreenActivity.this, getData(), item -> handleCallEnd());
                recyclerView.setAdapter(samsungRecyclerViewAdapter);
                lgMessageCancel.setOnClickListener(view1 -> {
                    recyclerViewLayout.setVisibility(View.GONE);
                    lgReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            // Builds one RecyclerViewData per reply string, four in all, in display order.
            public List<RecyclerViewData> getData() {
                List<RecyclerViewData> data = new ArrayList<>();
                String[] msg = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back), getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later)};
                for (String str : msg) {
                    RecyclerViewData current = new RecyclerViewData();
                    current.name = str;
                    data.add(current);
                }
                return data;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // The sensor layout is closed only when answering or ending the call has set the flag to
        // false.
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // A missed call is posted only when createdTime is greater than updateTime and the call
        // was never answered and the reply list was never opened. Otherwise the flag is set and
        // vibration is cancelled.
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
        cancelIncomingNotification();
        // The flag is saved, forced to true for handleProximitySensor and then restored, so onStop
        // leaves proximitySensor unchanged for onDestroy. While it is forced to true,
        // handleProximitySensor only logs.
        Boolean sensorState = proximitySensor;
        proximitySensor = true;
        handleProximitySensor();
        proximitySensor = sensorState;
    }

    private void cancelIncomingNotification() {
        if (notificationManageClass != null) {
            notificationManageClass.cancleIncomingNotification();
        }
    }

    /**
     * Boolean.FALSE.equals treats a null flag as not false, so the sensor is paused only when the
     * flag is exactly false.
     */
    private void handleProximitySensor() {
        if (Boolean.FALSE.equals(proximitySensor)) {
            if (proximitysensorclass != null) {
                proximitysensorclass.sensorLayoutClose(this);
                proximitysensorclass.pauseSensor();
            }
        } else {
            Log.d("TAG", "Proximity sensor enabled, no need to pause.");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every resume, pairing with onStop, which cancels it.
        notificationManageClass.incomingCallNotification(name, number);
    }

    /**
     * Stores the callback that answering and ending use to stop its handler and ringtone status.
     */
    public void registerCallback(Realme6Notification realme6Notification) {
        motoNotification = realme6Notification;
    }

    /**
     * Tears down ringing and any song playback, then finishes. When homeScreen is "true", it also
     * finishes every activity in the task and exits the process.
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
     * Shared by handleCallEnd and mirrored at the start of actionAnswerCall. It sets
     * proximitySensor to false before checkSensor, and stops the ringtone only if one exists.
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
}
