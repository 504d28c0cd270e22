/*
 * Shows a simulated incoming-call screen by filling in the hooks of BaseAudioCallActivity.
 * setLayout supplies the layout and initComponents binds the views. prepareView sets the window
 * flags, caller details and blinking swipe arrows, then schedules an automatic hang-up.
 * setActionListener wires the controls: answering cancels the pending hang-up and ring timers,
 * swaps the ringing widgets for in-call widgets and starts playback and duration timers.
 * Declining, ending or picking a quick-reply message all go through handleCallEnd. A static
 * Realme6Notification callback set through registerCallback is stopped on answer and end, and
 * onDestroy may post a missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class SamsungScreenActivity extends BaseAudioCallActivity {

    /**
     * Static, so one callback set through registerCallback is shared by every instance of this
     * activity; each use checks it for null first.
     */
    @SuppressLint ("StaticFieldLeak")
    static Realme6Notification motoNotification;
    /**
     * CallVoice is written as "speakerOn" or "speakerOff" on answer and by the speaker toggle.
     * deviceName is compared case-insensitively with "vivo" in actionAnswerCall, so with its empty
     * default the non-vivo branch runs.
     */
    String CallVoice = "speakerOff", deviceName = "";
    /**
     * Two sets of caller text views: the TV-suffixed phone_number/caller_name are filled while
     * ringing when a contact image exists, and phoneNumber/callerName are used otherwise and after
     * answering.
     */
    TextView phoneNumber, callerName, phone_number, caller_name, callDuration, callStatus;
    /**
     * Kept as one field so that handler.removeCallbacks in actionAnswerCall removes the exact
     * Runnable posted in prepareView; a fresh lambda there would not match.
     */
    private final Runnable hangUP = this::handleCallEnd;
    ImageView samsungSpeaker, callAnsBackground, callRejectBackground, answerArrow1, answerArrow2, answerArrow3, rejectArrow1, rejectArrow2, rejectArrow3, answer, decline, endCall, msgCancel,
            loading, sim, sim2, userPhoto, contactPhoto;
    LinearLayout sendMsgLinearLayout, endCallLayout;
    RelativeLayout cancelMsgLayout;
    TextView Hold, samsungSpeakerText;
    RecyclerView recyclerView;
    ProximitySensorClass proximitysensorclass;
    View samsungSpeakerLayout;
    NotificationManageClass notificationManageClass;
    /**
     * The three blink animations are shared by index between the answer and reject arrows, so
     * arrows at the same position blink in step.
     */
    Animation blinkAnimation, samsungBlinkAnimation, samsungBlinkAnimation2, animCallStatusPulse;

    @Override
    protected int setLayout() {
        return R.layout.activity_samsung_screen;
    }

    /**
     * Every view used later by prepareView and the listeners is bound here; findViewById returns
     * null for an id absent from the layout, which would fail at first use.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        phone_number = findViewById(R.id.phoneNumberTV);
        caller_name = findViewById(R.id.callerNameTV);
        contactPhoto = findViewById(R.id.contactPhoto);
        userPhoto = findViewById(R.id.photoIV);
        Hold = findViewById(R.id.Hold);
        callAnsBackground = findViewById(R.id.call_big_blue);
        callRejectBackground = findViewById(R.id.call_big_red);
        answerArrow1 = findViewById(R.id.answer_arrow_1);
        answerArrow2 = findViewById(R.id.answer_arrow_2);
        answerArrow3 = findViewById(R.id.answer_arrow_3);
        rejectArrow1 = findViewById(R.id.reject_arrow_1);
        rejectArrow2 = findViewById(R.id.reject_arrow_2);
        rejectArrow3 = findViewById(R.id.reject_arrow_3);
        sendMsgLinearLayout = findViewById(R.id.send_msg_linear_layout);
        msgCancel = findViewById(R.id.msg_cancle);
        endCallLayout = findViewById(R.id.endcall_layout);
        cancelMsgLayout = findViewById(R.id.msg_cancle_layout);

        answer = findViewById(R.id.receive);
        decline = findViewById(R.id.reject);
        endCall = findViewById(R.id.end_call);
        callStatus = findViewById(R.id.callStatus);
        callDuration = findViewById(R.id.callDuration);
        loading = findViewById(R.id.loading);
        sim = findViewById(R.id.sim);
        sim2 = findViewById(R.id.sim_backup);
        recyclerView = findViewById(R.id.recyclerView);
        samsungSpeakerLayout = findViewById(R.id.samsung_speaker_layout);
        samsungSpeaker = findViewById(R.id.samsung_speaker);
        samsungSpeakerText = findViewById(R.id.samsung_speaker_text);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        //Proximity Sensor Init
        ProximitySensorInit();
        //Initializing notification manager
        notificationManageClass = new NotificationManageClass(this);

        // Hides a Realme6 notification that may still be showing before this screen takes over.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.samsung_color));
        Window window = getWindow();
        (window).addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Not reference counted, so a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
        blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        samsungBlinkAnimation = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        samsungBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation2);

        // One pulse Animation instance drives both callStatus and loading, so they pulse together.
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);

        setupUserInfo();
        setupAnimations();
        setArrowColors();

        // hangUpAfter is in seconds: for 30 the delay is 30 * 1000L = 30000 ms, after which
        // handleCallEnd ends the unanswered call; the long literal keeps the product out of int
        // arithmetic.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
    }

    /**
     * With a contact image the TV-suffixed text views and the sim_backup icon are used while
     * ringing; without one the main views are filled and the default sim icon stays.
     */
    private void setupUserInfo() {
        if (contactImageString != null) {
            phone_number.setText(getString(R.string.mobile) + " " + number);
            caller_name.setText(name);
            sim2.setVisibility(View.VISIBLE);
            sim.setVisibility(View.GONE);
        } else {
            phoneNumber.setText(getString(R.string.mobile) + " " + number);
            callerName.setText(name);
        }
        setContactImage();
    }

    private void setupAnimations() {
        callStatus.startAnimation(animCallStatusPulse);
        loading.startAnimation(animCallStatusPulse);

        answerArrow1.startAnimation(blinkAnimation);
        answerArrow2.startAnimation(samsungBlinkAnimation);
        answerArrow3.startAnimation(samsungBlinkAnimation2);
        rejectArrow1.startAnimation(blinkAnimation);
        rejectArrow2.startAnimation(samsungBlinkAnimation);
        rejectArrow3.startAnimation(samsungBlinkAnimation2);
    }

    /**
     * SRC_ATOP tints only the drawn pixels of each arrow, keeping their transparency, green-style
     * call colour on the answer side and reject colour on the other.
     */
    private void setArrowColors() {
        int callColor = ContextCompat.getColor(this, R.color.call_btn);
        int rejectColor = ContextCompat.getColor(this, R.color.reject_btn);

        answerArrow1.setColorFilter(callColor, PorterDuff.Mode.SRC_ATOP);
        answerArrow2.setColorFilter(callColor, PorterDuff.Mode.SRC_ATOP);
        answerArrow3.setColorFilter(callColor, PorterDuff.Mode.SRC_ATOP);

        rejectArrow1.setColorFilter(rejectColor, PorterDuff.Mode.SRC_ATOP);
        rejectArrow2.setColorFilter(rejectColor, PorterDuff.Mode.SRC_ATOP);
        rejectArrow3.setColorFilter(rejectColor, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Order matters: notifications, sensor and ringing stop first, the ringing widgets are swapped
     * for in-call ones, the timers are removed so the automatic hang-up cannot fire during the
     * call, and playback and duration timers start last.
     */
    private void actionAnswerCall() {
        stopNotificationAndSensor();
        hideInitialUI();
        showInCallUI();
        // Marks the call as handled, which makes onDestroy skip the missed-call notification.
        phoneRinging = true;
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        updateCallerDetails();
        stopRingtoneAndVibration();
        // On a device name of "vivo" the voice plays at once on the speaker path with no toggle
        // installed; otherwise the song plays only when a path is set, and the speaker toggle is
        // wired.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            setupSpeakerToggle();
        }
        endCall.setVisibility(View.VISIBLE);

        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * Setting proximitySensor to false before checkSensor tells the lifecycle methods that the
     * call was handled; requestStop asks the runner and flashlight loops to stop.
     */
    private void stopNotificationAndSensor() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
    }

    private void hideInitialUI() {
        callAnsBackground.setVisibility(View.GONE);
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        loading.clearAnimation();
        loading.setVisibility(View.GONE);
        clearAndHideArrows();
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        sendMsgLinearLayout.setVisibility(View.GONE);
    }

    private void showInCallUI() {
        Hold.setVisibility(View.VISIBLE);
        endCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        contactPhoto.setVisibility(View.GONE);
        userPhoto.setVisibility(View.VISIBLE);
    }

    /**
     * After answering, the name and number move from the TV-suffixed views to the main ones, and
     * the sim icon swaps from the backup to the default.
     */
    private void updateCallerDetails() {
        if (contactImageString != null) {
            phoneNumber.setText(getString(R.string.mobile) + " " + number);
            callerName.setText(name);
            sim.setVisibility(View.VISIBLE);
            phone_number.setVisibility(View.GONE);
            caller_name.setVisibility(View.GONE);
            sim2.setVisibility(View.GONE);
        }
        setContactImage();
    }

    private void stopRingtoneAndVibration() {
        if (ringtone != null) {
            stopRinging();
        }
        // The vibrator is cancelled only when the vibrate setting equals "on".
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
    }

    /**
     * isSpeakerOn lives in the listener, so it starts false each time the listener is set. The
     * first tap pauses the song, plays the voice and turns the icon green; the next tap reverses
     * that.
     */
    private void setupSpeakerToggle() {
        samsungSpeakerLayout.setOnClickListener(new View.OnClickListener() {
            private boolean isSpeakerOn = false;

            @Override
            public void onClick(View v) {
                if (!isSpeakerOn) {
                    CallVoice = "speakerOn";
                    playAudioSongManager.pauseSongSpOn();
                    playAudioSongManager.playVoice();
                    samsungSpeaker.setImageResource(R.drawable.ic_speaker_green);
                    samsungSpeakerText.setTextColor(ContextCompat.getColor(SamsungScreenActivity.this, R.color.call_btn));
                } else {
                    CallVoice = "speakerOff";
                    playAudioSongManager.pauseSongOff();
                    playAudioSongManager.playSong();
                    samsungSpeaker.setImageResource(R.drawable.ic_speaker_gray);
                    samsungSpeakerText.setTextColor(ContextCompat.getColor(SamsungScreenActivity.this, R.color.samsung_text_color));
                }
                isSpeakerOn = !isSpeakerOn;
            }
        });
    }

    /**
     * The sensor helper must exist before stopNotificationAndSensor, onResume or onStop call into
     * it.
     */
    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        // Answering needs a press and release: ACTION_DOWN shows the highlighted background, and
        // ACTION_UP answers. Returning true consumes the DOWN event so that the UP event is
        // delivered to this listener.
        answer.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callAnsBackground.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                actionAnswerCall();
            }
            return true;
        });
        // Same press-and-release pattern as answer; release hides the red background and ends the
        // call.
        decline.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                callRejectBackground.setVisibility(View.VISIBLE);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                callRejectBackground.setVisibility(View.GONE);
                handleCallEnd();
            }
            return true;
        });
        endCall.setOnClickListener(view -> handleCallEnd());
        sendMsgLinearLayout.setOnClickListener(view -> showMessageReplyUI());
    }

    /**
     * Replaces the ringing UI with a list of quick replies. phoneRinging is set so that leaving
     * this way posts no missed call. Tapping any reply ends the call, and the cancel button
     * restores the ringing screen.
     */
    private void showMessageReplyUI() {
        clearAndHideArrows();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        loading.clearAnimation();
        loading.setVisibility(View.GONE);
        phoneRinging = true;
        phoneNumber.setVisibility(View.GONE);
        callerName.setVisibility(View.GONE);
        sim.setVisibility(View.GONE);
        sim2.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        sendMsgLinearLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        cancelMsgLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        SamsungRecyclerViewAdapter recyclerView_adapter = new SamsungRecyclerViewAdapter(this, getData(), position -> handleCallEnd());
        recyclerView.setAdapter(recyclerView_adapter);
        msgCancel.setOnClickListener(view -> resetIncomingUI());
    }

    /**
     * Undoes showMessageReplyUI. The sim icon is chosen by whether a contact image exists,
     * matching setupUserInfo, and the arrows restart their blinking.
     */
    private void resetIncomingUI() {
        // Reset status bar color
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.samsung_color));
        recyclerView.setVisibility(View.GONE);
        callStatus.startAnimation(animCallStatusPulse); // Reapply animation
        callStatus.setVisibility(View.VISIBLE);
        loading.startAnimation(animCallStatusPulse); // Reapply animation
        loading.setVisibility(View.VISIBLE);
        phoneNumber.setVisibility(View.VISIBLE);
        callerName.setVisibility(View.VISIBLE);
        sim2.setVisibility(contactImageString != null ? View.VISIBLE : View.GONE);
        sim.setVisibility(contactImageString == null ? View.VISIBLE : View.GONE);
        showArrows();
        answer.setVisibility(View.VISIBLE);
        sendMsgLinearLayout.setVisibility(View.VISIBLE);
        decline.setVisibility(View.VISIBLE);
        cancelMsgLayout.setVisibility(View.GONE);
    }

    /**
     * Pairs each arrow with the animation at the same index, reproducing the pattern set in
     * setupAnimations.
     */
    private void showArrows() {
        ImageView[] answerArrows = {answerArrow1, answerArrow2, answerArrow3};
        ImageView[] rejectArrows = {rejectArrow1, rejectArrow2, rejectArrow3};
        Animation[] animations = {blinkAnimation, samsungBlinkAnimation, samsungBlinkAnimation2};
        for (int i = 0; i < answerArrows.length; i++) {
            answerArrows[i].setVisibility(View.VISIBLE);
            answerArrows[i].startAnimation(animations[i]);
        }
        for (int i = 0; i < rejectArrows.length; i++) {
            rejectArrows[i].setVisibility(View.VISIBLE);
            rejectArrows[i].startAnimation(animations[i]);
        }
    }

    /**
     * Clearing each animation before hiding it stops the view from drawing its running animation
     * while gone.
     */
    private void clearAndHideArrows() {
        ImageView[] arrows = {answerArrow1, answerArrow2, answerArrow3, rejectArrow1, rejectArrow2, rejectArrow3};
        for (ImageView arrow : arrows) {
            arrow.clearAnimation();
            arrow.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the four reply rows from string resources in display order; only the name field of
     * each item is set.
     */
    private List<RecyclerViewData> getData() {
        String[] names = {
                getString(R.string.can_not_talk_now_whats_up),
                getString(R.string.i_will_call_you_right_back),
                getString(R.string.i_will_call_you_later),
                getString(R.string.can_not_talk_now_call_me_later)
        };
        List<RecyclerViewData> dataList = new ArrayList<>();
        for (String name : names) {
            RecyclerViewData data = new RecyclerViewData();
            data.name = name;
            dataList.add(data);
        }
        return dataList;
    }

    /**
     * A null contactImageString leaves both photo views with their layout defaults; otherwise the
     * same parsed URI is shown in both.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
            userPhoto.setImageURI(uri);
        }
    }

    /**
     * The ring timer is removed so it cannot fire after the activity is gone. If proximitySensor
     * is still true, neither answer nor end ran, so the sensor layout is closed and the sensor
     * paused here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        Log.e("created ", "==>" + createdTime + " Updated ::::" + updateTime);
        // When createdTime exceeds updateTime and the call was neither answered nor replied to, a
        // missed-call notification is posted; otherwise the vibrator is cancelled.
        if (createdTime > updateTime) {
            if (!phoneRinging) {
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
        // The incoming-call notification is posted again on every resume, and the sensor is
        // checked only while the call is still ringing.
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback in the static field, replacing any earlier one.
     */
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }

    /**
     * Stops notifications, sensor and ringing, stops audio only when a song path is set, then
     * finishes. When homeScreen is "true" the whole task is finished and System.exit(0) ends the
     * process.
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
     * Same stop sequence as stopNotificationAndSensor, with the ringtone also stopped when one is
     * playing.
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
