/*
 * Runs an imitation incoming-call screen. prepareView starts the pulsing status and ring
 * animations, shows the caller, lets the window appear over the lock screen and schedules an
 * automatic hang-up. Pressing and releasing the answer button runs actionAnswerCall, which stops
 * ringing and notifications, cancels the timers and starts the duration display and audio.
 * Decline, the end-call view and choosing a quick reply all lead to handleCallEnd. The lifecycle
 * callbacks post or cancel the incoming notification and pause or resume the proximity sensor,
 * based on the inherited proximitySensor flag.
 */
package com.mitetra.android.fakecallme.Activity;

import android.graphics.PorterDuff;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import com.mitetra.android.fakecallme.Adapter.IphoneRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields used here but not declared, such as handler, wakeLock, ringtone, name, number,
 * strSongPath, phoneRinging and proximitySensor, are inherited from BaseAudioCallActivity.
 */
public class LgV40ThinQActivity extends BaseAudioCallActivity {

    TextView phoneNumber, callerName, callStatus, callDuration, lg40SpeakerText;

    ImageView contactPhoto, answer, decline, lgMessage, lgCallRing, lgCallRing2, lgReceiveCallRing, lg40Speaker;

    ProximitySensorClass proximitysensorclass;

    Button lgMessageCancel;

    ViewGroup lgEndCall;

    /**
     * actionAnswerCall and the speaker toggle set this to "speakerOn" or "speakerOff" to follow
     * which audio is playing.
     */
    String CallVoice = "speakerOff";

    RecyclerView recyclerView;

    RelativeLayout lgReceiveLayout, recyclerViewLayout;

    LinearLayout lgEndCallLayout;

    NotificationManageClass notificationManageClass;

    Animation animCallStatusPulse, callAnimation, lgCallReceiveRingAnim;

    /**
     * Only registerCallback sets this, so it stays null until then, and every use checks for null
     * first.
     */
    Realme6Notification motoNotification;

    /**
     * The Runnable is kept in a field because removeCallbacks needs the same instance that was
     * posted. A new method reference would not match, and the automatic hang-up would still fire
     * after the call was answered.
     */
    private final Runnable hangUP = this::handleCallEnd;
    /**
     * actionAnswerCall compares this with "vivo", ignoring case, to choose between playing the
     * voice at once and attaching the speaker toggle.
     */
    String deviceName = "";

    View lgv40SpeakerLayout;

    @Override
    protected int setLayout() {
        return R.layout.activity_lg_v40_thin_q;
    }

