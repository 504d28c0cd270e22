/*
 * Shows a simulated incoming-call screen. prepareView schedules an automatic hang-up, pulses the
 * status text and fills in the caller's name, number and photo from fields inherited from
 * BaseAudioCallActivity. Dragging the answer icon right past the layout edge answers the call: the
 * pending hang-ups are cancelled, ringing, vibration and notifications stop, audio starts, and the
 * in-call view with a chronometer appears. Dragging decline left by more than its own width,
 * tapping end call, or picking a quick reply ends the call through handleCallEnd, which stops the
 * audio and finishes the activity. The lifecycle methods re-post or cancel the incoming-call
 * notification and check or pause the proximity sensor.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.SonyRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fields such as handler, handlerRing, hangUPRing, wakeLock, number, name, strSongPath,
 * hangUpAfter, phoneRinging and proximitySensor are inherited from BaseAudioCallActivity and are
 * shared with its logic.
 */
public class SonyScreenActivity extends BaseAudioCallActivity {

    private LinearLayout sonyEndCall;
    private View sonySpeakerLayout;
    private RelativeLayout sonyMessageHandle, sonyMsgCancelLayout;
    private LinearLayout sonyEndCallLayout;
    private TextView phoneNumber, message,callStatus;
    private Chronometer chronometer;

    private ImageView contactPhoto, message_arrow, sonySpeaker;

    private RecyclerView recyclerView;
    private ProximitySensorClass proximitysensorclass;
    private NotificationManageClass notificationManageClass;
    /**
     * Static, so the callback set through registerCallback is seen by every later instance of this
     * activity. It may be null, and each use checks for that first.
     */
    static Realme6Notification motoNotification;
    /**
     * Posted on handler in prepareView and removed in actionAnswerCall, so an answered call is not
     * cut off by the unanswered-call timeout.
     */
    private final Runnable hangUP = this::handleCallEnd; //auto call disconnect


    /**
     * Distance between the raw touch and the view's margin, recorded on ACTION_DOWN; only _yDelta
     * is read later, in the decline drag.
     */
    int _xDelta; int _yDelta;
    boolean ans_boolean_val;
    /**
     * Result of the previous answer release; a release answers only when it moves this from false
     * to true, so repeated releases beyond the edge answer once.
     */
    boolean lastOutOfRight = false;
    String CallVoice = "speakerOff";

    /**
     * secs counts ticks of the duration timer; min and seconds are derived from it on each tick
     * and formatted into dur.
     */
    private long secs, min, seconds;
    String dur;
    private TextView callerName;
    private ImageView answer;
    private ImageView decline;
    private ViewGroup rootLayout;
    private Animation animCallStatusPulse;
    String deviceName = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_sony_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        contactPhoto = findViewById(R.id.contactPhoto);
        answer =  findViewById(R.id.sony_answer);
        decline = findViewById(R.id.sony_decline);
        sonyEndCallLayout = findViewById(R.id.sony_endcall_layout);
        sonyMessageHandle = findViewById(R.id.sony_handle);
        sonyEndCall = findViewById(R.id.sony_endcall);
        sonyMsgCancelLayout = findViewById(R.id.sony_cancle_msg_layout);
        callStatus = findViewById(R.id.callStatus);
        rootLayout = findViewById(R.id.sony_answer_layout);
        chronometer = findViewById(R.id.simpleChronometer);
        message = findViewById(R.id.message);
        message_arrow = findViewById(R.id.message_arrow);
        sonySpeakerLayout = findViewById(R.id.sony_speaker_layout);
        sonySpeaker = findViewById(R.id.sony_speaker);

        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(SonyScreenActivity.this);     //initializing notification
        if (motoNotification != null)
            motoNotification.hideRealme6Notification();

        // Set the status bar to black.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));

