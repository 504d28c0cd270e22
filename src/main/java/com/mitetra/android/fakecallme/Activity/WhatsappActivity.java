/*
 * Shows a full-screen fake incoming-call screen: the caller's name and photo, an answer button, a
 * decline button, a message button, each dragged upward to act, and a list of quick replies.
 * prepareView arms an automatic hang-up timer and starts the answer hint animations.
 * setActionListener routes every drag through createTouchListener, whose swipe-up callbacks lead
 * to actionAnswerCall, handleCallEnd or handleSwipeMessageUp. Answering cancels the timer and both
 * Handler posts and switches to an in-call layout that plays audio and counts duration.
 * phoneRinging, shared with the base class, decides in onDestroy whether a missed-call
 * notification is posted.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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

import com.mitetra.android.fakecallme.Adapter.WhatsappRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class WhatsappActivity extends BaseAudioCallActivity {

    //views
    TextView callerName, callDuration, incomingTV, swipeRejectText, swipeMsgText, swipeAnsText;
    ImageView contactPhoto, answer, endCall, whatsappAddUser, whatsappArrow, speakerBtn, whatsappLogo;
    ImageView contactFullImgBg, contactFullImg, noProfilePic;
    ImageView ansImageArrow1, ansImageArrow2, ansImageArrow3, ansImageArrow4;
    ImageView rejectImageArrow1, rejectImageArrow2, rejectImageArrow3, rejectImageArrow4;
    ImageView msgImageArrow1, msgImageArrow2, msgImageArrow3, msgImageArrow4;
    RelativeLayout relativeLayoutAns, relativeLayoutDecline, relativeLayoutText, rLTransparent;
    View linearLayoutArrow, EndCallLayout, ansArrowLayout, msgArrowLayout, rejectArrowLayout, whatsappMsgCancel;
    View rootRelativeLayout, whatsappSpeakerOnLayout, whatsappSpeakerLayout;
    //Animations
    Animation ringBounce, ringShrinkAnimation, callRingExpand, arrow_blinkAnimation1;
    Animation arrow_blinkAnimation2, arrow_blinkAnimation3, arrow_blinkAnimation4;
    RecyclerView recyclerView;
    /**
     * Static, so the callback set through registerCallback is shared by every instance and
     * outlives the activity; when it was never set, each use is skipped by a null check.
     */
    static Realme6Notification motoNotification;
    NotificationManageClass notificationManageClass;

    /**
     * Offset between the finger's raw Y and the dragged view's top margin at ACTION_DOWN, shared
     * by all three drag listeners; one value is enough because only one button is dragged at a
     * time.
     */
    int _yDelta;
    /**
     * Runs only animHangUP; answering removes it from here so a pending restore cannot redraw the
     * answer hint over the in-call screen.
     */
    final Handler animHandler = new Handler();
    /**
     * Set to "decline" or "reject" by the touch-down callbacks and read by animHangUP when it runs
     * three seconds later.
     */
    String checkAmin = "";

    // Brings the answer hint back after a touch on the decline or message button
    private final Runnable animHangUP = new Runnable() {
        @Override
        public void run() {
            // Both branches do the same work, hiding the decline and message arrows and restarting
            // the answer bounce; a value other than these two strings leaves the screen unchanged.
            if ("decline".equalsIgnoreCase(checkAmin)) {
                rejectArrowClearAnimation();
                msgArrowClearAnimation();
                ansArrowLayout.setVisibility(View.VISIBLE);
                ansArrowAnimation();
                relativeLayoutAns.startAnimation(ringBounce);
                swipeRejectText.setVisibility(View.GONE);
                swipeMsgText.setVisibility(View.GONE);
                swipeAnsText.setVisibility(View.VISIBLE);
            } else if ("reject".equalsIgnoreCase(checkAmin)) {
                msgArrowClearAnimation();
                rejectArrowClearAnimation();
                ansArrowLayout.setVisibility(View.VISIBLE);
                ansArrowAnimation();
                relativeLayoutAns.startAnimation(ringBounce);
                swipeMsgText.setVisibility(View.GONE);
                swipeAnsText.setVisibility(View.VISIBLE);
                swipeRejectText.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Posted on the base class's handler in prepareView as the automatic hang-up; removed in
     * stopNotificationAndHandlers once the call is answered.
     */
    private final Runnable hangUP = this::handleCallEnd;

    ProximitySensorClass proximitysensorclass;
    /**
     * Switched to "speakerOn" or "speakerOff" as the audio route changes during an answered call.
     */
    String CallVoice = "speakerOff";
    String deviceName = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_whatsapp;
    }

    /**
     * Calls the superclass first, then looks up every view and loads every animation; all later
     * methods assume these fields are non-null.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        // Initialize views
        callerName = findViewById(R.id.whatsapp_nameTV);
        contactPhoto = findViewById(R.id.whatsapp_photoIV);
        answer = findViewById(R.id.whatsapp_answer);
        endCall = findViewById(R.id.whatsapp_rejectCall);
        callDuration = findViewById(R.id.whasapp_callDuration);
        whatsappAddUser = findViewById(R.id.whatsapp_add_user);
        whatsappArrow = findViewById(R.id.whatsapp_down_arrow);
        recyclerView = findViewById(R.id.whatsapp_recyclerView);
        contactFullImg = findViewById(R.id.contact_full_img);
        relativeLayoutAns = findViewById(R.id.whatsapp_answer_layout);
        linearLayoutArrow = findViewById(R.id.whatsapp_linearLayout_arrow);
        EndCallLayout = findViewById(R.id.whatsapp_endcall_layout);
        contactFullImgBg = findViewById(R.id.contact_img_LL);
        relativeLayoutDecline = findViewById(R.id.whatsapp_reject_layout);
        ansImageArrow1 = findViewById(R.id.whatsapp_guide_arrow1);
        ansImageArrow2 = findViewById(R.id.whatsapp_guide_arrow2);
        ansImageArrow3 = findViewById(R.id.whatsapp_guide_arrow3);
        ansImageArrow4 = findViewById(R.id.whatsapp_guide_arrow4);
        rejectImageArrow1 = findViewById(R.id.whatsapp_reject_arrow1);
        rejectImageArrow2 = findViewById(R.id.whatsapp_reject_arrow2);
        rejectImageArrow3 = findViewById(R.id.whatsapp_reject_arrow3);
        rejectImageArrow4 = findViewById(R.id.whatsapp_reject_arrow4);
        msgImageArrow1 = findViewById(R.id.whatsapp_msg_arrow1);
        msgImageArrow2 = findViewById(R.id.whatsapp_msg_arrow2);
        msgImageArrow3 = findViewById(R.id.whatsapp_msg_arrow3);
        msgImageArrow4 = findViewById(R.id.whatsapp_msg_arrow4);
        ansArrowLayout = findViewById(R.id.ans_arrow_layout);
        rejectArrowLayout = findViewById(R.id.reject_arrow_layout);
        msgArrowLayout = findViewById(R.id.msg_arrow_layout);
        rLTransparent = findViewById(R.id.transparentLL);
        incomingTV = findViewById(R.id.incomingTV);
        speakerBtn = findViewById(R.id.whatsapp_speaker);
        relativeLayoutText = findViewById(R.id.whatsapp_message_layout);
        rootRelativeLayout = findViewById(R.id.samsung_main_layout);
        whatsappMsgCancel = findViewById(R.id.whatsapp_msg_cancel);
        swipeAnsText = findViewById(R.id.swip_accept_text);
        swipeRejectText = findViewById(R.id.swipe_reject);
        swipeMsgText = findViewById(R.id.swipe_msg);
        noProfilePic = findViewById(R.id.noProfilePic);
        whatsappLogo = findViewById(R.id.whatsapp_logo);
        whatsappSpeakerOnLayout = findViewById(R.id.whatsapp_speaker_on);
        whatsappSpeakerLayout = findViewById(R.id.whatsapp_speaker_layout);

        // Load animations
        ringBounce = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        ringShrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_decline);
        callRingExpand = AnimationUtils.loadAnimation(this, R.anim.anim_down_arrow);
        arrow_blinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrow_blinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        arrow_blinkAnimation3 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_blink_arrow_animation);
        arrow_blinkAnimation4 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_arrow_anim2);
    }

    /**
     * The same four blink animations are shared by the answer, decline and message arrows, so
     * starting one set restarts the animation objects the other sets use as well.
     */
    private void ansArrowAnimation() {
        // Start blinking animations for the answer arrow ImageViews
        ansImageArrow1.startAnimation(arrow_blinkAnimation1);
        ansImageArrow2.startAnimation(arrow_blinkAnimation2);
        ansImageArrow3.startAnimation(arrow_blinkAnimation3);
        ansImageArrow4.startAnimation(arrow_blinkAnimation4);
    }


    private void ansArrowClearAnimation() {
        ansImageArrow1.clearAnimation();
        ansImageArrow2.clearAnimation();
        ansImageArrow3.clearAnimation();
        ansImageArrow4.clearAnimation();
    }

    /**
     * Shows the arrow layout before animating it; the clear method below does the reverse and
     * hides it again.
     */
    private void rejectArrowAnimation() {
        rejectArrowLayout.setVisibility(View.VISIBLE);
        rejectImageArrow1.startAnimation(arrow_blinkAnimation1);
        rejectImageArrow2.startAnimation(arrow_blinkAnimation2);
        rejectImageArrow3.startAnimation(arrow_blinkAnimation3);
        rejectImageArrow4.startAnimation(arrow_blinkAnimation4);
    }

    private void rejectArrowClearAnimation() {
        rejectImageArrow1.clearAnimation();
        rejectImageArrow2.clearAnimation();
        rejectImageArrow3.clearAnimation();
        rejectImageArrow4.clearAnimation();
        rejectArrowLayout.setVisibility(View.GONE);
    }

    private void msgArrowAnimation() {
        msgArrowLayout.setVisibility(View.VISIBLE);
        msgImageArrow1.startAnimation(arrow_blinkAnimation1);
        msgImageArrow2.startAnimation(arrow_blinkAnimation2);
        msgImageArrow3.startAnimation(arrow_blinkAnimation3);
        msgImageArrow4.startAnimation(arrow_blinkAnimation4);
    }

    private void msgArrowClearAnimation() {
        msgImageArrow1.clearAnimation();
        msgImageArrow2.clearAnimation();
        msgImageArrow3.clearAnimation();
        msgImageArrow4.clearAnimation();
        msgArrowLayout.setVisibility(View.GONE);
    }

    /**
     * Runs after the superclass has set up the call data, so name, contactImageString and
     * hangUpAfter are ready to use here.
     */
    @Override
    protected void prepareView() {
        super.prepareView();

        ProximitySensorInit();

        // Created here and used by later lifecycle methods such as onResume, onStop and onDestroy.
        notificationManageClass = new NotificationManageClass(this);

        // Hide Realme 6 notification (if applicable)
        if (motoNotification != null) motoNotification.hideRealme6Notification();

        // This dark colour is also the one restored when the quick-reply list is cancelled.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.whatsapp_dark_color));

        // Lets the fake call show over the lock screen and wake the display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Converts seconds to milliseconds in long arithmetic; for example, a hangUpAfter of 30
        // posts the hang-up 30000 ms later.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        // Set up contact image visibility
        boolean hasImage = contactImageString != null && !contactImageString.isEmpty();

        // Exactly one of the photo views or the placeholder is shown, based on whether an image
        // URI string was supplied.
        contactFullImgBg.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        contactPhoto.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        noProfilePic.setVisibility(hasImage ? View.GONE : View.VISIBLE);

        // With no image, the placeholder shown above keeps whatever drawable the layout gives it
        // until the call is answered.
        if (hasImage) setContactImage();

        relativeLayoutAns.startAnimation(ringBounce);

        ansArrowAnimation();

        callerName.setText(name);
    }

    /**
     * Order matters: the timers and notification are stopped first so the automatic hang-up cannot
     * end a call that has been answered, then the animations are cleared before the layout
     * changes.
     */
    private void actionAnswerCall() {

        stopNotificationAndHandlers();

        resetAnimationsAndRunners();

        updateInitialCallUI();

        stopVibrationAndRingtone();

        setContactImage();

        // A null or empty song path counts as having no recording, so the speaker toggle only
        // changes the icons.
        boolean hasSong = strSongPath != null && !strSongPath.isEmpty();

        // On the one device name compared here, the voice plays straight away with the speaker
        // marked on and no toggle is installed; every other value goes through
        // handleSpeakerToggle.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            handleSpeakerToggle(hasSong);
            if (hasSong) playAudioSongManager.playSong();
        }

        // Setting this stops onDestroy from posting a missed-call notification for a call that was
        // answered.
        phoneRinging = true;

        // The duration counter writes into callDuration, which updateInitialCallUI has just made
        // visible.
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * Stops everything queued for the ringing phase: the static callback's handler and ringtone,
     * the incoming notification, the pending animHangUP and hangUP, and the base class's
     * hangUPRing.
     */
    private void stopNotificationAndHandlers() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        animHandler.removeCallbacks(animHangUP);
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
    }

    /**
     * The requestStop flags ask the base class's runner and flashlight loop to stop on their own.
     */
    private void resetAnimationsAndRunners() {
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitySensor = false;
        // Clearing proximitySensor before checkSensor also means onStop and onDestroy will later
        // close the sensor layout and pause the sensor.
        proximitysensorclass.checkSensor();

        ansArrowClearAnimation();
        rejectArrowClearAnimation();
        msgArrowClearAnimation();

        relativeLayoutText.clearAnimation();
    }

    /**
     * Hides all incoming-call controls and reveals the in-call bar, the call duration and the
     * end-call button.
     */
    private void updateInitialCallUI() {
        setViewsGone(noProfilePic, contactPhoto, contactFullImgBg, whatsappLogo,
                swipeAnsText, swipeRejectText, swipeMsgText, answer,
                ansArrowLayout, relativeLayoutDecline, relativeLayoutText, incomingTV);

        setViewsVisible(whatsappAddUser, whatsappArrow, EndCallLayout, callDuration, endCall);
    }

    /**
     * Every argument must be non-null, since each one is dereferenced.
     */
    private void setViewsGone(View... views) {
        for (View v : views) v.setVisibility(View.GONE);
    }

    private void setViewsVisible(View... views) {
        for (View v : views) v.setVisibility(View.VISIBLE);
    }

    /**
     * vibrate must be non-null because equals is called on it; the ringtone is stopped only if the
     * base class created one.
     */
    private void stopVibrationAndRingtone() {
        if (vibrate.equals("on")) vibrator.cancel();
        if (ringtone != null) stopRinging();
    }

    /**
     * The speaker-on listener is installed inside the first click, so tapping the speaker-on
     * layout does nothing until the speaker button has been pressed once; each press installs it
     * again.
     */
    private void handleSpeakerToggle(boolean hasSong) {
        whatsappSpeakerLayout.setOnClickListener(view -> {
            whatsappSpeakerOnLayout.setVisibility(View.VISIBLE);
            speakerBtn.setVisibility(View.GONE);
            if (hasSong) {
                CallVoice = "speakerOn";
                playAudioSongManager.pauseSongSpOn();
                playAudioSongManager.playVoice();
            }
            // Turning the speaker off pauses the voice route and resumes the song, mirroring the
            // branch above.
            whatsappSpeakerOnLayout.setOnClickListener(viewSp -> {
                whatsappSpeakerOnLayout.setVisibility(View.GONE);
                speakerBtn.setVisibility(View.VISIBLE);
                if (hasSong) {
                    CallVoice = "speakerOff";
                    playAudioSongManager.pauseSongOff();
                    playAudioSongManager.playSong();
                }
            });
        });
    }

    private void ProximitySensorInit() {

        proximitysensorclass = new ProximitySensorClass(this);
    }


    /**
     * Each button gets its own listener, but all three share _yDelta and clear ansArrowLayout on
     * touch down.
     */
    @Override
    protected void setActionListener() {
        super.setActionListener();

        relativeLayoutAns.setOnTouchListener(createTouchListener(
                "answer",
                relativeLayoutAns,
                () -> {
                    swipeAnsText.setVisibility(View.VISIBLE);
                    swipeRejectText.setVisibility(View.GONE);
                    swipeMsgText.setVisibility(View.GONE);
                    rejectArrowClearAnimation();
                    msgArrowClearAnimation();
                },
                () -> {
                    relativeLayoutAns.startAnimation(ringBounce);
                    ansArrowLayout.setVisibility(View.VISIBLE);
                    ansArrowAnimation();
                    rejectArrowClearAnimation();
                    msgArrowClearAnimation();
                },
                this::actionAnswerCall
        ));

        relativeLayoutDecline.setOnTouchListener(createTouchListener(
                "decline",
                relativeLayoutDecline,
                () -> {
                    checkAmin = "decline";
                    swipeRejectText.setVisibility(View.VISIBLE);
                    swipeMsgText.setVisibility(View.GONE);
                    swipeAnsText.setVisibility(View.GONE);
                    // Brings the answer hint back three seconds after the press unless answering
                    // removes the post first.
                    animHandler.postDelayed(animHangUP, 3000);
                    ansArrowClearAnimation();
                    msgArrowClearAnimation();
                },
                () -> {
                    rejectArrowAnimation();
                    ansArrowClearAnimation();
                    ansArrowLayout.setVisibility(View.GONE);
                    relativeLayoutAns.clearAnimation();
                },
                this::handleCallEnd
        ));

        // This listener tags itself "reject" although it drives the message button; the same
        // string is what animHangUP and the ACTION_MOVE cleanup test for.
        relativeLayoutText.setOnTouchListener(createTouchListener(
                "reject",
                relativeLayoutText,
                () -> {
                    checkAmin = "reject";
                    swipeMsgText.setVisibility(View.VISIBLE);
                    swipeAnsText.setVisibility(View.GONE);
                    swipeRejectText.setVisibility(View.GONE);
                    rejectArrowClearAnimation();
                    ansArrowClearAnimation();
                    animHandler.postDelayed(animHangUP, 3000);
                },
                () -> {
                    msgArrowAnimation();
                    ansArrowClearAnimation();
                    relativeLayoutDecline.clearAnimation();
                    ansArrowLayout.setVisibility(View.GONE);
                },
                this::handleSwipeMessageUp
        ));

        // Tapping the end-call button during an answered call ends it through the same path as a
        // decline swipe.
        endCall.setOnClickListener(v -> handleCallEnd());
    }


    /**
     * Builds a drag listener that moves the view vertically with the finger and, on release, snaps
     * it back and runs onTouchUp, then runs onSwipeUp if the drag went far enough; type only
     * selects which arrows ACTION_MOVE clears.
     */
    private View.OnTouchListener createTouchListener(
            String type, View view,
            Runnable onTouchDown, Runnable onTouchUp, Runnable onSwipeUp) {

        return new View.OnTouchListener() {
            // Per-listener touch positions; y1 is the raw Y at press, y2 the raw Y at the last
            // move.
            float x1, y1, x2, y2;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen coordinates are used because the view itself moves as its margin
                // changes, which would shift view-relative Y.
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = Y;
                        y2 = Y;
                        // Stops any bounce so the running animation does not fight the margin
                        // changes made while dragging.
                        v.clearAnimation();
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) v.getLayoutParams();
                        // For example, a press at raw Y 900 with topMargin 0 gives _yDelta 900, so
                        // a move to 850 sets topMargin to -50 and lifts the view 50 px.
                        _yDelta = Y - lParams.topMargin;
                        ansArrowLayout.setVisibility(View.GONE);
                        onTouchDown.run();
                        break;
                    case MotionEvent.ACTION_UP:
                        // The margin is reset before the callbacks run, so the button always
                        // returns to its resting place, swipe or not.
                        LinearLayout.LayoutParams lParamsUp = (LinearLayout.LayoutParams) v.getLayoutParams();
                        lParamsUp.topMargin = 0;
                        v.setLayoutParams(lParamsUp);
                        onTouchUp.run();
                        // Triggers only when the finger rose by more than the view's height; with
                        // height 120, y1 900 and a last move at 760, 880 < 900 fires, while a tap
                        // without a move leaves y2 equal to y1 and never fires.
                        if (y2 + v.getHeight() < y1) {
                            onSwipeUp.run();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;
                        LinearLayout.LayoutParams lParamsMove = (LinearLayout.LayoutParams) v.getLayoutParams();
                        lParamsMove.topMargin = Y - _yDelta;
                        v.setLayoutParams(lParamsMove);

                        // Clear animations based on type
                        if ("answer".equals(type)) ansArrowClearAnimation();
                        if ("decline".equals(type)) rejectArrowClearAnimation();
                        if ("reject".equals(type)) msgArrowClearAnimation();
                        break;
                }
                // Consuming every event keeps the view receiving the rest of the gesture.
                return true;
            }
        };
    }


    /**
     * Opens the quick-reply overlay with the lighter status colour, showing the answer, decline
     * and message buttons behind it.
     */
    private void handleSwipeMessageUp() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.whatsapp_status_color));
        rLTransparent.setVisibility(View.VISIBLE);
        relativeLayoutAns.clearAnimation();
        swipeMsgText.setVisibility(View.GONE);
        swipeRejectText.setVisibility(View.GONE);
        answer.setVisibility(View.VISIBLE);
        msgArrowClearAnimation();
        relativeLayoutDecline.setVisibility(View.VISIBLE);
        relativeLayoutText.clearAnimation();
        relativeLayoutText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);

        // A new layout manager and adapter are built every time the list is opened.
        LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(recyclerViewLayoutManager);

        // Choosing any reply ends the call; the position is not looked at.
        WhatsappRecyclerViewAdapter recyclerViewAdapter = new WhatsappRecyclerViewAdapter(this, getData(), position -> {
            handleCallEnd();
        });
        recyclerView.setAdapter(recyclerViewAdapter);

        // Opening the reply list also counts as handled, so no missed-call notification follows in
        // onDestroy.
        phoneRinging = true;
        whatsappMsgCancel.setVisibility(View.VISIBLE);

        // Cancel closes the overlay, restores the dark status colour and brings the answer hint
        // back.
        whatsappMsgCancel.setOnClickListener(v -> {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.whatsapp_dark_color));
            recyclerView.setVisibility(View.GONE);
            rLTransparent.setVisibility(View.GONE);
            swipeAnsText.setVisibility(View.VISIBLE);
            ansArrowLayout.setVisibility(View.VISIBLE);
            answer.setVisibility(View.VISIBLE);
            ansArrowAnimation();
            swipeMsgText.setVisibility(View.GONE);
            whatsappMsgCancel.setVisibility(View.GONE);
        });
    }

    /**
     * Returns five items in display order, each with only its text set from string resources, so
     * the text follows the device language.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] messages = new String[]{
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later),
                getResources().getString(R.string.custom_message)
        };
        for (String message : messages) {
            RecyclerViewData item = new RecyclerViewData();
            item.name = message;
            data.add(item);
        }
        return data;
    }



    /**
     * Null or empty strings both take the default-drawable branch; otherwise the string is parsed
     * as a URI and loaded into both photo views.
     */
    private void setContactImage() {
        if (!TextUtils.isEmpty(contactImageString)) {
            Uri imageUri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(imageUri);
            contactFullImg.setImageURI(imageUri);
        } else {
            Drawable noImageDrawable = ContextCompat.getDrawable(this, R.drawable.whatsapp_user_img);
            Drawable userImageDrawable = ContextCompat.getDrawable(this, R.drawable.whatsapp_user_image);
            noProfilePic.setImageDrawable(noImageDrawable);
            contactFullImg.setImageDrawable(userImageDrawable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the base class's ring runnable so it cannot fire after the activity is gone.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // The sensor is shut down only when proximitySensor is false, the state left by answering
        // or ending the call.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is later than updateTime and the call was neither answered nor given a
        // quick reply, a missed-call notification is posted; otherwise the call is marked handled
        // and vibration is cancelled.
        if (createdTime > updateTime) {
            if (!phoneRinging) notificationManageClass.missedCall(name, number);
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    /**
     * The incoming notification is kept while the app is still in the foreground and removed
     * otherwise.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
    }

    /**
     * The incoming-call notification is posted again on each resume, and the sensor is checked
     * only in the same flag state used by onStop.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Must be called before prepareView for that callback's notification to be hidden when the
     * screen opens.
     */
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }

    /**
     * Shared end path for the timer, a decline swipe, the end button and a quick-reply choice.
     */
    public void handleCallEnd() {

        stopNotificationAndRinging();

        // Calls isEmpty on strSongPath directly, so it must be non-null here, unlike the
        // null-tolerant check in actionAnswerCall.
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        finish();

        // When homeScreen is "true", the whole task is also closed and System.exit ends the
        // process.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Unlike stopNotificationAndHandlers, this leaves the posted hangUP and animHangUP runnables
     * in place.
     */
    private void stopNotificationAndRinging() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        notificationManageClass.cancleIncomingNotification();

        // Same flag change as in resetAnimationsAndRunners, so onStop and onDestroy will close and
        // pause the sensor.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        if (ringtone != null) stopRinging();
    }
}
