/*
 * Drives a simulated incoming-call screen: prepareView fills in the caller, starts pulsing and
 * blinking guide animations, and posts hangUP so the call ends by itself after hangUpAfter
 * seconds. A vertical drag on callActionButton either answers, switching to in-call controls with
 * a chronometer and audio playback, or ends the call. The send-message path shows canned replies
 * instead. Every ending route (reply, ignore, decline, end call, timeout) goes through
 * handleCallEnd. The proximitySensor and phoneRinging flags are shared with the lifecycle methods,
 * which use them to manage the incoming notification and the proximity sensor, and to decide
 * whether onDestroy posts a missed-call notification.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.VivoRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VivoScreenActivity extends BaseAudioCallActivity {
    TextView phoneNumber, callerName;
    ImageView contactPhoto, answer, decline, cancelMessage;
    ImageButton callActionButton;
    TextView callStatus, message;
    /**
     * Offsets between the raw touch point and the button's margins, captured on ACTION_DOWN.
     * ACTION_MOVE subtracts them so the button follows the finger without jumping to it.
     */
    int _xDelta;
    int _yDelta;
    Animation animCallStatusPulse, arrowBlinkAnimation1, arrowBlinkAnimation2;
    Chronometer chronometer;
    Button endCall, ignoreCall;
    ImageView guidUpArrow1, guidUpArrow2, guidDownArrow1, guidDownArrow2, upMessageArrow;
    RelativeLayout msgCancelRelativeLayout;
    LinearLayout endCalllinearLayout, keypadLinearLayout, sendMsgLayout;
    View mainRelativeLayout,vivoSpeakerLayout;
    NotificationManageClass notificationManageClass;
    ProximitySensorClass proximitysensorclass;
    RecyclerView recyclerView;
    /**
     * secs counts the ticks of startCallDurationTimer; min and seconds are derived from it on each
     * tick, and dur holds their formatted text.
     */
    long seconds, min, secs;
    /**
     * CallVoice is a plain string flag, "speakerOn" or "speakerOff", set whenever playback
     * switches between the voice and song paths.
     */
    String dur, CallVoice = "speakerOff";
    /**
     * Compared case-insensitively with "vivo" in actionAnswerCall to choose between direct voice
     * playback and the speaker toggle.
     */
    String deviceName = "";
    ImageView vivoSpeaker ;
    TextView vivoSpeakerText ;
    /**
     * Static, so a callback registered once applies to every later instance of this screen. Each
     * use checks it for null first.
     */
    static Realme6Notification motoNotification;
    // Ends the call automatically once the configured delay has passed
    private final Runnable hangUP = this::handleCallEnd;
    @Override
    protected int setLayout() {
        return R.layout.activity_vivo_screen;
    }

    @Override
    protected void initComponents() {
        // Every view bound below is dereferenced without null checks by prepareView and the
        // listeners, so each ID must exist in activity_vivo_screen.
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        contactPhoto = findViewById(R.id.contactPhoto);
        callActionButton = findViewById(R.id.callActionButton);
        answer = findViewById(R.id.callActionAnswer);
        decline = findViewById(R.id.callActionReject);
        endCall = findViewById(R.id.vivoendCall);
        callStatus = findViewById(R.id.callStatus);
        chronometer = findViewById(R.id.simpleChronometer);
        guidUpArrow1 = findViewById(R.id.guide_uparrow1);
        guidUpArrow2 = findViewById(R.id.guide_uparrow2);
        guidDownArrow1 = findViewById(R.id.guide_downarrow1);
        guidDownArrow2 = findViewById(R.id.guide_downarrow2);
        cancelMessage = findViewById(R.id.msg_cancle);
        message = findViewById(R.id.message);
        upMessageArrow = findViewById(R.id.message_arrow);
        endCalllinearLayout = findViewById(R.id.endcall_layout);
        keypadLinearLayout = findViewById(R.id.keypad_layout);
        // Typed as a plain View because only its background is changed: black when answering or
        // opening replies, and vivo_background again on cancel.
        mainRelativeLayout = findViewById(R.id.samsung_main_layout);
        ignoreCall = findViewById(R.id.ignor_call);
        sendMsgLayout = findViewById(R.id.send_msg_relative_layout);
        recyclerView = findViewById(R.id.recyclerView);
        msgCancelRelativeLayout = findViewById(R.id.msg_cancle_relative_layout);
        vivoSpeakerLayout = findViewById(R.id.vivo_speaker_layout);
        vivoSpeaker = findViewById(R.id.vivo_speaker);
        vivoSpeakerText = findViewById(R.id.vivo_speaker_text);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
            // Must run before onResume, actionAnswerCall, onStop or onDestroy touch
            // proximitysensorclass, since they all call it directly.
            ProximitySensorInit();
            notificationManageClass = new NotificationManageClass(this);
            // Only a callback registered before this point is hidden; registering it later leaves
            // its notification showing.
            if (motoNotification != null)
                motoNotification.hideRealme6Notification();
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.vivo_color));
            // Together, these three flags let the call screen appear over the lock screen and
            // switch the display on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            // With reference counting off, a single release frees the wake lock no matter how
            // often it was acquired.
            wakeLock.setReferenceCounted(false);

            // Example: hangUpAfter = 30 posts hangUP after 30000 ms. Answering removes it;
            // otherwise it ends the call.
            handler.postDelayed(hangUP, hangUpAfter*1000L);
            setContactImage();

            // The same Animation objects are shared by the up and down arrows, so arrows 1 blink
            // in step with each other, as do arrows 2.
            animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
            arrowBlinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
            arrowBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);

            callStatus.startAnimation(animCallStatusPulse);
            guidUpArrow1.startAnimation(arrowBlinkAnimation1);
            guidUpArrow2.startAnimation(arrowBlinkAnimation2);
            guidDownArrow1.startAnimation(arrowBlinkAnimation1);
            guidDownArrow2.startAnimation(arrowBlinkAnimation2);

            // Shows the R.string.mobile label, a space, then the number.
            phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
            callerName.setText(name);
    }
    /**
     * Stores the callback in the static field. It must be called before prepareView for the hide
     * there to take effect.
     */
    public void registerCallback(Realme6Notification motoNotificationCallback) {
        motoNotification = motoNotificationCallback;
    }
    private void actionAnswerCall() {

    // Removes both timed hang-ups so an answered call is not cut off. The same removals are
    // repeated further down.
    handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        if (motoNotification != null){
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        notificationManageClass.cancleIncomingNotification();

        // Clearing proximitySensor before checkSensor mirrors stopNotificationAndRinging. The
        // lifecycle methods read this flag to decide whether to check, close or pause the sensor.
        proximitySensor = false;
        // requestStop asks the ringing-time runner and the flashlight loop to stop on their next
        // check.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        mainRelativeLayout.setBackgroundResource(R.color.black);
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        guidDownArrow1.clearAnimation();
        guidDownArrow2.clearAnimation();
        guidUpArrow1.clearAnimation();
        guidUpArrow2.clearAnimation();
        guidDownArrow2.setVisibility(View.GONE);
        guidDownArrow1.setVisibility(View.GONE);
        guidUpArrow1.setVisibility(View.GONE);
        guidUpArrow2.setVisibility(View.GONE);
        // Marks the call as handled, so onDestroy will not post a missed-call notification.
        phoneRinging = true;
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        callActionButton.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        upMessageArrow.setVisibility(View.GONE);
        keypadLinearLayout.setVisibility(View.VISIBLE);
        endCalllinearLayout.setVisibility(View.VISIBLE);
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
    setContactImage();

        if(ringtone != null) {
            stopRinging();
        }

        if("on".equals(vibrate)) {
            vibrator.cancel();
        }
        // For "vivo", the voice plays at once and is marked as on speaker. Otherwise the song
        // plays (if a path is set) and a speaker toggle is installed.
        if("vivo".equalsIgnoreCase(deviceName)){
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            // p keeps the toggle state across clicks. The first click pauses the song for speaker
            // and plays the voice, with a green icon and call_btn text. The next click reverses
            // this. The icon flips even when strSongPath is empty.
            vivoSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                private boolean p;
                int textColor, i;
                @Override
                public void onClick(View view) {
                    if (!p) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        p = true;
                        i = R.drawable.ic_vivo_speaker_green;
                        textColor = ContextCompat.getColor(VivoScreenActivity.this,R.color.call_btn);
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        p = false;
                        i = R.drawable.ic_vivo_speaker;
                        textColor = ContextCompat.getColor(VivoScreenActivity.this,R.color.white);
                    }
                    vivoSpeaker.setImageResource(i);
                    vivoSpeakerText.setTextColor(textColor);
                }
            });
        }

        endCall.setVisibility(View.VISIBLE);
        chronometer.setVisibility(View.VISIBLE);
        // Setting the base to the current elapsed time makes the visible chronometer start from
        // 00:00 at the moment of answering.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
        startCallDurationTimer();
        setsSongDurationHandler();
    }
    /**
     * The first run comes after 10 ms, then each run reposts itself every 1000 ms on handler. It
     * formats before incrementing: with secs = 125, min = 2 and seconds = 5 give "02:05". Whole
     * hours are dropped, so 3725 also gives "02:05".
     */
    private void startCallDurationTimer() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                min = (secs % 3600) / 60;
                seconds = secs % 60;
                dur = String.format(Locale.US, "%02d:%02d", min, seconds);
                secs++;
                handler.postDelayed(this, 1000);
            }
        }, 10);
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }
    @Override
    protected void setActionListener() {
        // Handles a vertical drag on the button. DOWN records the start Y, MOVE shifts the top
        // margin, and UP restores the layout and chooses answer or end. Returning false lets the
        // button's own touch handling run as well.
        callActionButton.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0;
            float y1 = 0, y2 = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                final int X = (int) motionEvent.getRawX();
                final int Y = (int) motionEvent.getRawY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = motionEvent.getX();
                        // y2 is reset to the start, so a tap with no movement leaves a difference
                        // of zero and triggers neither action.
                        y1 = Y;
                        y2 = Y;
                        guidDownArrow1.clearAnimation();
                        guidDownArrow2.clearAnimation();
                        guidUpArrow1.clearAnimation();
                        guidUpArrow2.clearAnimation();
                        guidDownArrow2.setVisibility(View.GONE);
                        guidDownArrow1.setVisibility(View.GONE);
                        guidUpArrow1.setVisibility(View.GONE);
                        guidUpArrow2.setVisibility(View.GONE);
                        // The cast requires the button's parent to be a LinearLayout.
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        guidDownArrow2.setVisibility(View.VISIBLE);
                        guidDownArrow1.setVisibility(View.VISIBLE);
                        guidUpArrow1.setVisibility(View.VISIBLE);
                        guidUpArrow2.setVisibility(View.VISIBLE);
                        guidUpArrow1.startAnimation(arrowBlinkAnimation1);
                        guidUpArrow2.startAnimation(arrowBlinkAnimation2);
                        guidDownArrow1.startAnimation(arrowBlinkAnimation1);
                        guidDownArrow2.startAnimation(arrowBlinkAnimation2);
                        answer.setVisibility(View.VISIBLE);
                        decline.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) callActionButton.getLayoutParams();
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                        callActionButton.setLayoutParams(layoutParams);
                        // Dragging down answers and dragging up ends. Example: y1 = 800 and button
                        // height 120; release at 950 gives 830 > 800, so the call is answered.
                        // With decline height 100, release at 600 gives 700 < 800, so the call
                        // ends.
                        if (y2 - view.getHeight() > y1) {
                            actionAnswerCall();
                        } else if (y2 + decline.getHeight() < y1) {
                            handleCallEnd();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = motionEvent.getX();
                        y2 = Y;
                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams1.topMargin = Y - _yDelta;
                        layoutParams1.bottomMargin = 0;
                        view.setLayoutParams(layoutParams1);
                        // A 10 px dead zone in either direction keeps small jitters from hiding
                        // the answer and decline icons.
                        if (y2 + 10 < y1) {
                            answer.setVisibility(View.GONE);
                            decline.setVisibility(View.GONE);
                        } else if (y2 - 10 > y1) {
                            answer.setVisibility(View.GONE);
                            decline.setVisibility(View.GONE);
                        }
                        break;
                }
                return false;
            }
        });
        // Swaps the ringing controls for a list of quick replies plus ignore and cancel buttons.
        // The ringing itself continues until the call ends.
        sendMsgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainRelativeLayout.setBackgroundResource(R.color.black);
                guidDownArrow1.clearAnimation();
                guidDownArrow2.clearAnimation();
                guidUpArrow1.clearAnimation();
                guidUpArrow2.clearAnimation();
                guidDownArrow2.setVisibility(View.GONE);
                guidDownArrow1.setVisibility(View.GONE);
                guidUpArrow1.setVisibility(View.GONE);
                guidUpArrow2.setVisibility(View.GONE);
                phoneRinging = true;
                answer.setVisibility(View.GONE);
                decline.setVisibility(View.GONE);
                callActionButton.setVisibility(View.GONE);
                sendMsgLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                cancelMessage.setVisibility(View.VISIBLE);
                ignoreCall.setVisibility(View.VISIBLE);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                // The adapter callback ignores which reply was picked: any choice ends the call.
                VivoRecyclerViewAdapter vivoRecyclerViewAdapter = new VivoRecyclerViewAdapter(VivoScreenActivity.this, getData(), i -> handleCallEnd());
                recyclerView.setAdapter(vivoRecyclerViewAdapter);
                // These listeners are set again on each open of the reply list, replacing the
                // previous ones.
                ignoreCall.setOnClickListener(view1 -> {
                    handleCallEnd();
                });
                // Cancel restores the ringing layout, background and blinking arrows, undoing the
                // changes made when the list opened.
                msgCancelRelativeLayout.setOnClickListener(view1 -> {
                    mainRelativeLayout.setBackgroundResource(R.drawable.vivo_background);
                    recyclerView.setVisibility(View.GONE);
                    cancelMessage.setVisibility(View.GONE);
                    ignoreCall.setVisibility(View.GONE);
                    guidDownArrow2.setVisibility(View.VISIBLE);
                    guidDownArrow1.setVisibility(View.VISIBLE);
                    guidUpArrow1.setVisibility(View.VISIBLE);
                    guidUpArrow2.setVisibility(View.VISIBLE);
                    guidUpArrow1.startAnimation(arrowBlinkAnimation1);
                    guidUpArrow2.startAnimation(arrowBlinkAnimation2);
                    guidDownArrow1.startAnimation(arrowBlinkAnimation1);
                    guidDownArrow2.startAnimation(arrowBlinkAnimation2);
                    answer.setVisibility(View.VISIBLE);
                    decline.setVisibility(View.VISIBLE);
                    callActionButton.setVisibility(View.VISIBLE);
                    sendMsgLayout.setVisibility(View.VISIBLE);
                });

            }
            // Builds the four replies in a fixed order from string resources, one RecyclerViewData
            // per reply with only name set.
            public List<RecyclerViewData> getData() {
                String[] names = {getResources().getString(R.string.can_not_talk_now_whats_up),
                        getResources().getString(R.string.i_will_call_you_right_back),
                        getResources().getString(R.string.i_will_call_you_later),
                        getResources().getString(R.string.can_not_talk_now_call_me_later)};
                List<RecyclerViewData> data = new ArrayList<>();
                for (String name : names) {
                    RecyclerViewData recyclerViewData = new RecyclerViewData();
                    recyclerViewData.name = name;
                    data.add(recyclerViewData);
                }
                return data;
            }
        });
        decline.setOnClickListener(view -> handleCallEnd());
        endCall.setOnClickListener(view -> handleCallEnd());
    }
    /**
     * Without a stored image string, the layout's default photo stays in place.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the ring timeout in case the screen is destroyed before it fires.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // Once the call has been answered or ended (proximitySensor false), closes the sensor
        // layout and pauses the sensor that checkSensor started.
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is greater than updateTime, a missed-call notification is posted unless
        // phoneRinging marks the call as handled. Otherwise the call is marked handled and
        // vibration stops.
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
        // Cancel the incoming call notification when the app is not in the foreground
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        // Only after answer or end (flag false) is the sensor layout closed and the sensor paused.
        if (proximitySensor == true) {
        } else {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-posts the incoming notification on every resume, including after returning from the
        // background.
        notificationManageClass.incomingCallNotification(name, number);
        // Rechecks the sensor only when the flag is false, matching the pause done in onStop.
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }
    /**
     * finish() only schedules the activity to close, so the statements after it still run. When
     * homeScreen is "true", the whole task is finished and System.exit(0) ends the process.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        // The audio managers are stopped only when a song path is set, matching the guards used
        // when playback starts.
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
     * These are the same stop steps that actionAnswerCall performs, minus the timers and UI
     * changes. Every end-of-call route reaches them through handleCallEnd.
     */
    private void stopNotificationAndRinging() {
        if(motoNotification!=null){
            motoNotification.stopRealme6Handler();
        motoNotification.stopRealme6RingtoneStatus();}
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        if(ringtone != null) {
            stopRinging();
        }
    }
}
