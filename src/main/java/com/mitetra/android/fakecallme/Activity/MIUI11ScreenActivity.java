/*
 * Shows a simulated incoming-call screen over the lock screen and plays the answered call. The
 * answer and decline buttons follow the finger as it drags upward, and a drag longer than the
 * button's own height answers or ends the call. Answering stops the ring, vibration, flashlight
 * runner and the timed hang-up, then starts audio playback and the duration timer. The inherited
 * handlers, ringtone and flags such as phoneRinging and proximitySensor are shared between these
 * paths and the lifecycle methods. initComponents must run before prepareView and
 * setActionListener, since both use the views and animations it looks up.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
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
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.MiRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class MIUI11ScreenActivity extends BaseAudioCallActivity {

    /**
     * Static, so every instance shares the callback that registerCallback stores; it may never be
     * set, so each use checks for null first.
     */
    static Realme6Notification motoNotification;
    RelativeLayout relativeLayoutAns, relativeLayoutDecline;
    LinearLayout linearLayoutArrow;
    LinearLayout EndCallLayout;
    ImageView ImageArrow;
    ImageView rejectArrow;
    ImageView answer, decline;
    ImageView speakerBtn;
    ImageView CancelMsg;
    TextView phoneNumber, callerName, callDuration, rejectSlideUp, ansSlideUp;

    ImageView contactPhoto;
    ImageView fullImage;
    ImageView endCall, imageBg;
    RecyclerView recyclerView;
    /**
     * Holds the speaker state as the strings "speakerOn" or "speakerOff".
     */
    String CallVoice = "speakerOff";
    String deviceName = "";
    ProximitySensorClass proximitysensorclass;
    View CallLayout;
    /**
     * A single Runnable instance, so handler.removeCallbacks(hangUP) removes exactly the one that
     * prepareView posted.
     */
    final Runnable hangUP = this::handleCallEnd;
    /**
     * x1/y1 hold where the drag started and y2 the latest raw Y. Both touch listeners share them,
     * and every ACTION_DOWN resets them.
     */
    float x1 = 0, x2 = 0, y1 = 0, y2 = 0;
    /**
     * The offset between the finger's raw Y and the button's top margin at touch-down, so the
     * button keeps its position relative to the finger while moving.
     */
    int _yDelta = 0;
    NotificationManageClass notificationManageClass;
    View btnReplyMessage;
    View rootRelativeLayout;
    Animation ringBounce;
    Animation ringShrinkAnimation;
    Animation callRingExpand;

    @Override
    protected int setLayout() {
        return R.layout.activity_miui11_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.miuiPhoneNumber);
        callerName = findViewById(R.id.miuiCallerName);
        contactPhoto = findViewById(R.id.miuiContactPhoto);
        fullImage = findViewById(R.id.miui_photoIV);
        answer = findViewById(R.id.miui_callActionAnswer);
        decline = findViewById(R.id.miui_callActionDecline);
        CancelMsg = findViewById(R.id.miui_msg_cancle);
        endCall = findViewById(R.id.miuiEndCall);
        callDuration = findViewById(R.id.miuiCallDuration);
        imageBg = findViewById(R.id.image_bg);
        recyclerView = findViewById(R.id.miui_recyclerView);

        relativeLayoutAns = findViewById(R.id.miui_answer_layout);
        linearLayoutArrow = findViewById(R.id.miui_linearLayout_arrow);
        EndCallLayout = findViewById(R.id.miuiEndcall_layout);
        relativeLayoutDecline = findViewById(R.id.miui_reject_layout);

        ImageArrow = findViewById(R.id.miui_guide_arrow);
        rejectArrow = findViewById(R.id.miui_reject_arrow);

        CallLayout = findViewById(R.id.miuiCallInfoLayout);
        speakerBtn = findViewById(R.id.miui_speaker);

        btnReplyMessage = findViewById(R.id.btn_reply_message);
        rootRelativeLayout = findViewById(R.id.samsung_main_layout);

        rejectSlideUp = findViewById(R.id.reject_slideUp);
        ansSlideUp = findViewById(R.id.ans_slideUp);

        // Loaded once here and restarted on each touch-up; prepareView starts them, so they must
        // exist before it runs.
        ringBounce = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        ringShrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_decline);
        callRingExpand = AnimationUtils.loadAnimation(this, R.anim.anim_down_arrow);

    }

    /**
     * TextUtils.isEmpty treats both null and "" as no photo, which selects the default small
     * avatar. Any other value is used as a full-screen photo URI.
     */
    private void setFullContactImage() {
        String contactImage = contactImageString;
        if (TextUtils.isEmpty(contactImage)) {
            showDefaultContactImage();
        } else {
            showFullContactImage(contactImage);
        }
    }

    private void showDefaultContactImage() {
        // Show the default contact photo
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_miui11, getTheme());
        if (drawable != null) {
            contactPhoto.setVisibility(View.VISIBLE);
            contactPhoto.setImageDrawable(drawable);
        }

        fullImage.setVisibility(View.GONE);
        imageBg.setVisibility(View.VISIBLE);

        // COMPLEX_UNIT_PX is used because getDimensionPixelSize already converts the dimension to
        // pixels, so it is not scaled a second time.
        callerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_dimen_28));
        callerName.setTypeface(Typeface.DEFAULT);
    }

    private void showFullContactImage(String imageUrl) {
        // FLAG_LAYOUT_NO_LIMITS lets the window, and so the full photo, extend under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Use the specified image URL as the full contact image
        Uri uri = Uri.parse(imageUrl);
        contactPhoto.setVisibility(View.GONE);
        fullImage.setVisibility(View.VISIBLE);
        fullImage.setImageURI(uri);
        imageBg.setVisibility(View.GONE);

        btnReplyMessage.setBackgroundResource(R.drawable.miui_msg_full_image_bg);

        callerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_dimen_32));
        callerName.setTypeface(Typeface.DEFAULT_BOLD);
    }


    @Override
    protected void prepareView() {
        super.prepareView();

        // Created first because stopIncomingBehaviors, stopNotificationAndRinging and the
        // lifecycle methods all call into proximitysensorclass.
        ProximitySensorInit();

        // onResume, onStop and onDestroy all use this object, so prepareView has to run before
        // them.
        notificationManageClass = new NotificationManageClass(this);

        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.miui_status_color));

        Window window = MIUI11ScreenActivity.this.getWindow();
        // Together these flags wake the screen and show the call above the keyguard, the way a
        // real incoming call appears.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Schedules the automatic hang-up. The cast applies to hangUpAfter before the multiply, so
        // the math is done in long; for example, 30 seconds becomes 30000 ms.
        handler.postDelayed(hangUP, (long) hangUpAfter * 1000);

        setFullContactImage();

        relativeLayoutAns.startAnimation(ringBounce);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
        ImageArrow.startAnimation(callRingExpand);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * Ringing is stopped before the UI changes and audio starts. phoneRinging is set before the
     * timers start, so a later onDestroy treats the call as handled and posts no missed-call
     * notification.
     */
    private void actionAnswerCall() {
        stopIncomingBehaviors();
        updateUIForAnsweredCall();
        configureAudioPlayback();

        phoneRinging = true;

        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void stopIncomingBehaviors() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // These requestStop flags ask the ringing runner and the flashlight loop to stop.
        // checkSensor then runs with proximitySensor already false.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitySensor = false;
        proximitysensorclass.checkSensor();
        // Removing the pending hang-up keeps an answered call from being ended when the original
        // ring timeout fires.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        // The vibrate setting is the string "on", and equals on the literal also handles a null
        // setting.
        if ("on".equals(vibrate) && (vibrator != null)) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            stopRinging();
        }
    }

    private void updateUIForAnsweredCall() {
        ImageArrow.clearAnimation();
        ImageArrow.setVisibility(View.GONE);

        EndCallLayout.setVisibility(View.VISIBLE);
        contactPhoto.setImageResource(R.drawable.user1);

        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        btnReplyMessage.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        CancelMsg.setVisibility(View.GONE);

        setContactImage();
        endCall.setVisibility(View.VISIBLE);
    }

    private void configureAudioPlayback() {
        // One device string skips the song and goes straight to voice playback with the speaker
        // marked on. No speaker toggle listener is installed in that branch.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // An empty strSongPath means no audio was chosen, so nothing plays and the speaker
            // toggle below returns early.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            speakerBtn.setOnClickListener(new View.OnClickListener() {
                // Per-listener state that starts off and flips after every click that gets past
                // the empty-path check.
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View view) {
                    toggleSpeakerMode();
                }

                private void toggleSpeakerMode() {
                    if (strSongPath.isEmpty()) {
                        return;
                    }

                    // Each switch pauses the current output before starting the other. Turning on
                    // calls pauseSongSpOn then playVoice, and turning off calls pauseSongOff then
                    // playSong, and the icon is swapped to match.
                    if (!isSpeakerOn) {
                        CallVoice = "speakerOn";
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                        speakerBtn.setImageResource(R.drawable.ic_mi_speaker_blue);
                    } else {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                        speakerBtn.setImageResource(R.drawable.ic_lg40_speaker);
                    }
                    isSpeakerOn = !isSpeakerOn;
                }
            });
        }
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        setupAnswerTouchListener();
        setupDeclineTouchListener();
        setupReplyButtonClick();
        endCall.setOnClickListener(view -> handleCallEnd());
    }

    private void setupAnswerTouchListener() {
        relativeLayoutAns.setOnTouchListener((view, event) -> {
            // Raw screen Y is used because the view itself moves during the drag, so coordinates
            // relative to it would shift under the finger.
            int Y = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onAnswerTouchDown(event, view, Y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onAnswerTouchMove(event, view, Y);
                    break;
                case MotionEvent.ACTION_UP:
                    onAnswerTouchUp(view);
                    break;
            }
            // Returning true consumes every event, including actions not handled here, so this
            // view keeps receiving MOVE and UP for the gesture.
            return true;
        });
    }

    private void onAnswerTouchDown(MotionEvent event, View view, int Y) {
        x1 = event.getX();
        y1 = Y;
        y2 = Y;

        // Only one button is visible during a drag; the decline button comes back on touch-up.
        relativeLayoutDecline.setVisibility(View.GONE);
        relativeLayoutDecline.clearAnimation();
        relativeLayoutAns.clearAnimation();

        ansSlideUp.setVisibility(View.VISIBLE);
        // The cast requires the button's parent to be a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // For example, touching at Y=1500 with topMargin 0 gives _yDelta=1500, and moving to
        // Y=1300 then sets the margin to -200, lifting the button 200 px.
        _yDelta = Y - lParams.topMargin;
    }

    private void onAnswerTouchUp(View view) {
        resetLayoutTopMargin(relativeLayoutAns);
        ansSlideUp.setVisibility(View.GONE);

        relativeLayoutAns.startAnimation(ringBounce);
        ImageArrow.setVisibility(View.VISIBLE);
        ImageArrow.startAnimation(callRingExpand);

        relativeLayoutDecline.setVisibility(View.VISIBLE);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);

        // The call is answered only when the drag went up by more than the button's height. With
        // y1=1500 and a height of 180, y2=1300 gives 1480<1500 and answers, while y2=1350 gives
        // 1530 and does not. A tap leaves y2 equal to y1, so it never answers.
        if (y2 + view.getHeight() < y1) {
            actionAnswerCall();
        }
    }

    /**
     * Every move hides the hint, the guide arrow and the reply button, then moves the button by
     * setting its top margin.
     */
    private void onAnswerTouchMove(MotionEvent event, View view, int Y) {
        x2 = event.getX();
        y2 = Y;

        ansSlideUp.setVisibility(View.GONE);
        ImageArrow.clearAnimation();
        ImageArrow.setVisibility(View.GONE);
        btnReplyMessage.setVisibility(View.GONE);
        updateViewTopMargin(view, Y - _yDelta);
    }

    private void setupDeclineTouchListener() {
        relativeLayoutDecline.setOnTouchListener((view, event) -> {
            final int Y = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    onDeclineTouchDown(event, view, Y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDeclineTouchMove(event, view, Y);
                    break;
                case MotionEvent.ACTION_UP:
                    onDeclineTouchUp(view);
                    break;
            }
            return true;
        });
    }

    /**
     * Mirrors onAnswerTouchDown for decline, and also shows the reject arrow while the finger is
     * down.
     */
    private void onDeclineTouchDown(MotionEvent event, View view, int Y) {
        x1 = event.getX();
        y1 = Y;
        y2 = Y;
        rejectArrow.setVisibility(View.VISIBLE);
        rejectArrow.startAnimation(callRingExpand);
        relativeLayoutDecline.clearAnimation();

        rejectSlideUp.setVisibility(View.VISIBLE);

        relativeLayoutAns.setVisibility(View.GONE);
        relativeLayoutAns.clearAnimation();
        ImageArrow.setVisibility(View.GONE);
        ImageArrow.clearAnimation();
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        _yDelta = Y - lParams.topMargin;
    }


    /**
     * Restores both buttons and their animations first, then ends the call under the same rule:
     * the upward drag must be longer than the view's height.
     */
    private void onDeclineTouchUp(View view) {
        resetLayoutTopMargin(relativeLayoutDecline);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
        rejectSlideUp.setVisibility(View.GONE);
        rejectArrow.clearAnimation();
        rejectArrow.setVisibility(View.GONE);
        relativeLayoutAns.setVisibility(View.VISIBLE);
        relativeLayoutAns.startAnimation(ringBounce);

        ImageArrow.setVisibility(View.VISIBLE);
        ImageArrow.startAnimation(callRingExpand);

        if (y2 + view.getHeight() < y1) {
            handleCallEnd();
        }
    }


    /**
     * The decline button follows the finger through its top margin, and the reject arrow is hidden
     * once the drag begins.
     */
    private void onDeclineTouchMove(MotionEvent event, View view, int Y) {
        x2 = event.getX();
        y2 = Y;
        rejectSlideUp.setVisibility(View.GONE);
        btnReplyMessage.setVisibility(View.GONE);
        updateViewTopMargin(view, Y - _yDelta);
        rejectArrow.clearAnimation();
        rejectArrow.setVisibility(View.GONE);
    }

    /**
     * Swaps the call controls for a list of quick replies. Picking any reply ends the call through
     * the adapter callback, and phoneRinging=true means closing the screen posts no missed-call
     * notification.
     */
    private void setupReplyButtonClick() {
        btnReplyMessage.setOnClickListener(view -> {
            ImageArrow.setVisibility(View.GONE);
            ImageArrow.clearAnimation();
            answer.setVisibility(View.GONE);
            decline.setVisibility(View.GONE);
            btnReplyMessage.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            CancelMsg.setVisibility(View.VISIBLE);

            // A new layout manager and adapter are built on every click, so the list always starts
            // from the replies that getData builds.
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            MiRecyclerViewAdapter adapter = new MiRecyclerViewAdapter(MIUI11ScreenActivity.this, getData(), i -> handleCallEnd());
            recyclerView.setAdapter(adapter);

            phoneRinging = true;
            CancelMsg.setOnClickListener(view1 -> resetReplyUI());

        });
    }

    /**
     * Restores the ringing controls after cancelling the reply list. phoneRinging stays true
     * because it is not reset here.
     */
    private void resetReplyUI() {
        recyclerView.setVisibility(View.GONE);
        ImageArrow.setVisibility(View.VISIBLE);
        answer.setVisibility(View.VISIBLE);
        decline.setVisibility(View.VISIBLE);
        ImageArrow.startAnimation(callRingExpand);
        btnReplyMessage.setVisibility(View.VISIBLE);
        CancelMsg.setVisibility(View.GONE);
    }

    /**
     * A zero top margin puts the button back at its laid-out position after a drag.
     */
    private void resetLayoutTopMargin(View view) {
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        lParams.topMargin = 0;
        view.setLayoutParams(lParams);
    }

    /**
     * Applies the dragged margin; setLayoutParams is called again so the new margin triggers a
     * relayout.
     */
    private void updateViewTopMargin(View view, int newTopMargin) {
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        lParams.topMargin = newTopMargin;
        view.setLayoutParams(lParams);
    }


    /**
     * Builds a new list of five replies from string resources, in array order, each wrapped in a
     * RecyclerViewData with only its name set.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> dataList = new ArrayList<>();
        String[] defaultData = {
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later),
                getResources().getString(R.string.custom_sms)
        };

        for (String s : defaultData) {
            RecyclerViewData recyclerViewData = new RecyclerViewData();
            recyclerViewData.name = s;
            dataList.add(recyclerViewData);
        }
        return dataList;
    }

    /**
     * Used after answering. Unlike setFullContactImage, it shows any stored photo in the small
     * contactPhoto view and hides both the full image and the background.
     */
    private void setContactImage() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setVisibility(View.VISIBLE);
            contactPhoto.setImageURI(uri);

            fullImage.setVisibility(View.GONE);
            imageBg.setVisibility(View.GONE);

        } else {
            setDefaultContactImage();
        }
    }

    /**
     * The in-call default shows the avatar and, unlike showDefaultContactImage, hides the
     * background image too.
     */
    private void setDefaultContactImage() {
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_user_miui11, getTheme());
        contactPhoto.setVisibility(View.VISIBLE);
        contactPhoto.setImageDrawable(drawable);
        fullImage.setVisibility(View.GONE);
        imageBg.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending ring callback and the incoming notification, so neither outlives the
        // screen.
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();

        // This runs only when proximitySensor is false, which answering or ending the call sets.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(MIUI11ScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }

        // When createdTime is greater than updateTime and nothing set phoneRinging, the call
        // counts as unanswered and a missed-call notification is posted. Otherwise the call is
        // marked handled and vibration is cancelled.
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
        // The incoming notification is removed only when Logger reports that the app has left the
        // foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {

            proximitysensorclass.sensorLayoutClose(MIUI11ScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The incoming-call notification is posted again on every resume, so returning to the
        // screen restores it after onStop cleared it.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback in the static field, so it affects every instance of this screen.
     */
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }


    /**
     * Every path that ends the call comes here: the end button, the decline drag, a quick reply
     * and the timed hang-up. It stops the ring and notification, stops all audio if a song was
     * chosen, and closes the screen.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();

        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        finish();

        // When homeScreen is "true", the whole task is finished as well and System.exit(0) ends
        // the process.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Shares most steps with stopIncomingBehaviors: it stops the callback's ringing, the
     * notification, the runner, the flashlight and the sensor. It does not remove the hang-up
     * callbacks or cancel vibration.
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
