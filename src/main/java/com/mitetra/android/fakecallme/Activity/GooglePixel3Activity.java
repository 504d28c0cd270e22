/*
 * Shows a fake incoming-call screen on top of BaseAudioCallActivity, which provides the handlers,
 * ringtone, vibrator, wake lock field and the caller fields used here. prepareView starts the
 * ringing animations and schedules an automatic hang-up after hangUpAfter seconds. A vertical drag
 * on the call button either answers through actionAnswerCall or ends the call through
 * handleCallEnd, and the reject strip opens a quick-reply list whose rows also end the call. The
 * static callback set by registerCallback is shared by all instances and is told to stop its
 * handler and ringtone on answer or end. onDestroy can post a missed-call notification when
 * phoneRinging was never set.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.PowerManager;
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
import com.mitetra.android.fakecallme.Utils.PlayAudioSongManager;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class GooglePixel3Activity extends BaseAudioCallActivity {
    /**
     * Static, so the callback stored by registerCallback is shared by every instance of this
     * screen; it is null until registered, hence the null checks before each use.
     */
    static Realme6Notification motoNotification;
    /**
     * Stays true while ringing; answering or ending sets it to false, and onDestroy closes the
     * sensor layout and pauses the sensor only in that case.
     */
    boolean proximitySensor = true;
    ProximitySensorClass proximitysensorclass;
    Animation ringBounce, incallUpAnimation,animCallStatusPulse, blinkDeclineText;
    RecyclerView recyclerView;
    /**
     * Offsets taken at ACTION_DOWN between the raw touch point and the button's margins;
     * ACTION_MOVE subtracts the Y offset so the button keeps the same distance from the finger.
     */
    int _xDelta;
    int _yDelta;
    /**
     * Posted in prepareView to end the call automatically; actionAnswerCall removes it so an
     * answered call is not cut off by this timer.
     */
    private final Runnable hangUP = this::handleCallEnd;
    TextView phoneNumber, callerName, callStatus, textDecline, text_answer, callDuration, screenCall;
    ImageView endCall, contactPhoto, contactPic, mImageView, pixel3Speaker, imageView;
    View CallLayout, pixelSpeakerLayout;
    ViewGroup rootLayout, text, screenCallLayout;
    LinearLayout endCalllinearLayout, pixelAnswerLinearlayout;
    NotificationManageClass notificationManageClass;
    RelativeLayout pixelRecyclerLayout, recyclerViewLayout;
    PlayAudioSongManager playAudioSongManager;
    String letter;
    TextView  pixel3SpeakerText;

    @Override
    protected int setLayout() {
        return R.layout.activity_google_pixel3;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        phoneNumber = findViewById(R.id.pixel_phoneNumber);
        callerName = findViewById(R.id.pixel_callerName);
        contactPhoto = findViewById(R.id.pixel_contactPhoto);
        contactPic = findViewById(R.id.pixel_contactPic);
        endCall = findViewById(R.id.pixel_end_call);
        text_answer = findViewById(R.id.pixel_text_ans);
        textDecline = findViewById(R.id.pixel_text_decline);
        callStatus = findViewById(R.id.pixel_callStatus);
        CallLayout = findViewById(R.id.samsung_main_layout);
        endCalllinearLayout = findViewById(R.id.pixel_endcall_layout);
        callDuration = findViewById(R.id.pixel_callDuration);
        text = findViewById(R.id.pixel_reject_layout);
        screenCallLayout = findViewById(R.id.screen_call_layout);
        screenCall = findViewById(R.id.screen_call_msg);
        recyclerViewLayout = findViewById(R.id.pixel_recyclerView_layout);
        pixelRecyclerLayout = findViewById(R.id.pixel_recycler_layout);
        recyclerView = findViewById(R.id.pixel_recyclerView);
        pixelSpeakerLayout = findViewById(R.id.pixel3_speaker_layout);
        pixel3Speaker = findViewById(R.id.pixel3_speaker);
        pixel3SpeakerText = findViewById(R.id.pixel3_speaker_text);
        imageView = findViewById(R.id.image);
        pixelAnswerLinearlayout = findViewById(R.id.pixel_receive_layout);

        // Same id as pixelAnswerLinearlayout; the call action button is looked up inside that
        // layout.
        rootLayout = findViewById(R.id.pixel_receive_layout); // View type of above layout id is ViewGroup
        mImageView = rootLayout.findViewById(R.id.pixel_callActionButton);

    }

    @Override
    protected void prepareView() {
        super.prepareView();

        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(GooglePixel3Activity.this, R.color.white));
        // A light status bar makes the system draw dark icons, which stay visible on the white bar
        // set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        ProximitySensorInit();

        notificationManageClass = new NotificationManageClass(GooglePixel3Activity.this);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
        // Not reference counted, so a single release undoes any number of acquire calls.
        wakeLock.setReferenceCounted(false);

        playAudioSongManager = new PlayAudioSongManager(GooglePixel3Activity.this, strSongPath, mediaSoundFrequency);

        // The fallback keeps charAt(0) below from failing on an empty name; an empty name becomes
        // the "unknown" text and letter takes its first character.
        name = (name == null || name.isEmpty()) ? getResources().getString(R.string.unknown) : name;
        letter = String.valueOf(name.charAt(0));

        // hangUpAfter is in seconds, so a value of 30 posts hangUP with a 30000 ms delay.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        // Show over the lock screen and turn the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        setContactImageOrPlaceholder();
        startAnimations();
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);

    }

    /**
     * Used at start and after every drag release, so the photo or the placeholder reappears after
     * clearIncomingView blanked it.
     */
    private void setContactImageOrPlaceholder() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            contactPic.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            setContactImage();
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * ringBounce is shared by the button and the answer label, and resetIncomingView and the
     * reply-list dismiss handler restart these same instances, so they must be loaded before any
     * touch arrives.
     */
    private void startAnimations() {
        animCallStatusPulse = AnimationUtils.loadAnimation(this, R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        ringBounce = AnimationUtils.loadAnimation(this, R.anim.nokia_call_animation);
        incallUpAnimation = AnimationUtils.loadAnimation(this, R.anim.lenovo_decline_up_animation);
        blinkDeclineText = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation2);
        textDecline.startAnimation(blinkDeclineText);
        pixelAnswerLinearlayout.startAnimation(incallUpAnimation);
        mImageView.startAnimation(ringBounce);
        text_answer.startAnimation(ringBounce);
    }

    /**
     * Switches from ringing to in-call: stops the callback, flash and runner loops, ringtone and
     * vibration, hides the swipe controls, shows the end-call bar and starts audio and timers.
     * Called only from the touch listener.
     */
    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        flashLightClass.requestStop = true;
        runner.requestStop = true;
        proximitysensorclass.checkSensor();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);

        text.setVisibility(View.GONE);
        screenCallLayout.setVisibility(View.GONE);
        textDecline.clearAnimation();
        text_answer.clearAnimation();
        text_answer.setVisibility(View.GONE);
        textDecline.setVisibility(View.GONE);
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);

        // Marks the call as handled, so onDestroy will not post a missed-call notification.
        phoneRinging = true;
        endCalllinearLayout.setVisibility(View.VISIBLE);

        // Both hang-up timers are removed; without this the answered call would still end after
        // hangUpAfter seconds.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        // Replaces any tap handler set by the reject strip, so during the call a tap only hides
        // leftover ringing controls and the reply list.
        CallLayout.setOnClickListener(v -> {
            text.setVisibility(View.GONE);
            screenCallLayout.setVisibility(View.GONE);
            text_answer.setVisibility(View.GONE);
            textDecline.setVisibility(View.GONE);
            textDecline.clearAnimation();
            text_answer.clearAnimation();
            mImageView.setVisibility(View.GONE);
            mImageView.clearAnimation();
            recyclerViewLayout.setVisibility(View.GONE);
            pixelRecyclerLayout.setVisibility(View.GONE);
        });

        if (contactImageString != null && !contactImageString.isEmpty()) {
            contactPhoto.setVisibility(View.GONE);
            contactPic.setVisibility(View.VISIBLE);
            setContactImage();
        } else {
            contactPhoto.setVisibility(View.VISIBLE);
            contactPic.setVisibility(View.GONE);
            // Without a photo, a round TextDrawable showing the caller's first letter becomes the
            // avatar.
            int colors = ColorGenerator.MATERIAL.getColor(R.color.asus_call_end);
            TextDrawable drawables = TextDrawable.builder().buildRound(letter, colors);
            contactPhoto.setImageDrawable(drawables);
        }

        if (ringtone != null) {
                stopRinging();
            }

        if ("on".equals(vibrate)) vibrator.cancel();

        // For the "vivo" device name the voice plays at once with the speaker state on; other
        // names play the song only when a song path is set and give the speaker button a toggle.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()){
                playAudioSongManager.playSong();
            }
            pixelSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // The toggle state lives in this listener instance and starts off: the first tap
                // turns the speaker on with a green icon, the second turns it off with a gray one.
                private boolean isSpeakerOn = false;
                @Override
                public void onClick(View v) {
                    isSpeakerOn = !isSpeakerOn;
                    if (isSpeakerOn) {
                        CallVoice = "speakerOn";
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                        pixel3Speaker.setImageResource(R.drawable.ic_speaker_green);
                        pixel3SpeakerText.setTextColor(ContextCompat.getColor(GooglePixel3Activity.this, R.color.call_btn));
                    } else {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                        pixel3Speaker.setImageResource(R.drawable.ic_speaker_gray);
                        pixel3SpeakerText.setTextColor(ContextCompat.getColor(GooglePixel3Activity.this, R.color.dark_gray));
                    }
                }
            });
        }
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        // The end-call button takes the same path as a downward drag, the timer and a reply
        // choice.
        endCall.setOnClickListener(v -> handleCallEnd());

        // Hides the swipe controls, dims the background and shows four quick replies; choosing any
        // reply ends the call. Setting phoneRinging suppresses the missed-call notification.
        text.setOnClickListener(v -> {
            phoneRinging = true;
            text.setVisibility(View.GONE);
            text_answer.setVisibility(View.GONE) ;
            text_answer.clearAnimation() ;
            textDecline.clearAnimation() ;
            textDecline.setVisibility(View.GONE);
            mImageView.clearAnimation() ;
            mImageView.setVisibility(View.GONE);
            CallLayout.setBackgroundColor(ContextCompat.getColor(GooglePixel3Activity.this, R.color.transparent_black));
            pixelRecyclerLayout.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(new XiaomiA1Adapter(this, getData(), id -> handleCallEnd()));

            // While the list is showing, a tap on the main layout restores the ringing controls
            // and hides the list.
            CallLayout.setOnClickListener(v1 -> {
                text.setVisibility(View.VISIBLE);
                text_answer.setVisibility(View.VISIBLE);
                textDecline.setVisibility(View.VISIBLE);
                textDecline.startAnimation(animCallStatusPulse);
                text_answer.startAnimation(ringBounce);
                mImageView.setVisibility(View.VISIBLE);
                mImageView.startAnimation(ringBounce);
                recyclerViewLayout.setVisibility(View.GONE);
                pixelRecyclerLayout.setVisibility(View.GONE);
                CallLayout.setBackgroundColor(Color.TRANSPARENT);
            });
        });

        mImageView.setOnTouchListener(new View.OnTouchListener() {
            // y1 holds the press position and y2 the latest position, both as raw screen Y.
            float x1 = 0, x2, y1 = 0, y2;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw coordinates are relative to the screen, so they do not shift while the
                // dragged button itself moves.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                // Masking strips the pointer index bits so the switch compares only the action
                // code.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        // y2 starts equal to y1, so a tap with no movement is released with
                        // neither threshold met and only resets the view.
                        y1 = Y;
                        y2 = Y;

                        pixelAnswerLinearlayout.clearAnimation();
                        mImageView.clearAnimation();
                        textDecline.clearAnimation();
                        text_answer.clearAnimation();

                        // The cast requires the button's parent to be a LinearLayout.
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - layoutParams.leftMargin;
                        _yDelta = Y - layoutParams.topMargin;
                        break;

                    case MotionEvent.ACTION_UP:

                        // Runs on every release, restoring the ringing texts before the outcome is
                        // decided; the margins below snap the button back.
                        resetIncomingView();

                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
                        layoutParams1.topMargin = 0;
                        layoutParams1.bottomMargin = 0;
                        mImageView.setLayoutParams(layoutParams1);
                        // Example with both labels 60 px tall and a press at Y 1500: release at
                        // 1420 answers (1420+60 < 1500), release at 1570 ends (1570-60 > 1500),
                        // release at 1480 only resets.
                        if (y2 + text_answer.getHeight() < y1) actionAnswerCall();
                        else if (y2 - textDecline.getHeight() > y1) {
                            handleCallEnd();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;
                        mImageView.clearAnimation();
                        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // Pressed at Y 1500 with margin 0, _yDelta is 1500; moving to 1400 sets
                        // topMargin to -100, lifting the button 100 px.
                        layoutParams3.topMargin = Y - _yDelta;
                        layoutParams3.bottomMargin = 0;
                        view.setLayoutParams(layoutParams3);

                        text_answer.setText("");
                        textDecline.setText("");
                        text.setVisibility(View.GONE);
                        screenCallLayout.setVisibility(View.GONE);
                        // Preview only: more than the decline label's height downward shows the
                        // end-call circle, more than 10 px upward shows the receive circle, which
                        // appears before a release would actually answer.
                        if (y2 - textDecline.getHeight() > y1) {
                            clearIncomingView(R.drawable.s6_call_circle_endcall_01);
                        } else if (y2 + 10 < y1) {
                            clearIncomingView(R.drawable.s6_call_circle_receive_01);
                        }
                }
                return true;
            }

            // Restores the ringing labels, texts, button image and animations that
            // clearIncomingView and ACTION_MOVE cleared.
            private void resetIncomingView() {
                callStatus.setText(R.string.incoming_call);
                callStatus.startAnimation(animCallStatusPulse);
                phoneNumber.setText(getString(R.string.mobile) + " " + number);
                callerName.setText(name);

                setContactImageOrPlaceholder();
                mImageView.setImageResource(R.drawable.btn_nokia_call);
                mImageView.startAnimation(ringBounce);
                text_answer.setVisibility(View.VISIBLE);
                textDecline.setVisibility(View.VISIBLE);
                text_answer.setText(R.string.nokia_ans);
                textDecline.setText(R.string.nokia_reject);
                text.setVisibility(View.VISIBLE);
                screenCallLayout.setVisibility(View.VISIBLE);
                textDecline.startAnimation(animCallStatusPulse);
                text_answer.startAnimation(ringBounce);
            }
            // Blanks the caller texts and contact picture and shows the given drawable on the
            // button as a preview of the answer or end outcome.
            private void clearIncomingView(int s6CallCircleEndcall01) {
                text.setVisibility(View.GONE);
                screenCallLayout.setVisibility(View.GONE);
                text_answer.setVisibility(View.GONE);
                textDecline.setVisibility(View.GONE);
                callerName.setText(" ");
                phoneNumber.setText(" ");
                callStatus.setText(" ");
                contactPic.setImageResource(0);
                mImageView.setImageResource(s6CallCircleEndcall01);
            }
        });
    }

    /**
     * Builds the four quick-reply rows in fixed order, each with only its name field set.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] callerMessages = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later)
        };
        for (String message : callerMessages) {
            RecyclerViewData objectXiaomiA1 = new RecyclerViewData();
            objectXiaomiA1.name = message;
            data.add(objectXiaomiA1);
        }
        return data;
    }

    private void setContactImage() {
        // Only null is checked here; both callers already skip empty strings.
        if (contactImageString != null) {
            Uri u = Uri.parse(contactImageString);
            contactPic.setImageURI(u);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ring timer and the incoming notification even when the activity closes
        // without answering.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // True only when the call was answered or ended, so the sensor teardown is skipped for a
        // screen closed while still ringing.
        if (!proximitySensor){
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();

        }
        // A missed-call notification is posted only when createdTime is greater than updateTime
        // and phoneRinging is still false; otherwise phoneRinging is set and vibration is
        // cancelled.
        if (createdTime > updateTime) {
        if (!phoneRinging) notificationManageClass.missedCall(name, number);
        } else {phoneRinging = true;
            vibrator.cancel();}
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is cancelled on stop only when Logger reports the app is not
        // in the foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The incoming-call notification is posted again on every resume.
        notificationManageClass.incomingCallNotification(name, number);
    }

    public void registerCallback(Realme6Notification mCallback){
        motoNotification = mCallback;
    }

    /**
     * Shared end path for the end button, a downward drag, a reply choice and the hangUP timer.
     * Audio is stopped only when a song path is set.
     */
    public void handleCallEnd(){
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        // When homeScreen is "true", all activities are closed and System.exit ends the process,
        // so nothing after this block runs.
        if ("true".equals(homeScreen)) {notificationManageClass.cancleIncomingNotification();
            finishAffinity(); // Close all activities
            System.exit(0);   // Exit the process
        }
    }

    /**
     * Same stop steps as the start of actionAnswerCall: the callback, the incoming notification,
     * the flash and runner loops, the sensor check and the ringtone.
     */
    private void stopNotificationAndRinging(){
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        flashLightClass.requestStop = true;
        runner.requestStop = true;
        proximitysensorclass.checkSensor();
        if (ringtone != null) stopRinging();
    }

}
