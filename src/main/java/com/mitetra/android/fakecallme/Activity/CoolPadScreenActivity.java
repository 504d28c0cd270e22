/*
 * Shows a simulated incoming-call screen with animated hint dots and a draggable ring icon, then
 * either turns into an in-call screen or closes, depending on which way the ring is dragged. The
 * base class's hooks run in a set order: setLayout picks the layout, initComponents binds views,
 * prepareView starts the animations and schedules an automatic hang-up, and setActionListener
 * wires the drag, end-call, message and reminder handlers. Answering cancels the scheduled hang-up
 * and starts audio and the duration timers. The end-call button, a left drag, a picked reply or
 * reminder, and the timer all finish through handleCallEnd. A static callback, shared by every
 * instance, is told to stop its own handler and ringtone whenever ringing stops.
 */
package com.mitetra.android.fakecallme.Activity;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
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

public class CoolPadScreenActivity extends BaseAudioCallActivity {
    ImageView coolpadRing;
    /**
     * Static, so a callback registered through registerCallback on one instance is seen by every
     * later instance; prepareView hides its notification, and stopNotificationAndRinging stops its
     * handler and ringtone.
     */
    static Realme6Notification motoNotification;
    ViewGroup rootLayout;
    /**
     * Offset between the finger's raw screen position and the ring's margins, captured on
     * ACTION_DOWN so that later moves keep the ring under the same point of the finger.
     */
    int _xDelta;
    int _yDelta;
    TextView phoneNumber;
    TextView callerName;
    ImageView contactPhoto;
    TextView callStatus;
    TextView callDuration;
    ImageView answer;
    ImageView decline;
    /**
     * Filled in by the post in prepareView, so both stay 0 until the root layout has been
     * measured.
     */
    int windowHeight;
    int windowWidth;
    LinearLayout coolpadEndCallLayout;
    LinearLayout coolpadReceiveLayout;
    ImageView coolpadUserImg;
    LinearLayout coolpadReminderTv;
    LinearLayout coolpadMessageTv;
    ImageView coolpadEndCall;
    RecyclerView coolpadMsgRecyclerView;
    RecyclerView coolpadRecyclerViewClock;
    NotificationManageClass notificationManageClass;
    RelativeLayout coolpadMsgRecyclerViewLayout;
    RelativeLayout coolpadClockRecyclerViewLayout;
    Button coolpadCancelTextBtn;
    Button coolpadCancelClockBtn;
    ImageView coolpadDot1;
    ImageView coolpadDot2;
    ViewGroup coolpadSpeakerLayout;
    ImageView coolpadSpeaker;
    TextView coolpadSpeakerText;
    Animation animCallStatusPulse;
    ProximitySensorClass proximitysensorclass;
    /**
     * Kept as one field so the same Runnable posted in prepareView can be removed in
     * actionAnswerCall; removeCallbacks matches by instance, so a fresh lambda would not cancel
     * it.
     */
    private final Runnable hangUP = this::handleCallEnd;
    /**
     * Repeating animators for the two hint dots; they start in prepareView and restart each time
     * the ring is released.
     */
    ObjectAnimator dot1Animator, dotAnimator;

