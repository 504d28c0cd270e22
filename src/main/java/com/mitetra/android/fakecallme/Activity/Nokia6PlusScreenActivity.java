/*
 * Shows a full-screen incoming-call screen with the caller's name, number and photo. It then turns
 * into an in-call screen with a duration timer and a speaker toggle. The overridden hooks find the
 * views and start the ring animations, then schedule an automatic hang-up. They also attach a
 * vertical drag gesture to the call button: a long enough upward drag runs actionAnswerCall, and a
 * downward drag runs handleCallEnd. The quick-reply list, end button and hang-up timer also lead
 * to handleCallEnd. The lifecycle methods read the inherited flags proximitySensor and
 * phoneRinging to decide whether to pause the sensor and whether to post a missed-call
 * notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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

public class Nokia6PlusScreenActivity extends BaseAudioCallActivity {
    TextView text_answer, text_decline, callStatus, callDuration;
    ImageView userPic, circleImage, contactPhoto, nokia6Speaker, endCall;
    Animation ringBounce, incallUpAnimation, blinkDeclineText, animCallStatusPulse;
    LinearLayout nokiaAnswerLinearlayout, endCalllinearLayout;
    TextView nokia6SpeakerText;
    TextView phoneNumber, callerName;
    View nokia6SpeakerLayout;
    /**
     * Holds "speakerOn" or "speakerOff"; it is set when the call is answered and each time the
     * speaker toggle is tapped.
     */
    String CallVoice = "speakerOff";
    Button text, cancelMessage;
    ViewGroup rootLayout;
    /**
     * Offset between the raw touch Y and the button's top margin, taken on ACTION_DOWN so that
     * ACTION_MOVE keeps the button at the same spot under the finger.
     */
    int _yDelta;
    int _xDelta;
    Realme6Notification motoNotification;
    /**
     * Compared case-insensitively with "vivo" in actionAnswerCall to choose voice playback over
     * song playback with a speaker toggle.
     */
    String deviceName = "";
    NotificationManageClass notificationManageClass;
    // Recyclerview
    RelativeLayout recyclerView_layout;
    RecyclerView recyclerView;
    /**
     * Filled by the post in prepareView, because both sizes read as 0 until the first layout pass
     * is done.
     */
    int windowHeight, windowWidth;

    ImageButton mImageView;

    ProximitySensorClass proximitysensorclass;

    /**
     * Posted in prepareView to end the call after hangUpAfter seconds; actionAnswerCall removes it
     * so an answered call is not cut off.
     */
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_nokia6_plus_screen;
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
        nokia6SpeakerLayout = findViewById(R.id.nokia6_speaker_layout);
        nokia6Speaker = findViewById(R.id.nokia6_speaker);
        nokia6SpeakerText = findViewById(R.id.nokia6_speaker_text);
        nokiaAnswerLinearlayout = findViewById(R.id.nokia_call_layout);
        rootLayout = findViewById(R.id.answer_layout);
        // Looked up inside rootLayout; the touch handler casts its layout params to
        // RelativeLayout.LayoutParams, so it has to sit directly in a RelativeLayout.
        mImageView = rootLayout.findViewById(R.id.nokia_callActionButton);

    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        // Only registerCallback sets this field, so it stays null unless a callback was
        // registered.
        if (null != motoNotification) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.nokia7plus_color));


        // show over the lock screen and turn the screen on
        final Window window = getWindow();
        // Together these flags let the screen wake the device and show above the lock screen, like
        // a real incoming call.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // When not reference-counted, one release frees the wake lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        // Converts seconds to milliseconds, for example hangUpAfter = 30 gives 30000 ms; if nobody
        // answers, hangUP runs handleCallEnd then.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        updateContactImage();

        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        ringBounce = AnimationUtils.loadAnimation(this, R.anim.nokia_call_animation);
        incallUpAnimation = AnimationUtils.loadAnimation(this, R.anim.lenovo_decline_up_animation);
        blinkDeclineText = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation2);
        text_decline.startAnimation(blinkDeclineText);

        rootLayout.post(() -> {
            //get at start
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });

        nokiaAnswerLinearlayout.startAnimation(incallUpAnimation);
        mImageView.startAnimation(ringBounce);
        text_answer.startAnimation(ringBounce);

        // The number gets the localized "mobile" label and a space in front of it.
        this.phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);

    }

    /**
     * A null or empty contactImageString shows the default placeholder inside the circle views;
     * any other value hides them and loads the URI into userPic.
     */
    private void updateContactImage() {
        if (contactImageString == null || contactImageString.isEmpty()) {

            userPic.setVisibility(View.GONE);
            circleImage.setVisibility(View.VISIBLE);
            contactPhoto.setVisibility(View.VISIBLE);

            Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.user_nokia);
            contactPhoto.setImageDrawable(drawable);

        } else {

            userPic.setVisibility(View.VISIBLE);
            circleImage.setVisibility(View.GONE);
            contactPhoto.setVisibility(View.GONE);
            setContactImage();

        }
    }

    /**
     * The pending hangUP and hangUPRing callbacks must be removed here; otherwise the answered
     * call would still close when the timer fires.
     */
    private void actionAnswerCall() {
        if (null != motoNotification) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // Setting this to false makes onStop and onDestroy close the sensor layout and pause the
        // sensor.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        if (ringtone != null) {
            stopRinging();
        }
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        stopViewAnimations();

        callStatus.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        text_answer.setVisibility(View.GONE);
        text_decline.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        callDuration.setVisibility(View.VISIBLE);
        endCalllinearLayout.setVisibility(View.VISIBLE);

        updateContactImage();
        // Marks the call as handled so that onDestroy posts no missed-call notification.
        phoneRinging = true;
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // An empty strSongPath means there is no audio to play; the speaker toggle below then
            // ignores taps as well.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            nokia6SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // Each listener keeps its own state starting at false; each tap while audio exists
                // flips it, so the first tap switches to voice playback and the next tap returns
                // to the song.
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View v) {
                    if (!strSongPath.isEmpty()) {
                        if (!isSpeakerOn) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                            nokia6SpeakerText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.call_btn));
                            nokia6Speaker.setImageResource(R.drawable.ic_moto_g_speaker_green);

                        } else {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                            nokia6SpeakerText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                            nokia6Speaker.setImageResource(R.drawable.ic_moto_g_speaker);
                        }
                        isSpeakerOn = !isSpeakerOn;
                    }
                }
            });
        }
        // The timers start only after the view has switched to the in-call layout, so callDuration
        // is already visible.
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    // method to stop all animations when button click is detected
    private void stopViewAnimations() {
        callStatus.clearAnimation();
        text_answer.clearAnimation();
        text_decline.clearAnimation();
        mImageView.clearAnimation();
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0.0f, y1 = 0.0f, x2 = 0.0f, y2 = 0.0f;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        // Starting y2 equal to y1 means a tap with no movement fails both
                        // thresholds on ACTION_UP and does nothing.
                        y1 = y;
                        y2 = y;
                        clearCallAnimations();
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Raw screen coordinates are used here, so the offset stays valid while
                        // the button itself moves.
                        _xDelta = x - lParams.leftMargin;
                        _yDelta = y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        // The button always snaps back to its resting place and idle look before
                        // the drag is judged.
                        resetCallActionUI();
                        // To answer, the finger must end more than the button's own height above
                        // where it started. Example: y1 = 1500 and height 200; releasing at y2 =
                        // 1250 gives 1450 < 1500 and answers, while y2 = 1350 gives 1550, which is
                        // not less, so nothing happens.
                        if (y2 + view.getHeight() < y1) {
                            actionAnswerCall();
                        } else if (y2 - text_decline.getHeight() > y1) {
                            handleCallEnd();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = y;
                        mImageView.clearAnimation();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                        // The top margin follows the finger; bottomMargin is set to zero so that
                        // only the top margin places the button.
                        layoutParams.topMargin = (y - _yDelta);
                        layoutParams.bottomMargin = 0;
                        view.setLayoutParams(layoutParams);
                        // A 10-pixel dead zone keeps small jitters from switching the icon to the
                        // end or receive image.
                        if ((y2 - 10) > y1) {
                            hideCallTextViews();
                            mImageView.setImageResource(R.drawable.s6_call_circle_endcall_01);
                        } else if ((y2 + 10) < y1) {
                            hideCallTextViews();
                            mImageView.setImageResource(R.drawable.s6_call_circle_receive_01);
                        }
                        break;
                }
                // Returning true for every event keeps this view getting the later MOVE and UP
                // events of the gesture.
                return true;
            }
        });

        // message button click listener
        text.setOnClickListener(v -> {
            // Opening the quick replies also counts as handling the call, so no missed-call
            // notification follows.
            phoneRinging = true;
            hideCallUI();

            recyclerView_layout.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

            // Choosing any reply ends the call; the position of the chosen item is not used.
            LenovoClockRecyclerViewAdapter adapter = new LenovoClockRecyclerViewAdapter(this, getData(), position -> handleCallEnd());
            recyclerView.setAdapter(adapter);
            // The cancel listener is set again on every tap of the message button and brings back
            // the ringing controls.
            cancelMessage.setOnClickListener(v1 -> restoreCallUI());

        });

        // when the end Call image is Clicked
        endCall.setOnClickListener(v -> handleCallEnd());
    }

    /**
     * Builds a new list of four quick-reply items from localized strings, in the order shown.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] titles = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back), getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later)};
        for (String name : titles) {
            RecyclerViewData rc = new RecyclerViewData();
            rc.name = name;
            data.add(rc);
        }
        return data;
    }

    private void clearCallAnimations() {
        mImageView.clearAnimation();
        text_answer.clearAnimation();
        text_decline.clearAnimation();
    }

    private void hideCallTextViews() {
        text_answer.setVisibility(View.GONE);
        text_decline.setVisibility(View.GONE);
    }

    /**
     * Returns the drag button to its idle icon and zero margins, and restarts the ring animations
     * on it and on both labels.
     */
    private void resetCallActionUI() {
        mImageView.setImageResource(R.drawable.btn_nokia_call);
        mImageView.startAnimation(ringBounce);
        text_answer.setVisibility(View.VISIBLE);
        text_decline.setVisibility(View.VISIBLE);
        text_answer.startAnimation(ringBounce);
        text_decline.startAnimation(animCallStatusPulse);

        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams2.topMargin = 0;
        layoutParams2.bottomMargin = 0;
        mImageView.setLayoutParams(layoutParams2);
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

    // method to restore call UI elements
    private void restoreCallUI() {
        callStatus.setVisibility(View.VISIBLE);
        callStatus.startAnimation(animCallStatusPulse);
        text.setVisibility(View.VISIBLE);
        text_answer.setVisibility(View.VISIBLE);
        text_decline.setVisibility(View.VISIBLE);
        text_answer.startAnimation(ringBounce);
        text_decline.startAnimation(animCallStatusPulse);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.startAnimation(ringBounce);
        recyclerView_layout.setVisibility(View.GONE);
    }

    // custom function to set image when call start from contact
    private void setContactImage() {
        // Empty strings never get here through updateContactImage, which sends them to the
        // placeholder branch.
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

        // Only after the answer or end paths have set proximitySensor to false is the sensor
        // layout closed and the sensor paused.
        if (proximitySensor.equals(Boolean.FALSE)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        } else {
            Log.e("onDestroy", "onDestroy");
        }

        // When createdTime is greater than updateTime, a missed-call notification is posted unless
        // answering or the quick-reply path set phoneRinging to true; otherwise the call is marked
        // handled and vibration is cancelled.
        if (createdTime > updateTime) {

            Log.e("created", "==>" + createdTime);

            if (phoneRinging.equals(Boolean.FALSE)) {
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
        // The incoming notification is cancelled only when Logger reports that the app is not in
        // the foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        } else {
            Log.e("onStop", "onStop");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The incoming-call notification is posted again on each resume.
        notificationManageClass.incomingCallNotification(name, number);
        if (proximitySensor.equals(Boolean.FALSE)) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback used to stop its handler and ringtone status when the call is answered
     * or ended.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        this.motoNotification = motoNotification;
    }

    /**
     * Shared exit for the downward drag, the end button, a quick reply and the hang-up timer.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();

        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        // When homeScreen is "true", the activity is not only finished: the task's activities are
        // closed and System.exit ends the process.
        finish();
        if ("true".equals(homeScreen)) {

            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Stops the external ringing, flashlight and sensor work shared by every end path, without
     * changing any views.
     */
    private void stopNotificationAndRinging() {
        if (null != motoNotification) {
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
