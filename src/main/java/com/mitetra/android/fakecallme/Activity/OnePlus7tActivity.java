/*
 * Simulates an incoming-call screen and, once the call is answered, an in-call screen.
 * initComponents binds every view and loads the shared animations, and prepareView, which reads
 * those views, sets up the lock-screen window, starts the blinking guide arrows and the wiggling
 * call button, and schedules an automatic hang-up. Touch listeners then drive the flow: dragging
 * the central button down runs actionAnswerCall and dragging it up runs handleCallEnd. Dragging
 * the clock or text button up opens a reply list whose items all end the call. The shared
 * phoneRinging flag marks the call as handled, and onDestroy posts a missed-call notification only
 * while it is still false.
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
import android.view.Window;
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

public class OnePlus7tActivity extends BaseAudioCallActivity {

    /**
     * Created in ProximitySensorInit from prepareView, then used by the answer path, the call-end
     * path and the onStop, onResume and onDestroy lifecycle methods.
     */
    ProximitySensorClass proximitysensorclass;
    View onePlusSpeakerLayout;
    TextView phoneNumber, callerName, callStatus, textAnswer, textDecline, callDuration,
            incomingIgnoreCallText, slideMsgText, onePlusSpeakerText;
    Button text, clock;
    RelativeLayout recyclerViewLayout;
    ViewGroup rootLayout;
    ImageView contactPhoto, onePlusSpeaker, ivTransparentBack, endCall;
    LinearLayout endCalllinearLayout;
    RecyclerView recyclerView, rvClock;
    RelativeLayout rlClockBackground, rlMessageBackground, clockRecyclerViewLayout, rlCallerDetails,
            rlBackImg;
    Button cancelMessage, cancelClockMessage, inCallCallClockBg, inCallCallMsgBg;
    ObjectAnimator animator;
    Animation animCallStatusPulse, ringAnimation, arrowBlinkAnimation1, arrowBlinkAnimation2;
    ImageButton mImageView;
    /**
     * _xDelta and _yDelta hold the gap between the raw touch point and the dragged view's margins
     * at ACTION_DOWN. windowWidth and windowHeight are filled only after the first layout pass.
     */
    int _xDelta, _yDelta,windowWidth,windowHeight;
    /**
     * Holds "speakerOn" or "speakerOff" and is switched by the speaker toggle built in
     * manageAudioPlayback.
     */
    String CallVoice = "speakerOff";

    /**
     * Compared case-insensitively with "vivo" in manageAudioPlayback to choose between playing the
     * voice and playing the song.
     */
    String deviceName = "";
    /**
     * Set through registerCallback and possibly never set, so every use checks it for null first.
     */
    Realme6Notification motoNotification;
    ImageView guidUpArrow1, guidUpArrow2, guidDownArrow1, guidDownArrow2;
    NotificationManageClass notificationManageClass;
    /**
     * Posted in prepareView to end the call automatically. It is removed on answer and in
     * handleCallEnd so that it cannot fire after the call has already been answered or ended.
     */
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_oneplus_7t;
    }

    @Override
    protected void initComponents() {
        // Runs the base setup first; the lookups below bind only the views specific to this
        // layout.
        super.initComponents();

        phoneNumber = (TextView) findViewById(R.id.phoneNumber);
        callerName = (TextView) findViewById(R.id.callerName);
        contactPhoto = (ImageView) findViewById(R.id.contactPhoto);
        endCall = (ImageView) findViewById(R.id.end_call);
        textAnswer = (TextView) findViewById(R.id.text_ans);
        textDecline = (TextView) findViewById(R.id.text_decline);
        incomingIgnoreCallText = (TextView) findViewById(R.id.ignore_call_text);
        slideMsgText = (TextView) findViewById(R.id.slide_msg_text);
        callStatus = (TextView) findViewById(R.id.callStatus);
        endCalllinearLayout = (LinearLayout) findViewById(R.id.endcall_layout);
        callDuration = (TextView) findViewById(R.id.callDuration);
        text = (Button) findViewById(R.id.incall_call_msg);
        clock = (Button) findViewById(R.id.incall_call_clock);
        recyclerViewLayout = (RelativeLayout) findViewById(R.id.recyclerView_layout);
        cancelMessage = (Button) findViewById(R.id.cancle_text_message);
        clockRecyclerViewLayout = (RelativeLayout) findViewById(R.id.clock_recyclerView_layout);
        rvClock = (RecyclerView) findViewById(R.id.recyclerView_clock);
        cancelClockMessage = (Button) findViewById(R.id.cancle_clock_message);
        inCallCallClockBg = (Button) findViewById(R.id.incall_call_clock_bg);
        inCallCallMsgBg = (Button) findViewById(R.id.incall_call_msg_bg);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        onePlusSpeakerLayout = findViewById(R.id.oneplus_speaker_layout);
        onePlusSpeaker = (ImageView) findViewById(R.id.oneplus_speaker);
        onePlusSpeakerText = (TextView) findViewById(R.id.oneplus_speaker_text);
        ivTransparentBack = (ImageView) findViewById(R.id.iv_transaperent_back);
        rlCallerDetails = (RelativeLayout) findViewById(R.id._relative_caller_details);
        rlBackImg = (RelativeLayout) findViewById(R.id.relative_back_img);
        rlMessageBackground = (RelativeLayout) findViewById(R.id.relative_messsage_background);
        rlClockBackground = (RelativeLayout) findViewById(R.id.relative_clock_background);

        // Each animation object is shared by two arrows, so up1 and down1 blink in step, and so do
        // up2 and down2.
        arrowBlinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrowBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        ringAnimation = AnimationUtils.loadAnimation(OnePlus7tActivity.this, R.anim.opne_pluse_ring_animation);

        guidUpArrow1 = (ImageView) findViewById(R.id.guide_uparrow1);
        guidUpArrow2 = (ImageView) findViewById(R.id.guide_uparrow2);
        guidDownArrow1 = (ImageView) findViewById(R.id.guide_downarrow1);
        guidDownArrow2 = (ImageView) findViewById(R.id.guide_downarrow2);

        rootLayout = (ViewGroup) findViewById(R.id.receive_layout);
        // Looked up inside rootLayout rather than the whole window; this is the draggable
        // answer/decline button.
        mImageView = rootLayout.findViewById(R.id.callActionButton);

    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // Must run before any call to checkSensor, which the answer and end paths make.
        ProximitySensorInit();

        // onResume, onStop and onDestroy also depend on this instance, not only the call handling
        // below.
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        Window window = getWindow();
        // Lets the window extend past the screen bounds so the call layout can cover the full
        // display.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // The down arrows are tinted with the call colour and the up arrows with the reject
        // colour, matching the drag rule: down answers and up declines.
        int flashColorDown = ContextCompat.getColor(this, R.color.call_btn);
        guidDownArrow1.setColorFilter(flashColorDown, PorterDuff.Mode.SRC_ATOP);
        guidDownArrow2.setColorFilter(flashColorDown, PorterDuff.Mode.SRC_ATOP);

        int flashColorUp = ContextCompat.getColor(this, R.color.reject_btn);
        guidUpArrow1.setColorFilter(flashColorUp, PorterDuff.Mode.SRC_ATOP);
        guidUpArrow2.setColorFilter(flashColorUp, PorterDuff.Mode.SRC_ATOP);

        guidUpArrow1.startAnimation(arrowBlinkAnimation1);
        guidUpArrow2.startAnimation(arrowBlinkAnimation2);
        guidDownArrow1.startAnimation(arrowBlinkAnimation1);
        guidDownArrow2.startAnimation(arrowBlinkAnimation2);

        // Shows the call over the lock screen and wakes the display, the way a real incoming call
        // would.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Without reference counting, a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);

        // hangUpAfter is in seconds, and the long literal makes the product a long. For example,
        // 30 gives a 30000 ms delay before handleCallEnd runs on its own.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setContactImage();

        // Produces the mobile label string, a space, then the number.
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);

        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        // Nudges the button 5 px right and back over 1500 ms with an elastic ease, after a 100 ms
        // delay, repeating forever. resetImageViewState restarts it after each drag.
        animator = ObjectAnimator.ofFloat(mImageView, "translationX", 0, 5, 0);
        animator.setInterpolator(new EasingInterpolator(Ease.ELASTIC_IN_OUT));
        animator.setStartDelay(100);
        animator.setDuration(1500);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();

        // Posting defers the size read until after layout. Read directly here, the width and
        // height would still be 0.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });
    }

    /**
     * Order matters. Ringing and notifications stop first, then the sensors and both pending
     * hang-up callbacks are cleared so the timer cannot cut off the answered call. After that the
     * incoming controls are hidden, the in-call layout is shown, audio starts, and finally the
     * duration counters run.
     */
    private void actionAnswerCall() {
        stopNotificationAndRingtone();
        stopSensorsAndHandlers();
        hideIncomingCallUI();
        prepareCallUI();
        manageAudioPlayback();
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void stopNotificationAndRingtone() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        if (ringtone != null) {
            stopRinging();
        }
        // Vibration is cancelled only when the vibrate setting is exactly "on".
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        notificationManageClass.cancleIncomingNotification();

    }

    /**
     * Clears the proximity flag and asks the runner and flashlight loops to stop. It then removes
     * both delayed callbacks so neither hangUP nor hangUPRing fires after the answer.
     */
    private void stopSensorsAndHandlers() {
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
    }

    private void hideIncomingCallUI() {
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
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
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Setting phoneRinging to true marks the call as handled, which stops onDestroy from posting a
     * missed-call notification. The three labels then slide into place from below.
     */
    private void prepareCallUI() {
        phoneRinging = true;
        ivTransparentBack.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        endCalllinearLayout.setVisibility(View.VISIBLE);
        rlCallerDetails.setGravity(Gravity.TOP);
        slideToTop(callerName);
        slideToTop(callDuration);
        slideToTop(phoneNumber);
        setContactImage();
    }

    /**
     * On a device named vivo the voice plays and the speaker counts as on. Otherwise the song
     * plays only when a song path is set, and the speaker layout becomes a toggle.
     */
    private void manageAudioPlayback() {
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            onePlusSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // Toggle state belongs to this listener and starts off, so the first tap turns the
                // speaker on. With no song path, a tap changes only the icon.
                private boolean isSpeakerOn = false;
                @Override
                public void onClick(View view) {
                    isSpeakerOn = !isSpeakerOn;

                    if (isSpeakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        updateSpeakerUI(R.drawable.round_speaker_white, R.color.white);
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        updateSpeakerUI(R.drawable.ic_vivo_speaker, R.color.white);
                    }
                }

                private void updateSpeakerUI(int iconRes, int colorRes) {
                    onePlusSpeaker.setImageResource(iconRes);
                    onePlusSpeakerText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorRes));
                }
            });
        }
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        // Wires the three draggable controls and the end-call button; the drag rules sit in the
        // three helpers.
        setImageViewTouchListener();
        setClockTouchListener();
        setTextTouchListener();
        endCall.setOnClickListener(view -> handleCallEnd());
    }

    private void setImageViewTouchListener() {
        // On every event, before the switch, the guide arrows stop and both labels show. ACTION_UP
        // then restores the idle look through resetImageViewState.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float y1, y2, x1, x2;
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Raw screen coordinates are used because the view itself moves during the drag, which
            // would shift view-relative values.
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            cancelAnimationsAndHideGuides();
            textAnswer.setVisibility(View.VISIBLE);
            textDecline.setVisibility(View.VISIBLE);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    // Setting y2 equal to y1 means a tap with no movement triggers neither answer
                    // nor decline on release.
                    y1 = Y;
                    y2 = Y;
                    updateTouchOffset(view, X, Y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // Reset runs before the decision, so the button snaps back either way. For
                    // example, with a 200 px wide view and y1 = 1000, a release below 1200 answers
                    // and a release above 850 declines. Anything in between does nothing.
                    resetImageViewState();
                    // dragging down answers, dragging up declines
                    if ((y2 - view.getWidth()) > y1) {
                        actionAnswerCall();
                    } else if ((y2 + (view.getWidth() - 50)) < y1) {
                        handleCallEnd();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    x2 = event.getX();
                    y2 = Y;
                    // Only the vertical margin follows the finger, so the button moves on a
                    // vertical track.
                    updateViewPosition(view, Y);
                    updateImageViewBasedOnMovement(y1, y2);
                    break;
            }
            return true;
        }
    });
  }

    private void setClockTouchListener() {
        clock.setOnTouchListener(new View.OnTouchListener() {
        float y1, y2, x1, x2;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();
            // The clock button is not moved by the drag; only the start and end heights are
            // compared on release.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x1 = event.getX();
                    y1 = Y;
                    y2 = Y;
                    showClockDragUI(view, X, Y);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    hideClockDragUI();
                    // The options open only after an upward drag of more than 300 px. For example,
                    // y1 = 1500 needs a release above 1200.
                    if ((y2 + 300) < y1) {
                        showClockMessageOptions();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    x2 = event.getX();
                    y2 = Y;
                    break;
            }
            return true;
        }
    });
    }

    private void setTextTouchListener() {
        text.setOnTouchListener(new View.OnTouchListener() {
            float y1, y2, x1, x2;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = Y;
                        y2 = Y;
                        showTextDragUI(view, X, Y);
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_UP:
                        hideTextDragUI();
                        // Same rule as the clock button: more than 300 px upward opens the
                        // canned-reply list.
                        if ((y2 + 300) < y1) {
                            showMessageOptions();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;
                        break;
                }
                return true;
            }
        });
    }

        /**
         * Called on every touch of the main button and when a reply panel opens;
         * resetImageViewState and restoreMainUI restart the arrows.
         */
        private void cancelAnimationsAndHideGuides() {
        guidDownArrow1.clearAnimation();
        guidDownArrow2.clearAnimation();
        guidUpArrow1.clearAnimation();
        guidUpArrow2.clearAnimation();
        guidUpArrow2.setVisibility(View.GONE);
        guidUpArrow1.setVisibility(View.GONE);
        guidDownArrow1.setVisibility(View.GONE);
        guidDownArrow2.setVisibility(View.GONE);
    }

    /**
     * The fields are shared by all three listeners. For example, with topMargin 0 and Y = 900,
     * _yDelta becomes 900, so moving to Y = 1000 later gives topMargin 100. The cast needs the
     * view's parent to be a RelativeLayout.
     */
    private void updateTouchOffset(View view, int X, int Y) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        _xDelta = X - layoutParams.leftMargin;
        _yDelta = Y - layoutParams.topMargin;
    }

    /**
     * Clearing bottomMargin keeps the view from being pinned by a bottom margin while topMargin
     * drives its position.
     */
    private void updateViewPosition(View view, int Y) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = (Y - _yDelta);
        layoutParams.bottomMargin = 0;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Zero margins return the button to its laid-out position, and the idle icon, wiggle and
     * blinking guides come back.
     */
    private void resetImageViewState() {
        mImageView.setImageResource(R.drawable.btn);
        animator.start();
        guidDownArrow2.setVisibility(View.VISIBLE);
        guidDownArrow1.setVisibility(View.VISIBLE);
        guidUpArrow2.setVisibility(View.VISIBLE);
        guidUpArrow1.setVisibility(View.VISIBLE);
        guidUpArrow1.startAnimation(arrowBlinkAnimation1);
        guidUpArrow2.startAnimation(arrowBlinkAnimation2);
        guidDownArrow1.startAnimation(arrowBlinkAnimation1);
        guidDownArrow2.startAnimation(arrowBlinkAnimation2);
        textAnswer.setVisibility(View.INVISIBLE);
        textDecline.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        mImageView.setLayoutParams(layoutParams);
    }

    /**
     * The 30 px offset biases the look toward decline. With y1 = 500, y2 = 520 tests as 490 and
     * shows decline, while y2 = 540 tests as 510 and shows answer. Exactly 30 px down leaves the
     * look unchanged. The shift is local and does not change the listener's stored y2.
     */
    private void updateImageViewBasedOnMovement(float y1, float y2) {
        y2 = y2 - 30;
        if (y2 < y1) {
            textAnswer.setVisibility(View.GONE);
            textDecline.setVisibility(View.VISIBLE);
            mImageView.setImageResource(R.drawable.s6_call_circle_endcall_01);
        } else if (y2 > y1) {
            textAnswer.setVisibility(View.VISIBLE);
            textDecline.setVisibility(View.GONE);
            mImageView.setImageResource(R.drawable.s6_call_circle_receive_01);
        }
        cancelAnimationsAndHideGuides();
    }

    /**
     * Swaps the clock button for its pulsing background and records the touch offset, which only
     * the main button's drag later reads.
     */
    private void showClockDragUI(View view, int X, int Y) {
        incomingIgnoreCallText.setVisibility(View.VISIBLE);
        inCallCallClockBg.setVisibility(View.VISIBLE);
        clock.setVisibility(View.GONE);
        inCallCallClockBg.startAnimation(ringAnimation);
        updateTouchOffset(view, X, Y);
    }

    private void hideClockDragUI() {
        inCallCallClockBg.setVisibility(View.GONE);
        inCallCallClockBg.clearAnimation();
        clock.setVisibility(View.VISIBLE);
        incomingIgnoreCallText.setVisibility(View.GONE);
    }

    /**
     * Marks the call as handled and clears the incoming controls. A fresh adapter is built on each
     * opening, and choosing any row ends the call whatever its position.
     */
    private void showClockMessageOptions() {
        phoneRinging = true;
        clock.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        cancelAnimationsAndHideGuides();
        incomingIgnoreCallText.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        clockRecyclerViewLayout.setVisibility(View.VISIBLE);
        rvClock.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvClock.setAdapter(new MiRecyclerViewAdapter(OnePlus7tActivity.this, getClockData(), position -> handleCallEnd()));
        // A background tap hides both the panel and the background, while the cancel button passes
        // null and hides only the panel.
        rlClockBackground.setOnClickListener(view -> restoreMainUI(clockRecyclerViewLayout, rlClockBackground));
        cancelClockMessage.setOnClickListener(view -> restoreMainUI(clockRecyclerViewLayout, null));

    }

    /**
     * Counterpart of showClockDragUI for the message button, reusing the same ring animation.
     */
    private void showTextDragUI(View view, int X, int Y) {
        inCallCallMsgBg.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        slideMsgText.setVisibility(View.VISIBLE);
        inCallCallMsgBg.startAnimation(ringAnimation);
        updateTouchOffset(view, X, Y);
    }

    private void hideTextDragUI() {
        inCallCallMsgBg.setVisibility(View.GONE);
        inCallCallMsgBg.clearAnimation();
        text.setVisibility(View.VISIBLE);
        slideMsgText.setVisibility(View.GONE);
    }

    /**
     * Same steps as showClockMessageOptions but with the four canned replies and the message
     * panel.
     */
    private void showMessageOptions() {
        phoneRinging = true;
        clock.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        cancelAnimationsAndHideGuides();
        slideMsgText.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        recyclerViewLayout.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(new MiRecyclerViewAdapter(OnePlus7tActivity.this, getData(), position -> handleCallEnd()));
        rlMessageBackground.setOnClickListener(view -> restoreMainUI(recyclerViewLayout, rlMessageBackground));
        cancelMessage.setOnClickListener(view -> restoreMainUI(recyclerViewLayout,null));

    }

    /**
     * Restarts the pulse and arrow animations and shows the incoming controls again. view is the
     * panel to hide, and backgroundView is optional and skipped when null.
     */
    private void restoreMainUI(View view, View backgroundView) {
        callStatus.setVisibility(View.VISIBLE);
        callStatus.startAnimation(animCallStatusPulse);
        clock.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        guidDownArrow2.setVisibility(View.VISIBLE);
        guidDownArrow1.setVisibility(View.VISIBLE);
        guidUpArrow2.setVisibility(View.VISIBLE);
        guidUpArrow1.setVisibility(View.VISIBLE);
        guidUpArrow1.startAnimation(arrowBlinkAnimation1);
        guidUpArrow2.startAnimation(arrowBlinkAnimation2);
        guidDownArrow1.startAnimation(arrowBlinkAnimation1);
        guidDownArrow2.startAnimation(arrowBlinkAnimation2);
        mImageView.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
         if (backgroundView != null){
             backgroundView.setVisibility(View.GONE);
         }
    }

    /**
     * Starts 20 view-heights below the resting place and slides up over 500 ms; fillAfter keeps
     * the end position. A 50 px view starts 1000 px lower, and a view with no height yet does not
     * move.
     */
    public void slideToTop(TextView view) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, (view.getHeight() * 20), 0);
        animation.setDuration(500);
        animation.setFillAfter(true);
        view.startAnimation(animation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Two rows, in order: after 10 minutes, then after an hour. Only the name is filled.
     */
    private List<RecyclerViewData> getClockData() {
        List<RecyclerViewData> modelList = new ArrayList<>();
        String[] mList = {getResources().getString(R.string.after_10_min), getResources().getString(R.string.after_an_hour)};
        for (String s : mList) {
            RecyclerViewData model = new RecyclerViewData();
            model.name = s;
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * Four reply rows, in the order listed. As with the clock list, each row carries only its
     * name.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> modelList = new ArrayList<>();
        String[] mList = {getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later)};
        for (String s : mList) {
            RecyclerViewData model = new RecyclerViewData();
            model.name = s;
            modelList.add(model);
        }
        return modelList;
    }

    /**
     * A non-empty image string is parsed as a URI and paired with a black backdrop. A null or
     * empty one shows the default drawable. It runs again in prepareCallUI so the image is set for
     * the in-call layout.
     */
    private void setContactImage() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
            rlBackImg.setBackground(ContextCompat.getDrawable(this, R.drawable.black_screen));
        } else {
            contactPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sixt_visualization));
        }
    }

    /**
     * Cleans up the ring callback and the notification first. When createdTime is not after
     * updateTime, the call counts as handled and vibration stops. Otherwise a call that was never
     * answered or replied to, with phoneRinging still false, becomes a missed-call notification.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // proximitySensor is a Boolean object, compared here with equals and elsewhere by
        // unboxing.
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        if (createdTime <= updateTime) {
            phoneRinging = true;
            vibrator.cancel();
        } else if (phoneRinging.equals(false)) {
            notificationManageClass.missedCall(name, number);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is withdrawn on stop only when Logger reports the app is not
        // in the foreground.
        if (!Logger.isAppInForeground()){
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        } else {
            Log.e("onStop","onStop");
        }

    }

     @Override
    protected void onResume() {
      super.onResume();
      // Posts the incoming-call notification again on every resume, so returning to the screen
      // restores it.
      notificationManageClass.incomingCallNotification(name, number);
      if (proximitySensor.equals(false)) {
          proximitysensorclass.checkSensor();
      }
     }

    /**
     * Stores the callback whose handler and ringtone are stopped when the call is answered or
     * ended.
     */
    public void registerCallback(Realme6Notification realme6Notification) {
        motoNotification = realme6Notification;
    }

    /**
     * Reached from the decline drag, the end-call button, any reply row and the hangUP timer.
     * Removing hangUP first keeps the timer from calling this a second time. When homeScreen is
     * "true", the whole task is finished and the process exits.
     */
    public void handleCallEnd() {
        handler.removeCallbacks(hangUP);
        stopNotificationAndRinging();
        // Audio is stopped only when a song path is set.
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
     * Combines stopping the notification and ringtone with setting the proximity, runner and
     * flashlight stop flags.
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
