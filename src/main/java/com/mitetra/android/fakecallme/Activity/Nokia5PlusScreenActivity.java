/*
 * Full-screen fake incoming-call screen that rings until the user answers, declines or the
 * auto-hang-up timer fires. prepareView lays out the ringing state and starts animations, and
 * setActionListener wires a vertical drag-to-answer button, an end-call button and a canned-reply
 * list. Answering goes through actionAnswerCall, which stops ringing, swaps to the in-call layout
 * and starts playback and the duration counters. Every end path funnels into handleCallEnd. The
 * proximitySensor and phoneRinging flags, shared with the base activity, decide what the lifecycle
 * methods do with the sensor and the missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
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
 * Fills the base audio-call activity's hooks with a Nokia-styled layout and its own gestures.
 * Shared state such as handler, ringtone, vibrator and strSongPath comes from the base class.
 */
public class Nokia5PlusScreenActivity extends BaseAudioCallActivity {
    TextView phoneNumber, callDuration, callerName;
    ImageView userPic, contactPhoto, endCall;
    ImageView circleImage, nokia5Speaker;
    TextView nokia5SpeakerText;
    ViewGroup rootLayout;
    TextView text_answer, text_decline, callStatus;
    Animation incallUpAnimation,animCallStatusPulse, ringBounce, blinkDeclineText;
    LinearLayout endCalllinearLayout, nokiaAnswerLinearlayout;
    View nokia5SpeakerLayout;
    Button cancelMessage, text;
    RelativeLayout recyclerView_layout;
    RecyclerView recyclerView;
    ImageButton mImageView;

    /**
     * Offset between the finger's raw position and the button's margins, recorded on ACTION_DOWN
     * so the button moves with the finger instead of jumping under it.
     */
    int _xDelta;
    int _yDelta;
    /**
     * Filled only after the first layout pass by the post in prepareView, so it reads 0 until
     * then.
     */
    int windowWidth, windowHeight;
    /**
     * Set to "speakerOn" when playback is routed to the voice track and back to "speakerOff" when
     * the song resumes.
     */
    String CallVoice = "speakerOff";

    ProximitySensorClass proximitysensorclass;

    Realme6Notification motoNotification;
    NotificationManageClass notificationManageClass;
    /**
     * Compared case-insensitively with "vivo" in handleAudioPlayback to pick the voice-only path
     * after answering.
     */
    String deviceName = "";
    /**
     * Kept as one instance so the same Runnable posted for auto-hang-up can later be removed by
     * removeCallbacks.
     */
    private final Runnable hangUP = this::handleCallEnd;
    String actionPickup = "yes";

    @Override
    protected int setLayout() {
        return R.layout.activity_nokia5_plus_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        phoneNumber = findViewById(R.id.nokia_phoneNumber);
        callerName = findViewById(R.id.nokia_callerName);
        contactPhoto = findViewById(R.id.nokia_contactPhoto);
        circleImage = findViewById(R.id.circle_img);
        userPic = findViewById(R.id.user_pic);
        endCall = findViewById(R.id.nokia_end_call);
        text_answer = findViewById(R.id.nokia_text_ans);
        text_decline = findViewById(R.id.nokia_text_decline);
        callStatus = findViewById(R.id.nokia_callStatus);
        endCalllinearLayout = findViewById(R.id.nokia_endcall_layout);
        callDuration = findViewById(R.id.nokia_callDuration);
        text = findViewById(R.id.nokia_incall_call_msg);
        recyclerView_layout = findViewById(R.id.nokia_recyclerView_layout);
        cancelMessage = findViewById(R.id.nokia_cancle_text_message);
        recyclerView = findViewById(R.id.nokia_recyclerView);
        nokia5SpeakerLayout = findViewById(R.id.nokia5_speaker_layout);
        nokia5Speaker = findViewById(R.id.nokia5_speaker);
        nokia5SpeakerText = findViewById(R.id.nokia5_speaker_text);
        nokiaAnswerLinearlayout = findViewById(R.id.nokia_call_layout);

        rootLayout = findViewById(R.id.answer_layout);
        mImageView = rootLayout.findViewById(R.id.nokia_callActionButton);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // Creates the sensor helper first, because later steps such as actionAnswerCall and
        // onResume call checkSensor on it.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        // Hides the callback's notification only if registerCallback ran before this point.
        // Otherwise nothing is hidden.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.nokia5_color));

        Window w = getWindow();
        // These flags let the screen show over the lock screen, dismiss the keyguard and wake the
        // display, as a real incoming call would.
        w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);

