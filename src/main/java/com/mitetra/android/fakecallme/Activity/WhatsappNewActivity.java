/*
 * Shows a simulated incoming voice call in a messaging-app style, then the in-call screen once it
 * is answered. It fills the hooks of BaseAudioCallActivity: initComponents looks up the views,
 * prepareView starts the ringing UI and an automatic hang-up timer, and setActionListener wires
 * the drag gestures. The answer, decline and reply rows are each dragged upward; letting go far
 * enough calls actionAnswerCall, handleCallEnd or showMessageSelectionUI. Answering and ending
 * share steps that stop the notification, ringtone, vibration, flash loop and proximity handling.
 * The lifecycle overrides post or cancel the incoming and missed-call notifications from the state
 * these paths leave in phoneRinging and proximitySensor.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mitetra.android.fakecallme.Adapter.WhatsappRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class WhatsappNewActivity extends BaseAudioCallActivity {

    NotificationManageClass notificationManageClass;
    RelativeLayout relativeLayoutAns, relativeLayoutDecline, relativeLayoutText;
    View rootRelativeLayout, linearLayoutArrow, ansArrowLayout, msgArrowLayout, rejectArrowLayout, whatsappMsgCancel;
    ImageView ansImageArrow1, ansImageArrow2, ansImageArrow3, ansImageArrow4,
            msgImageArrow1, msgImageArrow2, msgImageArrow3, msgImageArrow4, rejectImageArrow1, rejectImageArrow2, rejectImageArrow3, rejectImageArrow4,
            contactPhoto, answer, whatsappAddUser, whatsappArrow, ivWhatsAPPContactImage,
            noProfilePic, whatsappLogo;
    RelativeLayout rlTransparent ;
    Animation ringBounce, ringShrinkAnimation, callRingExpand, arrow_blinkAnimation1, arrow_blinkAnimation2, arrow_blinkAnimation3, arrow_blinkAnimation4;
    TextView incomingTV, swipeAnsText, swipeRejectText, swipeMsgText, callerName, callDuration, tvEndToEndEncrypted;
    RecyclerView recyclerView;
    /**
     * Set to "reject" when a drag starts on the decline or reply row and to "" for the answer row.
     */
    String checkAmin = "";
    /**
     * Static, so the callback given to registerCallback is shared by every instance and outlives
     * any single activity; every use is null-checked because nothing may have been registered.
     */
    static Realme6Notification motoNotification;
    /**
     * Offset between the finger's raw Y and the dragged row's top margin at ACTION_DOWN, kept
     * between touch events so ACTION_MOVE can place the row and ACTION_UP can test the release
     * distance.
     */
    int _yDelta;
    ConstraintLayout bottomSheet;
    BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    ImageView ivSpeakerCircleView, endCall, ivSpeaker;
    ProximitySensorClass proximitysensorclass;

    /**
     * Posted in prepareView to end the call automatically, and removed in actionAnswerCall so an
     * answered call is not cut off by the ringing timeout.
     */
    private final Runnable hangUP = this::handleCallEnd;
    /**
     * Holds "speakerOn" or "speakerOff" to track which audio route the speaker toggle last picked.
     */
    String CallVoice = "speakerOff";
    RelativeLayout rlWhatsappSpeakerLayout;
    /**
     * Compared case-insensitively with "vivo" in actionAnswerCall; with this initial empty value
     * the non-vivo branch runs.
     */
    String deviceName = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_whatsapp_new;
    }

    @Override
    protected void initComponents() {
        // The base lookups run first; prepareView and setActionListener then use the views found
        // here, so they rely on this method having run before them.
        super.initComponents();
        callerName = findViewById(R.id.whatsapp_nameTV);
        contactPhoto = findViewById(R.id.whatsapp_photoIV);
        answer = findViewById(R.id.whatsapp_answer);
        endCall = findViewById(R.id.iv_end_call);
        callDuration = findViewById(R.id.whasapp_callDuration);
        whatsappAddUser = findViewById(R.id.whatsapp_add_user);
        whatsappArrow = findViewById(R.id.whatsapp_down_arrow);
        recyclerView = findViewById(R.id.whatsapp_recyclerView);
        relativeLayoutAns = findViewById(R.id.whatsapp_answer_layout);
        linearLayoutArrow = findViewById(R.id.whatsapp_linearLayout_arrow);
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
        rlTransparent = findViewById(R.id.transparentLL);
        incomingTV = findViewById(R.id.incomingTV);
        relativeLayoutText = findViewById(R.id.whatsapp_message_layout);
        rootRelativeLayout = findViewById(R.id.samsung_main_layout);
        whatsappMsgCancel = findViewById(R.id.whatsapp_msg_cancel);
        swipeAnsText = findViewById(R.id.swip_accept_text);
        swipeRejectText = findViewById(R.id.swipe_reject);
        swipeMsgText = findViewById(R.id.swipe_msg);
        noProfilePic = findViewById(R.id.noProfilePic);
        whatsappLogo = findViewById(R.id.whatsapp_logo);
        tvEndToEndEncrypted = findViewById(R.id.tv_end_to_end_encrypted);
        bottomSheet = findViewById(R.id.bottomSheet);
        // The behaviour object controls the in-call bottom sheet; its callback is only registered
        // once the call is answered.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        ivWhatsAPPContactImage = findViewById(R.id.whatsapp_contact_image);
        ivSpeakerCircleView = findViewById(R.id.iv_circle_volume);
        ivSpeaker = findViewById(R.id.iv_speaker);
        rlWhatsappSpeakerLayout = findViewById(R.id.whatsapp_volume_layout);

    }

    /**
     * Registered from actionAnswerCall, so the sheet only reacts after answering. Each state
     * change re-reads the sheet's child views and reloads the contact image and name, so they show
     * current values whenever the sheet moves.
     */
    private void setBottomSheetCallbackAction() {
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                ImageView ivBottomArrow = bottomSheet.findViewById(R.id.iv_bottom_arrow);
                ImageView ivContactImage = bottomSheet.findViewById(R.id.iv_profile_person);
                TextView tvName = bottomSheet.findViewById(R.id.tv_profile_person_name);

                setContactImage(ivContactImage, contactImageString);

                tvName.setText(name);

                int resId;
                // The arrow points down while the sheet is fully expanded and up in every other
                // state, including dragging and settling.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    resId = R.drawable.ic_arrow_down;
                } else {
                    resId = R.drawable.ic_arrow_up_24;
                }

                ivBottomArrow.setImageDrawable(ContextCompat.getDrawable(bottomSheet.getContext(), resId));
                // Keeps the sheet drawn above sibling views that were shown or hidden after it.
                bottomSheet.bringToFront();

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing image string falls back to the
     * bundled placeholder drawable instead of parsing an empty URI.
     */
    private void setContactImage(ImageView view, String imageUri) {
        if (!TextUtils.isEmpty(imageUri)) {
            Uri uri = Uri.parse(imageUri);
            view.setImageURI(uri);
        } else {
            Drawable drawable = ContextCompat.getDrawable(WhatsappNewActivity.this, R.drawable.whatsapp_user_img);
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Starts the four blink animations on the answer guide arrows; unlike the reject and reply
     * versions this does not change the arrow container's visibility, so callers show
     * ansArrowLayout themselves.
     */
    private void ansArrowAnimation() {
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
     * Makes the reject arrow container visible before starting its arrows, so they can be seen.
     */
    private void rejectArrowAnimation() {
        rejectArrowLayout.setVisibility(View.VISIBLE);
        rejectImageArrow1.startAnimation(arrow_blinkAnimation1);
        rejectImageArrow2.startAnimation(arrow_blinkAnimation2);
        rejectImageArrow3.startAnimation(arrow_blinkAnimation3);
        rejectImageArrow4.startAnimation(arrow_blinkAnimation4);
    }

    /**
     * Clearing also hides the container with GONE, which removes it from layout.
     */
    private void rejectArrowClearAnimation() {
        rejectImageArrow1.clearAnimation();
        rejectImageArrow2.clearAnimation();
        rejectImageArrow3.clearAnimation();
        rejectImageArrow4.clearAnimation();
        rejectArrowLayout.setVisibility(View.GONE);
    }

    /**
     * Same four blink animations as the other arrow sets, applied to the reply arrows after making
     * their container visible.
     */
    private void msgArrowAnimation() {
        msgArrowLayout.setVisibility(View.VISIBLE);
        msgImageArrow1.startAnimation(arrow_blinkAnimation1);
        msgImageArrow2.startAnimation(arrow_blinkAnimation2);
        msgImageArrow3.startAnimation(arrow_blinkAnimation3);
        msgImageArrow4.startAnimation(arrow_blinkAnimation4);
    }

    /**
     * Stops the reply arrows and hides their container.
     */
    private void msgArrowClearAnimation() {
        msgImageArrow1.clearAnimation();
        msgImageArrow2.clearAnimation();
        msgImageArrow3.clearAnimation();
        msgImageArrow4.clearAnimation();
        msgArrowLayout.setVisibility(View.GONE);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // The sensor helper and notification manager must exist before any lifecycle or call-end
        // path uses them.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);

        // Animations are loaded here because ringBounce and the arrow methods below need them
        // right away.
        initAnimations();

        // Hides the external notification if one was registered before this screen opened.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        Window window = getWindow();
        // Lets the layout extend under a transparent status bar while keeping inset sizes stable,
        // and asks for dark navigation bar icons.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(ContextCompat.getColor(this, R.color.whatsapp_navigation_bar_color));
        // Allows the screen to appear over the lock screen, wake the display and dismiss the
        // keyguard, as a real incoming call would.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // hangUpAfter is in seconds; the long literal makes the product long, so 30 seconds
        // becomes 30000 ms.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        // With no contact image the placeholder view is shown and the photo view hidden; otherwise
        // the photo is loaded into contactPhoto.
        if (TextUtils.isEmpty(contactImageString)) {
            noProfilePic.setVisibility(View.VISIBLE);
            contactPhoto.setVisibility(View.GONE);
        } else {
            noProfilePic.setVisibility(View.GONE);
            contactPhoto.setVisibility(View.VISIBLE);
            setContactImage();
        }

        // The answer row bounces and its arrows blink until the user touches a row.
        relativeLayoutAns.startAnimation(ringBounce);
        ansArrowAnimation();
        callerName.setText(name);

    }

    /**
     * Loads each animation once; the four arrow animations are shared by the answer, reject and
     * reply arrow sets.
     */
    private void initAnimations() {
        ringBounce = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        ringShrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_decline);
        callRingExpand = AnimationUtils.loadAnimation(this, R.anim.anim_down_arrow);
        arrow_blinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrow_blinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        arrow_blinkAnimation3 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_blink_arrow_animation);
        arrow_blinkAnimation4 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_arrow_anim2);
    }

    /**
     * Switches from the ringing screen to the in-call screen and stops every ringing side effect.
     */
    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        // Registering the sheet callback only now keeps the in-call sheet inactive while ringing.
        setBottomSheetCallbackAction();

        ivWhatsAPPContactImage.setVisibility(View.VISIBLE);
        setContactImage(ivWhatsAPPContactImage, contactImageString);

        callerName.setTypeface(loadBoldFont());
        setContactImage();

        // Hides every ringing-only control before the in-call controls are shown, so the two sets
        // never appear together.
        setViewsGone(
                noProfilePic, whatsappLogo, swipeAnsText, swipeRejectText, swipeMsgText,
                contactPhoto, ansArrowLayout, answer, relativeLayoutDecline,
                relativeLayoutText, incomingTV
        );

        relativeLayoutText.clearAnimation();
        msgArrowClearAnimation();
        ansArrowClearAnimation();
        rejectArrowClearAnimation();

        setViewsVisible(
                whatsappAddUser, tvEndToEndEncrypted, whatsappArrow,
                bottomSheet, endCall, callDuration
        );

        // Cancels the automatic hang-up and the base ring timeout so the answered call keeps
        // running.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // The flash and runner loops watch requestStop and stop once it is true.
        runner.requestStop = true;
        flashLightClass.requestStop = true;

        // Clearing the flag before checkSensor marks the proximity handling as active for the
        // call; onStop and onDestroy close the sensor only while this flag is false.
        proximitySensor = false;
        proximitysensorclass.checkSensor();
        // The vibrator is only cancelled when vibration was turned on.
        if (vibrate.equals("on")) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }

        // Captured once as an effectively final local so the speaker listener below can read it.
        boolean hasSong = !TextUtils.isEmpty(strSongPath);

        // On this device name the voice track starts at once on the speaker route and no speaker
        // toggle listener is attached.
        if ("vivo".equalsIgnoreCase(deviceName)) {

            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (hasSong) {
                playAudioSongManager.playSong();
            }

            // Each tap flips the speaker circle; with a song, hiding it switches to the song route
            // and showing it switches to voice on the speaker. Without a song the tap only changes
            // the circle.
            rlWhatsappSpeakerLayout.setOnClickListener(v -> {

                int visibility = (ivSpeakerCircleView.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE;
                ivSpeakerCircleView.setVisibility(visibility);
                boolean isVisible = (visibility == View.VISIBLE);

                if (hasSong) {
                    if (!isVisible) {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                    } else {
                        CallVoice = "speakerOn";
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                    }
                }

            });


        }

        // Marks the call as handled, so onDestroy does not post a missed-call notification.
        phoneRinging = true;

        // Starts the visible call timer and the song duration tracking from the moment of
        // answering.
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * API 26 and above can load the font straight from Resources; older versions go through
     * ResourcesCompat.
     */
    private Typeface loadBoldFont() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getResources().getFont(R.font.araboto_bold);
        } else {
            return ResourcesCompat.getFont(this, R.font.araboto_bold);
        }
    }

    /**
     * Varargs helper; any null view in the list would throw here.
     */
    private void setViewsGone(View... views) {
        for (View v : views) {
            v.setVisibility(View.GONE);
        }
    }

    private void setViewsVisible(View... views) {
        for (View v : views) {
            v.setVisibility(View.VISIBLE);
        }
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    /**
     * Each of the three rows gets the same drag logic, told apart only by the flag string.
     */
    @Override
    protected void setActionListener() {
        super.setActionListener();

        setupTouchListener(relativeLayoutAns, "answer");
        setupTouchListener(relativeLayoutDecline, "decline");
        setupTouchListener(relativeLayoutText, "text");

        endCall.setOnClickListener(view -> {
            handleCallEnd();
        });

    }

    /**
     * flag must be "answer", "decline" or "text"; the MOVE branch treats any other value like
     * "text". The row's parent must use LinearLayout params, or the casts below throw
     * ClassCastException.
     */
    private void setupTouchListener(View root, String flag) {

        root.setOnTouchListener((view, event) -> {
            // Raw screen Y is used so the position stays steady while the row itself moves under
            // the finger.
            final int Y = (int) event.getRawY();

            // ACTION_MASK removes the pointer index bits so multi-touch actions still match these
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:

                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // With the top margin at 0 after each release, _yDelta equals the finger's
                    // starting screen Y.
                    _yDelta = Y - lParams.topMargin;

                    // Stops the bounce and every arrow set so nothing animates while a row is
                    // dragged.
                    clearAllAnimations();

                    ansArrowLayout.setVisibility(View.GONE);
                    swipeAnsText.setVisibility(View.VISIBLE);
                    swipeRejectText.setVisibility(View.VISIBLE);
                    swipeMsgText.setVisibility(View.VISIBLE);

                    checkAmin = (flag.equals("decline") || flag.equals("text")) ? "reject" : "";
                    break;

                case MotionEvent.ACTION_MOVE:

                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // The row follows the finger: dragging 120 px up from the start gives a top
                    // margin of -120.
                    layoutParams2.topMargin = Y - _yDelta;

                    view.setLayoutParams(layoutParams2);

                    if (flag.equals("answer")) {
                        ansArrowClearAnimation();
                    } else if (flag.equals("decline")) {
                        rejectArrowClearAnimation();
                    } else {
                        msgArrowClearAnimation();
                    }
                    break;

                case MotionEvent.ACTION_UP:

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    // The row snaps back to its resting spot before the release is judged; the
                    // decision uses the finger position, not the row position.
                    layoutParams.topMargin = 0;
                    view.setLayoutParams(layoutParams);
                    handleTouchRelease(flag, Y, view.getHeight());
                    break;

            }
            // Consuming every event keeps the following MOVE and UP events coming to this
            // listener.
            return true;
        });

    }

    private void clearAllAnimations() {
        relativeLayoutAns.clearAnimation();
        relativeLayoutDecline.clearAnimation();
        relativeLayoutText.clearAnimation();
        ansArrowClearAnimation();
        rejectArrowClearAnimation();
        msgArrowClearAnimation();
    }

    /**
     * The release counts only when the finger moved up by more than the row height: down at 1500,
     * height 200, release at 1250 gives 1450 < 1500 and triggers; release at 1350 gives 1550 and
     * does not.
     */
    private void handleTouchRelease(String flag, float touchY, int viewHeight) {
        switch (flag) {
            case "answer":
                // The bounce and arrows restart before the threshold check, so a short drag
                // returns to the ringing state.
                relativeLayoutAns.startAnimation(ringBounce);
                ansArrowLayout.setVisibility(View.VISIBLE);
                ansArrowAnimation();

                if (touchY + viewHeight < _yDelta) {
                    actionAnswerCall();
                }
                break;

            case "decline":
                // The reject arrows restart on every release; only a long enough drag ends the
                // call.
                rejectArrowAnimation();
                if (touchY + viewHeight < _yDelta) {
                    handleCallEnd();
                }
                break;

            case "text":
                msgArrowAnimation();
                // The arrows always restart; the reply list opens only when the threshold was
                // passed.
                showMessageSelectionUI(touchY + viewHeight < _yDelta);
                break;
        }
    }

    /**
     * Opens the quick-reply list over the ringing screen; a false argument does nothing.
     */
    private void showMessageSelectionUI(boolean show) {
        if (!show) return;

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.whatsapp_status_color));

        rlTransparent.setVisibility(View.VISIBLE);
        answer.setVisibility(View.VISIBLE);
        swipeMsgText.setVisibility(View.VISIBLE);
        swipeRejectText.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        relativeLayoutText.setVisibility(View.VISIBLE);
        relativeLayoutDecline.setVisibility(View.VISIBLE);

        ansArrowLayout.setVisibility(View.GONE);
        relativeLayoutAns.clearAnimation();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(linearLayoutManager);
        // Choosing any reply ends the call; the chosen index is not used here.
        WhatsappRecyclerViewAdapter recyclerViewAdapter =
                new WhatsappRecyclerViewAdapter(this, getData(), i -> handleCallEnd());
        recyclerView.setAdapter(recyclerViewAdapter);

        // Opening the reply list also counts as handling the call, so no missed-call notification
        // follows.
        phoneRinging = true;
        whatsappMsgCancel.setVisibility(View.VISIBLE);

        // Cancel closes the overlay and brings back the answer arrows and prompt so the call keeps
        // ringing.
        whatsappMsgCancel.setOnClickListener(view -> {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.whatsapp_dark_color));

            rlTransparent.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            whatsappMsgCancel.setVisibility(View.GONE);
            swipeAnsText.setVisibility(View.VISIBLE);
            ansArrowLayout.setVisibility(View.VISIBLE);
            answer.setVisibility(View.VISIBLE);
            ansArrowAnimation();
            swipeMsgText.setVisibility(View.GONE);
        });
    }

    /**
     * Builds five reply rows from string resources in display order, the last one being the custom
     * message entry; only each row's name is set.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> list = new ArrayList<>();
        String[] TextSMS = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later),
                getResources().getString(R.string.custom_message)
        };

        for (String sms : TextSMS) {
            RecyclerViewData recyclerViewData = new RecyclerViewData();
            recyclerViewData.name = sms;
            list.add(recyclerViewData);
        }
        return list;
    }

    /**
     * With an image string the URI goes into contactPhoto; without one the placeholder is set on
     * noProfilePic, a different view from the one the other branch fills.
     */
    private void setContactImage() {
        if (!TextUtils.isEmpty(contactImageString)) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
        } else {
            Drawable drawable = ContextCompat.getDrawable(WhatsappNewActivity.this, R.drawable.whatsapp_user_img);
            noProfilePic.setImageDrawable(drawable);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the pending ring timeout so it cannot fire after the activity is gone.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();

        // While proximitySensor is false, as set when a call is answered or ended, the sensor
        // overlay is closed and listening paused.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }

        // When createdTime is greater than updateTime and neither answering nor the reply list set
        // phoneRinging, the call is reported as missed; otherwise the flag is set and vibration
        // stopped.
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
        // The incoming notification is only removed when the app is no longer in the foreground.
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
        // Posts the incoming-call notification again each time the screen returns to the front.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback in the static field, so it applies to later instances too.
     */
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }

    /**
     * Ends the call from the timeout, the end button, a decline drag or a reply choice.
     * strSongPath must be non-null, since isEmpty is called on it directly.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();

        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        // When homeScreen is "true", finishing this screen is not enough: the whole task is
        // finished and the process exits.
        finish();
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Shared stop steps for ending the call; actionAnswerCall repeats most of them inline
     * alongside its own UI changes.
     */
    private void stopNotificationAndRinging() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // The flag is cleared before checkSensor, as in actionAnswerCall.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        if (ringtone != null) {
            stopRinging();
        }

    }
}