        //show over the lock screen and turn the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired. hangUpAfter is in seconds; multiplying by 1000L gives milliseconds as a
        // long, e.g. 30 becomes 30000 ms.
        wakeLock.setReferenceCounted(false);
        //auto hang up screen after a delay
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setDefaultContactImage();

        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        // The number is shown after the localized mobile label and one space.
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }


    /**
     * Uses the stored contact image URI when it is non-null and non-empty, otherwise a bundled
     * head image; it is called again on answer.
     */
    private void setDefaultContactImage() {
        if (null != contactImageString && !contactImageString.isEmpty()) {
            setContactImage();
        } else {
            contactPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.sony_head_image));
        }
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    //count the call duration once the call is answered
    private void startCallDurationTimer() {
        // The first tick runs after 10 ms, and each tick re-posts itself on the shared handler
        // every 1000 ms, so the count keeps running until handler callbacks are removed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: at secs = 125, min = 125 % 3600 / 60 = 2 and seconds = 125 % 60 = 5,
                // giving "02:05"; minutes wrap at each hour.
                min = secs % 3600 / 60; //calculating time
                seconds = secs % 60;
                dur = String.format(Locale.US, "%02d:%02d", min, seconds);

                // Incremented after formatting, so the first tick produces "00:00".
                secs++;
                handler.postDelayed(this, 1000L);
            }
        }, 10L);
    }


    /**
     * The two hang-up runnables are removed first; otherwise the screen would close in the middle
     * of an answered call.
     */
    private void actionAnswerCall() {
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        stopNotificationAndRinging();

        setDefaultContactImage();
        stopVibrationAndRingtone();

        // deviceName is compared case-insensitively. A match plays the voice track and records
        // speakerOn. Otherwise the song plays only when strSongPath is non-empty, and only then
        // does the speaker button get a listener.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else if (!strSongPath.isEmpty()) {
            playAudioSongManager.playSong();
            initSpeakerToggle();
        }
        // onDestroy reads this flag and skips the missed-call notification once the call has been
        // answered.
        phoneRinging = true;

        // The handler counter fills dur, while the visible timer is the chronometer that
        // showCallUI starts.
        startCallDurationTimer();
        setsSongDurationHandler();

        showCallUI();
    }

    private void initSpeakerToggle() {
        sonySpeakerLayout.setOnClickListener(new View.OnClickListener() {
            // Kept per listener instance and starting false, so the first tap switches to the
            // speaker and the next switches back.
            private boolean isSpeakerOn = false;
            @Override
            public void onClick(View view) {
                if (!isSpeakerOn) {
                    CallVoice = "speakerOn";
                    playAudioSongManager.pauseSongSpOn();
                    playAudioSongManager.playVoice();
                    sonySpeaker.setImageResource(R.drawable.ic_vivo_speaker_green);
                } else {
                    CallVoice = "speakerOff";
                    playAudioSongManager.pauseSongOff();
                    playAudioSongManager.playSong();
                    sonySpeaker.setImageResource(R.drawable.ic_vivo_speaker);
                }
                isSpeakerOn = !isSpeakerOn;
            }
        });
    }

    /**
     * vibrate is a String compared with "on", so it must be non-null when this runs.
     */
    private void stopVibrationAndRingtone() {
        if (ringtone != null)
            stopRinging();

        if (vibrate.equals("on"))
            vibrator.cancel();
    }

    private void showCallUI() {
        decline.setVisibility(View.GONE);
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        sonyEndCallLayout.setVisibility(View.VISIBLE);
        sonyMessageHandle.setVisibility(View.GONE);
        chronometer.setVisibility(View.VISIBLE);
        // Setting the base to the current elapsed time makes the chronometer count from 00:00 at
        // the moment of answering.
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }


    @Override
    protected void setActionListener() {
        super.setActionListener();
        //listener for the answer for the call
        answer.setOnTouchListener((view, event) -> {
            // On DOWN the decline icon is shown. On MOVE the answer icon's left margin follows the
            // raw X and decline is hidden. On UP the icon snaps back to margin 0 and the release
            // point decides whether to answer.
            final int x = (int) event.getRawX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) answer.getLayoutParams();
                    _xDelta = x - lParams.leftMargin;

                    decline.setVisibility(View.VISIBLE);

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    ans_boolean_val = false;

                    decline.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams margins = (RelativeLayout.LayoutParams) answer.getLayoutParams();

                    margins.leftMargin = 0;
                    margins.rightMargin = 0;
                    answer.setLayoutParams(margins);

                    // Example: with a root width of 1080 and a decline width of 200, a release at
                    // x = 900 gives 1100 > 1080 and answers, while x = 800 gives 1000 and does
                    // not.
                    boolean outOfRight = x + decline.getMeasuredWidth() > rootLayout.getMeasuredWidth();

                    if (outOfRight && !lastOutOfRight) {
                        actionAnswerCall();
                    }

                    lastOutOfRight = outOfRight;
                    break;
                }
                // Pointer events are ignored, but the listener still returns true for every event
                // so that the view keeps receiving the rest of the gesture.
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) answer.getLayoutParams();
                    layoutParams.leftMargin = x;
                    layoutParams.rightMargin = 0;

                    answer.setLayoutParams(layoutParams);

                    decline.setVisibility(View.GONE);

                    break;
            }
            return true;
        });

        decline.setOnTouchListener(new View.OnTouchListener() {

            // These fields persist between events of one gesture because they belong to the
            // anonymous listener instance.
            float x1 = 0;
            float x2 = 0;
            float y1 = 0;
            float y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                //left and top margins are kept at zero
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    // ACTION_MASK strips the pointer index, so multi-touch variants match these
                    // cases. DOWN sets x1 and x2 to the same X, so a tap without movement cannot
                    // pass the end-call test.
                    case MotionEvent.ACTION_DOWN:
                        x1 = x;
                        y1 = event.getY();
                        x2 = x;
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)
                                view.getLayoutParams();
                        _xDelta = x - lParams.leftMargin;
                        _yDelta = y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        RelativeLayout.LayoutParams buttom_margin = (RelativeLayout.LayoutParams) decline.getLayoutParams();

                        buttom_margin.leftMargin = 0;
                        buttom_margin.topMargin = 0;
                        buttom_margin.rightMargin = 0;
                        // The icon is reset to zero margins before the test. The call ends only if
                        // the finger moved left by more than the view's width. Example: with width
                        // 150 and a start of 600, a last X of 400 gives 550 < 600 and ends the
                        // call, while 500 gives 650 and does not.
                        decline.setLayoutParams(buttom_margin);

                        //if your finger is far away from its width then it will trigger the end call
                        if (x2 + view.getWidth() < x1) {
                            handleCallEnd();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The latest raw X is what ACTION_UP compares against the start point.
                        x2 = x;
                        y2 = event.getY();

                        final int xx = (int) event.getRawX();
                        RelativeLayout.LayoutParams layoutTmpParams = (RelativeLayout.LayoutParams) decline
                                .getLayoutParams();
                        layoutTmpParams.leftMargin = 0;
                        layoutTmpParams.topMargin = 0;
                        layoutTmpParams.rightMargin = y - _yDelta;
                        layoutTmpParams.bottomMargin = 0;

                        decline.setLayoutParams(layoutTmpParams);

                        break;
                }
                return true;
            }
        });
        // The end-call button is visible only after showCallUI, and it takes the same path as the
        // auto hang-up.
        sonyEndCall.setOnClickListener(view -> handleCallEnd());//call disconnection
        // Replaces the incoming controls with the quick-reply list. Setting phoneRinging prevents
        // a missed-call notification on destroy. A new adapter is built on each tap, and choosing
        // any reply ends the call.
        sonyMessageHandle.setOnClickListener(view -> {
            answer.setVisibility(View.GONE);
            decline.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            message_arrow.setVisibility(View.GONE);

            recyclerView.setVisibility(View.VISIBLE);
            sonyMsgCancelLayout.setVisibility(View.VISIBLE);
            phoneRinging = true;
            recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            recyclerView.setAdapter(new SonyRecyclerViewAdapter(this, getQuickMessages(), position -> handleCallEnd()));

            // A fresh listener is attached each time the panel opens. It restores the incoming
            // controls and restarts the status pulse.
            sonyMsgCancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sonyMsgCancelLayout.setVisibility(View.GONE);
                    callStatus.setVisibility(View.VISIBLE);
                    callStatus.startAnimation(animCallStatusPulse);
                    recyclerView.setVisibility(View.GONE);
                    answer.setVisibility(View.VISIBLE);
                    decline.setVisibility(View.VISIBLE);
                    message.setVisibility(View.VISIBLE);
                    message_arrow.setVisibility(View.VISIBLE);
                }
            });

        });
    }

    /**
     * Builds one item per localized reply, four in all, setting only the name field that the
     * adapter displays.
     */
    private List<RecyclerViewData> getQuickMessages() {
        List<RecyclerViewData> sonyData = new ArrayList<>();
        String[] quickMessages = new String[]{
                getString(R.string.can_not_talk_now_whats_up),
                getString(R.string.i_will_call_you_right_back),
                getString(R.string.i_will_call_you_later),
                getString(R.string.can_not_talk_now_call_me_later)
        };
        for (String quickMessage : quickMessages) {
            RecyclerViewData data = new RecyclerViewData();
            data.name = quickMessage;
            sonyData.add(data);
        }
        return sonyData;
    }

    /**
     * Parses the stored string as a URI and lets the ImageView load it.
     */
    private void setContactImage() {     //contact image from contact photo
        if(contactImageString != null) {
            Uri uri = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uri);
        }
    }

    /**
     * When createdTime is greater than updateTime, a missed-call notification is posted unless
     * answering or opening the reply panel set phoneRinging; otherwise the vibrator is cancelled.
     * The sensor layout closes only while proximitySensor is false, which
     * stopNotificationAndRinging sets.
     */
    @Override
    protected void onDestroy() {   //destroying activity
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(SonyScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
        if (createdTime > updateTime) {
            if (!phoneRinging) notificationManageClass.missedCall(name, number);
        }else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }
    /**
     * The incoming-call notification is cancelled only when Logger reports the app is not in the
     * foreground.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(!Logger.isAppInForeground())
        notificationManageClass.cancleIncomingNotification();      //cancle incoming notification

        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(SonyScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
    }

    /**
     * The incoming-call notification is posted again on every resume, including the first, because
     * prepareView creates notificationManageClass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        notificationManageClass.incomingCallNotification(name,number);      //incoming call notification again
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback statically. prepareView hides its notification, and
     * stopNotificationAndRinging stops its handler and ringtone.
     */
    public void registerCallback (Realme6Notification motoNotification) {              //registering notification status by setter
        SonyScreenActivity.motoNotification = motoNotification;
    }

    /**
     * Audio is stopped only when a song path was set. When homeScreen is "true", the whole task is
     * finished and System.exit(0) ends the process, so nothing after it runs.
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
     * Shared by answering and ending the call. It cancels notifications, raises the stop flags on
     * runner and flashLightClass, and clears proximitySensor before checkSensor, so the sensor
     * branches in onStop and onDestroy run afterward.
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

        if (ringtone != null)
            stopRinging();
    }

}