    /**
     * The super call runs first, then each view is looked up by id. prepareView, the listeners and
     * the call handlers use these fields without null checks.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.lg_numberTV);
        callerName = findViewById(R.id.lg_nameTV);
        contactPhoto = findViewById(R.id.lg_photoIV);
        callStatus = findViewById(R.id.lg_incomingTV);
        callDuration = findViewById(R.id.lg_timeTV);
        answer = findViewById(R.id.lg_answer);
        decline = findViewById(R.id.lg_reject);
        lgReceiveLayout = findViewById(R.id.lg_receive_layout);
        lgEndCallLayout = findViewById(R.id.lg_endcall_layout);
        lgMessage = findViewById(R.id.msg_img);
        lgEndCall = findViewById(R.id.lg_end_call);
        recyclerView = findViewById(R.id.lg_recyclerView);
        recyclerViewLayout = findViewById(R.id.lg_recyclerview_layout);
        lgMessageCancel = findViewById(R.id.lg_msg_cancle);
        lgCallRing = findViewById(R.id.lg_answer_ring);
        lgCallRing2 = findViewById(R.id.lg_answer_ring2);
        lgReceiveCallRing = findViewById(R.id.lg_receive_call_ring);
        lgv40SpeakerLayout = findViewById(R.id.lgv40_speaker_layout);
        lg40Speaker = findViewById(R.id.lg40_speaker);
        lg40SpeakerText = findViewById(R.id.lgv40_speaker_text);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // The sensor helper is created here. actionAnswerCall, onResume and onDestroy call it
        // without a null check, so it must exist before they run.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(LgV40ThinQActivity.this);
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.Lg_v40));
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);
        callAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_btn_animation);
        lgCallRing.setVisibility(View.VISIBLE);
        lgCallRing2.setVisibility(View.VISIBLE);
        lgCallRing.startAnimation(callAnimation);
        lgCallRing2.startAnimation(callAnimation);
        // The result is the localized "mobile" label, a space, then the number, for example
        // "Mobile 5551234".
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        lgCallReceiveRingAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.lg_call_receive_ring_animation);
        Window window = getWindow();
        // These three flags let the call screen show over the keyguard and turn the display on,
        // like a real incoming call.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        // hangUpAfter is in seconds. For example, 30 becomes a 30000 ms delay before handleCallEnd
        // runs, unless actionAnswerCall removes the callback first. The 1000L forces long
        // arithmetic so the product cannot overflow int.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setDefaultOrCustomImage(contactImageString, contactPhoto);
        }

    /**
     * A null or empty image string falls back to the ic_user drawable. Anything else is passed to
     * the inherited setContactImage.
     */
    private void setDefaultOrCustomImage(String contactImageString, ImageView contactPhoto) {
        if (contactImageString == null || contactImageString.isEmpty()) {
            contactPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_user));
        } else {
            setContactImage(contactImageString, contactPhoto);
        }
    }
    /**
     * Runs on the release of the answer touch. It repeats the stop steps of
     * stopNotificationAndRinging, then swaps the incoming controls for the in-call layout and
     * starts the call timers.
     */
    private void actionAnswerCall() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        lgEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        lgReceiveLayout.setVisibility(View.GONE);
        // Removing both pending hang-ups keeps the answered call open until the user ends it.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        // Show the contact image, or the default avatar if none is set
        setDefaultOrCustomImage(contactImageString, contactPhoto);

        if (ringtone != null) {
            stopRinging();
        }

        // The vibrator is cancelled only when vibrate is exactly "on". Any other value, including
        // null, skips the cancel.
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        // On this branch the voice plays at once, and no speaker toggle listener is attached.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // strSongPath is dereferenced without a null check, so it must be non-null. An empty
            // path means no song is played.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }

            // Every answer creates a new listener, and its speakerOn state starts at false.
            lgv40SpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean speakerOn = false;
                int newColor, textColor;

                @Override
                public void onClick(View v) {
                    // Off to on pauses the song, plays the voice and tints the control call_btn.
                    // On to off goes back to the song and white. The colours change even when no
                    // song path is set.
                    if (!speakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        newColor = ContextCompat.getColor(LgV40ThinQActivity.this, R.color.call_btn);
                        textColor = ContextCompat.getColor(LgV40ThinQActivity.this, R.color.call_btn);
                        speakerOn = true;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        newColor = ContextCompat.getColor(LgV40ThinQActivity.this, R.color.white);
                        textColor = ContextCompat.getColor(LgV40ThinQActivity.this, R.color.white);
                        speakerOn = false;
                    }
                    lg40SpeakerText.setTextColor(textColor);
                    // SRC_ATOP paints the colour only over the icon's opaque pixels, which tints
                    // the icon without filling its background.
                    lg40Speaker.setColorFilter(newColor, PorterDuff.Mode.SRC_ATOP);
                }
            });
        }




        // onDestroy posts a missed-call notification only when phoneRinging is false, so setting
        // it true here stops an answered call from being reported as missed.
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
        // Returning true consumes ACTION_DOWN, which is needed for ACTION_UP to be delivered. Any
        // release answers the call, no matter how far the finger moved.
        answer.setOnTouchListener(new View.OnTouchListener() {

            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX();
                        y1 = event.getY();
                        // The two pulsing rings are replaced by the receive-ring animation while
                        // the finger is down.
                        lgReceiveCallRing.setVisibility(View.VISIBLE);
                        lgReceiveCallRing.startAnimation(lgCallReceiveRingAnim);
                        lgCallRing.clearAnimation();
                        lgCallRing2.clearAnimation();
                        lgCallRing.setVisibility(View.GONE);
                        lgCallRing2.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        actionAnswerCall();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = event.getY();
                        break;
                }
                return true;
            }
        });
        decline.setOnClickListener(view -> handleCallEnd());
        lgEndCall.setOnClickListener(view -> handleCallEnd());
        // Opens the quick-reply list in place of the incoming controls. phoneRinging is set true
        // so a call dismissed this way is not reported as missed.
        lgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lgReceiveLayout.setVisibility(View.GONE);
                recyclerViewLayout.setVisibility(View.VISIBLE);
                phoneRinging = true;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);

                // Quick reply messages; picking one ends the call.
                IphoneRecyclerViewAdapter myAdapter = new IphoneRecyclerViewAdapter(LgV40ThinQActivity.this, getData(), position -> handleCallEnd());
                recyclerView.setAdapter(myAdapter);

                // The cancel listener is attached again each time the list opens. It only swaps
                // the two layouts back and leaves the call ringing.
                lgMessageCancel.setOnClickListener(v1 -> {
                    recyclerViewLayout.setVisibility(View.GONE);
                    lgReceiveLayout.setVisibility(View.VISIBLE);
                });
            }

            // Builds four replies from string resources. The loop bound of 4 matches the size of
            // the msg array.
            public List<RecyclerViewData> getData() {
                List<RecyclerViewData> data = new ArrayList<>();
                int j;
                String[] msg = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back), getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later)};
                for (j = 0; j < 4; j++) {
                    String message = msg[j];
                    RecyclerViewData current = new RecyclerViewData();
                    current.name = message;
                    data.add(current);
                }
                return data;
            }
        });
    }

    /**
     * Stops notifications and ringing, stops the audio when a song path is set, and finishes the
     * activity. When homeScreen is "true", it also finishes every activity in the task and ends
     * the process with System.exit(0).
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
     * proximitySensor is set false before checkSensor, so later lifecycle callbacks will take the
     * sensor-pause branch.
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
    /**
     * Ring callbacks and the notification are cleared first. If createdTime is later than
     * updateTime and the call was never answered or dismissed, a missed-call notification is
     * posted. Otherwise phoneRinging is set and vibration is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // equals is called on the Boolean object, so proximitySensor must be non-null here.
        // handleProximitySensor, by contrast, tolerates null.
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

    /**
     * Going to the background removes the incoming notification and pauses the sensor when the
     * flag is false. onResume posts the notification again.
     */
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

    /**
     * The incoming notification is posted again on every resume. notificationManageClass comes
     * from prepareView and is not null-checked here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name, number);
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * prepareView hides this callback's notification only if registration happened before
     * prepareView ran.
     */
    public void registerCallback(Realme6Notification realme6Notification) {
        this.motoNotification = realme6Notification;
    }

}
