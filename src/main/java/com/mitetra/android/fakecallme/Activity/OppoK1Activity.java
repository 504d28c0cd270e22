/*
 * Drives a simulated incoming-call screen. prepareView shows the caller, starts the bounce
 * animations and schedules an automatic hang-up. The listeners from setActionListener let the user
 * drag the answer, decline or message control upward, and a long enough drag answers, ends or
 * opens the reply list. Answering stops ringing, switches to the in-call layout and starts the
 * duration timers. Every ending path goes through handleCallEnd, and the lifecycle methods keep
 * the incoming notification and the proximity sensor in step through the inherited proximitySensor
 * flag, where false means the sensor is running.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.Color;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.RedmiNote8ProAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class OppoK1Activity extends BaseAudioCallActivity{
    TextView callDuration, phoneNumber, callerName,tvAnswerCall,CancelMsg, tvMessage,tvRejectCall;
    Animation ringBounce, ringShrinkAnimation, callRingExpand;
    ImageView  answer, decline,  xiaomiSpeaker;
    ImageView text;
    LinearLayout EndCallLayout;
    LinearLayout linearLayoutArrow;
    ImageView endCall;
    RecyclerView recyclerView;
    RelativeLayout relativeLayoutAns;
    RelativeLayout relativeLayoutDecline;
    /**
     * Records the audio route picked in actionAnswerCall and its speaker toggle, as "speakerOn" or
     * "speakerOff".
     */
    String CallVoice = "speakerOff";
    NotificationManageClass notificationManageClass;
    View xiaomiSpeakerLayout;
    ConstraintLayout relativeLayoutText;
    ImageView ImageArrow;
    ImageView TextImg;
    ProximitySensorClass proximitysensorclass;
    View  cancelDivider, rootRelativeLayout;
    /**
     * Shared by all three touch listeners: on ACTION_DOWN it holds the finger's raw Y minus the
     * view's top margin, so each MOVE can set the margin relative to where the drag started.
     */
    int _yDelta;

    String deviceName = "";

    /**
     * Static, so a callback registered through registerCallback also reaches later instances;
     * every use checks it for null first.
     */
    static Realme6Notification motoNotification;






    @Override
    protected int setLayout() {
        return R.layout.activity_oppo_k1;
    }


    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.mi_phoneNumber);
        callerName = findViewById(R.id.mi_callerName);

        tvAnswerCall = findViewById(R.id.tv_redmi_answer_call);
        tvMessage = findViewById(R.id.tv_redmi_message_Call);
        tvRejectCall = findViewById(R.id.tv_redmi_reject_call);

        cancelDivider = (View) findViewById(R.id.redmi_cancel_border);

        answer = findViewById(R.id.mi_callActionAnswer);
        decline = findViewById(R.id.mi_callActionDecline);
        text = findViewById(R.id.mi_callActionText);
        CancelMsg = findViewById(R.id.mi_msg_cancle);
        endCall = findViewById(R.id.mi_endCall);
        callDuration = findViewById(R.id.mi_callDuration);
        recyclerView = findViewById(R.id.mi_recyclerView);
        relativeLayoutAns = findViewById(R.id.mi_answer_layout);
        linearLayoutArrow = findViewById(R.id.mi_linearLayout_arrow);
        EndCallLayout = findViewById(R.id.mi_endcall_layout);
        relativeLayoutDecline = findViewById(R.id.mi_reject_layout);
        ImageArrow = findViewById(R.id.mi_guide_arrow);
        TextImg = findViewById(R.id.mi_msg_img);
        xiaomiSpeakerLayout = findViewById(R.id.xiaomi_speaker_layout);
        xiaomiSpeaker = findViewById(R.id.xiaomi_speaker);
        relativeLayoutText = findViewById(R.id.mi_message_layout);
        rootRelativeLayout = (View) findViewById(R.id.samsung_main_layout);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        // Hides the other notification only when a callback has been registered.
        if(!(motoNotification == null)){
            motoNotification.hideRealme6Notification();
        }
        Window window = this.getWindow();
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Together with the transparent status bar colour, this lets the window draw under the
        // status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        ringBounce = AnimationUtils.loadAnimation(OppoK1Activity.this, R.anim.anim_down);
        ringShrinkAnimation = AnimationUtils.loadAnimation(OppoK1Activity.this, R.anim.anim_down_decline);
        callRingExpand = AnimationUtils.loadAnimation(OppoK1Activity.this, R.anim.anim_down_arrow);

        // These three flags let the call screen appear over the lock screen and switch the display
        // on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, a single release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);
        // Auto hang-up, with hangUpAfter read as seconds: 30 gives 30000 ms. actionAnswerCall
        // removes this callback so an answered call is not ended.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        relativeLayoutAns.startAnimation(ringBounce);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
        // The decline and message layouts share one Animation instance, so both run the same
        // shrink motion.
        relativeLayoutText.startAnimation(ringShrinkAnimation);
        ImageArrow.startAnimation(callRingExpand);
    }


    /**
     * Hides the incoming controls, shows the end-call controls and cancels the pending hang-up,
     * ring callback and vibration, then starts audio and the timers.
     */
    private void actionAnswerCall() {
        stopNotificationAndRinging();
        ImageArrow.clearAnimation();
        EndCallLayout.setVisibility(View.VISIBLE);
        ImageArrow.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);

        tvAnswerCall.setVisibility(View.GONE);
        tvRejectCall.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);

        TextImg.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        CancelMsg.setVisibility(View.GONE);
        cancelDivider.setVisibility(View.GONE);
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        endCall.setVisibility(View.VISIBLE);

        // The "vivo" branch plays the voice at once and marks the speaker on. The other branch
        // plays the song only when a song path is set and installs a speaker toggle.
        if(("vivo").equalsIgnoreCase(deviceName)){
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        }
        else {
            if(!(strSongPath.isEmpty())){
                playAudioSongManager.playSong();
            }
            // speakerOn starts false, so the first tap switches to speaker. Each tap flips the
            // icon and the flag, but audio changes only when a song path is set.
            xiaomiSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                int speakerIcon;
                private boolean speakerOn;
                @Override
                public void onClick(View v) {
                    if (!speakerOn) {
                        speakerIcon = R.drawable.ic_speaker_blue;
                        if(!(strSongPath.isEmpty())){
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                    } else {
                        speakerIcon = R.drawable.ic_speaker;
                        if(!(strSongPath.isEmpty())){
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                    }
                    xiaomiSpeaker.setImageResource(speakerIcon);
                    speakerOn = !speakerOn;
                }
            });
        }

        // Setting this stops onDestroy from posting a missed-call notification for an answered
        // call.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }
    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener(){
        super.setActionListener();
        relativeLayoutAns.setOnTouchListener(getSwipeTouchListener(this::actionAnswerCall, ringBounce, relativeLayoutAns, ImageArrow, callRingExpand));
        relativeLayoutDecline.setOnTouchListener(getSwipeTouchListener(this::handleCallEnd, ringShrinkAnimation, relativeLayoutDecline,null, null));
        relativeLayoutText.setOnTouchListener(getMessageSwipeListener());
        endCall.setOnClickListener(view -> handleCallEnd());
    }
    /**
     * Builds a vertical drag listener for one control. arrowView and arrowAnim may be null, as for
     * decline, and then the arrow handling is skipped. onSwipeUpAction runs only for a long enough
     * upward drag.
     */
    private View.OnTouchListener getSwipeTouchListener(Runnable onSwipeUpAction, Animation resetAnim, View swipeView, View arrowView, Animation arrowAnim) {
        return new View.OnTouchListener() {
            float y1 = 0, y2 = 0;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen Y is used so the reading does not change as the view itself moves
                // under the finger.
                final int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = y;
                        y2 = y;
                        if (arrowView != null) arrowView.clearAnimation();
                        swipeView.clearAnimation();
                        // The cast needs the dragged view's parent to be a LinearLayout; any other
                        // parent makes it throw ClassCastException.
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // Example: finger at 1500 with topMargin 0 gives _yDelta 1500, and a MOVE
                        // to 1300 then sets topMargin to -200, lifting the view 200 px.
                        _yDelta = y - lParams.topMargin;
                        break;

                    case MotionEvent.ACTION_UP:
                        lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // Resetting the margin on release snaps the control back before its idle
                        // animation restarts.
                        lParams.topMargin = 0;
                        view.setLayoutParams(lParams);
                        swipeView.startAnimation(resetAnim);
                        if (arrowView != null) {
                            arrowView.setVisibility(View.VISIBLE);
                            arrowView.startAnimation(arrowAnim);
                        }
                        // Triggers only if the last MOVE position is more than the view's height
                        // above the DOWN position. With height 180, DOWN at 1500 and MOVE to 1300,
                        // 1480 < 1500, so the action fires; a tap with no MOVE never does.
                        if (y2 + view.getHeight() < y1) {
                            onSwipeUpAction.run();
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        y2 = y;
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = y - _yDelta;
                        view.setLayoutParams(layoutParams);
                        break;
                }
                // Returning true consumes the whole gesture, so MOVE and UP keep arriving at this
                // listener.
                return true;
            }
        };
    }
    /**
     * Same drag logic as getSwipeTouchListener, fixed to the message layout; a long enough upward
     * drag opens the reply list instead of running an action.
     */
    private View.OnTouchListener getMessageSwipeListener() {
        return new View.OnTouchListener() {
            float y1 = 0, y2 = 0;
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int y = (int) event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        y1 = y;
                        y2 = y;
                        relativeLayoutText.clearAnimation();
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _yDelta = y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        lParams.topMargin = 0;
                        view.setLayoutParams(lParams);
                        relativeLayoutText.startAnimation(ringShrinkAnimation);
                        if (y2 + view.getHeight() < y1) {
                            showMessageReplyOptions();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        y2 = y;
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = y - _yDelta;
                        view.setLayoutParams(layoutParams);
                        break;
                }
                return true;
            }
        };
    }
    /**
     * Replaces the call controls with the quick-reply list and its cancel option. phoneRinging is
     * set so leaving from here posts no missed-call notification.
     */
    private void showMessageReplyOptions() {
        ImageArrow.clearAnimation();
        ImageArrow.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);

        tvAnswerCall.setVisibility(View.GONE);
        tvRejectCall.setVisibility(View.GONE);
        tvMessage.setVisibility(View.GONE);
        TextImg.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        CancelMsg.setVisibility(View.VISIBLE);
        cancelDivider.setVisibility(View.VISIBLE);
        phoneRinging = true;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Any reply item ends the call; the clicked position is ignored.
        recyclerView.setAdapter(new RedmiNote8ProAdapter(this, getData(), position -> handleCallEnd()));
        CancelMsg.setOnClickListener(view -> resetMessageReplyUI());
    }
    /**
     * Undoes showMessageReplyOptions and restarts the idle animations so the incoming controls
     * move again.
     */
    private void resetMessageReplyUI() {
        recyclerView.setVisibility(View.GONE);
        CancelMsg.setVisibility(View.GONE);
        cancelDivider.setVisibility(View.GONE);
        answer.setVisibility(View.VISIBLE);
        decline.setVisibility(View.VISIBLE);
        TextImg.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        ImageArrow.setVisibility(View.VISIBLE);
        ImageArrow.startAnimation(callRingExpand);
        relativeLayoutText.startAnimation(ringShrinkAnimation);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
    }
    /**
     * Builds the five quick-reply rows from string resources, keeping the order of the array.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] labels = new String[]{
                getResources().getString(R.string.note_msg1),
                getResources().getString(R.string.note_msg2),
                getResources().getString(R.string.note_msg3),
                getResources().getString(R.string.note_msg4),
                getResources().getString(R.string.note_msg5)
        };
        for (String labelName : labels) {
            RecyclerViewData dt = new RecyclerViewData();
            dt.name = labelName;
            data.add(dt);
        }
        return data;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // A false flag means the sensor is still active, so its overlay is closed and the sensor
        // is paused before the activity goes away.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is above updateTime, a missed-call notification is posted only if the
        // call was never answered or replied to. Otherwise the call is marked handled and
        // vibration stops.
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
        // The incoming notification is removed only when the app is no longer in the foreground.
        if(!(Logger.isAppInForeground())){
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // Marks the sensor as stopped so onResume knows to start it again.
        proximitySensor = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        // Restarts the sensor only if it was stopped earlier and the answered-call layout is
        // showing, so it stays off while the phone is still ringing.
        if (proximitySensor && EndCallLayout.getVisibility() == View.VISIBLE) {
            proximitySensor = false;
            proximitysensorclass.checkSensor();
        }
    }
    /**
     * Stores the callback in the static field, replacing any earlier one.
     */
    public void registerCallback(Realme6Notification callback){
        OppoK1Activity.motoNotification = callback;
    }

    /**
     * Shared by answering and ending. It silences the registered callback, removes the incoming
     * notification, starts the proximity sensor and stops the ringtone if one exists.
     */
    private void stopNotificationAndRinging(){
        if(!(motoNotification == null)){
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // False records that the sensor is now running, which the lifecycle methods check.
        proximitySensor = false;
        // Stop Runner
        runner.requestStop = true;
        // Sets the flashlight helper's stop flag in the same way as the runner's.
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        // The ringtone may be null, so stopRinging is called only when one exists.
        if (ringtone != null) {
            stopRinging();
        }
    }
    /**
     * Reached from the decline swipe, the end-call button, every reply item and the delayed hangUP
     * runnable. Song audio is stopped only when a song path was set.
     */
    public void handleCallEnd(){
        stopNotificationAndRinging();
        if(!(strSongPath.isEmpty())){
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        // When homeScreen is "true", after finish the whole task stack is closed and the process
        // exits.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Initialized when the activity is constructed, so the instance posted in prepareView is the
     * same one that actionAnswerCall later removes.
     */
    private final Runnable hangUP =  this::handleCallEnd;

}
