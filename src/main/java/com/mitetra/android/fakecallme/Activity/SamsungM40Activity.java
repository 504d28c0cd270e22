/*
 * Simulates an incoming phone call on screen, showing the caller's name, number and photo, a
 * pulsing status line and an animated background. Pressing and releasing answer or decline runs
 * the matching action; answering swaps in the in-call layout, stops ringing, vibration and the
 * notification, and starts a duration timer and audio playback. A quick-reply panel lists canned
 * messages, and picking one ends the call. A delayed hang-up runnable ends an unanswered call,
 * while the phoneRinging flag decides in onDestroy whether a missed-call notification is posted. A
 * static callback receives stop requests when the call is answered or ended.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.SamsungM40Adapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SamsungM40Activity extends BaseAudioCallActivity {

    RelativeLayout samsungM40ReceiveLayout, samsungM40EndCall, samsungM40MsgRecyclerViewLayout, RootLayout;
    Animation animCallStatusPulse, callAnimation;

    /**
     * Static, so the callback set through registerCallback is shared by every instance and
     * outlives the activity that registered it.
     */
    static Realme6Notification motoNotification;

    TextView phoneNumber, callerName, callStatus, callDuration, composeMsg, currentTime;

    TextView m40SpeakerText ;
    ImageView contactPhoto,samsungM40RejectRing, samsungM40AnsRing, m40Speaker ;
    ImageView answer, decline, asusAnimCallRing, asusAnimEndRing;
    LinearLayout samsungM40CancelTextBtn, samsungM40MessageLL, samsungM40EndCallLayout,timerLayout ;
    RecyclerView samsungM40MsgRecyclerView;
    /**
     * Posted in prepareView to end an unanswered call automatically; actionAnswerCall removes it
     * so an answered call is not cut off.
     */
    private final Runnable hangUP = this::handleCallEnd;
    Animation lgCallReceiveRingAnim ;

    RelativeLayout transparentLayout ;
    NotificationManageClass notificationManageClass;

    AnimationDrawable animationDrawable ;
    View m40SpeakerLayout ;

    ProximitySensorClass proximitysensorclass;
    private boolean sensorInUse;

    /**
     * CallVoice holds only "speakerOn" or "speakerOff"; deviceName is compared in actionAnswerCall
     * to choose the audio path.
     */
    String  CallVoice = "speakerOff" , deviceName = "" ;

    @Override
    protected void initComponents() {
        super.initComponents();

        RootLayout = findViewById(R.id.samsung_main_layout);
        transparentLayout = findViewById(R.id.transparent_layout);
        phoneNumber = findViewById(R.id.samsungM40_numberTV);
        callerName = findViewById(R.id.samsungM40_nameTV);
        contactPhoto = findViewById(R.id.samsungM40_photoIV);
        callStatus = findViewById(R.id.samsungM40_incomingTV);
        callDuration = findViewById(R.id.samsungM40_time);

        answer = findViewById(R.id.samsungM40_answer);
        decline = findViewById(R.id.samsungM40_reject);

        samsungM40EndCallLayout = findViewById(R.id.samsungM40_endcall_layout);
        samsungM40ReceiveLayout = findViewById(R.id.samsungM40_receive_layout);
        samsungM40MessageLL = findViewById(R.id.message_LL);
        samsungM40EndCall = findViewById(R.id.samsungM40_end_call);
        samsungM40MsgRecyclerView = findViewById(R.id.samsungM40_recyclerView);
        samsungM40MsgRecyclerViewLayout = findViewById(R.id.samsungM40_msg_layout);
        samsungM40CancelTextBtn = findViewById(R.id.samsungM40_msg_cancle);
        composeMsg = findViewById(R.id.compose_msg);

        asusAnimCallRing=findViewById(R.id.ivAnswerAnim1);
        asusAnimEndRing=findViewById(R.id.ivRejectAnim1);
        timerLayout = findViewById(R.id.layoutChronometer);
        samsungM40AnsRing = findViewById(R.id.samsungM40_answer_bg);
        samsungM40RejectRing = findViewById(R.id.samsungM40_reject_bg);
        currentTime = findViewById(R.id.current_time);
        m40SpeakerLayout = findViewById(R.id.m40_speaker_layout) ;
        m40Speaker = findViewById(R.id.m40_speaker);
        m40SpeakerText = findViewById(R.id.m40_speaker_text);

        // The cast needs the root layout's background to be an AnimationDrawable, or a
        // ClassCastException is thrown here.
        animationDrawable = (AnimationDrawable) RootLayout.getBackground();

    }

    @Override
    protected void prepareView() {
        // Uses the views bound in initComponents and the inherited handler, wakeLock, name and
        // number.
        super.prepareView();

        ProximitySensorInit();

        notificationManageClass = new NotificationManageClass(this);

        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        Window window = getWindow();

        // Fade durations are set before start so the very first frame transition already uses
        // them.
        animationDrawable.setEnterFadeDuration(2500);
        animationDrawable.setExitFadeDuration(4500);
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }

        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);

        // These flags let the call screen show over the lock screen, dismiss the keyguard and
        // switch the display on.
        window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // With reference counting off, one release undoes any number of acquires.
        wakeLock.setReferenceCounted(false);

        // hangUpAfter is in seconds; for example 30 becomes 30000 ms, and the long literal keeps
        // the multiplication from overflowing int.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setContactImage();

        callAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_btn_animation);
        asusAnimCallRing.startAnimation(callAnimation);
        asusAnimEndRing.startAnimation(callAnimation);
        Date currentDateTime = java.util.Calendar.getInstance().getTime();
        // "hh" is a 12-hour clock with no AM/PM marker, so 14:05 is shown as "02:05".
        SimpleDateFormat sDateFormat = new SimpleDateFormat( "hh:mm" , Locale.US);
        String date = sDateFormat.format(currentDateTime);
        currentTime.setText(date);

        // Loaded now and played later by the touch listeners when a button is pressed.
        lgCallReceiveRingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.samsung_m40_animation);
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected int setLayout() {
        return R.layout.layout_incoming_ss_s10;
    }

    private void actionAnswerCall() {

        stopNotificationAndRingtone();

        int colorCallReceive = ContextCompat.getColor(this, R.color.call_receive_m40);
        getWindow().setStatusBarColor(colorCallReceive);
        RootLayout.setBackgroundColor(colorCallReceive);
        transparentLayout.setVisibility(View.GONE);
        samsungM40MessageLL.setVisibility(View.GONE);
        contactPhoto.setAlpha(1);

        // Clearing proximitySensor and setting the stop requests halts the background runner and
        // flashlight before the sensor is rechecked.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        samsungM40EndCallLayout.setVisibility(View.VISIBLE);
        timerLayout.setVisibility(View.VISIBLE);
        samsungM40ReceiveLayout.setVisibility(View.GONE);
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        stopVibrationAndRingtone();

        // When deviceName matches the literal, ignoring case, the voice track plays at once and
        // the speaker is marked on; otherwise the song plays and the speaker button becomes
        // active.
        if("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        }
        else {

            // An empty song path means nothing was chosen, so no song is played.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            // The speaker listener is attached only after answering. isSpeakerOn starts false in
            // each new listener, so the first tap turns the speaker on.
            m40SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean isSpeakerOn = false;

                @Override
                public void onClick(View v) {
                    toggleSpeaker();
                }

                private void toggleSpeaker() {
                    if (!isSpeakerOn) {
                        // Turning speaker ON
                        CallVoice = "speakerOn";
                        playAudioSongManager.pauseSongSpOn();
                        playAudioSongManager.playVoice();
                        m40Speaker.setImageResource(R.drawable.ic_speaker_green);
                        m40SpeakerText.setTextColor(ContextCompat.getColor(SamsungM40Activity.this, R.color.call_btn));
                    } else {
                        // Turning speaker OFF
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff();
                        playAudioSongManager.playSong();
                        m40Speaker.setImageResource(R.drawable.ic_speaker);
                        m40SpeakerText.setTextColor(ContextCompat.getColor(SamsungM40Activity.this, R.color.white));
                    }
                    isSpeakerOn = !isSpeakerOn;
                }
            });
        }

        // Marks the call as handled so onDestroy does not post a missed-call notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void stopNotificationAndRingtone() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
    }

    private void stopVibrationAndRingtone() {
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        if (ringtone != null) {
            stopRinging();
        }
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();

        // Touch listeners are used instead of click listeners so the press shows a ring animation
        // and dims the other button, and the action runs only on release.
        answer.setOnTouchListener(createTouchListener(this::actionAnswerCall,decline));

        decline.setOnTouchListener(createTouchListener(this::handleCallEnd,answer));

        samsungM40EndCall.setOnClickListener(v -> handleCallEnd());

        // Opens the quick-reply panel: the status bar and caller details are dimmed, and the
        // answer controls are hidden.
        samsungM40MessageLL.setOnClickListener(v -> {
            int colorTrAlpha = ContextCompat.getColor(this, R.color.msg_alpha);
            getWindow().setStatusBarColor(colorTrAlpha);
            setUIAlpha(0.40f);
            transparentLayout.setVisibility(View.VISIBLE);
            samsungM40ReceiveLayout.setVisibility(View.GONE);
            samsungM40MsgRecyclerViewLayout.setVisibility(View.VISIBLE);
            samsungM40MessageLL.setVisibility(View.GONE);
            // Opening the reply panel counts as handling the call, so leaving from here posts no
            // missed-call notification.
            phoneRinging = true;
            samsungM40MsgRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Choosing any message ends the call; the message text itself is ignored.
            SamsungM40Adapter samsungM40Adapter = new SamsungM40Adapter(this, getMessageData(), textMsg -> handleCallEnd());
            samsungM40MsgRecyclerView.setAdapter(samsungM40Adapter);

            // The compose field and the cancel button share one listener, and each returns to the
            // ringing screen.
            View.OnClickListener cancelMsg = v1 -> resetUIAfterMessageCancel();
            composeMsg.setOnClickListener(cancelMsg);
            samsungM40CancelTextBtn.setOnClickListener(cancelMsg);
        });
    }

    /**
     * Consumes every event by returning true, so the view keeps receiving the gesture and
     * ACTION_UP runs the action wherever the finger is lifted. Other actions, including
     * ACTION_CANCEL, do nothing, and in that case the other button stays dimmed at 0.5.
     */
    private View.OnTouchListener createTouchListener(final Runnable action, final View optional) {
        return (v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    stopRingingAnimations();
                    samsungM40AnsRing.setVisibility(View.VISIBLE);
                    samsungM40AnsRing.startAnimation(lgCallReceiveRingAnim);
                    optional.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                    action.run();
                    break;
            }
            return true;
        };
    }

    /**
     * Stops the background cycle and both pulsing rings. Hiding the rings keeps them from
     * reappearing once their animations are cleared.
     */
    private void stopRingingAnimations() {
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        asusAnimCallRing.clearAnimation();
        asusAnimEndRing.clearAnimation();
        asusAnimCallRing.setVisibility(View.GONE);
        asusAnimEndRing.setVisibility(View.GONE);
    }

    /**
     * 0.40 dims the caller details behind the reply panel, and 1 restores them.
     */
    private void setUIAlpha(float alpha) {
        callStatus.setAlpha(alpha);
        phoneNumber.setAlpha(alpha);
        callerName.setAlpha(alpha);
        contactPhoto.setAlpha(alpha);
    }

    /**
     * Restores the ringing state left by the reply panel: the ringing status-bar color, the
     * restarted status pulse, full alpha and the answer and message controls.
     */
    private void resetUIAfterMessageCancel() {
        int colorCallRing = ContextCompat.getColor(this, R.color.m40orang);
        getWindow().setStatusBarColor(colorCallRing);
        callStatus.startAnimation(animCallStatusPulse);
        setUIAlpha(1);
        transparentLayout.setVisibility(View.GONE);
        samsungM40MsgRecyclerViewLayout.setVisibility(View.GONE);
        samsungM40ReceiveLayout.setVisibility(View.VISIBLE);
        samsungM40MessageLL.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the three canned replies in a fixed order, filling only the name field of each item.
     */
    private List<RecyclerViewData> getMessageData() {
        List<RecyclerViewData> dataList = new ArrayList<>();
        for (String text : new String[]{
                getString(R.string.please_text_me),
                getString(R.string.can_you_call_back_later),
                getString(R.string.i_will_call_you_back)
        }) {
            RecyclerViewData data = new RecyclerViewData();
            data.name = text;
            dataList.add(data);
        }
        return dataList;
    }

    private void setContactImage() {
        // With no contact image string, the photo view keeps whatever the layout gave it; the
        // string is parsed as a URI without any check.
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
        // The sensor overlay is closed and the sensor paused if the call was answered or ended
        // (proximitySensor false), or if onStop recorded that state earlier through sensorInUse.
        if (!proximitySensor || sensorInUse) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // A missed-call notification is posted only when createdTime is greater than updateTime
        // and the call was never answered or replied to.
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
        // The incoming notification is cancelled only when the app is no longer in the foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        // sensorInUse stays true once any stop has seen proximitySensor false; proximitySensor is
        // then set back to true.
        sensorInUse |= !proximitySensor;
        proximitySensor = true;
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts the incoming-call notification on every resume, including a return from the
        // background where onStop cancelled it.
        notificationManageClass.incomingCallNotification(name, number);
    }

    public void registerCallback(Realme6Notification callback) {
        // Replaces any earlier callback, so only the last registration receives stop requests.
        motoNotification = callback;
    }

    public void handleCallEnd() {
        // Shared end path for the auto hang-up, the decline button, the end-call button and a
        // chosen quick reply. Ringing and sensors are stopped first, then the activity finishes.
        stopNotificationAndRinging();

        // The audio stop calls run only when a song path was set.
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();

        // When homeScreen is "true", every activity in the task is finished as well and
        // System.exit(0) ends the whole process.
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }
    private void stopNotificationAndRinging() {
        // Does the same stop sequence as answering, notifying the callback, cancelling the
        // notification and halting the runner, flashlight and ringtone, so every end path leaves
        // no alert running.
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
