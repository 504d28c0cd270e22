/*
 * Runs a full-screen simulated incoming-call screen, from ringing through to answering or
 * dismissal. prepareView starts the ring, pulse and dot animations and schedules an automatic
 * hang-up. setActionListener wires a vertical drag on the action button, plus the reminder-time
 * and quick-message panels. Answering tears down the ringing UI, starts audio through
 * playAudioSongManager and starts the duration counters. The in-screen ways out (decline drag, end
 * button, panel items, ignore button, timer) all call handleCallEnd, which uses
 * stopNotificationAndRinging and then finishes the activity. A static callback lets this screen
 * stop the ringtone and handler on the notification side.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.mitetra.android.fakecallme.Adapter.VivoClockRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Adapter.VivoS1MsgRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Overrides the base audio-call activity's hooks and fills in the layout, the views, the gesture
 * handling and the lifecycle cleanup for this skin.
 */
public class VivoS1Activity extends BaseAudioCallActivity {

    TextView phoneNumber, clock, text, callDuration, callerName, k5SpeakerText, callStatus;
    ImageView contactPhoto, answer, decline, ring5, ring6, k5Speaker, ring7, dotAnim1, dotAnim2, dotAnim3,
            dotAnim4, dotAnim5, dotAnim6;
    View endCall, upDotLayout, downDotLayout, vivoMsgLayout, vivoClockLayout, ignoreCall, msgCancel, clockCancel, k5SpeakerLayout;
    LinearLayout endCalllinearLayout;
    ViewGroup rootLayout;
    NotificationManageClass notificationManageClass;
    ProximitySensorClass proximitysensorclass;
    /**
     * windowwidth and windowheight stay 0 until the layout pass posted in prepareView runs;
     * _xDelta and _yDelta are set on each touch-down and hold the finger's offset from the
     * button's margins.
     */
    int windowwidth, windowheight, _xDelta, _yDelta;
    Animation ringExpandAnimation, ringExpandAnimation2, arrow_blinkAnimation1, arrow_blinkAnimation2, arrow_blinkAnimation3;
    RecyclerView clockRecyclerView, msgRecyclerView;
    ImageView mImageView;
    /**
     * Static, so it is shared by every instance; registerCallback overwrites it and the latest
     * registration wins.
     */
    static Realme6Notification motoNotification;
    Animation animCallStatusPulse;
    /**
     * Compared case-insensitively with "vivo" in actionAnswerCall to choose between playing the
     * voice at once and offering a speaker toggle.
     */
    String deviceName ="";
    @Override
    protected int setLayout() {
        return R.layout.activity_vivo_s1;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.lenovok5_phoneNumber);
        callerName = findViewById(R.id.lenovok5_callerName);
        contactPhoto = findViewById(R.id.lenovok5_contactPhoto);
        endCall = findViewById(R.id.lenovok5_end_call);
        callStatus = findViewById(R.id.lenovok5_callStatus);

        answer = findViewById(R.id.lenovok5_incall_call_answer);
        decline = findViewById(R.id.lenovok5_incall_call_end);
        text = findViewById(R.id.lenovok5_incall_call_msg);
        clock = findViewById(R.id.lenovok5_incall_call_clock);

        callDuration = findViewById(R.id.lenovok5_callDuration);
        ring5 = findViewById(R.id.lenovok5_ring5);
        ring6 = findViewById(R.id.lenovok5_ring6);
        ring7 = findViewById(R.id.lenovok5_ring7);

        endCalllinearLayout = findViewById(R.id.lenovok5_endcall_layout);
        k5SpeakerLayout = findViewById(R.id.k5_speaker_layout);
        k5Speaker = findViewById(R.id.k5_speaker);
        k5SpeakerText = findViewById(R.id.k5_speaker_text);
        upDotLayout = findViewById(R.id.up_dot_layout);
        downDotLayout = findViewById(R.id.down_dot_layout);


        dotAnim1 = findViewById(R.id.vivos1_dot1);
        dotAnim2 = findViewById(R.id.vivos1_dot2);
        dotAnim3 = findViewById(R.id.vivos1_dot3);
        dotAnim4 = findViewById(R.id.vivos1_dot4);
        dotAnim5 = findViewById(R.id.vivos1_dot5);
        dotAnim6 = findViewById(R.id.vivos1_dot6);

        vivoMsgLayout = findViewById(R.id.vivo_s1_msg_layout);
        vivoClockLayout = findViewById(R.id.vivo_s1_clock_layout);
        clockRecyclerView = findViewById(R.id.clock_vivos1_recyclerView);
        msgRecyclerView = findViewById(R.id.msg_vivos1_recyclerView);

