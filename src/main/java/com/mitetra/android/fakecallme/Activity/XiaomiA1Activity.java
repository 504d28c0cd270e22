/*
 * Shows a full-screen incoming-call screen over the lock screen and moves it through ringing,
 * answered, declined and quick-reply states. prepareView fills in the caller text, avatar and
 * animations, and schedules an automatic hang-up; it relies on initComponents having already
 * looked up the views. The call button's touch listener turns a vertical drag into an answer (drag
 * up) or a decline (drag down). Answering stops ringing and notifications, swaps the controls for
 * the in-call layout, and starts audio and duration timers; handleCallEnd stops them and finishes.
 * The static motoNotification callback is shared by every instance and is stopped on answer or
 * end.
 */
package com.mitetra.android.fakecallme.Activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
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

import com.mitetra.android.fakecallme.Adapter.XiaomiA1Adapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.TextDrawable.TextDrawable;
import com.mitetra.android.fakecallme.TextDrawable.util.ColorGenerator;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class XiaomiA1Activity extends BaseAudioCallActivity {
    /**
     * Static, so a callback registered through registerCallback stays reachable from any instance;
     * prepareView, the answer path and the end path each call it only when it is non-null.
     */
    static Realme6Notification motoNotification;
    //Animation
    Animation animCallStatusPulse, blinkDeclineText, ringBounce, incall_up_animation;
    private NotificationManageClass notificationManageClass;
    private ProximitySensorClass proximitysensorclass;
    private RecyclerView recyclerView;
    /**
     * Compared case-insensitively in actionAnswerCall to pick between voice playback and song
     * playback with a speaker toggle.
     */
    String deviceName = "";
    private RelativeLayout recyclerView_layout;
    private RelativeLayout nokiaRecyclerLayout;
    private ViewGroup text;
    /**
     * Offset between the finger and the call button's margins, captured on ACTION_DOWN so the
     * button keeps its grab point while it is dragged.
     */
    int _xDelta;
    int _yDelta;
    int windowHeight;
    int windowWidth;
    private TextView textDecline;
    private TextView textAnswer;
    private ImageView endCall;
    private ImageView mImageView;
    private LinearLayout nokiaAnswerLinearlayout;
    private ViewGroup rootLayout;
    private TextView callStatus, a1SpeakerText;
    private TextView callDuration;
    private TextView phoneNumber;
    private TextView callerName;
    private ImageView contactPhoto;
    private ImageView contactPic;
    String letter;
    /**
     * Posted on handler in prepareView to end the call after hangUpAfter seconds, and removed in
     * updateAnsweredCallUI so an answered call is not cut off by the timer.
     */
    private final Runnable hangUP = this::handleCallEnd;

    private View CallLayout;

    private LinearLayout endCalllinearLayout;

    private View a1SpeakerLayout;
    private ImageView a1Speaker;
    /**
     * Holds "speakerOn" or "speakerOff", set when the call is answered and on each speaker toggle.
     */
    String CallVoice = "speakerOff";
    private ImageView imageView;

    @Override
    protected int setLayout() {
        return R.layout.activity_xiaomi_a1;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        //Textview
        phoneNumber = findViewById(R.id.nokia_phoneNumber);
        callerName = findViewById(R.id.nokia_callerName);
        contactPhoto = findViewById(R.id.nokia_contactPhoto);
        contactPic = findViewById(R.id.nokia_contactPic);
        endCall = findViewById(R.id.nokia_end_call);
        textAnswer = findViewById(R.id.nokia_text_ans);
        textDecline = findViewById(R.id.nokia_text_decline);
        callStatus = findViewById(R.id.nokia_callStatus);
        CallLayout = findViewById(R.id.samsung_main_layout);


        endCalllinearLayout = findViewById(R.id.nokia_endcall_layout);
        callDuration = findViewById(R.id.nokia_callDuration);
        //ViewGroup
        text = findViewById(R.id.nokia_reject_layout);

        a1SpeakerLayout = findViewById(R.id.a1_speaker_layout);
        a1Speaker = findViewById(R.id.a1_speaker);
        a1SpeakerText = findViewById(R.id.a1_speaker_text);

        recyclerView_layout = findViewById(R.id.nokia_recyclerView_layout);
        nokiaRecyclerLayout = findViewById(R.id.nokia_recycler_layout);
        recyclerView = findViewById(R.id.nokia_recyclerView);
        nokiaAnswerLinearlayout = findViewById(R.id.nokia_receive_layout);

        rootLayout = findViewById(R.id.nokia_receive_layout);
        mImageView = rootLayout.findViewById(R.id.nokia_callActionButton);
        imageView = findViewById(R.id.image);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        ProximitySensorInit();

        notificationManageClass = new NotificationManageClass(this);

        // Hides the previously registered callback's notification now that the full call screen is
        // showing.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        // Set Status Bar color
        getWindow().setStatusBarColor(
                ContextCompat.getColor(this, R.color.white)
        );

        // Asks for dark status-bar icons so they stay readable against the white status bar set
        // just above.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        );

        // Fall back to "unknown" when no caller name is set
        name = (name != null && !name.isEmpty()) ? name : getResources().getString(R.string.unknown);
        // Taken after the fallback above, so the avatar initial comes from the fallback text when
        // no name was given.
        letter = String.valueOf(name.charAt(0));

        // Lets the screen show over the keyguard and wake the display, as an incoming call would.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        // With reference counting off, one release frees the wake lock however many times it was
        // acquired. The steps after this also post hangUP with a delay of hangUpAfter seconds
        // converted to milliseconds.
        wakeLock.setReferenceCounted(false);

        //Handler ON Activity Called
        handler.postDelayed(hangUP, hangUpAfter * 1000L);


        //Check Contact Image is Null
        updateContactImage();

        //CallStatus BLink Animation
        animCallStatusPulse = AnimationUtils.loadAnimation(this, R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        //Ring Blink Animation

        ringBounce = AnimationUtils.loadAnimation(this, R.anim.nokia_call_animation);
        // Slide-up animation for the answer layout; it is started on nokiaAnswerLinearlayout a few
        // lines below.
        incall_up_animation = AnimationUtils.loadAnimation(this, R.anim.lenovo_decline_up_animation);


        blinkDeclineText = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation2);
        textDecline.startAnimation(blinkDeclineText);

        // Posting to the view defers the read until after layout, so the width and height are
        // measured values rather than zero.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });
        nokiaAnswerLinearlayout.startAnimation(incall_up_animation);
        mImageView.startAnimation(ringBounce);
        textAnswer.startAnimation(ringBounce);

        //Set Value
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    /**
     * With a stored image string, shows contactPic loaded from that URI. Otherwise shows
     * contactPhoto as a round drawable holding the caller's initial letter.
     */
    private void updateContactImage() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            contactPic.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            setContactImage();
        } else {
            contactPhoto.setVisibility(View.VISIBLE);
            contactPic.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            int color1 = ColorGenerator.MATERIAL.getColor(R.color.asus_call_end);
            TextDrawable drawable1 = TextDrawable.builder().buildRound(letter, color1);
            contactPhoto.setImageDrawable(drawable1);
        }
    }

    /**
     * Parses the string as a Uri and loads it straight into contactPic.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            Uri contactImageUri = Uri.parse(contactImageString);
            contactPic.setImageURI(contactImageUri);
        }
    }

    /**
     * Runs when the drag ends far enough upward. Notifications and sensors are handled first, then
     * the UI is switched, then ringing stops before in-call audio starts, so the two sounds do not
     * overlap.
     */
    private void actionAnswerCall() {
        cancelIncomingCallNotifications();
        updateAnsweredCallUI();
        updateContactImage();
        stopSoundAndVibration();
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // With no song path, nothing plays, but the speaker toggle is still attached.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            initiateSpeakerToggle();
        }
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
        // After answering, a tap on the background hides any incoming controls and reply lists
        // that are still showing.
        CallLayout.setOnClickListener(view -> hideIncomingUI());
    }
    /**
     * Setting proximitySensor to false means onStop and onDestroy will later close and pause the
     * proximity sensor. The stop flags are raised on runner and flashLightClass.
     */
    private void cancelIncomingCallNotifications() {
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

    private void updateAnsweredCallUI() {
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        text.setVisibility(View.GONE);
        textDecline.clearAnimation();
        textAnswer.clearAnimation();
        textDecline.setVisibility(View.GONE);
        textAnswer.setVisibility(View.GONE);
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
        // Marks the call as handled, so onDestroy does not post a missed-call notification.
        phoneRinging = true;
        endCalllinearLayout.setVisibility(View.VISIBLE);
        // Cancels both the auto hang-up and the ringing timeout, so the answered call stays open.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
    }

    private void stopSoundAndVibration() {
        if (ringtone != null) {
            stopRinging();
        }
        // The vibrator is cancelled only when the vibrate setting is exactly "on".
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
    }

    private void hideIncomingUI() {
        text.setVisibility(View.GONE);
        textAnswer.setVisibility(View.GONE);
        textDecline.setVisibility(View.GONE);
        textDecline.clearAnimation();
        textAnswer.clearAnimation();
        mImageView.setVisibility(View.GONE);
        mImageView.clearAnimation();
        recyclerView_layout.setVisibility(View.GONE);
        nokiaRecyclerLayout.setVisibility(View.GONE);
    }
    /**
     * Each call registers a new listener whose isSpeakerOn starts false. The first tap therefore
     * switches to speaker, pausing the song and playing the voice, and the next tap switches back.
     */
    private void initiateSpeakerToggle() {
        a1SpeakerLayout.setOnClickListener(new View.OnClickListener() {
            private boolean isSpeakerOn = false;

            @Override
            public void onClick(View view) {
                isSpeakerOn = ! isSpeakerOn;
                 if (!strSongPath.isEmpty()) {
                    if (isSpeakerOn) {
                        CallVoice = "speakerOn";
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                        a1Speaker.setImageResource(R.drawable.ic_speaker_green);
                        a1SpeakerText.setTextColor(ContextCompat.getColor(XiaomiA1Activity.this, R.color.call_btn));
                    }else {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                        a1Speaker.setImageResource(R.drawable.ic_speaker_gray);
                        a1SpeakerText.setTextColor(ContextCompat.getColor(XiaomiA1Activity.this, R.color.dark_gray));
                    }
                }
            }
        });
    }
    @Override
    protected void setActionListener() {
        super.setActionListener();

        //Swipe Layout
        mImageView.setOnTouchListener(new View.OnTouchListener() {

            // Variables for holding the x and y coordinates
            float startX = 0;
            float startY = 0;
            float currentX = 0;
            float currentY = 0;

            @SuppressLint({"ResourceAsColor", "ClickableViewAccessibility"})
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                // Raw screen coordinates are used because the view moves under the finger, so
                // view-relative coordinates would shift during the drag.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Store the initial touch point
                        startX = X;
                        startY = Y;
                        currentX = startX;
                        currentY = startY;

                        // Stop any button animations
                        clearSliderAnimations();

                        // Update the drag delta values (for moving the button)
                        LinearLayout.LayoutParams _lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // For example, touching at Y=1500 with a topMargin of 0 gives
                        // _yDelta=1500, so a later move to Y=1420 sets topMargin to -80 and the
                        // button follows the finger.
                        _xDelta = X - _lParams.leftMargin;
                        _yDelta = Y - _lParams.topMargin;
                        break;

                    case MotionEvent.ACTION_UP:
                        // On release, the original texts and animations come back and the button's
                        // margins reset to 0, so it snaps back to its place before the outcome is
                        // decided.
                        restoreIncomingUI();

                        LinearLayout.LayoutParams lParams1 = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                        lParams1.topMargin = 0;
                        lParams1.bottomMargin = 0;
                        mImageView.setLayoutParams(lParams1);

                        float heightTextAns = textAnswer.getHeight();
                        float heightTextDecline = textDecline.getHeight();
                        float getCallTextAns = currentY + heightTextAns;
                        float getCallTextDecline = currentY - heightTextDecline;
                        // Answering needs an upward drag longer than textAnswer's height. For
                        // example, with startY=1500, currentY=1420 and a height of 60,
                        // 1420+60=1480 is less than 1500, so the call is answered. Declining needs
                        // a downward drag longer than textDecline's height. A tap with no move
                        // leaves currentY equal to startY, and neither branch runs.
                        if (getCallTextAns < startY) {
                            actionAnswerCall();
                        } else if (getCallTextDecline > startY) {
                            handleCallEnd();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Update the current touch point
                        currentX = X;
                        currentY = Y;

                        mImageView.clearAnimation();

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = Y - _yDelta;
                        layoutParams.bottomMargin = 0;
                        view.setLayoutParams(layoutParams);
                        // The labels and the reply layout are blanked while dragging and are
                        // restored by restoreIncomingUI on release.
                        textAnswer.setText("");
                        textDecline.setText("");
                        text.setVisibility(View.GONE);

                        // The answer preview appears after only a 10-pixel upward move, while the
                        // decline preview needs a downward move longer than textDecline's height.
                        // The actual answer on release needs the larger threshold checked there.
                        float pixelRef = 10;

                        float declineHeight = textDecline.getHeight();
                        float declineCheck = currentY - declineHeight;

                        if (declineCheck > startY) {
                            updateSliderState(R.drawable.s6_call_circle_endcall_01);
                        } else if (currentY + pixelRef < startY) {
                            updateSliderState(R.drawable.s6_call_circle_receive_01);
                        }
                        break;
                }
                // Returning true consumes every event, so this view keeps receiving the MOVE and
                // UP events of the gesture.
                return true;
            }
        });

        // Opens the quick-reply list. phoneRinging is set so that no missed call is reported.
        // Picking any of the four replies from getData ends the call, since the item index is
        // ignored.
        text.setOnClickListener(view -> {
            phoneRinging = true;
            hideIncomingUIs();
            CallLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent_black));
            nokiaRecyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            XiaomiA1Adapter mAdapter = new XiaomiA1Adapter(this, getData(), i -> handleCallEnd());
            recyclerView.setAdapter(mAdapter);

            // Replaces any earlier background click listener: a tap outside the list brings back
            // the incoming controls and clears the dimmed background.
            CallLayout.setOnClickListener(view1 -> {
                showIncomingUI();
                CallLayout.setBackgroundColor(Color.TRANSPARENT);
            });
        });

        endCall.setOnClickListener(view -> handleCallEnd());
    }
    private void clearSliderAnimations() {
        nokiaAnswerLinearlayout.clearAnimation();
        mImageView.clearAnimation();
        textDecline.clearAnimation();
        textAnswer.clearAnimation();
    }

    /**
     * The parameter is the drawable to show on the call button. The caller details are blanked so
     * only the drag preview stands out.
     */
    private void updateSliderState(int s6CallCircleEndcall01) {
        callerName.setText("");
        phoneNumber.setText("");
        callStatus.setText("");
        // Resource id 0 clears the contact picture; restoreIncomingUI restores it through
        // updateContactImage.
        contactPic.setImageResource(0);
        mImageView.setImageResource(s6CallCircleEndcall01);
    }

    /**
     * Undoes updateSliderState and clearSliderAnimations. The pulse animation is reused for the
     * decline label and the bounce animation for the answer label and button.
     */
    private void restoreIncomingUI() {
        callStatus.setText(R.string.incoming_call);
        callStatus.startAnimation(animCallStatusPulse);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        updateContactImage();
        mImageView.setImageResource(R.drawable.btn_nokia_call);
        mImageView.startAnimation(ringBounce);
        textAnswer.setVisibility(View.VISIBLE);
        textDecline.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        textAnswer.setText(R.string.nokia_ans);
        textDecline.setText(R.string.nokia_reject);
        textDecline.startAnimation(animCallStatusPulse);
        textAnswer.startAnimation(ringBounce);
    }

    /**
     * Unlike hideIncomingUI, this leaves the reply-list layouts alone, because the quick-reply
     * path shows them right after.
     */
    private void hideIncomingUIs() {
        text.setVisibility(View.GONE);
        textAnswer.setVisibility(View.GONE);
        textDecline.setVisibility(View.GONE);
        textAnswer.clearAnimation();
        textDecline.clearAnimation();
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
    }

    private void showIncomingUI() {
        text.setVisibility(View.VISIBLE);
        textAnswer.setVisibility(View.VISIBLE);
        textDecline.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        textDecline.startAnimation(animCallStatusPulse);
        textAnswer.startAnimation(ringBounce);
        mImageView.startAnimation(ringBounce);
        recyclerView_layout.setVisibility(View.GONE);
        nokiaRecyclerLayout.setVisibility(View.GONE);
    }


    /**
     * Builds four reply entries in a fixed order, each a new RecyclerViewData whose name is a
     * localized string.
     */
    public List<RecyclerViewData> getData() {
        String[] nameList = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later)};


        List<RecyclerViewData> data = new ArrayList<>();

        for (final String name : nameList) {
            RecyclerViewData RecyclerViewData = new RecyclerViewData();
            RecyclerViewData.name = name;
            data.add(RecyclerViewData);
        }
        return data;
    }

    /**
     * When createdTime is greater than updateTime, a missed-call notification is posted unless
     * phoneRinging was set by answering or by opening the replies. Otherwise phoneRinging is
     * forced true and vibration is cancelled.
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
        // The incoming notification is removed only when Logger reports that the app is not in the
        // foreground.
        boolean isAppInForeground = Logger.isAppInForeground();
        if (!isAppInForeground) {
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
        // Posts the incoming-call notification again on every resume, so it comes back after the
        // screen returns to the foreground.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Writes the static field, so the callback is shared by all instances and replaced on each
     * registration.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        XiaomiA1Activity.motoNotification = motoNotification;
    }

    /**
     * Stops ringing and notifications, stops all playback when a song path is set, then finishes.
     * When homeScreen is "true", the whole task is also finished and the process exits through
     * System.exit(0).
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
     * Runs the same notification, sensor and flag steps as cancelIncomingCallNotifications, and
     * also stops the ringtone when one exists.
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
