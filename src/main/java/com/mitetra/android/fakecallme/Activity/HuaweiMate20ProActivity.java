package com.mitetra.android.fakecallme.Activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.LenovoClockRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;
import com.mitetra.android.fakecallme.Utils.PlayAudioSongManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulated incoming-call screen. The fields proximitySensor and phoneRinging drive cleanup:
 * proximitySensor false means the sensor has been armed, and phoneRinging true means the call was
 * answered or otherwise handled.
 */
public class HuaweiMate20ProActivity extends BaseAudioCallActivity {

    /**
     * Kept as one field so that removeCallbacks in actionAnswerCall gets the same Runnable
     * instance that was posted. A fresh method reference would not match, and the timer would
     * still fire.
     */
    private final Runnable hangUP = this::handleCallEnd;
    TextView huaweiMessageTv, huaweiReminderTv,
            phoneNumber, callerName, callStatus, callDuration;
    RecyclerView huaweiMsgRecyclerView, huaweiRecyclerViewClock;
    RelativeLayout huaweiMsgRecyclerViewLayout, huaweiClockRecyclerViewLayout;
    LinearLayout huaweiReceiveLayout, huaweiEndCallLayout, huaweiEndCall;
    Button huaweiCancelTextBtn, huaweiCancelClockBtn;
    ImageView contactPhoto, p20Speaker;
    View p20SpeakerLayout, huaweiPhotoRing;
    ImageView answer, decline;
    View callLayout;
    Animation animCallStatusPulse, contactImageAnim;
    ProximitySensorClass proximitysensorclass;
    NotificationManageClass notificationManageClass;
    String callVoice = "speakerOff";
    /**
     * Static, so a callback registered through registerCallback stays set for every later instance
     * of this screen until it is replaced.
     */
    private static Realme6Notification motoNotification;

