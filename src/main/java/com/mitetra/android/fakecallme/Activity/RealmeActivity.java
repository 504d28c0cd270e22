/*
 * Shows a full-screen fake incoming-call screen by overriding the hooks of BaseAudioCallActivity,
 * which supplies the handlers, ringtone, vibrator, audio manager and call fields used here.
 * initComponents binds the views. prepareView wakes the screen over the lock screen and arms an
 * automatic hang-up. setActionListener wires the answer, decline, mute and quick-reply controls.
 * Answering and ending both pass through stopNotificationAndRinging, which halts the registered
 * notification callback, the incoming notification, the flashlight and runner loops, and the
 * ringtone. The lifecycle methods keep the incoming notification and proximity sensor in step with
 * visibility, and onDestroy may post a missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.RealMeAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class RealmeActivity extends BaseAudioCallActivity {

    ImageView contactPhoto, realMeMuteImg, realMeMessageImg, realmeSpeaker;
    TextView callStatus, callDuration, callerName, phoneNumber, realMeMuteTv, realMeMessageTv, realmeSpeakerText;
    RelativeLayout answer, decline, realMeEndCall, realMeMsgRecyclerViewLayout, realmeMsgRelativeLayout;
    LinearLayout realmeEndCallLayout, realMeReceiveLayout, realMeMuteLL, realMeMessageLL;
    RecyclerView realMeMsgRecyclerView;
    NotificationManageClass notificationManageClass;
    ProximitySensorClass proximitysensorclass;
    View realmeSpeakerLayout;
    /**
     * Static, so a callback registered through registerCallback on any instance is seen by the
     * instance later shown, which hides that notification in prepareView and stops it when the
     * call is answered or ended.
     */
    static Realme6Notification motoNotification;
    /**
     * Holds "speakerOn" or "speakerOff" and is updated by the speaker toggle after answering.
     */
    String CallVoice = "speakerOff",deviceName="";


    @Override
    protected int setLayout() {
        return R.layout.activity_realme;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        phoneNumber = findViewById(R.id.realMe_numberTV);
        callerName = findViewById(R.id.realMe_nameTV);
        contactPhoto = findViewById(R.id.realMe_photoIV);
        callStatus = findViewById(R.id.realMe_incomingTV);
        callDuration = findViewById(R.id.realMe_time);

        answer = findViewById(R.id.realMe_answer);
        decline = findViewById(R.id.realMe_reject);

        realmeEndCallLayout = findViewById(R.id.realMe_endcall_layout);
        realMeReceiveLayout = findViewById(R.id.realMe_receive_layout);
        realMeMessageTv = findViewById(R.id.realMe_MessageTV);
        realMeMuteTv = findViewById(R.id.realMe_Mute);
        realMeMuteLL = findViewById(R.id.realme_mute_layout);
        realMeMessageLL = findViewById(R.id.realme_msg_layout);
        realMeMessageImg = findViewById(R.id.realme_message);
        realMeMuteImg = findViewById(R.id.realme_mute);
        realMeEndCall = findViewById(R.id.realMe_end_call);
        realMeMsgRecyclerView = findViewById(R.id.realMe_recyclerView);
        realMeMsgRecyclerViewLayout = findViewById(R.id.realMe_msg_layout);
        realmeMsgRelativeLayout = findViewById(R.id.realMe_msg_cancle);
        realmeSpeakerLayout=findViewById(R.id.realme_speaker_layout);
        realmeSpeaker=findViewById(R.id.realme_speaker);
        realmeSpeakerText=findViewById(R.id.realme_speaker_text);


    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        this.getWindow().setStatusBarColor(getColor(R.color.realMe_color));
        // These flags let the call screen appear over the lock screen and switch the display on,
        // as a real incoming call would.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        //set animation to call status
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animation);

        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        // With reference counting off, a single release drops the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        // hangUpAfter is in seconds, so 30 gives 30000 ms before handleCallEnd ends the unanswered
        // call; the long literal keeps the product in long arithmetic.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage();
    }

    //handle answer to calls
    private void actionAnswerCall() {
        stopNotificationAndRinging();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        realmeEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        realMeReceiveLayout.setVisibility(View.GONE);
        // The pending auto hang-up is cancelled so the timer cannot end a call that is now
        // answered.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        setContactImage();
        // The photo is dimmed behind the in-call controls.
        contactPhoto.setAlpha(.3f);

        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        if (ringtone != null) {
            stopRinging();
        }
        if("vivo".equalsIgnoreCase(deviceName)){
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // The song plays only when a path is set, and the speaker toggle gets its listener
            // only in that case.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
                realmeSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                    // The flag lives inside the listener and starts false, so the first tap
                    // switches to the speaker and the next tap switches back.
                    private boolean isSpeakerOn = false;

                    @Override
                    public void onClick(View v) {
                        isSpeakerOn = !isSpeakerOn;
                        CallVoice = isSpeakerOn ? "speakerOn" : "speakerOff";
                        if (isSpeakerOn) {
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();

                            realmeSpeaker.setImageResource(R.drawable.ic_speaker_green);
                            realmeSpeakerText.setTextColor(getColor(R.color.call_btn));
                        } else {
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                            realmeSpeaker.setImageResource(R.drawable.ic_speaker);
                            realmeSpeakerText.setTextColor(getColor(R.color.white));
                        }
                    }

                });

            }
        }

        // Marking the call as handled stops onDestroy from posting a missed-call notification.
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

        realMeMuteLL.setOnClickListener(view -> {
            // Mute silences whichever alert is active: the ringtone if one exists, otherwise the
            // vibration.
            getPhoneRingStatus();
            realMeMuteTv.setTextColor(getColor(R.color.realme_text));
            realMeMuteImg.setImageResource(R.drawable.ic_turn_notifications_real_green);
            if (ringtone != null) {
                stopRinging();
            } else {
                vibrator.cancel();
            }

        });
        answer.setOnClickListener(view -> actionAnswerCall());
        decline.setOnClickListener(view -> handleCallEnd());
        realMeEndCall.setOnClickListener(view -> handleCallEnd());
        realMeMessageLL.setOnClickListener(view -> {
            realMeMessageTv.setTextColor(getColor(R.color.realme_text));
            realMeMessageImg.setImageResource(R.drawable.ic_realme_message_green);
            realMeReceiveLayout.setVisibility(View.GONE);
            realMeMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
            // Opening the reply list also counts as handling the call, so no missed-call
            // notification follows.
            phoneRinging = true;
            realMeMsgRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Tapping any reply row ends the call; the row position is ignored.
            realMeMsgRecyclerView.setAdapter(new RealMeAdapter(this, getData(), position -> handleCallEnd()));
            // Cancel restores the message button's colours and brings the answer and decline row
            // back.
            realmeMsgRelativeLayout.setOnClickListener(view1 -> {
                realMeMessageTv.setTextColor(getColor(R.color.white));
                realMeMessageImg.setImageResource(R.drawable.ic_realme_message);
                realMeMsgRecyclerViewLayout.setVisibility(View.GONE);
                realMeReceiveLayout.setVisibility(View.VISIBLE);
            });

        });

    }

    //Recycler view data
    private List<RecyclerViewData> getData() {
        List<RecyclerViewData> list = new ArrayList<>();
        // Five message string ids, matching the loop bound of 5; each becomes one row whose name
        // is the resolved text.
        int[] msg = {R.string.sorry_i_cant_ans_now, R.string.can_i_call_you_back_later, R.string.can_not_talk_now_can_you_call_me_later, R.string.i_will_be_there, R.string.customize};
        for (int i = 0; i < 5; i++) {
            int temp = msg[i];
            RecyclerViewData data = new RecyclerViewData();
            data.name = getString(temp);
            list.add(data);
        }
        return list;
    }

    /**
     * Kept as a field so the same Runnable instance can be removed with removeCallbacks when the
     * call is answered.
     */
    private final Runnable hangUP = this::handleCallEnd;

    private void setContactImage() {
        // With no image string the layout's default photo stays in place.
        if (contactImageString != null) {
            contactPhoto.setImageURI(Uri.parse(contactImageString));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();

        // stopNotificationAndRinging sets proximitySensor to false, so after a call is answered or
        // ended the sensor overlay is closed and the sensor paused here.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }

        // When createdTime exceeds updateTime, a missed-call notification is posted only if the
        // call was neither answered nor replied to; otherwise the call is marked handled and
        // vibration is cancelled.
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
        // The incoming-call notification is posted again each time the screen becomes visible.
        notificationManageClass.incomingCallNotification(name, number);

        if (!proximitySensor) {
            // Proximity checking runs only while proximitySensor is false.
            proximitysensorclass.checkSensor();
        }
    }


    /**
     * Stores the callback statically so every instance shares it.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        RealmeActivity.motoNotification = motoNotification;
    }


    /**
     * Ends the call by stopping alerts and any playing audio, then finishing; if homeScreen is
     * "true", it also clears the notification, finishes the whole task and exits the process.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        // Audio is stopped only when a song path exists, the same condition under which
        // actionAnswerCall started it.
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

    private void stopNotificationAndRinging() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // Clearing the flag makes the sensor checks in onResume, onStop and onDestroy apply, and
        // checkSensor is called right away.
        proximitySensor = false;
        // The runner and flashlight loops are told to stop through flags rather than interrupted
        // directly.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        if (ringtone != null) {
            stopRinging();
        }
    }

}
