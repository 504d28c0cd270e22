package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.IphoneClockRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Adapter.IphoneRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class IphoneScreenActivity extends BaseAudioCallActivity {

    TextView phoneNumber;
    TextView callerName;
    ImageView contactPhoto;
    TextView callStatus, callDuration;
    ImageView answer;
    ImageView decline;
    View iphoneSpeakerLayout;
    LinearLayout iphoneEndCallLayout;
    LinearLayout iphoneReceiveLayout;
    TextView iphoneMessageTv;
    TextView iphoneSpeakerText;
    TextView iphoneReminderTv;
    ImageView iphoneEndCall, iphoneSpeaker;
    RecyclerView iphoneMsgRecyclerView, iphoneRecyclerViewClock;
    RelativeLayout iphoneMsgRecyclerViewLayout, iphoneClockRecyclerViewLayout, iphone_msg_relativeLayout, iphoneSpeakerOn;
    String CallVoice = "speakerOff";
    Button iphoneCancelTextBtn, iphoneCancelClockBtn;
    Animation animCallStatusPulse;
    String deviceName = "";
    String actionPickup = "yes";
    NotificationManageClass notificationManageClass;
    Realme6Notification motoNotification;
    ProximitySensorClass proximitysensorclass;
    // Ends the call automatically when the hang-up delay runs out
    private Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_iphone_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.iphone_numberTV);
        callerName = findViewById(R.id.iphone_nameTV);
        contactPhoto = findViewById(R.id.iphone_photoIV);
        callStatus = findViewById(R.id.iphone_incomingTV);
        callDuration = findViewById(R.id.iphone_time);
        answer = findViewById(R.id.iphone_answer);
        decline = findViewById(R.id.iphone_reject);
        iphoneEndCallLayout = findViewById(R.id.iphone_endcall_layout);
        iphoneReceiveLayout = findViewById(R.id.iphone_receive_layout);
        iphoneMessageTv = findViewById(R.id.iphone_MessageTV);
        iphoneReminderTv = findViewById(R.id.iphone_ReminderTV);
        iphoneEndCall = findViewById(R.id.iphone_end_call);
        iphoneMsgRecyclerView = findViewById(R.id.iphone_msg_recyclerView);
        iphoneRecyclerViewClock = findViewById(R.id.iphone_recyclerView_clock);
        iphoneMsgRecyclerViewLayout = findViewById(R.id.iphone_msg_recyclerView_layout);
        iphoneClockRecyclerViewLayout = findViewById(R.id.iphone_clock_recyclerView_layout);
        iphoneCancelTextBtn = findViewById(R.id.iphone_cancle_text_message);
        iphoneCancelClockBtn = findViewById(R.id.iphone_cancle_clock_message);
        iphone_msg_relativeLayout = findViewById(R.id.iphone_msg_relativeLayout);
        iphoneSpeakerLayout = findViewById(R.id.iphone_speaker_layout);
        iphoneSpeaker = findViewById(R.id.iphone_speaker);
        iphoneSpeakerText = findViewById(R.id.iphone_speaker_text);
        iphoneSpeakerOn = findViewById(R.id.iphone_speaker_on);

    }

    @Override
    protected void prepareView() {
        super.prepareView();
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.black));
        Window window = getWindow();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        handler.postDelayed(hangUP, hangUpAfter * 1000);
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        wakeLock.setReferenceCounted(false);
        setContactImage();
    }

    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        iphoneEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        iphoneReceiveLayout.setVisibility(View.GONE);
        setContactImage();
        contactPhoto.setAlpha(0.3f);
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }

        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";

        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();

            }

            iphoneSpeakerLayout.setOnClickListener(view -> {
                iphoneSpeakerOn.setVisibility(View.VISIBLE);
                iphoneSpeakerLayout.setVisibility(View.GONE);
                if (!strSongPath.isEmpty()) {
                    CallVoice = "speakerOn";
                    playAudioSongManager.pauseSongSpOn();
                    playAudioSongManager.playVoice();
                }
                iphoneSpeakerOn.setOnClickListener(v -> {
                    iphoneSpeakerOn.setVisibility(View.GONE);
                    iphoneSpeakerLayout.setVisibility(View.VISIBLE);
                    if (!strSongPath.isEmpty()) {
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                    }
                });
            });
        }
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
        answer.setOnClickListener(view -> actionAnswerCall());

        decline.setOnClickListener(view -> handleCallEnd());


        iphoneEndCall.setOnClickListener(view -> handleCallEnd());

        iphoneMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iphoneReceiveLayout.setVisibility(View.GONE);
                iphone_msg_relativeLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;
                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                iphoneMsgRecyclerView.setLayoutManager(manager);
                IphoneRecyclerViewAdapter adapter = new IphoneRecyclerViewAdapter(IphoneScreenActivity.this, getData(), i -> handleCallEnd());
                iphoneMsgRecyclerView.setAdapter(adapter);
                iphoneCancelTextBtn.setOnClickListener(view1 -> {
                    iphone_msg_relativeLayout.setVisibility(View.GONE);
                    iphoneReceiveLayout.setVisibility(View.VISIBLE);

                });
            }


            public List<RecyclerViewData> getData() {
                final List<RecyclerViewData> dataList = new ArrayList<>();
                String[] title = {
                        getResources().getString(R.string.sorry_i_cant_talk_now),
                        getResources().getString(R.string.i_am_on_my_way),
                        getResources().getString(R.string.can_i_call_you_later),
                        getResources().getString(R.string.custom_msg)
                };
                for (String s : title) {
                    RecyclerViewData data = new RecyclerViewData();
                    data.name = s;
                    dataList.add(data);
                }
                return dataList;
            }
        });


        iphoneReminderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iphoneReceiveLayout.setVisibility(View.GONE);
                iphoneClockRecyclerViewLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;
                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                iphoneRecyclerViewClock.setLayoutManager(manager);
                IphoneClockRecyclerViewAdapter adapter = new IphoneClockRecyclerViewAdapter(IphoneScreenActivity.this, getClockData(), i -> handleCallEnd());
                iphoneRecyclerViewClock.setAdapter(adapter);
                iphoneCancelClockBtn.setOnClickListener(view1 -> {
                    iphoneClockRecyclerViewLayout.setVisibility(View.GONE);
                    iphoneReceiveLayout.setVisibility(View.VISIBLE);

                });
            }

            private List<RecyclerViewData> getClockData() {
                final List<RecyclerViewData> dataList = new ArrayList<>();
                String[] title = {
                        getResources().getString(R.string.when_i_leave),
                        getResources().getString(R.string.in_1_hour)
                };
                for (String s : title) {
                    RecyclerViewData data = new RecyclerViewData();
                    data.name = s;
                    dataList.add(data);
                }
                return dataList;
            }
        });
    }

    private void setContactImage() {
        if (contactImageString != null) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        } else {
            Log.e("onStop", "onStop");
        }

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

        if (ringtone != null) {
            stopRinging();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }

    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }


}
