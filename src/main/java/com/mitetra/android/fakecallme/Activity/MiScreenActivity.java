package com.mitetra.android.fakecallme.Activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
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
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.android.fakecallme.Utils.VerticalSwipeTouchListener;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class MiScreenActivity extends BaseAudioCallActivity {

    TextView phoneNumber, callerName, callDuration;
    ImageView contactPhoto,TextImg,speakerBtn;
    RelativeLayout callActionButtons, fullScreenLayout;
    NotificationManageClass notificationManageClass;

    ImageView answer, decline, text, endCall,CancelMsg,ImageArrow;
    RecyclerView recyclerView;

    // Animation
    RelativeLayout relativeLayoutAns, relativeLayoutDecline,relativeLayoutText;
    LinearLayout linearLayoutArrow, EndCallLayout;
    Animation ringShrinkAnimation, ringBounce,callRingExpand;
    ProximitySensorClass proximitysensorclass;
    View CallLayout;
    String CallVoice = "speakerOff";
    String deviceName ="";

    View rootRelativeLayout;

    Realme6Notification motoNotification;


    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_mi_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        contactPhoto = findViewById(R.id.contactPhoto);

        callActionButtons = findViewById(R.id.callActionButtons);
        answer = findViewById(R.id.callActionAnswer);
        decline = findViewById(R.id.callActionDecline);
        text = findViewById(R.id.callActionText);
        CancelMsg = findViewById(R.id.msg_cancle);

        endCall = findViewById(R.id.endCall);
        callDuration = findViewById(R.id.callDuration);
        recyclerView = findViewById(R.id.recyclerView);

        relativeLayoutAns = findViewById(R.id.answer_layout);
        linearLayoutArrow = findViewById(R.id.linearLayout_arrow);
        EndCallLayout = findViewById(R.id.endcall_layout);
        relativeLayoutDecline = findViewById(R.id.reject_layout);
        ImageArrow= findViewById(R.id.guide_arrow);

        CallLayout = findViewById(R.id.callInfoLayout);
        TextImg = findViewById(R.id.msg_img);
        speakerBtn = findViewById(R.id.mi_speaker);

        relativeLayoutText = findViewById(R.id.message_layout);
        fullScreenLayout = findViewById(R.id.incall_fullscreen_black);

        //views
        rootRelativeLayout = findViewById(R.id.samsung_main_layout);

        ringBounce = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        ringShrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_decline);
        callRingExpand = AnimationUtils.loadAnimation(this, R.anim.anim_down_arrow);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        if (motoNotification != null)
        {
            motoNotification.hideRealme6Notification();  // Hide the realme6 ring notification System ring notification
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.mi_color));
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage();

        relativeLayoutAns.startAnimation(ringBounce);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
        relativeLayoutText.startAnimation(ringShrinkAnimation);
        ImageArrow.startAnimation(callRingExpand);


        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }



    private void actionAnswerCall() {
        stopIncomingBehaviors();
        updateUIForAnsweredCall();
        configureAudioBehavior();

        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler(); //set and update the song player view
    }

    private void stopIncomingBehaviors() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.mi_call_color));
        notificationManageClass.cancleIncomingNotification();

        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitySensor = false;
        proximitysensorclass.checkSensor();
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        if (Boolean.TRUE.equals("on".equals(vibrate)) && vibrator != null) {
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
        rootRelativeLayout.setBackgroundColor(Color.parseColor("#ff092c39"));
        contactPhoto.setImageResource(R.drawable.user1);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        TextImg.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        CancelMsg.setVisibility(View.GONE);
        setContactImage();
        endCall.setVisibility(View.VISIBLE);

    }

    private void configureAudioBehavior() {
        if ("vivo".equalsIgnoreCase(deviceName)) {
            // Handling for Vivo devices
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // Handling for other devices
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            speakerBtn.setOnClickListener(new View.OnClickListener() {
                private boolean isSpeakerOn = false; // Initialize as false

                @Override
                public void onClick(View v) {
                    toggleSpeaker();
                }

                private void toggleSpeaker() {
                    if (!strSongPath.isEmpty()) {
                        if (!isSpeakerOn) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                            speakerBtn.setImageResource(R.drawable.ic_speaker_oppo_green);
                        } else {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                            speakerBtn.setImageResource(R.drawable.ic_speaker_oppo);
                        }
                        isSpeakerOn = !isSpeakerOn; // Toggle the state
                    }
                }
            });
        }
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }


    @Override
    protected void setActionListener() {
        relativeLayoutAns.setOnTouchListener(new VerticalSwipeTouchListener() {
            @Override
            public void onTouchStart(View view) {
                relativeLayoutAns.clearAnimation();
                ImageArrow.clearAnimation();
                ImageArrow.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeUp(View v) {
                relativeLayoutAns.startAnimation(ringBounce);
                ImageArrow.setVisibility(View.VISIBLE);
                ImageArrow.startAnimation(callRingExpand);
                actionAnswerCall();
            }
        });

        relativeLayoutDecline.setOnTouchListener(new VerticalSwipeTouchListener() {
            @Override
            public void onTouchStart(View view) {
                relativeLayoutDecline.clearAnimation();
            }

            @Override
            public void onSwipeUp(View v) {
                relativeLayoutDecline.startAnimation(ringShrinkAnimation);
                handleCallEnd();
            }
        });

        relativeLayoutText.setOnTouchListener(new VerticalSwipeTouchListener() {

            @Override
            public void onTouchStart(View view) {
                relativeLayoutText.clearAnimation();
            }

            @Override
            public void onSwipeUp(View v) {
                showTextReplyUI();
            }
        });

        endCall.setOnClickListener(view -> handleCallEnd());
    }

    private void showTextReplyUI() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.mi_call_color));
        ImageArrow.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        TextImg.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        rootRelativeLayout.setBackgroundColor(Color.parseColor("#ff092c39"));
        recyclerView.setVisibility(View.VISIBLE);
        CancelMsg.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new MiRecyclerViewAdapter(this, getData(), i -> handleCallEnd()));
        phoneRinging = true;

        CancelMsg.setOnClickListener(view -> resetTextReplyUI());
    }

    private void resetTextReplyUI() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.mi_color));
        rootRelativeLayout.setBackgroundResource(R.drawable.xiaomi_bg_incoming_default);
        recyclerView.setVisibility(View.GONE);
        relativeLayoutText.startAnimation(ringShrinkAnimation);
        ImageArrow.setVisibility(View.VISIBLE);
        answer.setVisibility(View.VISIBLE);
        decline.setVisibility(View.VISIBLE);
        TextImg.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        CancelMsg.setVisibility(View.GONE);
    }


    public List<RecyclerViewData> getData() {

        List<RecyclerViewData> intus = new ArrayList<>();
        String[] data = new String[]{
                getResources().getString(R.string.can_not_talk_now_whats_up),
                getResources().getString(R.string.i_will_call_you_right_back),
                getResources().getString(R.string.i_will_call_you_later),
                getResources().getString(R.string.can_not_talk_now_call_me_later),
                getResources().getString(R.string.write_your_own)
        };

        for (String dataForList : data) {
            RecyclerViewData intu = new RecyclerViewData();
            intu.name = dataForList;
            intus.add(intu);
        }

        return intus;
    }


    private void setContactImage() {
        if (contactImageString != null && !contactImageString.isEmpty()) {
            Uri imageUri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(imageUri);
        } else {
            Drawable profilePicture = ResourcesCompat.getDrawable(getResources(), R.drawable.xiaomi_default_small_avatar, getTheme());
            contactPhoto.setImageDrawable(profilePicture);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }

        // Stop voice based on strSongPath
        if (!strSongPath.isEmpty()) {
            // Stop voice methods if strSongPath is not empty
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
        }

        // Check if the call was missed or not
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

        cancelIncomingNotification();
        handleProximitySensor();
    }

    private void cancelIncomingNotification() {
        if (notificationManageClass != null) {
            notificationManageClass.cancleIncomingNotification();
        }
    }

    private void handleProximitySensor() {
        if (Boolean.FALSE.equals(proximitySensor)) {
            if (proximitysensorclass != null) {
                proximitysensorclass.sensorLayoutClose(this);
                proximitysensorclass.pauseSensor();
            }
        } else {
            Log.d("TAG", "Proximity sensor enabled, no need to pause.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        if (Boolean.FALSE.equals(proximitySensor) && proximitysensorclass != null) {
            proximitysensorclass.checkSensor();
        }
    }

    public void registerCallback(Realme6Notification motoNotification) {
        this.motoNotification = motoNotification; // Save the reference to the notification callback
    }

    public void handleCallEnd() {
        handler.removeCallbacks(hangUP);
        stopNotificationAndRinging(); // Combine common operations
        if (!strSongPath.isEmpty()) {
            // Stop voice methods if strSongPath is not empty
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish(); // Close this screen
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
}
