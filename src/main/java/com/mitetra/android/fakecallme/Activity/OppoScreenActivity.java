/*
 * Runs an incoming-call screen that shows the caller's name, number and photo, pulses the status
 * text, and blinks four guide rings around a call button the user drags sideways. Dragging left
 * past the button's width ends the call and dragging right answers it; tapping the message panel
 * instead lists canned replies, and picking any reply ends the call. prepareView queues a hang-up
 * after hangUpAfter seconds, which answering cancels. Both the answer and end paths first run
 * stopNotificationAndRinging, which needs the sensor helper created in prepareView. A static
 * Realme6Notification callback set through registerCallback is shared by every instance and is
 * stopped whenever the call is answered or ended.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.mitetra.android.fakecallme.Adapter.OppoRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class OppoScreenActivity extends BaseAudioCallActivity {
    TextView phoneNumber, callerName, callStatus, callDuration, muteText, message, oppoSpeakerText;
    ImageView contactPhoto, mute, oppoSpeaker, guidLeftRing2, guidLeftRing3, guidRightRing1, guidRightRing2, muteCircle, upMessageArrow;
    ImageButton callActionRingButton, mImageView;
    RelativeLayout oppoCancelMsgLayout, endCallLinearLayout;
    Button endCall;
    RelativeLayout oppoSendMsgRelativeLayout;
    Animation arrow_blinkAnimation1, arrow_blink_animation2, animCallStatusPulse;
    NotificationManageClass notificationManageClass;
    LinearLayout inCallReceiveLinear, muteLinearLayout, callSlideLeftRightLayout;
    RecyclerView recyclerView;
    /**
     * Filled in by the post in prepareView once rootLayout has been laid out; both stay 0 until
     * then.
     */
    int windowWidth, windowHeight;
    /**
     * Offset between the finger and the dragged button's margins, taken on ACTION_DOWN so that
     * ACTION_MOVE keeps the copy button under the finger at the same relative spot.
     */
    int _xDelta, _yDelta;
    ViewGroup rootLayout;
    /**
     * CallVoice records whether audio is on the speaker ("speakerOn") or not; deviceName selects
     * the branch in actionAnswerCall that plays the voice straight away.
     */
    String CallVoice = "speakerOff", deviceName = "";
    ProximitySensorClass proximitysensorclass;
    RelativeLayout muteRejectLayout;
    View oppoSpeakerLayout;

    /**
     * Posted in prepareView as the automatic hang-up and removed in actionAnswerCall, so an
     * unanswered call ends itself through the same handleCallEnd path as a manual reject.
     */
    private final Runnable hangUP = this::handleCallEnd;
    /**
     * Static, so a callback registered through one instance is seen by every later instance of
     * this screen.
     */
    static Realme6Notification motoNotification;

    @Override
    protected int setLayout() {
        return R.layout.activity_oppo_screen;
    }

    @Override
    protected void initComponents() {
        // The views found here are used by prepareView and setActionListener, so these lookups
        // have to happen before either runs.
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        contactPhoto = findViewById(R.id.contactPhoto);
        callActionRingButton = findViewById(R.id.callActionRingButton);
        endCall = findViewById(R.id.endCall);
        callStatus = findViewById(R.id.callStatus);
        callDuration = findViewById(R.id.callDuration);
        guidLeftRing2 = findViewById(R.id.oppo_half_ring2);
        guidLeftRing3 = findViewById(R.id.oppo_half_ring3);
        guidRightRing1 = findViewById(R.id.oppo_half_ring4);
        guidRightRing2 = findViewById(R.id.oppo_half_ring5);
        oppoSendMsgRelativeLayout = findViewById(R.id.oppo_send_msg_relative_layout);
        oppoCancelMsgLayout = findViewById(R.id.oppo_cancle_msg_layout);
        message = findViewById(R.id.message);
        upMessageArrow = findViewById(R.id.message_arrow);
        endCallLinearLayout = findViewById(R.id.endcall_layout);
        mute = findViewById(R.id.mute);
        muteText = findViewById(R.id.mute_text);
        muteCircle = findViewById(R.id.mute_circle);
        muteLinearLayout = findViewById(R.id.mute_layout);
        callSlideLeftRightLayout = findViewById(R.id.call_slide_left_right_layout);
        inCallReceiveLinear = findViewById(R.id.incall_receive_linear);
        recyclerView = findViewById(R.id.recyclerView);
        muteRejectLayout = findViewById(R.id.mute_reject_layout);
        oppoSpeakerLayout = findViewById(R.id.oppo_speaker_layout);
        oppoSpeaker = findViewById(R.id.oppo_speaker);
        oppoSpeakerText = findViewById(R.id.oppo_speaker_text);
        rootLayout = findViewById(R.id.receive_layout);
        // Looked up inside rootLayout rather than on the whole window.
        mImageView = rootLayout.findViewById(R.id.callActionButton);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // Must run before any call to stopNotificationAndRinging, onStop or onResume, which use
        // proximitysensorclass without a null check.
        ProximitySensorInit();

        notificationManageClass = new NotificationManageClass(this);//Initialise class
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.oppo_color));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // With reference counting off, one release frees the wake lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        // The cast applies to hangUpAfter before the multiply, so the product is computed in long;
        // for example hangUpAfter 30 gives 30000 ms.
        handler.postDelayed(hangUP, (long) hangUpAfter * 1000); // Calling handler
        setContactImage();//Show contact image
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        arrow_blinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrow_blink_animation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);// Show Animations
        callStatus.startAnimation(animCallStatusPulse);
        guidLeftRing2.startAnimation(arrow_blink_animation2);
        guidLeftRing3.startAnimation(arrow_blinkAnimation1);
        guidRightRing1.startAnimation(arrow_blinkAnimation1);
        guidRightRing2.startAnimation(arrow_blink_animation2);
        // A posted runnable runs after the layout pass, so getWidth and getHeight return the
        // measured size rather than 0.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);

    }


    /**
     * Switches the screen to the in-call state: stops the ring and notifications, cancels both
     * pending hang-ups so the answered call is not cut off, then starts the duration timers.
     */
    private void actionAnswerCall() {
        stopNotificationAndRinging();

        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        resetCallUI();
        setContactImage();
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        // When deviceName is "vivo" the voice plays at once and the speaker counts as on, and no
        // speaker toggle listener is set.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            // Set a click listener for the speakerButton
            oppoSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // Starts false, so the first tap turns the speaker on; the state lives in this
                // listener, which is created once per answer.
                private boolean isSpeakerOn;

                @Override
                public void onClick(View view) {
                    isSpeakerOn = !isSpeakerOn;
                    CallVoice = isSpeakerOn ? "speakerOn" : "speakerOff";

                    // With no song path, taps only change the icon and text colour, not the audio.
                    if (!strSongPath.isEmpty()) {
                        if (isSpeakerOn) {
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        } else {
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                    }
                    oppoSpeaker.setImageResource(isSpeakerOn ? R.drawable.ic_vivo_speaker_green : R.drawable.ic_vivo_speaker);
                    oppoSpeakerText.setTextColor(ContextCompat.getColor(OppoScreenActivity.this, isSpeakerOn ? R.color.call_btn : R.color.white));
                }
            });
        }
        inCallReceiveLinear.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * Hides the ringing-state views and shows the end-call row. Setting phoneRinging to true means
     * onDestroy will not post a missed-call notification for this call.
     */
    private void resetCallUI() {
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        guidLeftRing2.clearAnimation();
        guidLeftRing3.clearAnimation();
        guidRightRing1.clearAnimation();
        guidRightRing2.clearAnimation();

        guidLeftRing2.setVisibility(View.GONE);
        guidLeftRing3.setVisibility(View.GONE);
        guidRightRing1.setVisibility(View.GONE);
        guidRightRing2.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        callActionRingButton.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        upMessageArrow.setVisibility(View.GONE);
        endCallLinearLayout.setVisibility(View.VISIBLE);
        mute.setVisibility(View.GONE);
        muteText.setVisibility(View.GONE);
        muteCircle.setVisibility(View.GONE);
        phoneRinging = true;

    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {

        // Silences the alert without ending the call: ringState picks between stopping the
        // ringtone, cancelling vibration, or both checks, and the call keeps running.
        muteRejectLayout.setOnClickListener(view -> {
            getPhoneRingStatus();
            if (ringState.equals("normal")) {
                if (ringtone != null) {
                    stopRinging();
                }
            } else if (ringState.equals(vibrate)) {
                if (ringtone != null) {
                    stopRinging();

                } else {
                    vibrator.cancel();
                }
            } else if (ringState.equals("silent")) {
                vibrator.cancel();
            }
        });
        //Use ontouch for Sliding
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: //Get Finger
                        x1 = X;
                        y1 = event.getY();
                        // Setting x2 equal to x1 here means a tap without any movement neither
                        // answers nor ends the call.
                        x2 = X;
                        muteLinearLayout.setVisibility(View.GONE);
                        callSlideLeftRightLayout.setVisibility(View.VISIBLE);
                        guidLeftRing2.clearAnimation();
                        guidLeftRing3.clearAnimation();
                        guidRightRing1.clearAnimation();
                        guidRightRing2.clearAnimation();
                        guidLeftRing2.setVisibility(View.GONE);
                        guidLeftRing3.setVisibility(View.GONE);
                        guidRightRing1.setVisibility(View.GONE);
                        guidRightRing2.setVisibility(View.GONE);
                        mImageView.setVisibility(View.GONE);
                        callActionRingButton.setVisibility(View.VISIBLE);
                        // The cast assumes the parent is a LinearLayout; another parent type would
                        // throw ClassCastException.
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP: //Leave Finger
                        muteLinearLayout.setVisibility(View.VISIBLE);
                        callSlideLeftRightLayout.setVisibility(View.GONE);
                        callActionRingButton.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        guidLeftRing2.setVisibility(View.VISIBLE);
                        guidLeftRing3.setVisibility(View.VISIBLE);
                        guidRightRing1.setVisibility(View.VISIBLE);
                        guidRightRing2.setVisibility(View.VISIBLE);
                        guidLeftRing2.startAnimation(arrow_blink_animation2);
                        guidLeftRing3.startAnimation(arrow_blinkAnimation1);
                        guidRightRing1.startAnimation(arrow_blinkAnimation1);
                        guidRightRing2.startAnimation(arrow_blink_animation2);
                        // Zeroing the margins puts the button back in its resting spot before the
                        // swipe is judged.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        layoutParams.topMargin = 0;
                        mImageView.setLayoutParams(layoutParams);

                        // x2 holds the last position seen while moving
                        if (x2 + view.getWidth() < x1) {
                            handleCallEnd();
                        } else if (x2 - view.getWidth() > x1) {
                            actionAnswerCall();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE: //Finger moving
                        x2 = X;
                        y2 = event.getY();
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) callActionRingButton.getLayoutParams();
                        layoutParams1.leftMargin = X - _xDelta;
                        layoutParams1.topMargin = Y - _yDelta;
                        layoutParams1.rightMargin = 0;
                        callActionRingButton.setLayoutParams(layoutParams1);
                }
                // Returning true keeps the ACTION_MOVE and ACTION_UP events of this gesture coming
                // to this listener.
                return true;
            }
        });

        // Opens the canned-reply list. A new adapter and a new cancel listener are built on each
        // tap, and setting phoneRinging means a call closed from here is not reported as missed.
        oppoSendMsgRelativeLayout.setOnClickListener(view -> {
            guidLeftRing2.clearAnimation();
            guidLeftRing3.clearAnimation();
            guidRightRing1.clearAnimation();
            guidRightRing2.clearAnimation();
            guidLeftRing2.setVisibility(View.GONE);
            guidLeftRing3.setVisibility(View.GONE);
            guidRightRing1.setVisibility(View.GONE);
            guidRightRing2.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            upMessageArrow.setVisibility(View.GONE);
            phoneRinging = true;
            recyclerView.setVisibility(View.VISIBLE);
            oppoCancelMsgLayout.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(linearLayoutManager);
            // The selected position is ignored: any reply simply ends the call.
            OppoRecyclerViewAdapter recyclerViewAdapter = new OppoRecyclerViewAdapter(this, getMessageData(), position -> handleCallEnd());
            recyclerView.setAdapter(recyclerViewAdapter);
            // Cancel hides the list and brings the guide rings, the button and the message hint
            // back; the call keeps ringing.
            oppoCancelMsgLayout.setOnClickListener(view1 -> {
                recyclerView.setVisibility(View.GONE);
                oppoCancelMsgLayout.setVisibility(View.GONE);
                guidLeftRing2.setVisibility(View.VISIBLE);
                guidLeftRing3.setVisibility(View.VISIBLE);
                guidRightRing1.setVisibility(View.VISIBLE);
                guidRightRing2.setVisibility(View.VISIBLE);
                guidLeftRing2.startAnimation(arrow_blink_animation2);
                guidLeftRing3.startAnimation(arrow_blink_animation2);
                guidRightRing1.startAnimation(arrow_blinkAnimation1);
                guidRightRing2.startAnimation(arrow_blink_animation2);
                mImageView.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                upMessageArrow.setVisibility(View.VISIBLE);
            });

        });
        endCall.setOnClickListener(view -> handleCallEnd());
    }

    /**
     * Builds the four reply rows in a fixed order from string resources; only the name field of
     * each row is set.
     */
    private List<RecyclerViewData> getMessageData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] msg = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later)
        };
        for (String value : msg) {
            RecyclerViewData recyclerViewData = new RecyclerViewData();
            recyclerViewData.name = value;
            data.add(recyclerViewData);
        }
        return data;
    }

    /**
     * With no contact image string the photo view keeps whatever image the layout gives it.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending ring hang-up so it cannot run after this screen is gone.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // proximitySensor is set to false by stopNotificationAndRinging, so after an answer or
        // hang-up this block closes the sensor layout and pauses the sensor.
        if (!proximitySensor) {
            if (proximitysensorclass != null) {
                proximitysensorclass.sensorLayoutClose(this);
                proximitysensorclass.pauseSensor();
            }
        }
        // When createdTime is later than updateTime, a missed call is posted only while
        // phoneRinging is still false, which the answer path and the message panel both prevent;
        // otherwise the vibration is cancelled.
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
        // The incoming notification is cancelled here only when Logger reports the app is not in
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
        // Posts the incoming-call notification again on every resume; the answer and end paths
        // cancel it.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback statically, so prepareView of any later instance hides its notification
     * and stopNotificationAndRinging stops its handler and ringtone.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        OppoScreenActivity.motoNotification = motoNotification;
    }

    /**
     * Ends the call from a swipe, the end button, a reply, or the hangUP timer. finish() only
     * schedules closing, so the code after it still runs.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        //Finish activity and close it
        finish();
        // When homeScreen is "true", finishAffinity closes every activity in the task and
        // System.exit(0) ends the process, so nothing after this returns.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Shared first step of answering and ending: stops the Realme6 callback, cancels the incoming
     * notification, and sets the stop flags on runner and flashLightClass.
     */
    private void stopNotificationAndRinging() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // Clearing this flag makes onStop and onDestroy close and pause the proximity sensor.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        if (ringtone != null) {
            stopRinging();
        }
    }

}