    @Override
    protected int setLayout() {
        return R.layout.activity_huawei_mate20_pro;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.huawie_numberTV);
        callerName = findViewById(R.id.huawie_nameTV);
        contactPhoto = findViewById(R.id.huawie_photoIV);
        callStatus = findViewById(R.id.huawei_incomingTV);
        callDuration = findViewById(R.id.huawie_time);
        answer = findViewById(R.id.huawie_answer);
        decline = findViewById(R.id.huawie_reject);
        callLayout = findViewById(R.id.huawei_root_Layout);
        huaweiEndCallLayout = findViewById(R.id.huawie_endcall_layout);
        huaweiReceiveLayout = findViewById(R.id.huawei_receive_layout);
        huaweiMessageTv = findViewById(R.id.huawei_MessageTV);
        huaweiReminderTv = findViewById(R.id.huawei_ReminderTV);
        huaweiEndCall = findViewById(R.id.huawie_end_call_layout);
        huaweiMsgRecyclerView = findViewById(R.id.huawei_msg_recyclerView);
        huaweiRecyclerViewClock = findViewById(R.id.huawei_recyclerView_clock);
        huaweiMsgRecyclerViewLayout = findViewById(R.id.huawei_msg_recyclerView_layout);
        huaweiClockRecyclerViewLayout = findViewById(R.id.huawei_clock_recyclerView_layout);
        huaweiCancelTextBtn = findViewById(R.id.huawei_cancle_text_message);
        huaweiCancelClockBtn = findViewById(R.id.huawei_cancle_clock_message);
        p20SpeakerLayout = findViewById(R.id.p20_speaker_layout);
        p20Speaker = findViewById(R.id.p20_speaker);
        huaweiPhotoRing = findViewById(R.id.huawie_photoIV_ring);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // Hides the other call notification before this screen takes over.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        // Lets the window extend past the status and navigation bar areas.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        Window window = this.getWindow();
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        playAudioSongManager = new PlayAudioSongManager(this, strSongPath, mediaSoundFrequency);
        //Status Animation
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        // Auto hang-up after hangUpAfter seconds, for example 30 gives 30000 ms. The 1000L keeps
        // the multiplication in long.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        // display over lock screen
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //Contact Picture load to imageview
        if (contactImageString == null || contactImageString.isEmpty()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_user);
            contactPhoto.setImageDrawable(drawable);
        } else {
            setContactImage(contactImageString, contactPhoto);
        }
        //set photoImage Animation
        contactImageAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.call_btn_animation);
        huaweiPhotoRing.startAnimation(contactImageAnim);

        // Vibrate call
        setVibrator();
        // Must run before onResume and actionAnswerCall, which both call checkSensor on this
        // object.
        ProximitySensorInit();
        //Notification
        notificationManageClass = new NotificationManageClass(this);
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        answer.setOnClickListener(view -> actionAnswerCall());
        decline.setOnClickListener(view -> handleCallEnd());
        huaweiEndCall.setOnClickListener(view -> handleCallEnd());


        huaweiMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                huaweiReceiveLayout.setVisibility(View.GONE);
                huaweiMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
                // Marks the call as handled, so onDestroy does not post a missed-call notification
                // after the user picks a quick reply.
                phoneRinging = true;
                // use a linear layout manager
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                huaweiMsgRecyclerView.setLayoutManager(mLayoutManager);
                // pass it the context and the list of texts displayed in the RecyclerView
                LenovoClockRecyclerViewAdapter newAdapter =
                        new LenovoClockRecyclerViewAdapter(HuaweiMate20ProActivity.this,
                                getData(), (i) -> handleCallEnd());
                // specify an adapter
                huaweiMsgRecyclerView.setAdapter(newAdapter);

                // Reassigned each time the list opens. Cancelling only restores the answer/decline
                // layout and leaves phoneRinging set.
                huaweiCancelTextBtn.setOnClickListener(view1 -> {
                    huaweiMsgRecyclerViewLayout.setVisibility(View.GONE);
                    huaweiReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            //get list of text
            public List<RecyclerViewData> getData() {
                List<RecyclerViewData> data = new ArrayList<>();
                String[] msgSet = new String[]{
                        getResources().getString(R.string.can_not_talk_now_whats_up),
                        getResources().getString(R.string.i_will_call_you_right_back),
                        getResources().getString(R.string.i_will_call_you_later),
                        getResources().getString(R.string.can_not_talk_now_call_me_later)};
                for (String aMsgSet : msgSet) {
                    RecyclerViewData datum = new RecyclerViewData();
                    datum.name = aMsgSet;
                    data.add(datum);
                }
                return data;
            }
        });


        huaweiReminderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                huaweiReceiveLayout.setVisibility(View.GONE);
                huaweiClockRecyclerViewLayout.setVisibility(View.VISIBLE);
                // Same as the message list: choosing a reminder counts as handled and suppresses
                // the missed-call notification.
                phoneRinging = true;
                // use a linear layout manager
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                huaweiRecyclerViewClock.setLayoutManager(mLayoutManager);
                // pass it the context and the list of texts displayed in the RecyclerView
                LenovoClockRecyclerViewAdapter newAdapter =
                        new LenovoClockRecyclerViewAdapter(HuaweiMate20ProActivity.this,
                                getClockData(), (i) -> handleCallEnd());
                // specify an adapter
                huaweiRecyclerViewClock.setAdapter(newAdapter);

                huaweiCancelClockBtn.setOnClickListener(view1 -> {
                    huaweiClockRecyclerViewLayout.setVisibility(View.GONE);
                    huaweiReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            private List<RecyclerViewData> getClockData() {
                List<RecyclerViewData> data = new ArrayList<>();
                String[] msgSet = new String[]{
                        getResources().getString(R.string.after_10_min),
                        getResources().getString(R.string.after_an_hour)};
                for (String aMsgSet : msgSet) {
                    RecyclerViewData datum = new RecyclerViewData();
                    datum.name = aMsgSet;
                    data.add(datum);
                }
                return data;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        /*Notification*/
        notificationManageClass.cancleIncomingNotification();
        // The sensor overlay is closed only when it was armed, that is when proximitySensor is
        // false.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // Missed call notification if the call was never answered
        if ((createdTime > updateTime) && (!phoneRinging)) {
            notificationManageClass.missedCall(name, number);
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the incoming-call notification only when the app has left the foreground.
        // onResume posts it again.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        // proximity sensor after turning off
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // Marks the sensor as released so onResume can re-arm it.
        proximitySensor = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        // Re-arms the sensor only for an answered call. callDuration becomes visible only in
        // actionAnswerCall.
        if (proximitySensor && callDuration.getVisibility() == View.VISIBLE) {
            proximitySensor = false;
            proximitysensorclass.checkSensor();
        }
    }

    /***************************
     ****** CallBack ***********
     **************************/
    public void registerCallback(Realme6Notification callback) {
        motoNotification = callback;
    }


    /****************************
     * Action Answer Call
     ***************************/
    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        // Proximity Sensor
        proximitySensor = false;
        // Stops the runner and the flashlight loop before the sensor is armed for the in-call
        // state.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        // animation stop
        callStatus.clearAnimation();
        huaweiPhotoRing.clearAnimation();
        // initially matching ui
        callStatus.setVisibility(View.GONE);
        huaweiEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        huaweiReceiveLayout.setVisibility(View.GONE);


        //Handler stop
        handler.removeCallbacks(hangUP);
        //Ringtone stop
        handlerRing.removeCallbacks(hangUPRing);
        //Contact Picture load to imageview
        if (contactImageString == null || contactImageString.isEmpty()) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_user);
            contactPhoto.setImageDrawable(drawable);
        } else {
            setContactImage(contactImageString, contactPhoto);
        }

        // Stop Vibrate
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        // ring After answer call
        if (ringtone != null) {
            stopRinging();
        }

        // On "vivo" the voice plays at once with the speaker marked on, and the speaker toggle
        // listener is never attached.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            callVoice = "speakerOn";
        } else {
            // Music After answer call
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            //speaker
            p20SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                // Toggle state belongs to this listener instance and starts with the speaker off
                // on every answer.
                private boolean speakerOn = false;
                int newColor;

                @Override
                public void onClick(View view) {
                    if (!speakerOn) {
                        // Volume
                        if (!strSongPath.isEmpty()) {
                            callVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        newColor = ContextCompat.getColor(HuaweiMate20ProActivity.this, R.color.call_btn);
                        speakerOn = true;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            callVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        newColor = ContextCompat.getColor(HuaweiMate20ProActivity.this, R.color.white);
                        speakerOn = false;
                    }
                    // The tint shows the speaker state: call_btn colour when on, white when off.
                    p20Speaker.setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
                }
            });
        }
        // Call answered
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /*Handler hungUp automatic*/
    public void handleCallEnd() {
        // Runs from decline, end call, quick replies and the timer, so it must work both before
        // and after answering.
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        // When homeScreen is "true" the whole task is finished and the process exits. Any code
        // after this call is skipped in that case.
        finish();
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Teardown shared with the answer path. It also sets proximitySensor to false and calls
     * checkSensor.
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
        // ringtone may be null when no ringtone was started.
        if (ringtone != null) {
            stopRinging();
        }
    }
}
