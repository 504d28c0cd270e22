/*
 * Shows a full-screen fake incoming-call screen and plays out the call. The base class's hooks do
 * the work: setLayout picks the layout, initComponents binds views, prepareView starts the ring
 * state and an automatic hang-up, and setActionListener wires the answer, decline, quick-reply and
 * reminder controls. Answering swaps the ringing layout for an in-call layout with a timer and
 * speaker toggle. Every other path goes through handleCallEnd. The static motoNotification
 * callback, set through registerCallback, is shared by all instances so a new screen can hide or
 * stop the notification an earlier one started.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.media.AudioManager;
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

import java.util.ArrayList;
import java.util.List;

public class HuaweiP20ProActivity extends BaseAudioCallActivity {

    /**
     * The same Runnable instance is posted in prepareView and removed in actionAnswerCall;
     * removeCallbacks matches by identity, so a fresh method reference at either site would leave
     * the timed hang-up in place.
     */
    private final Runnable hangUP = this::handleCallEnd;
    TextView phoneNumber, callerName, callDuration, callStatus,
            huaweiMessageTv, huaweiReminderTv;
    ImageView contactPhoto, answer, decline,p20Speaker;
    NotificationManageClass notificationManageClass;
    Animation animCallStatusPulse;
    LinearLayout huaweiEndCallLayout, huaweiReceiveLayout, huaweiEndCall;
    RecyclerView huaweiRecyclerViewClock, huaweiMsgRecyclerView;
    RelativeLayout huaweiMsgRecyclerViewLayout,huaweiClockRecyclerViewLayout;
    Button huaweiCancelTextBtn, huaweiCancelClockBtn;
    /**
     * Static, so it outlives any one activity and stays set until registerCallback replaces it;
     * every use is null-checked because nothing here sets it.
     */
    static Realme6Notification motoNotification;
    ProximitySensorClass proximitysensorclass;
    View p20SpeakerLayout;

    @Override
    protected int setLayout() {
        return R.layout.activity_huawei_p20_pro;
    }

    /**
     * Every view used by the listeners and prepareView is looked up here, so this must run before
     * them or those fields stay null.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = (TextView) findViewById(R.id.huawie_numberTV);
        callerName = (TextView) findViewById(R.id.huawie_nameTV);
        contactPhoto = (ImageView) findViewById(R.id.huawie_photoIV);
        callStatus = (TextView) findViewById(R.id.huawei_incomingTV);
        callDuration = (TextView) findViewById(R.id.huawie_time);
        answer = (ImageView) findViewById(R.id.huawie_answer);
        decline = (ImageView) findViewById(R.id.huawie_reject);
        huaweiEndCallLayout = (LinearLayout) findViewById(R.id.huawie_endcall_layout);
        huaweiReceiveLayout = (LinearLayout) findViewById(R.id.huawei_receive_layout);
        huaweiMessageTv = (TextView) findViewById(R.id.huawei_MessageTV);
        huaweiReminderTv = (TextView) findViewById(R.id.huawei_ReminderTV);
        huaweiEndCall = (LinearLayout) findViewById(R.id.huawie_end_call_layout);
        huaweiMsgRecyclerView = (RecyclerView) findViewById(R.id.huawei_msg_recyclerView);
        huaweiRecyclerViewClock = (RecyclerView) findViewById(R.id.huawei_recyclerView_clock);
        huaweiMsgRecyclerViewLayout = (RelativeLayout) findViewById(R.id.huawei_msg_recyclerView_layout);
        huaweiClockRecyclerViewLayout =(RelativeLayout) findViewById(R.id.huawei_clock_recyclerView_layout);
        huaweiCancelTextBtn = (Button) findViewById(R.id.huawei_cancle_text_message);
        huaweiCancelClockBtn = (Button) findViewById(R.id.huawei_cancle_clock_message);
        p20SpeakerLayout = (View) findViewById(R.id.p20_speaker_layout);
        p20Speaker = (ImageView) findViewById(R.id.p20_speaker);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        proximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);

        // Hides the notification left by the registered callback before this screen takes over.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.huawei_p20_pro_color));
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        Window window = getWindow();
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        // The label is a localized prefix and the number joined by one space.
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        // The auto hang-up delay is in seconds; the long literal keeps the multiply in long range,
        // e.g. a hangUpAfter of 30 posts hangUP 30000 ms later, and it fires only if no answer
        // removes it first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        // These flags let the call screen appear over the lock screen and wake the display, as a
        // real incoming call would.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, one release frees the wake lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        setDefaultOrCustomImage(contactImageString, contactPhoto);
    }

    /**
     * A null or empty URI falls back to the bundled user icon; any other value is handed to
     * setContactImage.
     */
    private void setDefaultOrCustomImage(String contactUri, ImageView view) {
        if (contactUri == null || contactUri.isEmpty()) {
            view.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user));
        } else {
            setContactImage(contactUri, view);
        }
    }

    /**
     * Stops every ringing signal first, then switches the views to the in-call state, and only
     * then starts audio and the duration timers.
     */
    private void actionAnswerCall() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        notificationManageClass.cancleIncomingNotification();
        // proximitySensor is cleared before checkSensor runs, and onStop and onDestroy later read
        // it to decide whether to close the sensor layout.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        huaweiEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        huaweiReceiveLayout.setVisibility(View.GONE);

        // Removing both callbacks keeps the scheduled hang-up and ring timeout from ending a call
        // that has just been answered.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        setDefaultOrCustomImage(contactImageString, contactPhoto);

        // The constant comes first, so a null vibrate setting counts as off.
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }
        // For the device name checked here, ignoring case, the voice plays at once in speaker mode
        // and no speaker toggle is wired.
        if ("vivo".equalsIgnoreCase(deviceName)){
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        }else {
            // An empty strSongPath means no song was chosen, so playback is skipped both here and
            // in the speaker toggle.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            // The listener keeps its own speakerOn state, starting false, so the first tap turns
            // the speaker on; the icon tint flips between the call button color and white even
            // when no song is set.
            p20SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean speakerOn;
                int newColor;

                @Override
                public void onClick(View view) {
                    if (!speakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        newColor = ContextCompat.getColor(HuaweiP20ProActivity.this, R.color.call_btn);
                        p20Speaker.setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
                        speakerOn = true;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        newColor = ContextCompat.getColor(HuaweiP20ProActivity.this, R.color.white);
                        p20Speaker.setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
                        speakerOn = false;
                    }

                }
            });
        }


        // Setting phoneRinging marks the call as handled, so onDestroy will not post a missed-call
        // notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void proximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(HuaweiP20ProActivity.this);
    }

    @Override
    protected void setActionListener() {

        super.setActionListener();

        answer.setOnClickListener(view -> {
            actionAnswerCall();
        });
        decline.setOnClickListener(view -> {
            handleCallEnd();
        });

        huaweiEndCall.setOnClickListener(view -> {
            handleCallEnd();
        });

        // Opening the quick-reply list also sets phoneRinging, so no missed call is reported;
        // choosing any reply ends the call, since the item lambda ignores its index.
        huaweiMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                huaweiReceiveLayout.setVisibility(View.GONE);
                huaweiMsgRecyclerViewLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;
                // The layout manager, adapter and cancel listener are rebuilt on each open, so the
                // list always shows the same fresh data.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                huaweiMsgRecyclerView.setLayoutManager(mLayoutManager);

                LenovoClockRecyclerViewAdapter recyclerViewAdapter = new LenovoClockRecyclerViewAdapter(
                        HuaweiP20ProActivity.this, getData(), i -> handleCallEnd());
                huaweiMsgRecyclerView.setAdapter(recyclerViewAdapter);
                // Cancel only swaps the panels back; ringing and the auto hang-up carry on.
                huaweiCancelTextBtn.setOnClickListener(view1 -> {
                    huaweiMsgRecyclerViewLayout.setVisibility(View.GONE);
                    huaweiReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            // Builds the four canned replies in display order, each wrapped in a RecyclerViewData
            // with only its name set.
            public List<RecyclerViewData> getData() {
                String[] list = new String[]{
                        getResources().getString(R.string.can_not_talk_now_whats_up),
                        getResources().getString(R.string.i_will_call_you_right_back),
                        getResources().getString(R.string.i_will_call_you_later),
                        getResources().getString(R.string.can_not_talk_now_call_me_later)
                };
                List<RecyclerViewData> adapterData = new ArrayList<>();
                for (String aList : list) {
                    String name = aList;
                    RecyclerViewData recyclerViewData = new RecyclerViewData();
                    recyclerViewData.name = name;
                    adapterData.add(recyclerViewData);
                }
                return adapterData;
            }


        });

        // Works like the quick-reply list, but shows the reminder choices; picking either one also
        // ends the call.
        huaweiReminderTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                huaweiReceiveLayout.setVisibility(View.GONE);
                huaweiClockRecyclerViewLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                huaweiRecyclerViewClock.setLayoutManager(mLayoutManager);
                LenovoClockRecyclerViewAdapter recyclerViewAdapter = new LenovoClockRecyclerViewAdapter(
                        HuaweiP20ProActivity.this, getClockData(), i -> handleCallEnd());
                huaweiRecyclerViewClock.setAdapter(recyclerViewAdapter);
                huaweiCancelClockBtn.setOnClickListener(view1 -> {
                    huaweiClockRecyclerViewLayout.setVisibility(View.GONE);
                    huaweiReceiveLayout.setVisibility(View.VISIBLE);
                });
            }



            // Two entries, in display order, built the same way as getData.
            private List<RecyclerViewData> getClockData() {
                String[] list = new String[]{
                        getResources().getString(R.string.after_10_min),
                        getResources().getString(R.string.after_an_hour),
                };
                List<RecyclerViewData> adapterData = new ArrayList<>();
                for (String aList : list) {
                    String name = aList;
                    RecyclerViewData recyclerViewData = new RecyclerViewData();
                    recyclerViewData.name = name;
                    adapterData.add(recyclerViewData);
                }
                return adapterData;
            }
        });
    }

    /**
     * Shared exit for decline, end-call, list picks and the timed hang-up.
     */
    public void handleCallEnd() {

        stopNotificationAndRinging();

        // Audio is stopped only when a song path was set, matching the case where actionAnswerCall
        // could have started playback.
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        // With homeScreen set to "true", the notification is cleared and the whole task and
        // process are ended, not just this screen.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * The same shutdown steps as the start of actionAnswerCall, without the view changes or the
     * vibrator cancel.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ring timeout is removed here because handleCallEnd does not remove it.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(HuaweiP20ProActivity.this);
            proximitysensorclass.pauseSensor();
        }


        // A missed call is reported only when createdTime is greater than updateTime and nothing
        // set phoneRinging, which answering, quick reply and reminder all do; otherwise the call
        // is marked handled and vibration is stopped.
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
        // The incoming notification is cancelled only when the app has left the foreground;
        // onResume shows it again when the screen returns.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }

        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(HuaweiP20ProActivity.this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        // The sensor is checked again only while proximitySensor is still true, that is before the
        // call is answered or ended.
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }


    /**
     * Writes the shared static field, so the callback also applies to screens created later.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        HuaweiP20ProActivity.motoNotification = motoNotification;
    }

}
