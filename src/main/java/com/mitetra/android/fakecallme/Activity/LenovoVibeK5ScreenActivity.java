/*
 * Runs a simulated incoming-call screen on top of BaseAudioCallActivity, which calls setLayout,
 * initComponents, prepareView and setActionListener to build it. prepareView wakes the display
 * over the lock screen, starts the ring and pulse animations and schedules an automatic hang-up. A
 * draggable button drives the call: dragging it down answers, up ends, left opens a list of
 * reminder times and right opens a list of quick replies. Answering stops ringing, starts the
 * duration timer and audio playback, while handleCallEnd tears everything down and finishes. The
 * lifecycle methods keep the incoming-call notification and the proximity sensor in step, using
 * the shared proximitySensor and phoneRinging flags.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.LenovoClockRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Adapter.MotoGRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class LenovoVibeK5ScreenActivity extends BaseAudioCallActivity {
    TextView phoneNumber, callerName;
    ImageView contactPhoto, endCall;
    LinearLayout endCalllinearLayout;
    RelativeLayout msg_recyclerView_layout, clock_recyclerView_layout;
    ImageView ring5;
    ImageView ring6;
    ImageView ring7;
    /**
     * These three animations are started again by showRings whenever a drag ends or the main
     * screen is restored.
     */
    Animation ringExpandAnimation;
    Animation ringExpandAnimation2;
    Animation ringExpandAnimation3;
    TextView callStatus;
    Animation animCallStatusPulse;
    Button answer;
    Button decline;
    Button text, clock;
    NotificationManageClass notificationManageClass;
    TextView callDuration;
    ImageView k5Speaker;
    View k5SpeakerLayout;
    TextView k5SpeakerText;
    ProximitySensorClass proximitysensorclass;
    Realme6Notification motoNotification;
    /**
     * CallVoice holds "speakerOn" or "speakerOff" to track the audio route. When deviceName equals
     * a fixed name, ignoring case, actionAnswerCall plays the voice straight away and installs no
     * speaker toggle.
     */
    String CallVoice = "speakerOff", deviceName = "";
    ImageView mImageView;
    RecyclerView recyclerView_clock, recyclerView;
    ViewGroup rootLayout;
    /**
     * Filled in only after rootLayout has been laid out (see the post in prepareView).
     */
    int windowWidth;
    int windowHeight;
    /**
     * Offset between the touch point and the button's margins, taken at ACTION_DOWN. For example,
     * a touch at raw X 300 with leftMargin 40 gives 260, so moving to X 350 sets leftMargin to 90
     * and the button stays under the finger.
     */
    int _xDelta;
    int _yDelta;
    String actionPickup = "yes";

    @Override
    protected int setLayout() {
        return R.layout.activity_lenovo_vibe_k5_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.lenovok5_phoneNumber);
        callerName = findViewById(R.id.lenovok5_callerName);
        contactPhoto = findViewById(R.id.lenovok5_contactPhoto);
        endCall = findViewById(R.id.lenovok5_end_call);
        callStatus = findViewById(R.id.lenovok5_callStatus);
        answer = findViewById(R.id.lenovok5_incall_call_answer);
        decline = findViewById(R.id.lenovok5_incall_call_end);
        text = findViewById(R.id.lenovok5_incall_call_msg);
        clock = findViewById(R.id.lenovok5_incall_call_clock);
        callDuration = findViewById(R.id.lenovok5_callDuration);
        ring5 = findViewById(R.id.lenovok5_ring5);
        ring6 = findViewById(R.id.lenovok5_ring6);
        ring7 = findViewById(R.id.lenovok5_ring7);
        endCalllinearLayout = findViewById(R.id.lenovok5_endcall_layout);
        msg_recyclerView_layout = findViewById(R.id.lenovok5_msg_recyclerView_layout);
        clock_recyclerView_layout = findViewById(R.id.lenovok5_clock_recyclerView_layout);
        recyclerView_clock = findViewById(R.id.lenovok5_recyclerView_clock);
        recyclerView = findViewById(R.id.lenovok5_msg_recyclerView);
        k5SpeakerLayout = findViewById(R.id.k5_speaker_layout);
        k5Speaker = findViewById(R.id.k5_speaker);
        k5SpeakerText = findViewById(R.id.k5_speaker_text);

        rootLayout = findViewById(R.id.lenovok5_relative_call_layout1);
        // The draggable call-action button, looked up inside the root layout whose clicks are
        // reassigned later.
        mImageView = rootLayout.findViewById(R.id.lenovok5_callActionButton);


    }


    @Override
    protected void prepareView() {
        super.prepareView();
        // The proximity helper must exist before actionAnswerCall, onStop, onResume, onDestroy or
        // handleCallEnd call into it.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(LenovoVibeK5ScreenActivity.this);
        // motoNotification is set only through registerCallback, so it stays null unless a
        // callback was registered first.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.vivo_color));
        Window w = getWindow();
        // These flags let the screen appear over the lock screen and switch the display on.
        w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // A non-reference-counted wake lock is freed by a single release, however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        // hangUpAfter is in seconds; a value of 30 schedules handleCallEnd after 30000 ms unless
        // actionAnswerCall removes hangUP first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        setContactImage();
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);

        ringExpandAnimation = AnimationUtils.loadAnimation(this, R.anim.lenovok5_ring1_anim);
        ringExpandAnimation2 = AnimationUtils.loadAnimation(this, R.anim.lenovok5_ring2_anim);
        ringExpandAnimation3 = AnimationUtils.loadAnimation(this, R.anim.lenovok5_ring3_anim);
        ring5.startAnimation(ringExpandAnimation);
        ring6.startAnimation(ringExpandAnimation2);
        ring7.startAnimation(ringExpandAnimation3);

        // Width and height read as zero before the first layout pass, so they are taken in a
        // posted runnable.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();

        });
        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    /**
     * Kept in a field so the same instance can later be passed to removeCallbacks.
     */
    private final Runnable hangUP = () -> handleCallEnd();

    /**
     * Switches the screen from ringing to an active call: stops ringing and notification, hides
     * the incoming controls, shows the end button and timer, and starts audio.
     */
    private void actionAnswerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        //remove notification
        notificationManageClass.cancleIncomingNotification();
        // Setting proximitySensor to false makes onStop and onDestroy close and pause the sensor.
        // The requestStop flags ask the runner and flashlight helpers to stop.
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);

        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        ring5.clearAnimation();
        ring6.clearAnimation();
        ring7.clearAnimation();
        ring5.setVisibility(View.GONE);
        ring6.setVisibility(View.GONE);
        ring7.setVisibility(View.GONE);
        //slider
        mImageView.setVisibility(View.GONE);
        text.setVisibility(View.INVISIBLE);
        clock.setVisibility(View.INVISIBLE);

        // Marks the call as handled so onDestroy does not post a missed-call notification.
        phoneRinging = true;
        endCalllinearLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        // Cancels both the auto hang-up and the ring timeout so an answered call is not ended by
        // them.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        if (ringtone != null) {
            stopRinging();
        }
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }

        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // An empty strSongPath means no audio file is set, so nothing is played.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            // The toggle keeps its own speakerOn state, which starts off. Each tap flips the icon
            // and text colour, but the audio is rerouted only when a song path is set.
            k5SpeakerLayout.setOnClickListener(new View.OnClickListener() {

                private boolean speakerOn = false;
                int iconResId;
                int textColor;

                @Override
                public void onClick(View view) {
                    if (!speakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        iconResId = R.drawable.ic_moto_g_speaker_green;
                        textColor = getResources().getColor(R.color.call_btn);
                        speakerOn = true;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        iconResId = R.drawable.ic_moto_g_speaker;
                        textColor = getResources().getColor(R.color.white);
                        speakerOn = false;
                    }
                    k5Speaker.setImageResource(iconResId);
                    k5SpeakerText.setTextColor(textColor);
                }
            });
        }

        endCall.setVisibility(View.VISIBLE);
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
        // Once the call is answered, a tap anywhere on the root hides any incoming-call controls
        // that are still showing.
        rootLayout.setOnClickListener(view -> {

            text.setVisibility(View.GONE);
            clock.setVisibility(View.GONE);
            answer.setVisibility(View.GONE);
            decline.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);

            ring5.clearAnimation();
            ring6.clearAnimation();
            ring7.clearAnimation();

            ring5.setVisibility(View.GONE);
            ring6.setVisibility(View.GONE);
            ring7.setVisibility(View.GONE);
        });
    }


    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        // Moves the button with the finger and, on release, picks an action from how far it
        // travelled.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float x1, x2, y1, y2;

            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen coordinates are used because the view itself moves, which would shift
                // view-relative coordinates.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();

                // Rings are hidden on every event, including the first touch, and shown again only
                // on release.
                hideRings();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = X;
                        y1 = Y;
                        x2 = X;
                        y2 = Y;
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:

                        showRings();

                        // Zeroing the margins snaps the button back to its starting place before
                        // the action runs.
                        resetImagePosition();

                        // x2 and y2 hold the last ACTION_MOVE position, so a tap with no move
                        // triggers nothing. The button's width is the threshold on both axes. With
                        // width 100, a press at y 800 and a release at y 650 give 650 + 100 < 800,
                        // so the call ends. Left is tested first, so a diagonal drag both left and
                        // up counts as left.
                        if (x2 + view.getWidth() < x1) {
                            handleSwipeLeft();
                        } else if (y2 + view.getWidth() < y1) {
                            handleCallEnd();
                        } else if (y2 - view.getWidth() > y1) {
                            actionAnswerCall();
                        } else if (x2 - view.getWidth() > x1) {
                            handleSwipeRight();
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = X;
                        y2 = Y;
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.leftMargin = X - _xDelta;
                        layoutParams.topMargin = Y - _yDelta;
                        layoutParams.rightMargin = 0;
                        view.setLayoutParams(layoutParams);
                        break;
                }

                // Returning true consumes ACTION_DOWN, which is needed to receive the later MOVE
                // and UP events.
                return true;
            }

            private void resetImagePosition() {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageView.getLayoutParams();
                params.leftMargin = 0;
                params.topMargin = 0;
                params.rightMargin = 0;
                mImageView.setLayoutParams(params);
            }

            private void hideRings() {
                ring5.clearAnimation();
                ring6.clearAnimation();
                ring7.clearAnimation();
                ring5.setVisibility(View.GONE);
                ring6.setVisibility(View.GONE);
                ring7.setVisibility(View.GONE);
            }

            private void showRings() {
                ring5.setVisibility(View.VISIBLE);
                ring6.setVisibility(View.VISIBLE);
                ring7.setVisibility(View.VISIBLE);

                ring5.startAnimation(ringExpandAnimation);
                ring6.startAnimation(ringExpandAnimation2);
                ring7.startAnimation(ringExpandAnimation3);
            }

            // Restores the incoming-call controls and animations and hides whichever list panel is
            // passed in. It clears x1 and x2 so old positions do not leak into the next gesture.
            private void resetUIAndShowMainScreen(View view) {
                answer.setVisibility(View.VISIBLE);
                decline.setVisibility(View.VISIBLE);
                clock.setVisibility(View.VISIBLE);
                text.setVisibility(View.VISIBLE);
                showRings();
                callStatus.setVisibility(View.VISIBLE);
                callStatus.startAnimation(animCallStatusPulse);
                mImageView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                x1 = x2 = 0; // Reset swipe detection
            }

            // A right swipe shows the quick-reply list. Picking any entry ends the call.
            // phoneRinging is set so closing the screen is not reported as missed.
            private void handleSwipeRight() {
                phoneRinging = true;
                answer.setVisibility(View.GONE);
                decline.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                clock.setVisibility(View.GONE);
                callStatus.clearAnimation();
                callStatus.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                hideRings();
                msg_recyclerView_layout.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setAdapter(new MotoGRecyclerViewAdapter(LenovoVibeK5ScreenActivity.this, getData(), position -> LenovoVibeK5ScreenActivity.this.handleCallEnd()));
                // While the list is open, tapping the root returns to the ringing screen.
                rootLayout.setOnClickListener(v -> resetUIAndShowMainScreen(msg_recyclerView_layout));
            }

            // A left swipe shows the reminder list. INVISIBLE, unlike GONE, keeps the hidden
            // buttons' layout space.
            private void handleSwipeLeft() {
                phoneRinging = true;
                answer.setVisibility(View.INVISIBLE);
                decline.setVisibility(View.INVISIBLE);
                text.setVisibility(View.INVISIBLE);
                clock.setVisibility(View.INVISIBLE);
                callStatus.clearAnimation();
                callStatus.setVisibility(View.GONE);
                mImageView.setVisibility(View.GONE);
                hideRings();
                clock_recyclerView_layout.setVisibility(View.VISIBLE);
                recyclerView_clock.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView_clock.setAdapter(new LenovoClockRecyclerViewAdapter(LenovoVibeK5ScreenActivity.this, getClockData(), position -> LenovoVibeK5ScreenActivity.this.handleCallEnd()));
                rootLayout.setOnClickListener(v -> resetUIAndShowMainScreen(clock_recyclerView_layout));
            }
        });
        endCall.setOnClickListener(view -> handleCallEnd());
    }


    /**
     * Builds one RecyclerViewData per reminder option, in display order, with only name filled in.
     */
    private List<RecyclerViewData> getClockData() {

        List<RecyclerViewData> data = new ArrayList<>();
        String[] arr = {getResources().getString(R.string.after_10_min), getResources().getString(R.string.after_an_hour)};
        for (String str : arr) {
            RecyclerViewData message = new RecyclerViewData();
            message.name = str;
            data.add(message);
        }
        return data;
    }

    /**
     * Builds one RecyclerViewData for each of the four quick-reply strings, in display order.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] arr = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back), getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later)};
        for (String str : arr) {
            RecyclerViewData message = new RecyclerViewData();
            message.name = str;
            data.add(message);
        }
        return data;
    }

    /**
     * A null contactImageString leaves the layout's default photo in place; otherwise the string
     * is parsed as a URI.
     */
    private void setContactImage() {
        if (contactImageString != null) {
            final Uri contactImage = Uri.parse(contactImageString);
            contactPhoto.setImageURI(contactImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);

        notificationManageClass.cancleIncomingNotification(); //Cancle Notification
        // proximitySensor is false after answering or ending, and in that case the sensor overlay
        // is closed and the sensor paused.
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is later than updateTime, a missed-call notice is posted unless
        // phoneRinging was set by answering, a swipe or the end path. Otherwise phoneRinging is
        // forced true and vibration is cancelled.
        if (createdTime > updateTime) {
            if (phoneRinging.equals(false)) {
                notificationManageClass.missedCall(name, number); //Notify Missed Call
            }
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is removed only when Logger reports the app is not in the
        // foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification(); //Cancle Notification
        }
        if (proximitySensor.equals(false)) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The incoming-call notification is posted again on every resume.
        notificationManageClass.incomingCallNotification(name, number); //Call Notification
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }


    /**
     * Stores the callback whose handler and ringtone are stopped when the call is answered or
     * ended.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        this.motoNotification = motoNotification;
    }

    /**
     * Ends the call in a fixed order: stop notification and ringing, stop any audio, then finish.
     * When homeScreen is "true" it also finishes the whole task and exits the process.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        // Audio is stopped only when a song path is set, matching when it was started.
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
     * Teardown used by handleCallEnd. It sets proximitySensor to false before checkSensor so later
     * lifecycle calls close the sensor.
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
}