        msgCancel = findViewById(R.id.msg_cancle);
        clockCancel = findViewById(R.id.clock_cancle);

        ignoreCall = findViewById(R.id.vivo_ignore_call);

        rootLayout = findViewById(R.id.lenovok5_relative_call_layout1);
        // Looked up inside rootLayout; this is the draggable action button the touch listener is
        // attached to.
        mImageView = rootLayout.findViewById(R.id.lenovok5_callActionButton);

    }

    /**
     * Restarts the six blinking dots after a drag is released; three blink animations are each
     * shared by two dots, which gives a staggered pattern.
     */
    private void dotAnimation() {
        dotAnim1.startAnimation(arrow_blinkAnimation1);
        dotAnim2.startAnimation(arrow_blinkAnimation2);
        dotAnim3.startAnimation(arrow_blinkAnimation3);
        dotAnim4.startAnimation(arrow_blinkAnimation1);
        dotAnim5.startAnimation(arrow_blinkAnimation2);
        dotAnim6.startAnimation(arrow_blinkAnimation3);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // Must run before any lifecycle callback that touches proximitysensorclass (onResume,
        // onStop, onDestroy and stopNotificationAndRinging all call into it).
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        // Hides the notification-side display if a callback was registered, so it does not show
        // while this full screen is up.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.vivos1_status_color));

        // Lets the screen turn on and show above the lock screen, the way a real incoming call
        // does.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
        );

        // With reference counting off, a single release frees the lock no matter how many acquires
        // came before it.
        wakeLock.setReferenceCounted(false);

        // hangUpAfter is in seconds: with 30 the call ends itself through handleCallEnd after
        // 30000 ms, unless actionAnswerCall removes the callback first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setContactImage();
        // All animations must be loaded before startCallUIAnimations and the touch handler hand
        // them to views.
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        ringExpandAnimation = AnimationUtils.loadAnimation(this, R.anim.vivos1_ring1_anim);
        ringExpandAnimation2 = AnimationUtils.loadAnimation(this, R.anim.vivos1_ring2_anim);
        arrow_blinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrow_blinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        arrow_blinkAnimation3 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_blink_arrow_animation);
        startCallUIAnimations();

        // View sizes are only known after the first layout pass, so they are read in a posted
        // runnable rather than directly here.
        rootLayout.post(() -> {
            windowwidth = rootLayout.getWidth();
            windowheight = rootLayout.getHeight();
        });

        // The number is shown after a localized label and a space.
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * Starts the ringing-state animations: the status pulse, the two expanding rings and the dots.
     */
    private void startCallUIAnimations() {
        callStatus.startAnimation(animCallStatusPulse);
        ring5.startAnimation(ringExpandAnimation);
        ring6.startAnimation(ringExpandAnimation2);
        startDotAnimation();
    }

    /**
     * Starts the dot blink animations on first display, with the same shared staggered pattern
     * that dotAnimation uses after a drag.
     */
    private void startDotAnimation() {
        dotAnim1.startAnimation(arrow_blinkAnimation1);
        dotAnim2.startAnimation(arrow_blinkAnimation2);
        dotAnim3.startAnimation(arrow_blinkAnimation3);
        dotAnim4.startAnimation(arrow_blinkAnimation1);
        dotAnim5.startAnimation(arrow_blinkAnimation2);
        dotAnim6.startAnimation(arrow_blinkAnimation3);
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }


    /**
     * Switches the screen from ringing to in-call. Setting phoneRinging to true marks the call as
     * answered, which keeps onDestroy from posting a missed-call notification.
     */
    private void actionAnswerCall() {
        stopNotificationAndRinging();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        ring5.clearAnimation();
        ring6.clearAnimation();
        ring5.setVisibility(View.GONE);
        ring6.setVisibility(View.GONE);
        ring7.setVisibility(View.GONE);
        clearDotAnimation();
        upDotLayout.setVisibility(View.GONE);
        downDotLayout.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        text.setVisibility(View.INVISIBLE);
        clock.setVisibility(View.INVISIBLE);
        phoneRinging = true;

        endCalllinearLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        // Removing both pending callbacks keeps the auto-hang-up timer from cutting off a call
        // that has already been answered.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        if (ringtone != null) {
            stopRinging();
        }
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        // On the matching device name the voice plays straight away with the speaker marked on;
        // otherwise the song plays, but only when a song path is set, and a speaker toggle is
        // wired.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            // The listener keeps its own flag, which starts off. The first tap turns the speaker
            // on, pausing the song and playing the voice; the next tap reverses that. The toggle
            // is only wired after answering.
            k5SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View view) {
                    if (!isSpeakerOn) {
                        CallVoice = "speakerOn";
                        if (!strSongPath.isEmpty()) {
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        updateSpeakerUI(true);
                    } else {
                        CallVoice = "speakerOff";
                        if (!strSongPath.isEmpty()) {
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        updateSpeakerUI(false);
                    }
                    isSpeakerOn = !isSpeakerOn;
                }
            });
        }

        endCall.setVisibility(View.VISIBLE);
        // Starts the visible call timer and the song-duration handler only once the call is in
        // progress.
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * Shows a green icon and coloured label when the speaker is on, and the plain icon with white
     * text when it is off.
     */
    private void updateSpeakerUI(boolean isSpeakerOn) {
        k5Speaker.setImageResource(isSpeakerOn ? R.drawable.ic_speaker_vivos1_green :
                R.drawable.ic_speaker_vivos1);
        k5SpeakerText.setTextColor(ContextCompat.getColor(this,
                isSpeakerOn ? R.color.nokia6_color : R.color.white));
    }
    @Override
    protected void setActionListener() {
        super.setActionListener();
        // Every touch event first hides the rings, dots and button and shows ring7, which follows
        // the finger; ACTION_UP restores the ringing UI and decides the outcome.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used so that positions stay valid while the button
                // itself is hidden and ring7 moves.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                ring5.clearAnimation();
                ring6.clearAnimation();
                ring5.setVisibility(View.GONE);
                ring6.setVisibility(View.GONE);
                upDotLayout.setVisibility(View.GONE);
                downDotLayout.setVisibility(View.GONE);
                clearDotAnimation();
                ring7.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                // Dragging up by more than the button width declines, dragging down answers
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        // y2 is reset to the start point, so a tap with no movement compares equal
                        // and triggers neither action.
                        y1 = Y;
                        y2 = Y;
                        // Example: button topMargin 800 and touch at Y=1000 give _yDelta=200;
                        // moving to Y=900 then places ring7 at topMargin 700, tracking the finger
                        // one to one.
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        ring5.setVisibility(View.VISIBLE);
                        ring6.setVisibility(View.VISIBLE);
                        ring7.setVisibility(View.GONE);
                        answer.setVisibility(View.VISIBLE);
                        decline.setVisibility(View.VISIBLE);
                        ring5.startAnimation(ringExpandAnimation);
                        ring6.startAnimation(ringExpandAnimation2);
                        upDotLayout.setVisibility(View.VISIBLE);
                        downDotLayout.setVisibility(View.VISIBLE);
                        dotAnimation();
                        mImageView.setVisibility(View.VISIBLE);
                        // Resets ring7's margins so the next drag starts from its default
                        // position.
                        RelativeLayout.LayoutParams hau = (RelativeLayout.LayoutParams) ring7.getLayoutParams();
                        hau.topMargin=0;
                        hau.bottomMargin = 0;
                        ring7.setLayoutParams(hau);
                        // The threshold is the button width. With width 150 and y1=1000, releasing
                        // at 820 (820+150<1000) ends the call; releasing at 1200 (1200-150>1000)
                        // answers it; releasing between 850 and 1150 does nothing.
                        if (y2 + view.getWidth() < y1) {
                            handleCallEnd();
                        } else if (y2 - view.getWidth() > y1) {
                            ring7.setVisibility(View.GONE);
                            actionAnswerCall();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ring7.getLayoutParams();
                        layoutParams.topMargin = Y - _yDelta;
                        layoutParams.bottomMargin = 0;
                        ring7.setLayoutParams(layoutParams);
                        // Previews the outcome while dragging: past the upward threshold ring7
                        // turns red and only decline shows; past the downward threshold it turns
                        // green and only answer shows. Inside the band the last state is kept.
                        if (y2 + view.getWidth() < y1) {
                            answer.setVisibility(View.GONE);
                            decline.setVisibility(View.VISIBLE);
                            ring7.setImageResource(R.drawable.vivos1_red_ring);
                        } else if (y2 - view.getWidth() > y1) {
                            decline.setVisibility(View.GONE);
                            answer.setVisibility(View.VISIBLE);
                            ring7.setImageResource(R.drawable.vivos1_green_ring);
                        }
                        break;
                }
                return true;
            }
        });

        endCall.setOnClickListener(v -> handleCallEnd());

        // Each tap rebuilds the reminder list and its adapter; picking any item ends the call, and
        // cancel brings back the ringing UI.
        clock.setOnClickListener(v -> {
            setIncomingCallUIVisibility(false);
            vivoClockLayout.setVisibility(View.VISIBLE);
            clockRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            clockRecyclerView.setAdapter(new VivoClockRecyclerViewAdapter(this, getClockData(), position -> handleCallEnd()));
            clockCancel.setOnClickListener(v1 -> {
                setIncomingCallUIVisibility(true);
                vivoClockLayout.setVisibility(View.GONE);
            });
        });

        // Works like the reminder panel, and also wires the ignore button, which ends the call.
        text.setOnClickListener(v -> {
            setIncomingCallUIVisibility(false);
            vivoMsgLayout.setVisibility(View.VISIBLE);
            msgRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            msgRecyclerView.setAdapter(new VivoS1MsgRecyclerViewAdapter(this, getData(), position -> handleCallEnd()));
            ignoreCall.setOnClickListener(v1 -> handleCallEnd());
            msgCancel.setOnClickListener(v1 -> {
                setIncomingCallUIVisibility(true);
                vivoMsgLayout.setVisibility(View.GONE);
            });
        });
    }

    /**
     * When hiding, the buttons become INVISIBLE so they keep their layout space, while the rings
     * and status become GONE. ring7 is hidden either way, and the animations are restarted or
     * cleared to match.
     */
    private void setIncomingCallUIVisibility(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        answer.setVisibility(visibility);
        decline.setVisibility(visibility);
        clock.setVisibility(visibility);
        text.setVisibility(visibility);
        ring5.setVisibility(visible ? View.VISIBLE : View.GONE);
        ring6.setVisibility(visible ? View.VISIBLE : View.GONE);
        ring7.setVisibility(View.GONE);
        mImageView.setVisibility(visibility);
        callStatus.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            ring5.startAnimation(ringExpandAnimation);
            ring6.startAnimation(ringExpandAnimation2);
            callStatus.startAnimation(animCallStatusPulse);
        } else {
            ring5.clearAnimation();
            ring6.clearAnimation();
            callStatus.clearAnimation();
        }
    }

    private void clearDotAnimation() {
        dotAnim1.clearAnimation();
        dotAnim2.clearAnimation();
        dotAnim3.clearAnimation();
        dotAnim4.clearAnimation();
        dotAnim5.clearAnimation();
        dotAnim6.clearAnimation();
    }

    /**
     * Builds three reminder items in fixed order; only the name of each is set.
     */
    private List<RecyclerViewData> getClockData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] reasons = {getResources().getString(R.string.thirty_mintes_later),
                getResources().getString(R.string.in_one_hour),
                getResources().getString(R.string.two_hours_later)};

        for (String reason : reasons) {
            RecyclerViewData item = new RecyclerViewData();
            item.name = reason;
            data.add(item);
        }
        return data;
    }

    /**
     * Builds five quick-reply items in fixed order, each holding only its display text.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] reasons = {getResources().getString(R.string.in_metting_call_back_later),
                getResources().getString(R.string.i_m_driving_call_bak_i),
                getResources().getString(R.string.i_am_busy_now_call_me_later),
                getResources().getString(R.string.sorry_not_convenient),
                getResources().getString(R.string.customize_sms_msg)};

        for (String reason : reasons) {
            RecyclerViewData item = new RecyclerViewData();
            item.name = reason;
            data.add(item);
        }
        return data;
    }

    /**
     * Leaves the default photo when no image string was supplied; it is called again after
     * answering.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            Uri contactImage = Uri.parse(contactImageString);
            contactPhoto.setImageURI(contactImage);
        }
    }

    /**
     * A final field initialised at construction, so it already exists when prepareView schedules
     * it and when actionAnswerCall removes it.
     */
    private final Runnable hangUP = () -> handleCallEnd();

    /**
     * Posts a missed-call notification only when createdTime exceeds updateTime and the call was
     * never answered; otherwise it marks the call as handled and stops vibration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();

        // The sensor overlay is closed only while proximitySensor is false, and
        // stopNotificationAndRinging sets it to false.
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

    /**
     * Starts as "speakerOff" and becomes "speakerOn" when the voice path is chosen on answer or
     * when the speaker toggle is pressed.
     */
    String CallVoice = "speakerOff";

    @Override
    protected void onStop() {
        super.onStop();

        // The incoming notification is withdrawn only when Logger reports that the app has left
        // the foreground.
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
        // The incoming-call notification is posted again on every resume, with the current name
        // and number.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback in the static field, so later instances also see it until it is
     * replaced.
     */
    public void registerCallback(Realme6Notification cb) {
        motoNotification = cb;
    }

    /**
     * Audio is stopped only when a song path is set. When homeScreen is "true", it also cancels
     * the notification, finishes every activity in the task and exits the process.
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
     * Shared by answering and ending: it stops the notification-side handler and ringtone, cancels
     * the notification, requests that runner and the flashlight stop, clears proximitySensor and
     * rechecks the sensor.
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