        // Schedules the automatic decline, for example 30000 ms when hangUpAfter is 30.
        // stopViewAnimations cancels it if the call is answered first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        updateContactImage();

        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        ringBounce = AnimationUtils.loadAnimation(this, R.anim.nokia_call_animation);
        incallUpAnimation = AnimationUtils.loadAnimation(this, R.anim.lenovo_decline_up_animation);
        blinkDeclineText = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation2);
        text_decline.startAnimation(blinkDeclineText);

        // Width and height are 0 before layout, so they are read in a posted runnable that runs
        // after the view is measured.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });

        nokiaAnswerLinearlayout.startAnimation(incallUpAnimation);
        mImageView.startAnimation(ringBounce);
        text_answer.startAnimation(ringBounce);

        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * Runs the same teardown steps as stopNotificationAndRinging, then switches to the in-call
     * layout. The order matters: stopViewAnimations removes the pending hang-up before audio and
     * the duration handlers start.
     */
    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        stopViewAnimations();
        // Called again because stopViewAnimations changes the layout, and the photo views must
        // match the current contactImageString.
        updateContactImage();
        if (ringtone != null) {
            stopRinging();
        }

        if (vibrate.equals("on")) {
            vibrator.cancel();
        }

        handleAudioPlayback();

        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * A null or empty contactImageString shows the default mipmap in contactPhoto with its circle
     * frame and hides userPic. Any other value hides the frame and loads the URI into userPic.
     */
    private void updateContactImage() {
        boolean noContactImage = contactImageString == null || contactImageString.isEmpty();
        userPic.setVisibility(noContactImage ? View.GONE : View.VISIBLE);
        circleImage.setVisibility(noContactImage ? View.VISIBLE : View.GONE);
        contactPhoto.setVisibility(noContactImage ? View.VISIBLE : View.GONE);

        if (noContactImage) {
            Drawable ImageDrawable = ContextCompat.getDrawable(this, R.mipmap.nokia5_user_img);
            contactPhoto.setImageDrawable(ImageDrawable);
        } else {
            setContactImage();
        }
    }

    /**
     * On the vivo path only the voice plays and no speaker listener is attached. On the other path
     * the song starts, if strSongPath is non-empty, and the speaker toggle is wired up here, so
     * the button only reacts once the call is answered.
     */
    private void handleAudioPlayback() {

        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            nokia5SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // Toggle state lives in the listener itself and starts off, so the first tap
                // always turns the speaker on.
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View v) {
                    toggleSpeaker();
                }

                private void toggleSpeaker() {
                    int colorResource;
                    int imageDrawable;
                    // The first tap pauses the song and plays the voice, with a green icon. The
                    // second tap pauses and replays the song, with a white icon. When strSongPath
                    // is empty, only the icon and colour change.
                    if (!isSpeakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        colorResource = R.color.call_btn;
                        imageDrawable = R.drawable.ic_moto_g_speaker_green;
                    } else {

                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        colorResource = R.color.white;
                        imageDrawable = R.drawable.ic_moto_g_speaker;
                    }
                    nokia5SpeakerText.setTextColor(ContextCompat.getColor(Nokia5PlusScreenActivity.this, colorResource));
                    nokia5Speaker.setImageResource(imageDrawable);

                    isSpeakerOn = !isSpeakerOn;
                }
            });
        }
    }

    /**
     * Swaps the ringing widgets for the in-call duration and end-call row.
     */
    private void stopViewAnimations() {

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);

        text.setVisibility(View.GONE);

        text_decline.clearAnimation();
        text_decline.setVisibility(View.GONE);

        text_answer.clearAnimation();
        text_answer.setVisibility(View.GONE);

        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);

        // Marking phoneRinging true here means onDestroy will not post a missed-call notification
        // for an answered call.
        phoneRinging = true;
        callDuration.setVisibility(View.VISIBLE);
        endCalllinearLayout.setVisibility(View.VISIBLE);

        // Removes the auto-hang-up so an answered call is not ended when the timer expires.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(Nokia5PlusScreenActivity.this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();

        setupDragToAnswerListener();
        setupQuickReplyTextClick();

        // Each end path, whether this button, a drag down, a reply pick or the timer, goes through
        // handleCallEnd.
        endCall.setOnClickListener(view -> handleCallEnd());

    }

    /**
     * Tracks one vertical drag on the call button using raw screen Y values. y1 is the press point
     * and y2 is the latest point, and their difference decides the colour while moving and the
     * outcome on release.
     */
    private void setupDragToAnswerListener() {

        mImageView.setOnTouchListener(new View.OnTouchListener() {

            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override

            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = Y;
                        y2 = Y;

                        mImageView.clearAnimation();
                        text_decline.clearAnimation();
                        text_answer.clearAnimation();

                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view
                                .getLayoutParams();
                        // Only topMargin is changed on move, so the button follows the finger
                        // vertically and keeps its horizontal place.
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        mImageView.setImageResource(R.drawable.btn_nokia_call); // Button outer color
                        mImageView.startAnimation(ringBounce);
                        showAnswerDeclineTextWithAnimation();
                        // The button snaps back to its rest margins on every release, whether the
                        // call is answered, declined or neither.
                        resetImageViewPosition();


                        // Answers only if the finger rose more than the button's own height. For
                        // example, with height 150, y1 1500 and y2 1300, 1300 + 150 = 1450 < 1500,
                        // so the call is answered. Declines if the finger fell more than the
                        // decline label's height. Any smaller drag just resets the button.
                        if (y2 + view.getHeight() < y1) {
                            actionAnswerCall();
                        } else if (y2 - text_decline.getHeight() > y1) {
                            handleCallEnd();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;

                        mImageView.clearAnimation();
                        RelativeLayout.LayoutParams activity_layoutParams = (RelativeLayout.LayoutParams) view
                                .getLayoutParams();
                        activity_layoutParams.topMargin = Y - _yDelta;
                        activity_layoutParams.bottomMargin = 0;
                        view.setLayoutParams(activity_layoutParams);

                        // A 10 px dead zone keeps small jitters from changing the icon. Below the
                        // press point the icon turns red, above it turns green.
                        if (y2 - 10 > y1) {
                            hideAnswerDeclineText();
                            mImageView.setImageResource(R.drawable.s6_call_circle_endcall_01); // Red

                        } else if (y2 + 10 < y1) {
                            hideAnswerDeclineText();
                            mImageView.setImageResource(R.drawable.s6_call_circle_receive_01); // Green

                        }
                        break;
                }
                // Returning true keeps the following MOVE and UP events flowing to this listener.
                return true;
            }

            private void resetImageViewPosition() {
                RelativeLayout.LayoutParams activity_layoutParams = (RelativeLayout.LayoutParams) mImageView
                        .getLayoutParams();
                activity_layoutParams.topMargin = 0;
                activity_layoutParams.bottomMargin = 0;
                mImageView.setLayoutParams(activity_layoutParams);
            }

            private void hideAnswerDeclineText() {
                text_answer.setVisibility(View.GONE);
                text_decline.setVisibility(View.GONE);
            }

            private void showAnswerDeclineTextWithAnimation() {
                text_answer.setVisibility(View.VISIBLE);
                text_decline.setVisibility(View.VISIBLE);
                text_decline.startAnimation(animCallStatusPulse);
                text_answer.startAnimation(ringBounce);
            }
        });
    }

    /**
     * Opening the reply list sets phoneRinging true, so leaving through a reply is not reported
     * later as a missed call. The cancel listener is set anew on each open, replacing the previous
     * one.
     */
    private void setupQuickReplyTextClick() {
        text.setOnClickListener(view -> {

            phoneRinging = true;
            hideCallUI();
            showRecyclerView();
            cancelMessage.setOnClickListener(view1 -> restoreCallUI());
        });
    }

    private void hideCallUI() {
        text.setVisibility(View.GONE);

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);

        text_answer.setVisibility(View.GONE);
        text_answer.clearAnimation();

        text_decline.clearAnimation();
        text_decline.setVisibility(View.GONE);

        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
    }

    private void showRecyclerView() {
        recyclerView_layout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Picking any reply ends the call through handleCallEnd.
        LenovoClockRecyclerViewAdapter lenovoClockRecyclerViewAdapter = new LenovoClockRecyclerViewAdapter(this, getData(), clickListener -> handleCallEnd());
        recyclerView.setAdapter(lenovoClockRecyclerViewAdapter);
    }

    /**
     * Reverses hideCallUI and restarts the ringing animations so the screen looks as it did before
     * the reply list opened.
     */
    private void restoreCallUI() {

        callStatus.setVisibility(View.VISIBLE);
        callStatus.startAnimation(animCallStatusPulse);

        text.setVisibility(View.VISIBLE);

        text_answer.setVisibility(View.VISIBLE);
        text_decline.setVisibility(View.VISIBLE);
        text_decline.startAnimation(animCallStatusPulse);
        text_answer.startAnimation(ringBounce);

        mImageView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(ringBounce);
        recyclerView_layout.setVisibility(View.GONE);
    }

    /**
     * Builds four reply entries in fixed order from string resources, creating new objects on each
     * call.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> dataList = new ArrayList<>();
        String[] arrName = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later)
        };

        for (String anArrName : arrName) {
            RecyclerViewData data = new RecyclerViewData();
            data.name = anArrName;
            dataList.add(data);
        }
        return dataList;
    }

    private void setContactImage() {

        // The null check guards direct calls, since updateContactImage only reaches this method
        // with a non-empty string.
        if (contactImageString != null) {
            Uri uri = Uri.parse(contactImageString);
            userPic.setImageURI(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handlerRing.removeCallbacks(hangUPRing);

        notificationManageClass.cancleIncomingNotification();

        // proximitySensor is false once answering or ending has run, and only then are the sensor
        // overlay closed and the sensor paused.
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is later than updateTime and phoneRinging is still false, no answer or
        // reply happened, so a missed-call notification is posted. In the other case the flag is
        // forced true and vibration is cancelled.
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
        // The incoming notification is removed only when the app has left the foreground, so it
        // stays while another screen of the app is shown.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts the incoming-call notification on every resume, so it comes back after onStop
        // has removed it.
        notificationManageClass.incomingCallNotification(name, number);
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Must be called before prepareView and before the call ends for its notification to be hidden
     * and its ringtone handler stopped.
     */
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }

    public void handleCallEnd() {
        stopNotificationAndRinging();

        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        // finish runs first. When homeScreen is "true", all activities in the task are then closed
        // and the process exits, which drops any state still held in memory.
        finish();

        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Stops external ringing sources and flags the runner and flashlight loops to stop. It also
     * clears proximitySensor so later lifecycle callbacks pause the sensor.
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
