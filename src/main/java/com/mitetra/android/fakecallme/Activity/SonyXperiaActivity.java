/*
 * Runs a simulated incoming-call screen on top of BaseAudioCallActivity's audio, vibration and
 * timer state. prepareView fills in the caller's details, starts a pulsing status label and
 * schedules hangUP to end the call after hangUpAfter seconds unless the call is answered first.
 * Dragging the answer button past the right edge calls actionAnswerCall, which swaps in the
 * in-call layout, cancels the timer and starts audio. Rejecting by drag, the end-call button, a
 * quick-reply choice or the timer all reach handleCallEnd. The phoneRinging and proximitySensor
 * flags are shared across the lifecycle callbacks and decide whether a missed-call notification is
 * posted and whether the sensor is closed.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.XiaomiRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class SonyXperiaActivity extends BaseAudioCallActivity {

    ImageView contactPhoto, answerBg;
    TextView callStatus, phoneNumber, callerName, callDuration;
    ImageView answer, reject, xperiaSpeaker;
    TextView xperiaOutText, xperiaSpeakerText;

    int windowWidth, windowHeight;
    /**
     * Set to "speakerOn" when the device-specific branch of actionAnswerCall runs, and toggled
     * between "speakerOn" and "speakerOff" by the speaker button when a song path is set.
     */
    String CallVoice = "speakerOff";
    String deviceName = "";
    View xperiaMessageLayout, xperiaAnswerLayout, xperiaReceiveLayout, xperiaSpeakerLayout, xperiaEndCallLayout, xperiaEndCall, xperiaDragToRightTV;
    Button xperiaMsgBtn;
    RecyclerView recyclerView;
    View xperiaAlphaLayout, rootLayout;
    private View xperiaCancelTextBtn;

    Animation animCallStatusPulse, callAnimation;

    /**
     * Static, so a callback registered through registerCallback stays in place for any later
     * instance of this screen until it is replaced.
     */
    static Realme6Notification motoNotification;
    private NotificationManageClass notificationManageClass;
    /**
     * Holds whether the previous release of the answer button was past the right edge. The call is
     * answered only when a release goes from not-out to out, so a second out-of-bounds release
     * does not answer again.
     */
    boolean lastOutOfRight = false;
    /**
     * Written by the touch-down of both the answer and the reject listeners. The reject listener
     * later compares against it on release, so the value from the latest touch-down is the one
     * used.
     */
    int _xDelta;
    int _yDelta;
    private ProximitySensorClass proximitysensorclass;
    /**
     * Set only when onStop paused the sensor itself, so onResume restarts the sensor only in that
     * case.
     */
    private boolean sensorPausedOnStop = false;
    /**
     * Posted in prepareView and removed in actionAnswerCall, so it ends the call only if it is
     * never answered.
     */
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_sony_xperia;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.xperia_numberTV);
        callerName = findViewById(R.id.xperia_nameTV);
        contactPhoto = findViewById(R.id.xperia_photoIV);
        callStatus = findViewById(R.id.xperia_incomingTV);
        callDuration = findViewById(R.id.xperia_time);
        xperiaSpeakerLayout = findViewById(R.id.xperia_speaker_layout);
        xperiaSpeaker = findViewById(R.id.xperia_speaker);
        xperiaSpeakerText = findViewById(R.id.xperia_speaker_text);
        xperiaOutText = findViewById(R.id.output_speaker_text);
        xperiaMsgBtn = findViewById(R.id.xperia_msg_btn);
        xperiaAnswerLayout = findViewById(R.id.sony_answer_layout);
        xperiaReceiveLayout = findViewById(R.id.xperia_receive_layout);
        xperiaEndCallLayout = findViewById(R.id.xperia_endcall_layout);
        xperiaMessageLayout = findViewById(R.id.xperia_recycler_layout);
        answer = findViewById(R.id.xperia_answer);
        reject = findViewById(R.id.xperia_decline);
        xperiaDragToRightTV = findViewById(R.id.xperia_drag_text);
        xperiaEndCall = findViewById(R.id.xperia_end_call);
        xperiaAlphaLayout = findViewById(R.id.xperia_recyclerView_layout);
        recyclerView = findViewById(R.id.xperia_recyclerView);
        answerBg = findViewById(R.id.xperia_answer_bg);
        rootLayout = findViewById(R.id.samsung_main_layout);
        xperiaCancelTextBtn = findViewById(R.id.xperia_cancle_text_message);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // The sensor object and notificationManageClass must exist before any listener fires,
        // because stopNotificationAndRinging and the lifecycle callbacks use both without a null
        // check.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        // Hides a notification left by a callback registered earlier, before this screen shows its
        // own.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(getColorCompat(R.color.black));
        initWindowFlags();
        // With reference counting off, a single release frees the wake lock no matter how many
        // times it was acquired.
        wakeLock.setReferenceCounted(false);
        // hangUpAfter is in seconds; for example 30 schedules handleCallEnd 30000 ms later.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImageOrPlaceholder();

        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        windowWidth = point.x;
        windowHeight = point.y;

        // The pulse runs on the status label only while ringing; actionAnswerCall clears it and
        // hides the label.
        animCallStatusPulse = AnimationUtils.loadAnimation(this, R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        callAnimation = AnimationUtils.loadAnimation(this, R.anim.call_btn_animation);

        // The number is shown after the localized label and a space, for example the label, then "
        // ", then the number.
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * A non-empty image string is loaded as a Uri; a null or empty one falls back to a drawable
     * built from a color resource.
     */
    private void setContactImageOrPlaceholder() {
        Drawable placeholder = getDrawableCompat(R.color.xperia_color);
        if (contactImageString != null && !contactImageString.isEmpty()) {
            setContactImage();
        } else {
            contactPhoto.setImageDrawable(placeholder);
        }
    }

    /**
     * These flags let the call screen appear over the lock screen and wake the display.
     */
    private void initWindowFlags() {
        Window win = getWindow();
        win.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        win.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        win.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    private Drawable getDrawableCompat(int id) {
        return ContextCompat.getDrawable(this, id);
    }

    private int getColorCompat(int id) {
        return ContextCompat.getColor(this, id);
    }

    /**
     * Runs once the answer drag succeeds. It stops ringing and notifications first, then switches
     * from the receive layout to the in-call layout and shows the running duration instead of the
     * status label.
     */
    private void actionAnswerCall() {
        stopNotificationAndRinging();

        xperiaReceiveLayout.setVisibility(View.GONE);
        xperiaEndCallLayout.setVisibility(View.VISIBLE);

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        callDuration.setVisibility(View.VISIBLE);
        // Cancels the automatic hang-up so an answered call is not ended by the timer.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImageOrPlaceholder();

        if (vibrate.equals("on")) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }

        // For the device name matched here the voice plays at once and the speaker is marked on,
        // and the speaker button gets no listener. Every other device plays the song only when a
        // path is set and wires the speaker toggle.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            xperiaSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // Each answer creates a fresh listener, so the speaker always starts off.
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View view) {
                    isSpeakerOn = !isSpeakerOn;

                    int color = getColorCompat(isSpeakerOn ? R.color.call_btn : R.color.black);
                    int icon = isSpeakerOn ? R.drawable.ic_speaker_green : R.drawable.ic_speaker_gray;

                    // Audio switches between voice and song only when a song path is set; the icon
                    // and text colors flip in either case.
                    if (!strSongPath.isEmpty()) {
                        CallVoice = isSpeakerOn ? "speakerOn" : "speakerOff";
                        if (isSpeakerOn) {
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        } else {
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                    }

                    xperiaSpeaker.setImageResource(icon);
                    xperiaSpeakerText.setTextColor(color);
                    xperiaOutText.setTextColor(color);
                }
            });
        }

        // Marks the call as handled so onDestroy does not post a missed-call notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();

        // The answer button follows the finger horizontally; on release it snaps back and answers
        // only if released far enough right.
        answer.setOnTouchListener((view, event) -> {
            final int action = event.getAction();
            final int positionX = (int) event.getRawX();

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) answer.getLayoutParams();
                    _xDelta = positionX - lParams.leftMargin;
                    reject.setVisibility(View.VISIBLE);
                    break;

                case MotionEvent.ACTION_UP:
                    reject.setVisibility(View.VISIBLE);
                    answerBg.setVisibility(View.GONE);
                    xperiaDragToRightTV.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParamsUp = (RelativeLayout.LayoutParams) answer.getLayoutParams();
                    layoutParamsUp.leftMargin = 0;
                    layoutParamsUp.rightMargin = 0;
                    answer.setLayoutParams(layoutParamsUp);

                    // Example: layout width 1080 and reject width 200; a release at x 900 gives
                    // 1100 > 1080 and answers, a release at x 800 gives 1000 and does not.
                    boolean isOutOfRight = positionX + reject.getMeasuredWidth() > xperiaAnswerLayout.getMeasuredWidth();
                    if (isOutOfRight && !lastOutOfRight) {
                        actionAnswerCall();
                    }
                    lastOutOfRight = isOutOfRight;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // While dragging, reject and the hint text are hidden and the background track
                    // is shown; release brings reject and the hint back.
                    reject.setVisibility(View.GONE);
                    answerBg.setVisibility(View.VISIBLE);
                    xperiaDragToRightTV.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) answer.getLayoutParams();
                    layoutParams.leftMargin = positionX;
                    layoutParams.rightMargin = 0;
                    answer.setLayoutParams(layoutParams);
                    break;
            }
            return true;
        });

        // Dragging the reject button left ends the call. During a move the answer button and hint
        // are hidden, and release snaps the button back to zero margins.
        reject.setOnTouchListener((view, event) -> {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    break;

                case MotionEvent.ACTION_UP:
                    xperiaDragToRightTV.setVisibility(View.VISIBLE);
                    answer.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = 0;
                    layoutParams.topMargin = 0;
                    layoutParams.rightMargin = 0;
                    view.setLayoutParams(layoutParams);

                    // _xDelta is the touch-down x minus the left margin. Example: down at 500 with
                    // margin 0 and width 150; releasing at 300 gives 450 < 500 and ends the call,
                    // releasing at 400 gives 550 and does not.
                    if (X + view.getWidth() < _xDelta) {
                        handleCallEnd();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    xperiaDragToRightTV.setVisibility(View.GONE);
                    answer.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParamsMove = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParamsMove.leftMargin = 0;
                    layoutParamsMove.topMargin = 0;
                    // Left and top margins stay zero; the right margin is set from the vertical
                    // distance moved since touch-down.
                    layoutParamsMove.rightMargin = Y - _yDelta;
                    view.setLayoutParams(layoutParamsMove);
                    break;
            }
            return true;
        });

        // Replaces the answer controls with the quick-reply list. Choosing any reply ends the
        // call, and phoneRinging is set so no missed-call notification follows. The adapter and
        // the cancel listener are created anew on each press.
        xperiaMsgBtn.setOnClickListener(view -> {
            phoneRinging = true;
            xperiaReceiveLayout.setVisibility(View.GONE);
            xperiaMessageLayout.setVisibility(View.VISIBLE);

            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            XiaomiRecyclerViewAdapter viewAdapter = new XiaomiRecyclerViewAdapter(this, getData(), position -> handleCallEnd());
            recyclerView.setAdapter(viewAdapter);

            xperiaCancelTextBtn.setOnClickListener(cancelView -> {
                xperiaReceiveLayout.setVisibility(View.VISIBLE);
                xperiaMessageLayout.setVisibility(View.GONE);
            });
        });

        xperiaEndCall.setOnClickListener(view -> handleCallEnd());
    }

    /**
     * Builds four reply entries from string resources, in the order shown in the list.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> listdata = new ArrayList<>();
        String titles[] = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back), getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later)};
        for (String title : titles) {
            RecyclerViewData recyclerViewData = new RecyclerViewData();
            recyclerViewData.name = title;
            listdata.add(recyclerViewData);
        }
        return listdata;
    }

    private void setContactImage() {
        if (contactImageString != null) {
            Uri imageUri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(imageUri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();

        // The sensor is closed here only while proximitySensor is false; onStop sets it true after
        // pausing, so a stop followed by destroy does not close it twice.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }

        // When createdTime exceeds updateTime and the call was neither answered nor replied to, a
        // missed-call notification is posted; otherwise the call is marked handled and vibration
        // is cancelled.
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
        // The incoming notification is cancelled on stop only when Logger reports the app is not
        // in the foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
            sensorPausedOnStop = true;
        }
        proximitySensor = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The incoming-call notification is re-posted on every resume, including the first.
        notificationManageClass.incomingCallNotification(name, number);
        if (sensorPausedOnStop) {
            sensorPausedOnStop = false;
            proximitySensor = false;
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback in the static field, replacing any earlier one.
     */
    public void registerCallback(Realme6Notification realme6Notification) {
        SonyXperiaActivity.motoNotification = realme6Notification;
    }

    /**
     * Shared end path for the timer, the reject drag, the end button and quick replies. Audio
     * stops only when a song path is set. When homeScreen is "true", all activities in the task
     * are finished and the process exits.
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
     * Used by both answering and ending. proximitySensor is cleared before checkSensor runs, and
     * the runner and flashlight are asked to stop by setting their requestStop flags rather than
     * being stopped directly.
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