    @Override
    protected int setLayout() {
        return R.layout.activity_coolpad_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.coolpad_phoneNumber);
        callerName = findViewById(R.id.coolpad_callerName);
        contactPhoto = findViewById(R.id.coolpad_contactPhoto);
        callStatus = findViewById(R.id.coolpad_callStatus);
        callDuration = findViewById(R.id.coolpad_callDuration);
        answer = findViewById(R.id.coolpad_answer);
        decline = findViewById(R.id.coolpad_reject);
        coolpadUserImg = findViewById(R.id.coolpad_user_img);
        coolpadEndCallLayout = findViewById(R.id.coolpad_endcall_layout);
        coolpadReceiveLayout = findViewById(R.id.coolpad_receive_layout);
        coolpadMessageTv = findViewById(R.id.coolpad_MessageTV);
        coolpadReminderTv = findViewById(R.id.coolpad_ReminderTV);
        coolpadEndCall = findViewById(R.id.coolpad_end_call);
        coolpadMsgRecyclerView = findViewById(R.id.coolpad_msg_recyclerView);
        coolpadRecyclerViewClock = findViewById(R.id.coolpad_recyclerView_clock);
        rootLayout = findViewById(R.id.coolpad_call_layout);
        coolpadRing = findViewById(R.id.coolpad_ring);
        coolpadMsgRecyclerViewLayout = findViewById(R.id.coolpad_msg_recyclerView_layout);
        coolpadClockRecyclerViewLayout = findViewById(R.id.coolpad_clock_recyclerView_layout);
        coolpadCancelTextBtn = findViewById(R.id.coolpad_cancle_text_message);
        coolpadCancelClockBtn = findViewById(R.id.coolpad_cancle_clock_message);
        coolpadDot1 = findViewById(R.id.coolpad_dot1);
        coolpadDot2 = findViewById(R.id.coolpad_dot2);
        coolpadSpeakerLayout = findViewById(R.id.coolpad_speaker_layout);
        coolpadSpeaker = findViewById(R.id.coolpad_speaker);
        coolpadSpeakerText = findViewById(R.id.coolpad_speaker_text);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // The sensor helper is created first, because stopNotificationAndRinging and the onResume,
        // onStop and onDestroy overrides all call into it.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.coolpad_color));
        // Lets the window show over the lock screen and turn the display on, so the call appears
        // even while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        // Record the root layout size once it has been laid out
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        // The opposite signs make the two dots slide outward in opposite directions. The repeated
        // 0 keyframe keeps each dot at rest for the first half of every 1500 ms cycle before it
        // moves 150 px.
        dot1Animator = createDotAnimator(coolpadDot1, -150);
        dotAnimator = createDotAnimator(coolpadDot2, 150);
        dot1Animator.start();
        dotAnimator.start();
        // hangUpAfter is in seconds: for example, 30 schedules handleCallEnd 30000 ms later unless
        // actionAnswerCall removes it first. The 1000L keeps the product in long arithmetic.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage();
    }

    /**
     * Builds an endlessly repeating translationX animation over the keyframes 0, 0, translationX,
     * eased in and out; the caller starts it.
     */
    private ObjectAnimator createDotAnimator(View target, float translationX) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", 0, 0, translationX);
        animator.setDuration(1500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    /**
     * Switches from ringing to the in-call state: it stops the ringing side effects, swaps the
     * answer controls for the end-call row and duration, and cancels both pending hang-up tasks so
     * the call is no longer ended automatically.
     */
    private void actionAnswerCall() {
        stopNotificationAndRinging();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        coolpadEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        coolpadReceiveLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        // With no contact image the placeholder stays visible; otherwise the placeholder is hidden
        // and setContactImage reloads the photo from its URI.
        if (TextUtils.isEmpty(contactImageString)) {
            coolpadUserImg.setVisibility(View.VISIBLE);
            contactPhoto.setVisibility(View.VISIBLE);
        } else {
            coolpadUserImg.setVisibility(View.GONE);
            contactPhoto.setVisibility(View.VISIBLE);
            setContactImage();
        }
        if (vibrate.equals("on")) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            stopRinging();
        }
        // For the one device name checked here, the voice track starts at once in speaker mode and
        // no speaker toggle is wired. Every other device plays the song only when a song path is
        // set, and gets the speaker button.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            setupCoolpadSpeakerToggle();
        }
        // Marks the call as handled; onDestroy posts a missed-call notification only while this is
        // still false.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }


    /**
     * isSpeakerOn lives inside the anonymous listener, so each call to this method starts a new
     * toggle in the off state. The audio switches only when a song path is set, but the icon and
     * label colours change on every tap.
     */
    private void setupCoolpadSpeakerToggle() {
        coolpadSpeakerLayout.setOnClickListener(new View.OnClickListener() {
            private boolean isSpeakerOn = false;

            @Override
            public void onClick(View v) {
                int color;
                if (!isSpeakerOn) {
                    if (!strSongPath.isEmpty()) {
                        CallVoice = "speakerOn";
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                    }
                    color = ContextCompat.getColor(CoolPadScreenActivity.this, R.color.call_btn);
                } else {
                    if (!strSongPath.isEmpty()) {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                    }
                    color = ContextCompat.getColor(CoolPadScreenActivity.this, R.color.samsung_text_color);
                }
                coolpadSpeaker.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                coolpadSpeakerText.setTextColor(color);


                // Flipped after the colour is applied, so the next tap takes the opposite branch.
                isSpeakerOn = !isSpeakerOn;
            }
        });
    }


    private void ProximitySensorInit() {

        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        setupRingTouchListener();
        // Setup end call button
        setupEndCallListener();
        // Setup message button
        setupMessageTextListener();
        setupReminderClickListener();
    }


    /**
     * Drives answer and decline by dragging the ring sideways: DOWN hides the dots and records the
     * offset, MOVE shifts the left margin to follow the finger, and UP snaps the ring back and
     * decides the outcome.
     */
    private void setupRingTouchListener() {
        coolpadRing.setOnTouchListener((v, event) -> {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    coolpadDot1.setVisibility(View.GONE);
                    coolpadDot2.setVisibility(View.GONE);
                    coolpadDot1.clearAnimation();
                    coolpadDot2.clearAnimation();
                    LinearLayout.LayoutParams lParams =
                            (LinearLayout.LayoutParams) v.getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    LinearLayout.LayoutParams layoutParams =
                            (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.rightMargin = 0;
                    v.setLayoutParams(layoutParams);
                    v.setAlpha(0.6f);
                    coolpadRing.setImageResource(R.mipmap.coolpad_ring);
                    coolpadDot1.setVisibility(View.VISIBLE);
                    coolpadDot2.setVisibility(View.VISIBLE);
                    dot1Animator.start();
                    dotAnimator.start();
                    // X - _xDelta is the ring's would-be left margin. With a 100 px wide ring, a
                    // release at -120 gives -20 and ends the call, a release at +120 gives 20 and
                    // answers it, and any release between -100 and +100 does nothing.
                    if (X - _xDelta + v.getWidth() < 0) {
                        handleCallEnd();
                    } else if (X - _xDelta - v.getWidth() > 0) {
                        actionAnswerCall();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    LinearLayout.LayoutParams layoutParams1 =
                            (LinearLayout.LayoutParams) v.getLayoutParams();
                    layoutParams1.leftMargin = X - _xDelta;
                    layoutParams1.rightMargin = 0;
                    v.setLayoutParams(layoutParams1);
                    // Once the drag passes 20 px either way, the ring previews the end-call or
                    // receive image before release.
                    if (X - _xDelta + 20 < 0) {
                        coolpadRing.setImageResource(R.drawable.s6_call_circle_endcall_01);
                    } else if (X - _xDelta - 20 > 0) {
                        coolpadRing.setImageResource(R.drawable.s6_call_circle_receive_01);
                    }
                    coolpadRing.setAlpha(0.9f);
                    break;
            }
            // Returning true consumes the gesture, so the MOVE and UP events keep arriving at this
            // listener.
            return true;
        });
    }

    private void setupEndCallListener() {
        coolpadEndCall.setOnClickListener(view -> handleCallEnd());
    }

    /**
     * Opening the reply list sets phoneRinging, so leaving from here posts no missed-call
     * notification; tapping any reply ends the call whatever its position.
     */
    private void setupMessageTextListener() {
        coolpadMessageTv.setOnClickListener(v -> {
            coolpadReceiveLayout.setVisibility(View.GONE);
            coolpadMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
            phoneRinging = true;
            coolpadMsgRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            coolpadMsgRecyclerView.setAdapter(new LenovoClockRecyclerViewAdapter(this, getMessageData(), position -> handleCallEnd()));
            // Assigned again on each open, and setOnClickListener replaces the previous listener,
            // so cancelling only returns to the answer controls.
            coolpadCancelTextBtn.setOnClickListener(v1 -> {
                coolpadMsgRecyclerViewLayout.setVisibility(View.GONE);
                coolpadReceiveLayout.setVisibility(View.VISIBLE);
            });
        });
    }

    /**
     * Works like the message list, but shows the two reminder choices; picking either one ends the
     * call.
     */
    private void setupReminderClickListener() {
        coolpadReminderTv.setOnClickListener(v -> {
            coolpadReceiveLayout.setVisibility(View.GONE);
            coolpadClockRecyclerViewLayout.setVisibility(View.VISIBLE);

            phoneRinging = true;

            coolpadRecyclerViewClock.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            coolpadRecyclerViewClock.setAdapter(new LenovoClockRecyclerViewAdapter(this, getClockReminderData(), position -> handleCallEnd()));

            coolpadCancelClockBtn.setOnClickListener(v1 -> {
                coolpadClockRecyclerViewLayout.setVisibility(View.GONE);
                coolpadReceiveLayout.setVisibility(View.VISIBLE);
            });
        });
    }



    /**
     * Builds one row per canned reply, four in this order, setting only each row's name.
     */
    private List<RecyclerViewData> getMessageData() {
        String[] vals = new String[]{getString(R.string.can_not_talk_now_whats_up), getString(R.string.i_will_call_you_right_back), getString(R.string.i_will_call_you_later), getString(R.string.can_not_talk_now_call_me_later)};
        List<RecyclerViewData> data = new ArrayList<>();
        for (String val : vals) {
            RecyclerViewData rvData = new RecyclerViewData();
            rvData.name = val;
            data.add(rvData);
        }
        return data;
    }

    /**
     * Builds one row per reminder choice, two in this order, setting only the name.
     */
    private List<RecyclerViewData> getClockReminderData() {
        String[] vals = new String[]{getString(R.string.after_10_min), getString(R.string.after_an_hour)};
        List<RecyclerViewData> data = new ArrayList<>();
        for (String val : vals) {
            RecyclerViewData rvData = new RecyclerViewData();
            rvData.name = val;
            data.add(rvData);
        }
        return data;
    }


    /**
     * A null or empty string leaves the placeholder visible; in both cases the photo view is
     * shown.
     */
    private void setContactImage() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            contactPhoto.setImageURI(Uri.parse(contactImageString));
            coolpadUserImg.setVisibility(View.GONE);
        } else {
            coolpadUserImg.setVisibility(View.VISIBLE);
        }
        contactPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * Besides clearing the ring timer and the notification, this posts a missed call only when
     * createdTime exceeds updateTime and the call was never answered or replied to; otherwise it
     * marks the call handled and cancels vibration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // stopNotificationAndRinging clears proximitySensor, so once ringing has stopped, the
        // sensor layout is closed and the sensor paused here.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        if (createdTime > updateTime) {
            if (!phoneRinging) notificationManageClass.missedCall(name, number);
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is cancelled only when Logger reports the app is not in the
        // foreground.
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
        // Posts the incoming-call notification again on every resume; stopNotificationAndRinging
        // and handleCallEnd cancel it.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Register callback
     */
    public void registerCallback(Realme6Notification notification) {
        // Overwrites the static callback shared by all instances; a later registration replaces an
        // earlier one.
        motoNotification = notification;
    }

    /**
     * When homeScreen is the string "true", this goes past finish(): it cancels the notification
     * again, finishes every activity in the task and ends the process with System.exit(0).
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
     * Shared by answering and ending. It stops the registered callback, cancels the incoming
     * notification, sets the stop flags on runner and flashLightClass, and clears proximitySensor
     * before checkSensor, which sends the lifecycle methods into their sensor-cleanup branches.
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
