/*
 * Shows a full-screen incoming call that the user answers or rejects by dragging a ring icon
 * sideways, with quick-reply and reminder lists and a speaker toggle once answered. initComponents
 * binds the views, prepareView starts the animations, lock-screen window flags and an auto hang-up
 * timer, and setActionListener wires the touch and click handlers. Answering runs
 * actionAnswerCall, which stops the ringing, alerts and timer, then starts playback and the
 * duration counter. The end button, a left swipe, the timer and any list selection all funnel into
 * handleCallEnd. The static motoNotification is shared by all instances, and the lifecycle
 * callbacks repost or cancel the incoming-call notification and close the proximity sensor.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.LenovoClockRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on state inherited from BaseAudioCallActivity, such as handler, ringtone,
 * playAudioSongManager, strSongPath, name and number, rather than keeping its own copies.
 */
public class HuaweiScreenActivity extends BaseAudioCallActivity {

    NotificationManageClass notificationManageClass;
    TextView callDuration, callerName, phoneNumber, callStatus, huaweiMessageTv, huaweiReminderTv;
    ImageView contactPhoto, decline, answer;
    ImageView huaweiRing;
    String actionPickup = "yes";
    /**
     * Posted with a delay in prepareView so that an unanswered call ends by itself;
     * actionAnswerCall removes it so that an answered call is not cut off.
     */
    private final Runnable hangUP = new Runnable() {
        @Override
        public void run() {
            handleCallEnd();
        }
    };
    LinearLayout huaweiReceiveLayout, huaweiEndCall, huaweiEndCallLayout;
    View callLayout, huaweiSpeakerLayout;
    RecyclerView huaweiMsgRecyclerView, huaweiRecyclerViewClock;
    Button huaweiCancelTextBtn, huaweiCancelClockBtn;
    RelativeLayout huaweiMsgRecyclerViewLayout, huaweiClockRecyclerViewLayout;
    ImageView huaweiDot1, huaweiDot2, huaweiDot3, huaweiDot7, huaweiDot8, huaweiDot9;
    ImageView huaweiSpeaker;
    /**
     * _xDelta holds the gap between the finger's raw X and the ring's left margin at touch-down,
     * so the ring keeps the same offset under the finger while it is dragged.
     */
    int windowWidth, windowHeight, _xDelta, _yDelta;
    ViewGroup viewGroupRootLayout;
    Animation dotBlinkAnimation1, dotBlinkAnimation2, dotBlinkAnimation3,
            dotBlinkAnimation4, dotBlinkAnimation5, dotBlinkAnimation6, animCallStatusPulse;

    /**
     * Static, so a callback set through registerCallback is shared by every instance and stays set
     * after this activity is destroyed.
     */
    static Realme6Notification motoNotification;
    ProximitySensorClass proximitysensorclass;
    AudioManager audioManager;

