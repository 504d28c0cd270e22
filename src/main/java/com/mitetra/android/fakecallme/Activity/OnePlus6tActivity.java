/*
 * Shows a simulated incoming-call screen on top of BaseAudioCallActivity, which supplies the
 * setLayout, initComponents, prepareView and setActionListener hooks and shared state such as
 * handler, ringtone, playAudioSongManager, proximitySensor and phoneRinging. initComponents binds
 * the views. prepareView starts a looping background video, blinking guide arrows and a nudge
 * animation on the call button, and schedules an automatic hang-up. Dragging the call button down
 * answers and dragging it up ends the call; dragging the clock or message button upward opens a
 * list, and tapping any row ends the call. actionAnswerCall switches to the in-call layout and
 * starts audio and duration timers, while handleCallEnd stops everything and finishes. The
 * lifecycle callbacks keep the incoming-call notification and the proximity sensor in step, and
 * onDestroy can post a missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.MiRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.android.fakecallme.daasuu.Ease;
import com.mitetra.android.fakecallme.daasuu.EasingInterpolator;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class OnePlus6tActivity extends BaseAudioCallActivity {

    /**
     * Optional callback set through registerCallback. Every use is null-checked. When it is
     * present, prepareView hides its notification, and answering or ending the call stops its
     * handler and ringtone status.
     */
    Realme6Notification motoNotification;
    NotificationManageClass notificationManageClass;
    VideoView videoView;
    ImageView contactPhoto, endCall;
    TextView phoneNumber, callerName, textAnswer,
            textDecline, incomingIgnoreCallText, slideMsgText, callStatus, callDuration;

    LinearLayout endCalllinearLayout;
    Button text, clock, cancelMessage, cancelClockMessage, inCallCallClockBg, inCallCallMsgBg;
    RecyclerView recyclerView, rvClock;
    RelativeLayout recyclerViewLayout, clockRecyclerViewLayout;
    View onePlusSpeakerLayout;
    ImageView onePlusSpeaker;
    TextView onePlusSpeakerText;
    ImageView ivTransparentBack;
    RelativeLayout rlCallerDetails, rlBackImg, rlMessageBackground, rlClockBackground;

    ImageView guidUpArrow1, guidUpArrow2;
    ImageView guidDownArrow1, guidDownArrow2;
    Animation arrowBlinkAnimation1, arrowBlinkAnimation2;

    Animation ringAnimation, animCallStatusPulse;
    /**
     * Created in prepareView through ProximitySensorInit. actionAnswerCall, handleCallEnd and the
     * lifecycle callbacks dereference it, so prepareView must have run before any of them.
     */
    ProximitySensorClass proximitysensorclass;

    /**
     * Holds "speakerOn" or "speakerOff". It is switched on the vivo path of actionAnswerCall and
     * by the speaker toggle, but the toggle only switches it when a song path is set.
     */
    String CallVoice = "speakerOff";
    /**
     * Compared case-insensitively with "vivo" in actionAnswerCall to choose voice playback instead
     * of song playback and the speaker toggle.
     */
    String deviceName = "";

    /**
     * Call answer Animations
     **/
    ObjectAnimator animator;
    ImageButton mImageView;
    /**
     * Offset between the raw touch point and the touched view's margins, recorded on ACTION_DOWN
     * by whichever view setTouchListener wraps. The call button's drag uses _yDelta so the finger
     * keeps its grip point: a press at rawY 1500 with topMargin 0 gives 1500, and a move to 1620
     * gives topMargin 120.
     */
    int _xDelta;
    int _yDelta;
    ViewGroup rootLayout;
    /**
     * Size of rootLayout, filled by the runnable posted in prepareView once layout has run; both
     * stay 0 until then.
     */
    int windowWidth;
    int windowHeight;


    @Override
    protected int setLayout() {
        // Layout resource inflated by the base class for this screen.
        return R.layout.activity_oneplus_6t;
    }

    @Override
    protected void initComponents() {
        // Base-class setup runs before this screen's views are looked up.
        super.initComponents();
        videoView = findViewById(R.id.contactVideo);
        contactPhoto = findViewById(R.id.contactPhoto);
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        endCall = findViewById(R.id.end_call);
        textAnswer = findViewById(R.id.text_ans);
        textDecline = findViewById(R.id.text_decline);
        incomingIgnoreCallText = findViewById(R.id.ignore_call_text);
        slideMsgText = findViewById(R.id.slide_msg_text);
        callStatus = findViewById(R.id.callStatus);
        endCalllinearLayout = findViewById(R.id.endcall_layout);
        callDuration = findViewById(R.id.callDuration);
        text = findViewById(R.id.incall_call_msg);
        clock = findViewById(R.id.incall_call_clock);
        recyclerViewLayout = findViewById(R.id.recyclerView_layout);
        cancelMessage = findViewById(R.id.cancle_text_message);
        clockRecyclerViewLayout = findViewById(R.id.clock_recyclerView_layout);
        rvClock = findViewById(R.id.recyclerView_clock);
        cancelClockMessage = findViewById(R.id.cancle_clock_message);
        inCallCallClockBg = findViewById(R.id.incall_call_clock_bg);
        inCallCallMsgBg = findViewById(R.id.incall_call_msg_bg);
        recyclerView = findViewById(R.id.recyclerView);
        onePlusSpeakerLayout = findViewById(R.id.oneplus_speaker_layout);
        onePlusSpeaker = findViewById(R.id.oneplus_speaker);
        onePlusSpeakerText = findViewById(R.id.oneplus_speaker_text);
        ivTransparentBack = findViewById(R.id.iv_transaperent_back);
        rlCallerDetails = findViewById(R.id._relative_caller_details);
        rlBackImg = findViewById(R.id.relative_back_img);
        rlMessageBackground = findViewById(R.id.relative_messsage_background);
        rlClockBackground = findViewById(R.id.relative_clock_background);
        guidUpArrow1 = findViewById(R.id.guide_uparrow1);
        guidUpArrow2 = findViewById(R.id.guide_uparrow2);
        guidDownArrow1 = findViewById(R.id.guide_downarrow1);
        guidDownArrow2 = findViewById(R.id.guide_downarrow2);
        rootLayout = findViewById(R.id.receive_layout);
        // The draggable call button is looked up inside rootLayout rather than on the whole
        // window.
        mImageView = rootLayout.findViewById(R.id.callActionButton);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // The sensor helper is created first, because the answer, end and lifecycle paths call it.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        // Lets the window draw under the system bars so the video background fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // set one plus background video start
        contactPhoto.setVisibility(View.GONE);
        // Builds an android.resource URI to the bundled raw video. Looping can only be set on the
        // MediaPlayer passed once the video is prepared, hence the listener.
        Uri vuri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.animated_visualization);
        videoView.setVideoURI(vuri);
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.start();
        // set one plus background video end
        arrowBlinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrowBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        ringAnimation = AnimationUtils.loadAnimation(this, R.anim.opne_pluse_ring_animation);
        // Down arrows are tinted with the answer colour and up arrows with the reject colour,
        // matching the drag rule in setActionListener.
        int inCallbg = ContextCompat.getColor(this, R.color.call_btn);
        int outCallbg = ContextCompat.getColor(this, R.color.reject_btn);
        guidDownArrow1.setColorFilter(inCallbg, PorterDuff.Mode.SRC_ATOP);
        guidDownArrow2.setColorFilter(inCallbg, PorterDuff.Mode.SRC_ATOP);
        guidUpArrow1.setColorFilter(outCallbg, PorterDuff.Mode.SRC_ATOP);
        guidUpArrow2.setColorFilter(outCallbg, PorterDuff.Mode.SRC_ATOP);
        guidUpArrow1.startAnimation(arrowBlinkAnimation1);
        guidUpArrow2.startAnimation(arrowBlinkAnimation2);
        guidDownArrow1.startAnimation(arrowBlinkAnimation1);
        guidDownArrow2.startAnimation(arrowBlinkAnimation2);

        // Lets the screen appear over the lock screen and turn the display on for the fake call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        // Schedules the automatic hang-up after hangUpAfter seconds, for example 30 gives 30000
        // ms. The long literal keeps the product out of int overflow. actionAnswerCall and
        // handleCallEnd remove this callback.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage();

        animCallStatusPulse = AnimationUtils.loadAnimation(this, R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        // Nudges the call button 0 to 5 to 0 px sideways every 1.5 s, after a 100 ms delay,
        // forever. A touch down cancels it and resetCallUI starts it again.
        animator = ObjectAnimator.ofFloat(mImageView, "translationX", 0, 5, 0);
        animator.setInterpolator(new EasingInterpolator(Ease.ELASTIC_IN_OUT));
        animator.setStartDelay(100);
        animator.setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        // getWidth and getHeight return 0 before layout, so they are read in a runnable that runs
        // after the view has been laid out.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });

        // Shows the number after a localized label, separated by a space.
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * Turns the ringing screen into the in-call screen. It stops the ring sources, hides the
     * incoming controls, slides the caller details and end-call bar in, cancels both hang-up
     * timers, and starts playback and the duration timers.
     */
    private void actionAnswerCall() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // Clearing proximitySensor makes onStop, onDestroy and onResume treat the sensor as active
        // during the call, and checkSensor starts it now.
        proximitySensor = false;
        // The requestStop flags ask the runner and flashlight loops to end on their own next pass.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        ivTransparentBack.setVisibility(View.VISIBLE);

        guidDownArrow1.clearAnimation();
        guidDownArrow2.clearAnimation();
        guidUpArrow1.clearAnimation();
        guidUpArrow2.clearAnimation();
        guidDownArrow1.setVisibility(View.GONE);
        guidDownArrow2.setVisibility(View.GONE);
        guidUpArrow1.setVisibility(View.GONE);
        guidUpArrow2.setVisibility(View.GONE);

        text.setVisibility(View.GONE);
        clock.setVisibility(View.GONE);
        textAnswer.setVisibility(View.INVISIBLE);
        textDecline.setVisibility(View.INVISIBLE);
        // Marks the call as picked up, so onDestroy takes no missed-call path that depends on
        // phoneRinging being false.
        phoneRinging = true;
        callDuration.setVisibility(View.VISIBLE);
        /*call answer button*/
        mImageView.setVisibility(View.GONE);
        /*call action bottom layout*/
        endCalllinearLayout.setVisibility(View.VISIBLE);
        // Moves the caller details to the top before they slide in with the end-call bar.
        rlCallerDetails.setGravity(Gravity.TOP);
        slideToTop(callerName);
        slideToTop(callDuration);
        slideToTop(phoneNumber);
        slideToTopLayout(endCalllinearLayout);

        // stop the call hangup execution
        handler.removeCallbacks(hangUP);
        // Also cancels the base class's ring timer, so neither timer can end the answered call.
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        if (ringtone != null) {
            stopRinging();
        }
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        // A vivo device name plays the voice straight away in speaker mode and installs no speaker
        // toggle.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {

            // An empty strSongPath means no song was chosen, so nothing plays here.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            // isSpeakerOn belongs to this listener and starts false. The first tap pauses the song
            // and plays the voice, and the next tap returns to the song. The icon changes on every
            // tap, but audio only changes when a song path is set.
            onePlusSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View v) {
                    toggleSpeaker();
                }

                private void toggleSpeaker() {
                    if (!isSpeakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        onePlusSpeaker.setImageResource(R.drawable.round_speaker_white);
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        onePlusSpeaker.setImageResource(R.drawable.ic_vivo_speaker);
                    }
                    // The label turns white in both states.
                    onePlusSpeakerText.setTextColor(ContextCompat.getColor(OnePlus6tActivity.this, R.color.white));
                    isSpeakerOn = !isSpeakerOn;
                }
            });
        }
        // The duration counter and song timer start only after answering, never while ringing.
        setCallDurationHandler(callDuration);
        /*Start Play Song in Background*/
        setsSongDurationHandler();
    }


    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {

        // Call button: press stops the nudge and arrows and shows both labels, move drags the
        // button vertically and swaps its image by direction, and release snaps it back and then
        // answers or declines.
        setTouchListener(mImageView, (view, motionEvent, x1, y1, x2, y2) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    animator.cancel();
                    clearAllArrowAnimations();
                    hideAllArrows();
                    textAnswer.setVisibility(View.VISIBLE);
                    textDecline.setVisibility(View.VISIBLE);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    final int Y = (int) motionEvent.getRawY();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = Y - _yDelta;
                    layoutParams.bottomMargin = 0;
                    view.setLayoutParams(layoutParams);
                    updateCallImage(y1, y2);
                    return true;
                case MotionEvent.ACTION_UP:
                    // resetCallUI runs before the decision, so a release that answers still
                    // restarts the nudge and arrows briefly, and actionAnswerCall then hides them
                    // again.
                    resetCallUI();
                    // dragged down far enough answers, dragged up far enough declines
                    if (((y2 - view.getWidth()) > y1)) {
                        actionAnswerCall();
                    } else if (((y2 + (view.getWidth() - 50)) < y1)) {
                        handleCallEnd();
                    }
                    return true;
            }
            return true;
        });

        // Clock button: an upward drag of more than 300 px opens the reminder list. For example,
        // y1 1600 and y2 1250 give 1550 < 1600.
        setTouchListener(clock, (view, motionEvent, x1, y1, x2, y2) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    incomingIgnoreCallText.setVisibility(View.VISIBLE);
                    inCallCallClockBg.setVisibility(View.VISIBLE);
                    clock.setVisibility(View.GONE);
                    inCallCallClockBg.startAnimation(ringAnimation);
                    return true;
                case MotionEvent.ACTION_UP:
                    resetClockUI();
                    if (((y2 + 300) < y1)) {
                        showClockRecycler();
                    }
                    return true;
            }
            return true;
        });

        // Message button uses the same rule with a 300 px upward threshold, but opens the
        // quick-reply list.
        setTouchListener(text, (view, motionEvent, x1, y1, x2, y2) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    inCallCallMsgBg.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    slideMsgText.setVisibility(View.VISIBLE);
                    inCallCallMsgBg.startAnimation(ringAnimation);
                    return true;
                case MotionEvent.ACTION_UP:
                    resetTextUI();
                    if (((y2 + 300) < y1)) {
                        showTextRecycler();
                    }
                    return true;
            }
            return true;
        });

        endCall.setOnClickListener(view -> handleCallEnd());

    }

    /**
     * Wraps a TouchHandler with a listener that keeps the press point (x1, y1) and the latest move
     * point (x2, y2) in raw screen coordinates. y2 only changes on ACTION_MOVE, so on release it
     * holds the last move position, or the press point if the finger never moved. The handler's
     * return value becomes the listener's.
     */
    private void setTouchListener(View view, TouchHandler handler) {
        view.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = X;
                        y1 = Y;
                        x2 = x1;
                        y2 = y1;
                        RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams)
                                view.getLayoutParams();
                        // These shared fields are overwritten by any wrapped view that is pressed,
                        // not only the call button.
                        _xDelta = X - parms.leftMargin;
                        _yDelta = Y - parms.topMargin;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = X;
                        y2 = Y;
                        break;
                }
                return handler.handle(view, event, x1, y1, x2, y2);
            }
        });
    }

    /**
     * Callback given the touched view, the event, the press coordinates (x1, y1) and the latest
     * move coordinates (x2, y2), and returning whether the touch is consumed.
     */
    private interface TouchHandler {
        boolean handle(View view, MotionEvent event, float x1, float y1, float x2, float y2);
    }

    private void clearAllArrowAnimations() {
        guidDownArrow2.clearAnimation();
        guidDownArrow1.clearAnimation();
        guidUpArrow2.clearAnimation();
        guidUpArrow1.clearAnimation();
    }

    private void hideAllArrows() {
        guidUpArrow2.setVisibility(View.GONE);
        guidUpArrow1.setVisibility(View.GONE);
        guidDownArrow1.setVisibility(View.GONE);
        guidDownArrow2.setVisibility(View.GONE);
    }

    /**
     * Making the arrows visible again does not restart their blinking, so the animations are
     * started again explicitly.
     */
    private void showAllArrowsWithAnimation() {
        guidDownArrow2.setVisibility(View.VISIBLE);
        guidDownArrow1.setVisibility(View.VISIBLE);
        guidUpArrow2.setVisibility(View.VISIBLE);
        guidUpArrow1.setVisibility(View.VISIBLE);
        guidUpArrow1.startAnimation(arrowBlinkAnimation1);
        guidUpArrow2.startAnimation(arrowBlinkAnimation2);
        guidDownArrow1.startAnimation(arrowBlinkAnimation1);
        guidDownArrow2.startAnimation(arrowBlinkAnimation2);
    }

    /**
     * Puts the call button back in its resting state: it restores the image, restarts the nudge
     * and arrows, hides the labels and zeroes both margins so the button snaps back.
     */
    private void resetCallUI() {
        mImageView.setImageResource(R.drawable.btn);
        animator.start();
        showAllArrowsWithAnimation();
        textAnswer.setVisibility(View.INVISIBLE);
        textDecline.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * Uses a 30 px offset before choosing a side. With y1 1500, y2 1520 gives 1490 < 1500 and
     * shows decline, y2 1540 gives 1510 > 1500 and shows answer, and y2 exactly 1530 leaves the
     * image as it was.
     */
    private void updateCallImage(float y1, float y2) {
        float finalY2 = y2 - 30;
        if ((finalY2 < y1)) {
            textAnswer.setVisibility(View.GONE);
            textDecline.setVisibility(View.VISIBLE);
            clearAllArrowAnimations();
            hideAllArrows();
            mImageView.setImageResource(R.drawable.s6_call_circle_endcall_01);
        } else if (finalY2 > y1) {
            textAnswer.setVisibility(View.VISIBLE);
            textDecline.setVisibility(View.GONE);
            clearAllArrowAnimations();
            hideAllArrows();
            mImageView.setImageResource(R.drawable.s6_call_circle_receive_01);
        }
    }

    /**
     * Undoes the clock press state: it hides the ringing background, stops its animation and shows
     * the clock button again.
     */
    private void resetClockUI() {
        inCallCallClockBg.setVisibility(View.GONE);
        inCallCallClockBg.clearAnimation();
        clock.setVisibility(View.VISIBLE);
        incomingIgnoreCallText.setVisibility(View.GONE);
    }

    /**
     * Undoes the message press state in the same way for the message button.
     */
    private void resetTextUI() {
        inCallCallMsgBg.setVisibility(View.GONE);
        inCallCallMsgBg.clearAnimation();
        text.setVisibility(View.VISIBLE);
        slideMsgText.setVisibility(View.GONE);
    }

    /**
     * Marks phoneRinging, hides the incoming controls and builds a fresh adapter with the two
     * reminder rows each time the list opens. Any row ends the call, while the background or
     * cancel button goes back to the ringing screen.
     */
    private void showClockRecycler() {
        phoneRinging = true;
        hideCallControls();
        clockRecyclerViewLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvClock.setLayoutManager(layoutManager);
        MiRecyclerViewAdapter mAdapterClock = new MiRecyclerViewAdapter(this, getClockData(),
                position -> handleCallEnd());
        rvClock.setAdapter(mAdapterClock);

        rlClockBackground.setOnClickListener(view -> restoreCallUI(clockRecyclerViewLayout, rlClockBackground));
        cancelClockMessage.setOnClickListener(view -> restoreCallUI(clockRecyclerViewLayout, rlClockBackground));
    }

    /**
     * Works like showClockRecycler but uses the four quick-reply rows and the message layout.
     */
    private void showTextRecycler() {
        phoneRinging = true;
        hideCallControls();
        recyclerViewLayout.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        MiRecyclerViewAdapter mAdapter = new MiRecyclerViewAdapter(this, getData(),
                position -> handleCallEnd());
        recyclerView.setAdapter(mAdapter);

        rlMessageBackground.setOnClickListener(view -> restoreCallUI(recyclerViewLayout, rlMessageBackground));
        cancelMessage.setOnClickListener(view -> restoreCallUI(recyclerViewLayout, rlMessageBackground));
    }

    /**
     * Hides every incoming control, including the call button, so only the opened list can be
     * used.
     */
    private void hideCallControls() {
        clock.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        clearAllArrowAnimations();
        hideAllArrows();
        textAnswer.setVisibility(View.GONE);
        textDecline.setVisibility(View.GONE);
        slideMsgText.setVisibility(View.GONE);
        incomingIgnoreCallText.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * view is the list layout and view1 its background, and both are hidden. It then brings back
     * the pulsing status, the clock and message buttons, the arrows and the call button.
     */
    private void restoreCallUI(View view, View view1) {
        callStatus.setVisibility(View.VISIBLE);
        callStatus.startAnimation(animCallStatusPulse);
        clock.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        showAllArrowsWithAnimation();
        view1.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
    }

    /**
     * Starts the view 20 times its own height below its place and slides it up over 500 ms.
     * fillAfter keeps it at the end position. A height of 40 starts it 800 px down, while a height
     * of 0 means no visible slide.
     */
    public void slideToTop(TextView view) {
        TranslateAnimation animate = new TranslateAnimation(0,
                0,
                20 * view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Same slide as slideToTop, but for the end-call bar layout.
     */
    public void slideToTopLayout(LinearLayout view) {
        TranslateAnimation animate = new TranslateAnimation(0,
                0,
                20 * view.getHeight(),
                0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the two reminder rows in display order, with only the name set on each.
     */
    private List<RecyclerViewData> getClockData() {

        String[] clockNames = {getResources().getString(R.string.after_10_min), getResources().getString(R.string.after_an_hour)};
        List<RecyclerViewData> data = new ArrayList<>();

        for (int i = 0; i < clockNames.length; i++) {
            RecyclerViewData dataClock = new RecyclerViewData();
            dataClock.name = clockNames[i];
            data.add(dataClock);
        }
        return data;
    }

    /**
     * Builds the four quick-reply rows in display order from string resources.
     */
    public List<RecyclerViewData> getData() {

        String[] TitleNames = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later)};
        List<RecyclerViewData> data = new ArrayList<>();

        for (String titleName : TitleNames) {
            RecyclerViewData current = new RecyclerViewData();
            current.name = titleName;
            data.add(current);
        }
        return data;
    }

    /**
     * A non-empty contactImageString is parsed as a URI for the photo and also blackens the back
     * layout. Otherwise the bundled default drawable is shown.
     */
    private void setContactImage() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            Uri imageUri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(imageUri);
            rlBackImg.setBackground(ContextCompat.getDrawable(this, R.drawable.black_screen));
        } else {
            contactPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sixt_visualization));
        }
    }

    /**
     * Field initialised at construction, so it already exists when prepareView schedules it. The
     * same instance must be passed to removeCallbacks for cancelling to work.
     */
    private final Runnable hangUP = this::handleCallEnd;

    /**
     * After the base teardown it cancels the ring timer and notification and closes the sensor. A
     * missed call is posted only when createdTime > updateTime and the call was never answered or
     * deferred. Otherwise the call is marked handled and vibration stops.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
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
        // The incoming notification is cleared only once the app is no longer in the foreground.
        if (!Logger.isAppInForeground())
            notificationManageClass.cancleIncomingNotification();

        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        } else {
            Log.e("onStop", "onStop");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-posts the incoming notification on every resume, and restarts the sensor only after
        // proximitySensor has been cleared by answering or ending.
        notificationManageClass.incomingCallNotification(name, number);
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback that the answer and end paths stop; passing null detaches it.
     */
    public void registerCallback(Realme6Notification moto) {
        motoNotification = moto;
    }

    /**
     * Stops the external notification, sensor, loops, ringtone and any song audio, cancels the
     * auto hang-up and finishes. When homeScreen is "true" it also finishes the whole task stack
     * and ends the process with System.exit(0).
     */
    public void handleCallEnd() {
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
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        handler.removeCallbacks(hangUP);
        finish();
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

}
