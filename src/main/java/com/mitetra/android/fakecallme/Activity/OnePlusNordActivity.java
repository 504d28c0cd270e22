/*
 * Runs a simulated incoming-call screen. It shows the caller's name, number and picture with an
 * animated button that the user drags up to answer or down to end the call. prepareView sets up
 * the ringing state and a timeout that ends the call by itself. Answering stops ringing and the
 * timeout, switches the layout to in-call mode, starts audio playback and timers, and enables a
 * speaker toggle. Tapping the reject text opens a list of quick replies, and choosing any reply
 * ends the call. The lifecycle methods share the inherited phoneRinging and proximitySensor flags
 * to control the incoming-call notification, the proximity sensor and the missed-call
 * notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class OnePlusNordActivity extends BaseAudioCallActivity {

    TextView callerName;
    TextView phoneNumber;
    ImageView a1Speaker;
    TextView a1SpeakerText;
    TextView callDuration;
    LinearLayout endCalllinearLayout;
    LinearLayout nokiaAnswerLinearlayout;
    ImageView endCall;
    TextView text_answer;
    TextView text_decline;
    TextView callStatus;
    ImageView contactPic, contactPhoto;
    ImageView mImageView, imageView;
    View CallLayout;
    View a1SpeakerLayout;
    ViewGroup text;
    ViewGroup rootLayout;
    /**
     * Records which audio route the speaker toggle chose last. It starts as "speakerOff" and
     * changes only when a song path is set, or on the "vivo" branch of startCallAudio.
     */
    String CallVoice = "speakerOff";
    String letter;
    String deviceName = "";

    Animation animCallStatusPulse, ringBounce, blinkDeclineText, incall_up_animation;
    RecyclerView recyclerView;
    RelativeLayout recyclerView_layout;
    RelativeLayout nokia_recycler_layout;

    /**
     * Hold the distance between the first touch point and the call button's margins. They are
     * captured on ACTION_DOWN so that dragging moves the button relative to where it was grabbed.
     */
    int _xDelta, _yDelta;
    int windowWidth;
    int windowHeight;
    ProximitySensorClass proximitysensorclass;
    /**
     * Set only through registerCallback and possibly still null, which is why every use checks for
     * null first.
     */
    Realme6Notification motoNotification;

    NotificationManageClass notificationManageClass;

    //auto call disconnect
    private final Runnable hangUP = this::handleCallEnd;


    @Override
    protected int setLayout() {
        return R.layout.activity_one_plus_nord;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.oneplusnord_phone);
        callerName = findViewById(R.id.oneplusnord_callerName);
        CallLayout = findViewById(R.id.samsung_main_layout);
        contactPhoto = findViewById(R.id.oneplusnord_contactPhoto);
        contactPic = findViewById(R.id.oneplusnord_contactPic);
        endCall = findViewById(R.id.oneplusnord_end_call);
        text_answer = findViewById(R.id.oneplusnord_text_ans);
        text_decline = findViewById(R.id.oneplusnord_text_decline);
        callStatus = findViewById(R.id.oneplusnord_callStatus);
        endCalllinearLayout = findViewById(R.id.oneplusnord_endcall_layout);
        callDuration = findViewById(R.id.oneplusnoed_callDuration);
        text = findViewById(R.id.oneplusnord_reject_layout);
        a1SpeakerLayout = findViewById(R.id.a1_speaker_layout);
        a1Speaker = findViewById(R.id.a1_speaker);
        a1SpeakerText = findViewById(R.id.a1_speaker_text);
        recyclerView_layout = findViewById(R.id.oneplusnord_rv_layout);
        nokia_recycler_layout = findViewById(R.id.oneplusnord_recycler_layout);
        recyclerView = findViewById(R.id.oneplusnord_recyclerView);
        nokiaAnswerLinearlayout = findViewById(R.id.oneplusnord_receive_layout);
        // rootLayout and nokiaAnswerLinearlayout look up the same id, so both refer to the receive
        // layout, and the draggable button mImageView is searched for inside it.
        rootLayout = findViewById(R.id.oneplusnord_receive_layout);
        mImageView = rootLayout.findViewById(R.id.oneplusnord_callActionBtn);
        imageView = findViewById(R.id.image);

    }

    @Override
    protected void prepareView() {
        // Order matters here: the caller name and letter must be set before setCallerDetails shows
        // them and before the answer path uses the letter, and the animations must be loaded
        // before startAnimations runs them.
        super.prepareView();

        //init proximity sensor
        initializeProximitySensor();

        //init call notification
        initializeNotification();

        // Status Bar
        configureStatusBarAndWindowFlags();

        // Call Phone Number
        initializeCallerNameAndLetter();


        //auto call disconnect
        startTimeoutHandler();


        //Display call image
        handleContactImageDisplay();


        //set xml animation
        initializeAnimations();


        //start xml animation
        // Start Animations and UI interactions
        startAnimations();


        //get root layout width and height
        calculateWindowDimensions();


        //set caller Name and phoneNumber
        setCallerDetails();
    }

    private void initializeProximitySensor() {
        ProximitySensorInit();
    }

    private void initializeNotification() {
        notificationManageClass = new NotificationManageClass(this);
        // Hides the callback's notification only if a callback has already been registered at this
        // point.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
    }

    private void configureStatusBarAndWindowFlags() {
        Window window = getWindow();
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        // These flags let the call window appear over the lock screen and wake the display, as a
        // real incoming call does.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        if (wakeLock != null) {
            // With reference counting off, a single release frees the wake lock no matter how many
            // times it was acquired.
            wakeLock.setReferenceCounted(false);
        }
    }

    private void initializeCallerNameAndLetter() {
        // An empty or null name falls back to the "unknown" string before charAt(0), so the avatar
        // letter comes from whatever name is displayed.
        if (TextUtils.isEmpty(name)) {
            name = getString(R.string.unknown);
        }
        letter = String.valueOf(name.charAt(0));
    }

    private void startTimeoutHandler() {
        // hangUpAfter is in seconds. For example, 30 posts hangUP after 30000 ms. The callback is
        // removed when the call is answered or ended, so it only fires if the call is left
        // ringing.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
    }

    private void handleContactImageDisplay() {
        // While ringing, a stored image URI shows contactPic. Otherwise the placeholder imageView
        // stays visible.
        if (contactImageString != null && !contactImageString.isEmpty()) {
            contactPic.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            setContactImage();
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private void initializeAnimations() {
        Context context = getApplicationContext();
        animCallStatusPulse = AnimationUtils.loadAnimation(context, R.anim.call_status_pulse);
        ringBounce = AnimationUtils.loadAnimation(context, R.anim.nokia_call_animation);
        incall_up_animation = AnimationUtils.loadAnimation(context, R.anim.lenovo_decline_up_animation);
        blinkDeclineText = AnimationUtils.loadAnimation(context, R.anim.samsung_blink_animation2);
    }

    private void startAnimations() {
        // The same ringBounce instance drives both the button and the answer text, so the two
        // bounce together.
        callStatus.startAnimation(animCallStatusPulse);
        text_decline.startAnimation(blinkDeclineText);
        nokiaAnswerLinearlayout.startAnimation(incall_up_animation);
        mImageView.startAnimation(ringBounce);
        text_answer.startAnimation(ringBounce);
    }

    private void calculateWindowDimensions() {
        // Posting defers the size read until after layout. Read earlier, getWidth and getHeight
        // would return 0.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });
    }

    private void setCallerDetails() {
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * Called only from a successful upward swipe. It first tears down the ringing state, then
     * rebuilds the screen as an in-call screen, and only then starts the call audio and the
     * duration timers.
     */
    private void actionAnswerCall() {

        stopNotificationsAndHandlers();

        resetCallUI();

        setupCallLayoutClickListener();

        showCallerImage();

        stopRingtoneAndVibration();

        startCallAudio();

        //setCallTimer
        setCallDurationHandler(callDuration);

        //song timeSec
        setsSongDurationHandler();


    }

    private void stopNotificationsAndHandlers() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();

        }
        notificationManageClass.cancleIncomingNotification();
        // Setting proximitySensor to false marks the call as handled, which tells onStop, onResume
        // and onDestroy to run their sensor handling. The runner and flash light loops are then
        // asked to stop through their requestStop flags.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;

        proximitysensorclass.checkSensor();

        // Removing hangUP keeps the ringing timeout from ending an answered call.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

    }

    private void resetCallUI() {
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        text.setVisibility(View.GONE);

        text_decline.clearAnimation();
        text_answer.clearAnimation();
        text_answer.setVisibility(View.GONE);
        text_decline.setVisibility(View.GONE);
        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);

        // onDestroy posts a missed-call notification only while phoneRinging is false, so marking
        // it true keeps an answered call from being reported as missed.
        phoneRinging = true;

        endCalllinearLayout.setVisibility(View.VISIBLE);
    }

    private void setupCallLayoutClickListener() {
        // After answering, a tap on the main layout hides any leftover ringing controls and the
        // reply lists.
        CallLayout.setOnClickListener(view -> {
            text.setVisibility(View.GONE);
            text_answer.setVisibility(View.GONE);
            text_decline.setVisibility(View.GONE);
            text_decline.clearAnimation();
            text_answer.clearAnimation();
            mImageView.setVisibility(View.GONE);
            mImageView.clearAnimation();
            recyclerView_layout.setVisibility(View.GONE);
            nokia_recycler_layout.setVisibility(View.GONE);
        });
    }

    private void showCallerImage() {
        // With no image, contactPhoto shows a round badge of the name's first letter. With an
        // image, contactPic shows the URI instead.
        if (TextUtils.isEmpty(contactImageString)) {
            contactPhoto.setVisibility(View.VISIBLE);
            contactPic.setVisibility(View.GONE);

            int color = ColorGenerator.MATERIAL.getColor(R.color.asus_call_end);
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(letter, color);
            contactPhoto.setImageDrawable(drawable);
        } else {
            contactPhoto.setVisibility(View.GONE);
            contactPic.setVisibility(View.VISIBLE);
            setContactImage();
        }
    }

    private void stopRingtoneAndVibration() {
        if (ringtone != null) {
            stopRinging();
        }
        // vibrate is a string setting, and only the value "on" means a vibration was started and
        // needs cancelling.
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
    }

    private void startCallAudio() {

        // On the "vivo" branch, voice playback starts at once with the speaker marked on, and no
        // toggle listener is attached. On the other branch, the song plays only when a path
        // exists.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!TextUtils.isEmpty(strSongPath)) {
                playAudioSongManager.playSong();
            }

            a1SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // The flag lives in this one listener instance and starts false, so the first tap
                // turns the speaker on and each later tap flips it.
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View view) {

                    toggleSpeaker();
                }

                private void toggleSpeaker() {
                    isSpeakerOn = !isSpeakerOn;

                    if (isSpeakerOn) {
                        // Audio switches only when a song path is set, but the icon and text
                        // colour change either way.
                        if (!TextUtils.isEmpty(strSongPath)) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }

                        updateSpeakerUI(R.drawable.ic_volume_green, R.color.call_btn);
                    } else {
                        if (!TextUtils.isEmpty(strSongPath)) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        updateSpeakerUI(R.drawable.ic_volume, R.color.white);
                    }
                }

                private void updateSpeakerUI(int iconResId, int colorResId) {
                    a1Speaker.setImageResource(iconResId);
                    a1SpeakerText.setTextColor(ContextCompat.getColor(getApplicationContext(), colorResId));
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
        // Only vertical movement decides the outcome. The listener tracks the press point (y1) and
        // the current or release point (y2) in raw screen coordinates.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float y1, x1, y2;


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // getRawY is measured against the screen, so it stays stable while the button
                // itself moves under the finger. A view-relative Y would shift as the margin
                // changed.
                final int y = (int) event.getRawY();

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = y;

                        clearAllAnimations();
                        // Stores the offset between the finger and the button's current top margin
                        // for use on later ACTION_MOVE events.
                        saveTouchOffset(view, (int) event.getRawX(), y);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        y2 = y;

                        // The button follows the finger as it moves. The text labels are cleared,
                        // and the button's icon previews the answer or end action as the drag
                        // crosses each threshold.
                        moveViewWithTouch(view, y);
                        hideCallTextsTemporarily();
                        updateSwipeUI(y1, y2);

                        break;

                    case MotionEvent.ACTION_UP:
                        y2 = y;

                        // The ringing UI is restored before the swipe is judged, so a release
                        // short of either threshold simply returns to the ringing state. A
                        // completed swipe then replaces it.
                        resetCallUIS();

                        updateContactImage();
                        resetCallButtonMargin();
                        checkSwipeAction(y1, y2);

                        break;
                }
                // Returning true consumes the touch so that this view keeps receiving the MOVE and
                // UP events.
                return true;
            }
        });
        // Tapping the reject area opens the quick-reply list instead of ending the call directly.
        text.setOnClickListener(view -> showRejectOptions());


        endCall.setOnClickListener(view -> handleCallEnd());
    }


    private void clearAllAnimations() {
        nokiaAnswerLinearlayout.clearAnimation();
        mImageView.clearAnimation();
        text_decline.clearAnimation();
        text_answer.clearAnimation();
    }

    private void saveTouchOffset(View view, int rawX, int rawY) {
        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Example: a press at rawY 1200 with topMargin 0 gives _yDelta 1200. Moving to rawY 1100
        // then sets topMargin to -100, so the button rises 100 px.
        _xDelta = rawX - lParams.leftMargin;
        _yDelta = rawY - lParams.topMargin;
    }

    private void moveViewWithTouch(View view, int y) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = y - _yDelta;
        layoutParams.bottomMargin = 0;
        view.setLayoutParams(layoutParams);
    }

    private void hideCallTextsTemporarily() {
        text.setVisibility(View.GONE);
        text_answer.setText("");
        text_decline.setText("");
    }

    private void updateSwipeUI(float y1, float y2) {
        // Example with y1 = 1200 and a decline-text height of 40: a y2 above 1240 shows the
        // end-call icon, and a y2 below 1190 shows the answer icon. Positions in between keep the
        // current icon.
        if (y2 - text_decline.getHeight() > y1) {
            hideCallerInfo();
            mImageView.setImageResource(R.drawable.s6_call_circle_endcall_01);
        } else if (y2 + 10.0f < y1) {
            hideCallerInfo();
            mImageView.setImageResource(R.drawable.s6_call_circle_receive_01);
        }
    }

    private void hideCallerInfo() {
        text.setVisibility(View.GONE);
        text_answer.setVisibility(View.GONE);
        text_decline.setVisibility(View.GONE);
        callerName.setText("");
        phoneNumber.setText("");
        callStatus.setText("");
        // Resource id 0 clears the contact picture while the user is dragging.
        contactPic.setImageResource(0);
    }

    private void resetCallUIS() {
        // The labels are reloaded from string resources because the drag cleared them, and the
        // animations are restarted because ACTION_DOWN cleared them.
        callStatus.setText(R.string.incoming_call);
        callStatus.startAnimation(animCallStatusPulse);

        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);

        mImageView.setImageResource(R.drawable.btn_nokia_call);
        mImageView.startAnimation(ringBounce);

        text_answer.setVisibility(View.VISIBLE);
        text_decline.setVisibility(View.VISIBLE);
        text_answer.setText(R.string.nokia_ans);
        text_decline.setText(R.string.nokia_reject);


        text.setVisibility(View.VISIBLE);

        text_answer.startAnimation(ringBounce);
        text_decline.startAnimation(animCallStatusPulse);
    }

    private void updateContactImage() {
        if (TextUtils.isEmpty(contactImageString)) {
            imageView.setVisibility(View.VISIBLE);
            contactPic.setVisibility(View.GONE);
        } else {
            contactPic.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            setContactImage();
        }
    }

    private void resetCallButtonMargin() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mImageView.getLayoutParams();
        // Zeroing both margins snaps the button back to its layout position after release.
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        mImageView.setLayoutParams(layoutParams);
    }

    private void checkSwipeAction(float y1, float y2) {
        // Example with y1 = 1200 and an answer-text height of 40: a release above 1160 answers the
        // call. A release between 1160 and 1190 shows the answer icon during the drag but is
        // treated as no action.
        if (y2 + text_answer.getHeight() < y1) {
            actionAnswerCall();
        } else if (y2 - text_decline.getHeight() > y1) {
            handleCallEnd();
        }
    }

    private void showRejectOptions() {
        // Marks the call as handled so that leaving from the reply list is not reported as a
        // missed call.
        phoneRinging = true;
        hidePrimaryUI();
        nokia_recycler_layout.setVisibility(View.VISIBLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The callback ignores which position was chosen, so picking any reply ends the call.
        recyclerView.setAdapter(new XiaomiA1Adapter(this, getData(), position -> handleCallEnd()));

        // This replaces any earlier click listener on the main layout: a tap now closes the list
        // and brings back the ringing controls and their animations.
        CallLayout.setOnClickListener(view -> restoreUIFromReject());
    }

    private void hidePrimaryUI() {
        text.setVisibility(View.GONE);
        text_answer.setVisibility(View.GONE);
        text_decline.setVisibility(View.GONE);

        text_answer.clearAnimation();
        text_decline.clearAnimation();

        mImageView.clearAnimation();
        mImageView.setVisibility(View.GONE);
    }

    private void restoreUIFromReject() {
        text.setVisibility(View.VISIBLE);
        text_answer.setVisibility(View.VISIBLE);
        text_decline.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);

        text_answer.startAnimation(ringBounce);
        text_decline.startAnimation(animCallStatusPulse);
        mImageView.startAnimation(ringBounce);

        recyclerView_layout.setVisibility(View.GONE);
        nokia_recycler_layout.setVisibility(View.GONE);
    }




    /*Quick reply messages shown when rejecting a call*/

    public List<RecyclerViewData> getData() {

        // Builds one item per quick-reply string, in the order they are shown, with only the name
        // field filled in.
        List<RecyclerViewData> arrayList = new ArrayList<>();

        String[] strArray = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later),};

        for (String string : strArray) {
            RecyclerViewData data = new RecyclerViewData();
            data.name = string;

            arrayList.add(data);
        }

        return arrayList;

    }


    private void setContactImage() {
        if (contactImageString != null) {
            // The stored string is read as a URI and loaded straight into contactPic.
            Uri imageUri = Uri.parse(contactImageString);
            contactPic.setImageURI(imageUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The .equals calls show that proximitySensor is a boxed Boolean. When it is false,
        // meaning the call was answered or ended, the sensor layout is closed and the sensor is
        // paused.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is greater than updateTime, a missed-call notification is posted only
        // if nothing marked the call as handled. Otherwise the call is marked handled and
        // vibration is cancelled.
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
        // The incoming notification is kept while the app is still in the foreground and removed
        // once the app is in the background.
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
        // Each resume re-posts the incoming notification, and the sensor is checked again once the
        // call has been handled.
        notificationManageClass.incomingCallNotification(name, number);
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }

    public void registerCallback(Realme6Notification callback) {
        // Stores the callback that answering and ending use to stop its handler and ringtone
        // status.
        this.motoNotification = callback;
    }

    public void handleCallEnd() {
        // Shared by the timeout, the end-call button, a downward swipe and the quick replies. It
        // cancels the timeout first so that the call is not ended a second time.
        handler.removeCallbacks(hangUP);
        stopNotificationAndRinging();

        // Voice, in-call and speaker playback are stopped only when a song path is set.
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        // finish closes this screen. When homeScreen is "true", finishAffinity and System.exit(0)
        // also close the task's other activities and end the process.
        finish();

        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }

    }

    /**
     * Performs the same teardown as stopNotificationsAndHandlers, minus the handler removals, and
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