    @Override
    protected int setLayout() {
        return R.layout.activity_huawei_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.huawie_numberTV);
        callerName = findViewById(R.id.huawie_nameTV);
        contactPhoto = findViewById(R.id.huawie_photoIV);
        callStatus = findViewById(R.id.huawei_incomingTV);
        callDuration = findViewById(R.id.huawie_time);
        answer = findViewById(R.id.huawie_answer);
        decline = findViewById(R.id.huawie_reject);
        callLayout = findViewById(R.id.huawei_root_Layout);
        huaweiEndCallLayout = findViewById(R.id.huawie_endcall_layout);
        huaweiReceiveLayout = findViewById(R.id.huawei_receive_layout);
        huaweiMessageTv = findViewById(R.id.huawei_MessageTV);
        huaweiReminderTv = findViewById(R.id.huawei_ReminderTV);
        huaweiEndCall = findViewById(R.id.huawie_end_call_layout);
        huaweiMsgRecyclerView = findViewById(R.id.huawei_msg_recyclerView);
        huaweiRecyclerViewClock = findViewById(R.id.huawei_recyclerView_clock);
        viewGroupRootLayout = findViewById(R.id.huawei_call_layout);
        // The ring is looked up inside viewGroupRootLayout rather than in the whole window.
        huaweiRing = viewGroupRootLayout.findViewById(R.id.huawie_ring);
        huaweiMsgRecyclerViewLayout = findViewById(R.id.huawei_msg_recyclerView_layout);
        huaweiClockRecyclerViewLayout = findViewById(R.id.huawei_clock_recyclerView_layout);
        huaweiCancelTextBtn = findViewById(R.id.huawei_cancle_text_message);
        huaweiCancelClockBtn = findViewById(R.id.huawei_cancle_clock_message);
        huaweiDot1 = findViewById(R.id.huawei_dot1);
        huaweiDot2 = findViewById(R.id.huawei_dot2);
        huaweiDot3 = findViewById(R.id.huawei_dot3);
        huaweiDot7 = findViewById(R.id.huawei_dot7);
        huaweiDot8 = findViewById(R.id.huawei_dot8);
        huaweiDot9 = findViewById(R.id.huawei_dot9);
        huaweiSpeakerLayout = findViewById(R.id.huawei_speaker_layout);
        huaweiSpeaker = findViewById(R.id.huawei_speaker);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);

        // Posted to run after the layout pass, because getWidth and getHeight return 0 until the
        // root view has been measured.
        viewGroupRootLayout.post(() -> {
            windowWidth = viewGroupRootLayout.getWidth();
            windowHeight = viewGroupRootLayout.getHeight();
        });

        // Hides the notification only if a callback has been registered through registerCallback.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.huawei_color));

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        // Schedules handleCallEnd after hangUpAfter seconds; for example, 30 gives a delay of
        // 30000 ms.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        Window window = getWindow();
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        dotBlinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        dotBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        dotBlinkAnimation3 = AnimationUtils.loadAnimation(this, R.anim.huawei_dot_animation1);
        dotBlinkAnimation4 = AnimationUtils.loadAnimation(this, R.anim.huawei_dot_animation2);
        dotBlinkAnimation5 = AnimationUtils.loadAnimation(this, R.anim.huawei_dot_animation3);
        dotBlinkAnimation6 = AnimationUtils.loadAnimation(this, R.anim.huawei_dot_animation4);

        // Dots 1 and 7, 2 and 8, and 3 and 9 each start the same Animation object, so each pair
        // blinks in step.
        huaweiRing.startAnimation(dotBlinkAnimation5);
        huaweiDot1.startAnimation(dotBlinkAnimation1);
        huaweiDot2.startAnimation(dotBlinkAnimation2);
        huaweiDot3.startAnimation(dotBlinkAnimation3);
        huaweiDot7.startAnimation(dotBlinkAnimation1);
        huaweiDot8.startAnimation(dotBlinkAnimation2);
        huaweiDot9.startAnimation(dotBlinkAnimation3);

        // Prefixes the number with the localized "mobile" label and a space.
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        // These flags let the call screen appear over the lock screen, dismiss the keyguard and
        // turn the screen on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Without reference counting, a single release frees the wake lock no matter how many
        // times it was acquired.
        wakeLock.setReferenceCounted(false);

        // Posts the same Runnable a second time; the removeCallbacks call in actionAnswerCall
        // clears every pending post of it at once.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setDefaultOrCustomImage(contactImageString, contactPhoto);
    }

    /**
     * Switches the screen from ringing to in-call: it stops the alerts, the notification and the
     * timers, shows the end-call layout and duration, then starts audio and the duration counters.
     */
    private void actionAnswerCall() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();

        }

        // Clearing proximitySensor here makes onStop and onDestroy close the sensor layout and
        // pause the sensor.
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        huaweiEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        huaweiReceiveLayout.setVisibility(View.GONE);

        // Cancels the pending auto hang-up and the base class's ring timeout so that neither fires
        // during the answered call.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        setDefaultOrCustomImage(contactImageString, contactPhoto);

        // The vibrator is cancelled only when vibration was switched on for this call.
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }

        // On a "vivo" device the voice plays right away in speaker mode and no speaker toggle is
        // installed. On other devices the song plays only when a song path is set.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            // Each tap flips the speaker between on and off. The audio only switches when a song
            // path is set, but the icon tint toggles between the call colour and white either way.
            huaweiSpeakerLayout.setOnClickListener(new View.OnClickListener() {

                // Held inside this listener, so the speaker state starts as off each time
                // actionAnswerCall installs a new listener.
                private boolean speakerOn = false;
                int newColor;

                @Override
                public void onClick(View v) {
                    if (!speakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        newColor = ContextCompat.getColor(HuaweiScreenActivity.this, R.color.call_btn);
                        speakerOn = true;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        newColor = ContextCompat.getColor(HuaweiScreenActivity.this, R.color.white);
                        speakerOn = false;
                    }

                    huaweiSpeaker.setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
                }
            });
        }

        // A true phoneRinging marks the call as handled, which stops onDestroy from posting a
        // missed-call notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(HuaweiScreenActivity.this);
    }


    @Override
    protected void setActionListener() {
        super.setActionListener();

        huaweiRing.setOnTouchListener(new View.OnTouchListener() {

            // x1 is where the touch started and x2 is the latest X seen; the decision on release
            // compares only these two values.
            float y1 = 0, y2 = 0, x1 = 0, x2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Raw coordinates are relative to the screen, so they stay steady while the ring
                // itself moves under the finger.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {

                    // On touch-down the ring's idle animation stops and all six dots are hidden
                    // and stilled until release.
                    case MotionEvent.ACTION_DOWN:
                        x1 = X;
                        x2 = X;
                        y1 = event.getY();

                        huaweiRing.clearAnimation();
                        huaweiDot1.setVisibility(View.GONE);
                        huaweiDot2.setVisibility(View.GONE);
                        huaweiDot3.setVisibility(View.GONE);
                        huaweiDot7.setVisibility(View.GONE);
                        huaweiDot8.setVisibility(View.GONE);
                        huaweiDot9.setVisibility(View.GONE);
                        huaweiDot1.clearAnimation();
                        huaweiDot2.clearAnimation();
                        huaweiDot3.clearAnimation();
                        huaweiDot7.clearAnimation();
                        huaweiDot8.clearAnimation();
                        huaweiDot9.clearAnimation();
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;

                        break;

                    // Only the left margin follows the finger, so the ring moves horizontally.
                    case MotionEvent.ACTION_MOVE:

                        x2 = X;
                        y2 = event.getY();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.rightMargin = 0;
                        view.setLayoutParams(layoutParams);
                        break;

                    // On release the ring snaps back to zero margins, starts the pulse animation,
                    // and the dots reappear and blink again before the swipe is judged.
                    case MotionEvent.ACTION_UP:

                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) huaweiRing.getLayoutParams();
                        layoutParams1.leftMargin = 0;
                        layoutParams1.rightMargin = 0;
                        huaweiRing.setLayoutParams(layoutParams1);
                        huaweiRing.startAnimation(animCallStatusPulse);
                        huaweiDot1.setVisibility(View.VISIBLE);
                        huaweiDot2.setVisibility(View.VISIBLE);
                        huaweiDot3.setVisibility(View.VISIBLE);
                        huaweiDot7.setVisibility(View.VISIBLE);
                        huaweiDot8.setVisibility(View.VISIBLE);
                        huaweiDot9.setVisibility(View.VISIBLE);

                        huaweiDot1.startAnimation(dotBlinkAnimation1);
                        huaweiDot2.startAnimation(dotBlinkAnimation2);
                        huaweiDot3.startAnimation(dotBlinkAnimation3);
                        huaweiDot7.startAnimation(dotBlinkAnimation1);
                        huaweiDot8.startAnimation(dotBlinkAnimation2);
                        huaweiDot9.startAnimation(dotBlinkAnimation3);

                        // The ring must travel more than its own width. With width 150 and x1 500,
                        // releasing at 300 gives 450 < 500, which ends the call; releasing at 700
                        // gives 550 > 500, which answers; releasing at 600 does neither. x2 comes
                        // from the last MOVE, so a tap without movement leaves x2 equal to x1 and
                        // nothing happens.
                        float valueXX, valueYY;
                        valueXX = x2 + view.getWidth();
                        valueYY = x2 - view.getWidth();

                        if (valueXX < x1) {
                            handleCallEnd();
                        } else if (valueYY > x1) {
                            actionAnswerCall();
                        }
                        break;
                }
                // Returning true consumes the DOWN event, so this view keeps receiving the MOVE
                // and UP events of the gesture.
                return true;
            }
        });

        huaweiEndCall.setOnClickListener(v -> handleCallEnd());

        // Replaces the answer controls with a list of canned replies; picking any reply ends the
        // call, and Cancel brings back the answer controls.
        huaweiMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                huaweiReceiveLayout.setVisibility(View.GONE);
                huaweiMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
                // Marks the call as handled, so that ending it through a reply does not produce a
                // missed-call notification.
                phoneRinging = true;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                huaweiMsgRecyclerView.setLayoutManager(layoutManager);
                LenovoClockRecyclerViewAdapter adapter =
                        new LenovoClockRecyclerViewAdapter(
                                HuaweiScreenActivity.this,
                                getData(),
                                m -> handleCallEnd());
                huaweiMsgRecyclerView.setAdapter(adapter);
                huaweiCancelTextBtn.setOnClickListener(view1 -> {
                    huaweiMsgRecyclerViewLayout.setVisibility(View.GONE);
                    huaweiReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            // Builds four entries from localized strings, each carrying only its display name.
            public List<RecyclerViewData> getData() {
                List<RecyclerViewData> data = new ArrayList<>();
                for (String name : new String[]{
                        getResources().getString(R.string.can_not_talk_now_whats_up),
                        getResources().getString(R.string.i_will_call_you_right_back),
                        getResources().getString(R.string.i_will_call_you_later),
                        getResources().getString(R.string.can_not_talk_now_call_me_later)
                }) {
                    RecyclerViewData object = new RecyclerViewData();
                    object.name = name;
                    data.add(object);
                }
                return data;
            }
        });

        // Works like the reply list, but offers reminder times; picking one also ends the call.
        huaweiReminderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                huaweiReceiveLayout.setVisibility(View.GONE);
                huaweiClockRecyclerViewLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                huaweiRecyclerViewClock.setLayoutManager(layoutManager);
                LenovoClockRecyclerViewAdapter adapter = new LenovoClockRecyclerViewAdapter(HuaweiScreenActivity.this, getClockData(), m -> {
                    handleCallEnd();
                });
                huaweiRecyclerViewClock.setAdapter(adapter);
                huaweiCancelClockBtn.setOnClickListener(view1 -> {
                    huaweiClockRecyclerViewLayout.setVisibility(View.GONE);
                    huaweiReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            // Builds two entries, "after 10 min" and "after an hour", from localized strings.
            private List<RecyclerViewData> getClockData() {
                List<RecyclerViewData> data = new ArrayList<>();
                for (String name : new String[]{
                        getResources().getString(R.string.after_10_min),
                        getResources().getString(R.string.after_an_hour)
                }) {
                    RecyclerViewData object = new RecyclerViewData();
                    object.name = name;
                    data.add(object);
                }
                return data;
            }
        });
    }

    /**
     * Shared exit path. It stops the alerts, stops the voice and song playback only when a song
     * path is set, then finishes the activity.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        // When homeScreen is "true", it also cancels the notification, finishes every activity in
        // the task and ends the process with System.exit(0).
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Does the same teardown as the start of actionAnswerCall, but leaves the views, vibrator and
     * timers untouched.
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

    /**
     * A null or empty image string falls back to the default user drawable; anything else is
     * passed to setContactImage.
     */
    private void setDefaultOrCustomImage(String contactImageString, ImageView setValue) {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            setContactImage(contactImageString, setValue);
        } else {
            setValue.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user));
        }
    }

    /**
     * Removes the ring timeout and the notification, and closes the sensor once proximitySensor
     * has been cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(HuaweiScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is greater than updateTime and the call was never answered or handled
        // through a list, a missed call is recorded for this name and number. Otherwise the call
        // is marked handled and the vibrator is cancelled.
        if (createdTime > updateTime) {
            if (!phoneRinging) notificationManageClass.missedCall(name, number);
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    /**
     * The incoming notification is cancelled only when the app is no longer in the foreground, so
     * it stays visible while the app is still showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(HuaweiScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts the incoming-call notification on every resume; it pairs with the cancellations
        // in onStop, handleCallEnd and onDestroy.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback in the static field, so it also reaches later instances of this
     * activity.
     */
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }
}
