package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.RealMe6Adapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class Realme6Activity extends BaseAudioCallActivity {


    private TextView textContactPhoto, realMeMessageTv, realMeMuteTv;
    private TextView phoneNumber, callerName, callStatus, callDuration;
    private ImageView contactPhoto, realmeSpeaker,realMeMessageImg, realMeMuteImg;
    private RelativeLayout answer, decline, realMeEndCall,realmeMsgRelativeLayout;
    private RelativeLayout realMeMsgRecyclerViewLayout;
    private LinearLayout realMeReceiveLayout, realmeEndCallLayout;
    private RecyclerView realMeMsgRecyclerView;
    private NotificationManageClass notificationManageClass;
    private LinearLayout realmeMuteLL, realmeMessageLL;
    String CallVoice = "speakerOff";
    String deviceName = "";
    private ProximitySensorClass proximitysensorclass;
    private View realmeSpeakerLayout;
    static Realme6Notification motoNotification;
    volatile boolean requestStop = false;
    private Animation animCallStatusPulse;
    private final Runnable hangUP = this::handleCallEnd;


    @Override
    protected int setLayout() {
        return R.layout.activity_realme6;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        textContactPhoto = findViewById(R.id.realme6_profile_text_letter);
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
        realmeMuteLL = findViewById(R.id.realme_mute_layout);
        realmeMessageLL = findViewById(R.id.realme_msg_layout);
        realMeMessageImg = findViewById(R.id.realme_message);
        realMeMuteImg = findViewById(R.id.realme_mute);
        realMeEndCall=findViewById(R.id.realMe_end_call);
        realMeMsgRecyclerView=findViewById(R.id.realMe_recyclerView);
        realMeMsgRecyclerViewLayout=findViewById(R.id.realMe_msg_layout);
        realmeMsgRelativeLayout = findViewById(R.id.realMe_msg_cancle);
        realmeSpeakerLayout=findViewById(R.id.realme_speaker_layout);
        realmeSpeaker =findViewById(R.id.realme_speaker);
    }


    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);

        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        Window window = getWindow();
        window.setStatusBarColor(getColor(R.color.realMe_color));

        animCallStatusPulse = AnimationUtils.loadAnimation(this, R.anim.call_status_pulse);

        callStatus.startAnimation(animCallStatusPulse);

        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        textContactPhoto.setText(String.valueOf(name.charAt(0)));
        // Show the call screen over the lock screen and wake the display
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        wakeLock.setReferenceCounted(false);

        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage(false);
    }


    private void actionAnswerCall() {
        stopNotificationAndRinging();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        realmeEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        realMeReceiveLayout.setVisibility(View.GONE);

        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        setContactImage(false);
        contactPhoto.setAlpha((float) 0.3);

        if (vibrate.equals("on")) {
            vibrator.cancel();
        }

        if (ringtone != null) stopRinging();

        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";

        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();

                realmeSpeakerLayout.setOnClickListener(new View.OnClickListener() {

                    private boolean isSpeakerOn = false;

                    @Override
                    public void onClick(View v) {
                        isSpeakerOn = !isSpeakerOn;
                        if (isSpeakerOn) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                            realmeSpeaker.setImageResource(R.drawable.ic_huweie_speaker_green);
                            realMeMessageTv.setTextColor(getColor(R.color.call_btn));

                        } else {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                            realmeSpeaker.setImageResource(R.drawable.ic_huawei20_speaker);
                            realMeMessageTv.setTextColor(getColor(R.color.white));

                        }

                    }
                });
            }
        }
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
        realmeMuteLL.setOnClickListener(v -> {

            getPhoneRingStatus();

            realMeMuteTv.setTextColor(getColor(R.color.nokia6_color));
            realMeMuteImg.setImageResource(R.drawable.icn_realme6_muted);
            stopRingingOrVibration();
        });

        answer.setOnClickListener(v -> actionAnswerCall());

        decline.setOnClickListener(v -> handleCallEnd());

        realMeEndCall.setOnClickListener(v -> handleCallEnd());

        realmeMessageLL.setOnClickListener(v -> showMessageOptions());


    }

    private void stopRingingOrVibration() {
        if ("normal".equals(ringState) || vibrate.equals(ringState)) {
            if (ringtone != null) {
                stopRinging();
            } else {
                vibrator.cancel();
            }
        } else if ("silent".equals(ringState)) {
            vibrator.cancel();
        }
    }

    private void showMessageOptions() {
        realMeMessageTv.setTextColor(getColor(R.color.realme_text));
        realMeMessageImg.setImageResource(R.drawable.ic_realme_message_green);
        realMeReceiveLayout.setVisibility(View.GONE);
        realMeMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
        phoneRinging = true;
        realMeMsgRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        RealMe6Adapter realMe6Adapter=new RealMe6Adapter(this,getMessageData(),position -> handleCallEnd());
        realMeMsgRecyclerView.setAdapter(realMe6Adapter);

        realmeMsgRelativeLayout.setOnClickListener(v -> {
            realMeMessageTv.setTextColor(getColor(R.color.white));
            realMeMessageImg.setImageResource(R.drawable.ic_realme6_message2);
            realMeMsgRecyclerViewLayout.setVisibility(View.GONE);
            realMeReceiveLayout.setVisibility(View.VISIBLE);
        });
    }

    private List<RecyclerViewData> getMessageData() {
        String[] messages = new String[]{
                getResources().getString(R.string.sorry_i_cant_ans_now),
                getResources().getString(R.string.can_i_call_you_back_later),
                getResources().getString(R.string.can_not_talk_now_can_you_call_me_later),
                getResources().getString(R.string.i_will_be_there),
                getResources().getString(R.string.customize)
        };
        List<RecyclerViewData> messageList = new ArrayList<>();

        for (String message : messages) {

            RecyclerViewData recyclerViewData=new RecyclerViewData();
            recyclerViewData.name = message;
            messageList.add(recyclerViewData);
        }
        return messageList;
    }

    private void setContactImage(boolean isCallStart) {
        if (contactImageString != null) {
            contactPhoto.setImageURI(Uri.parse(contactImageString));
        }
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();

        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        if (!phoneRinging) {
            notificationManageClass.missedCall(name, number);
        }

    }

    @Override
    protected void onStop(){
        super.onStop();
        if (!Logger.isAppInForeground()){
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
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    public void registerCallback(Realme6Notification realme6NotificationManager) {
        motoNotification = realme6NotificationManager;
    }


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
        if (ringtone != null) stopRinging();
    }


}
