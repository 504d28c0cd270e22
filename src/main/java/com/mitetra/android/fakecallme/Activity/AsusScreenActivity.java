/*
 * Shows a simulated incoming-call screen with a swipe handle: it binds the layout's views, starts
 * the pulse and ring animations, and schedules an automatic hang-up. A horizontal drag of the
 * handle answers or declines the call. Answering stops every alert source, switches to the in-call
 * controls, starts the chosen audio and the duration counters, and attaches a speaker toggle.
 * Declining, the end button, a quick-reply choice and the timed hangUP runnable all end through
 * handleCallEnd. The phoneRinging flag records whether the call was handled, and onDestroy uses it
 * to decide on a missed-call notification. prepareView and setActionListener use the views bound
 * in initComponents, so initComponents must run first.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.mitetra.android.fakecallme.Utils.PlayAudioSongManager;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class AsusScreenActivity extends BaseAudioCallActivity {

    @Override
    protected int setLayout() {
        // Layout for this screen; every id looked up in initComponents must belong to it.
        return R.layout.activity_asus_screen;
    }

    @Override
    protected void initComponents() {
        // Lets the base class finish its setup before the screen-specific views below are bound.
        super.initComponents();

        //status bar colour
        getWindow().setStatusBarColor(ContextCompat.getColor(AsusScreenActivity.this, R.color.asus_color));
        //playing sound
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        phoneNumber = findViewById(R.id.asus_numberTV);
        callerName = findViewById(R.id.asus_nameTV);
        contactPhoto = findViewById(R.id.asus_photoIV);
        callStatus = findViewById(R.id.asus_incomingTV);
        callDuration = findViewById(R.id.asus_timeTV);

        asusPhotoRing = findViewById(R.id.asus_photoRing);
        asusPhotoRing2 = findViewById(R.id.asus_photoRing2);

        asusAnimWhiteRing = findViewById(R.id.call_anim_white_ring);
        asusAnimWhiteRing2 = findViewById(R.id.call_anim_white_ring2);

        answer = findViewById(R.id.answer);
        decline = findViewById(R.id.reject);

        asusEndCallLayout = findViewById(R.id.asus_endcall_layout);

        asusReceiveLayout = findViewById(R.id.asus_receive_layout);
        asusMessageLayout = findViewById(R.id.asus_messge_layout);
        asusEndCall = findViewById(R.id.asus_end_call);

        asusMessageCancelLayout = findViewById(R.id.asus_cancle_msg_layout);
        recyclerView = findViewById(R.id.asus_recyclerView);

        rootLayout = findViewById(R.id.call_anim_layout);
        // callAnim is searched only inside rootLayout, so it must be a descendant of
        // call_anim_layout.
        callAnim = rootLayout.findViewById(R.id.call_anim);

        animBackgroundLayout = findViewById(R.id.anim_backg);

        speakerLayout = findViewById(R.id.speaker_layout);
        asusSpeaker = findViewById(R.id.asus_speaker);

    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // The sensor helper must exist before actionAnswerCall, stopNotificationAndRinging and the
        // lifecycle callbacks call checkSensor or pauseSensor on it.
        ProximitySensorInit();
        // Built once with the song path and frequency; answering and the speaker toggle reuse it,
        // and strSongPath must be non-null because later code calls isEmpty on it.
        playAudioSongManager = new PlayAudioSongManager(this, strSongPath, mediaSoundFrequency);

        //animations
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.call_status_pulse);
        callStatus.startAnimation(animCallStatusPulse);


        callAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.call_btn_animation);
        // Both white rings share one Animation object, so they pulse in step.
        asusAnimWhiteRing.startAnimation(callAnimation);
        asusAnimWhiteRing2.startAnimation(callAnimation);

        phoneNumber.setText(getResources().getString(R.string.mobile) + " " + number);
        callerName.setText(name);

        // A null or empty image string falls back to the bundled placeholder drawable.
        if (contactImageString != null && !contactImageString.isEmpty()) {
            setContactImage(contactImageString, contactPhoto);
        } else {
            Drawable profilephoto = ContextCompat.getDrawable(AsusScreenActivity.this, R.drawable.asus_user_img);
            contactPhoto.setImageDrawable(profilephoto);
        }
        // hangUpAfter is in seconds; for example, 30 schedules handleCallEnd after 30000 ms unless
        // actionAnswerCall removes the callback first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.call_status_pulse);
        // Must be created here, because onResume, onStop and onDestroy all call into it.
        notificationManageClass = new NotificationManageClass(this);

        contactImageAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.asus_ring_animation);
        asusPhotoRing.startAnimation(contactImageAnim);
        asusPhotoRing2.startAnimation(contactImageAnim);
    }

    /**
     * Moves from ringing to in-call: it stops alerts, hides the ringing UI, removes the pending
     * hang-ups so the timer cannot end an answered call, then starts audio and the counters.
     */
    private void actionAnswerCall() {

        //call to stop realme 6 notification
        if (notificationHandler != null) {
            notificationHandler.stopRealme6Handler();
            notificationHandler.stopRealme6RingtoneStatus();
        }

        notificationManageClass.cancleIncomingNotification();

        // With the flag false, onResume, onStop and onDestroy also act on the sensor helper.
        proximitySensor = false;
        proximitysensorclass.checkSensor();

        runner.requestStop = true;
        flashLightClass.requestStop = true;

        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);

        contactPhoto.clearAnimation();
        asusPhotoRing.clearAnimation();
        asusPhotoRing2.clearAnimation();

        asusPhotoRing.setVisibility(View.GONE);
        asusPhotoRing2.setVisibility(View.GONE);


        asusAnimWhiteRing.clearAnimation();
        asusAnimWhiteRing2.clearAnimation();

        asusEndCallLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        asusReceiveLayout.setVisibility(View.GONE);
        asusMessageLayout.setVisibility(View.GONE);

        // Both timed hang-ups are dropped, so the answered call lasts until the user ends it.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);

        if (contactImageString != null && !contactImageString.isEmpty()) {
            setContactImage(contactImageString, contactPhoto);
        } else {
            Drawable profilephoto = ContextCompat.getDrawable(AsusScreenActivity.this, R.drawable.asus_user_img);
            contactPhoto.setImageDrawable(profilephoto);
        }

        // Vibration is cancelled only when the vibrate setting is exactly the string "on".
        if ("on".equals(vibrate))
            vibrator.cancel();
        if (ringtone != null)
            stopRinging();

        // Marks the call as handled, so onDestroy posts no missed-call notification.
        phoneRinging = true;

        // For the one device name checked here, audio always goes through playVoice with CallVoice
        // fixed at speakerOn, and no speaker toggle is attached.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        }else {
            // With no song path nothing plays, and the toggle below only flips its icon.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            speakerLayout.setOnClickListener(new View.OnClickListener() {
                // speakerOn lives in this listener, so it starts false on each answer and every
                // tap alternates it: the first tap switches to the voice route and the green icon,
                // and the second goes back to the song.
                private boolean speakerOn;
                int speakerIcon;

                @Override
                public void onClick(View v) {
                    if (!speakerOn) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        }
                        speakerOn = true;

                        speakerIcon = R.drawable.ic_speaker_green;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        speakerOn = false;

                        speakerIcon = R.drawable.ic_speaker;
                    }
                    asusSpeaker.setImageResource(speakerIcon);
                }
            });
        }
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();

    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(AsusScreenActivity.this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();

        // Turns a horizontal drag of callAnim into the answer or decline gesture.
        callAnim.setOnTouchListener(new View.OnTouchListener() {

            float x1 = 0;
            float x2 = 0;
            float y1 = 0;
            float y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw screen X keeps the offset maths correct while the view itself moves; the y
                // values come from view-relative getY and are only stored.
                final int X = (int) event.getRawX();
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = X;
                        y1 = event.getY();
                        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Stores the finger's distance from the left margin, so a move sets the
                        // margin to X - _xDelta and keeps the same grip point; a press at X=300
                        // with margin 20 gives 280, and a move to 350 sets the margin to 70.
                        _xDelta = X - lParams.leftMargin;
                        _yDelta = Y - lParams.topMargin;
                        break;
                    // On release the handle snaps back and the colours reset before the outcome is
                    // chosen.
                    case MotionEvent.ACTION_UP:
                        //making imagview again default position
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) callAnim.getLayoutParams();
                        layoutParams.leftMargin = 0;
                        layoutParams.rightMargin = 0;
                        callAnim.setLayoutParams(layoutParams);
                        asusAnimWhiteRing.setVisibility(View.VISIBLE);
                        asusAnimWhiteRing2.setVisibility(View.VISIBLE);
                        asusAnimWhiteRing.startAnimation(callAnimation);
                        asusAnimWhiteRing2.startAnimation(callAnimation);
                        int mColorFilterAns = ContextCompat.getColor(AsusScreenActivity.this, R.color.asus_call_ans);
                        answer.setColorFilter(mColorFilterAns, PorterDuff.Mode.SRC_ATOP);
                        answer.setAlpha(0.9f);
                        int mColorFilterEnd = ContextCompat.getColor(AsusScreenActivity.this, R.color.asus_call_end);
                        decline.setColorFilter(mColorFilterEnd, PorterDuff.Mode.SRC_ATOP);
                        decline.setAlpha(0.9f);
                        animBackgroundLayout.setBackgroundResource(R.drawable.asus_incoming_call_unlock_btn_bg2);

                        // The drag must pass the width of the target button; with x1=500 and a
                        // decline width of 120, a release at x2=370 ends the call and one at 400
                        // does nothing. x2 holds the last move position.
                        if (x2 + decline.getWidth() < x1) {
                            handleCallEnd();
                        } else if (x2 - answer.getWidth() > x1) {
                            actionAnswerCall();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                    case MotionEvent.ACTION_POINTER_UP:
                        // Not use
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = X;
                        y2 = event.getY();
                        asusAnimWhiteRing.clearAnimation();
                        asusAnimWhiteRing2.clearAnimation();
                        asusAnimWhiteRing.setVisibility(View.GONE);
                        asusAnimWhiteRing2.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        layoutParam.leftMargin = X - _xDelta;
                        layoutParam.rightMargin = 0;
                        view.setLayoutParams(layoutParam);
                        // A 10-pixel dead zone stops jitter from recolouring; with x1=500, x2
                        // below 490 turns red and x2 above 510 turns green.
                        if (x2 + 10 < x1) {
                            animBackgroundLayout.setBackgroundResource(R.drawable.asus_red_bg);
                            int mColorFilterRed = ContextCompat.getColor(AsusScreenActivity.this, R.color.white);
                            answer.setColorFilter(mColorFilterRed, PorterDuff.Mode.SRC_ATOP);
                            answer.setAlpha(0.5f);
                        } else if (x2 - 10 > x1) {
                            animBackgroundLayout.setBackgroundResource(R.drawable.asus_green_bg);
                            int mColorFilterGreen = ContextCompat.getColor(AsusScreenActivity.this, R.color.white);
                            decline.setColorFilter(mColorFilterGreen, PorterDuff.Mode.SRC_ATOP);
                            decline.setAlpha(0.5f);
                        }
                        break;
                }
                // Consuming every event keeps the move and up events of the gesture coming to this
                // view.
                return true;
            }
        });

        asusEndCall.setOnClickListener(v -> {
            handleCallEnd();
        });

        // Replaces the receive and message controls with the quick-reply list.
        asusMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asusReceiveLayout.setVisibility(View.GONE);
                asusMessageLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                asusMessageCancelLayout.setVisibility(View.VISIBLE);

                // Opening the list counts as handling the call, so no missed-call notification
                // follows.
                phoneRinging = true;

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                SonyRecyclerViewAdapter simpleRecyclerViewAdapter = new SonyRecyclerViewAdapter(AsusScreenActivity.this,
                        getData(), item -> handleCallEnd());
                recyclerView.setAdapter(simpleRecyclerViewAdapter);

                // Attached again on each open, replacing the previous listener; it restores the
                // ringing controls and restarts the status pulse.
                asusMessageCancelLayout.setOnClickListener(view -> {
                    asusMessageCancelLayout.setVisibility(View.GONE);
                    callStatus.setVisibility(View.VISIBLE);
                    callStatus.startAnimation(animCallStatusPulse);
                    recyclerView.setVisibility(View.GONE);
                    asusReceiveLayout.setVisibility(View.VISIBLE);
                    asusMessageLayout.setVisibility(View.VISIBLE);
                });
            }

            // Builds four rows in display order, one per string resource, with only name set.
            public List<RecyclerViewData> getData() {
                List<RecyclerViewData> data = new ArrayList<>();
                String[] listName = {
                        getResources().getString(R.string.can_not_talk_now_whats_up),
                        getResources().getString(R.string.i_will_call_you_right_back),
                        getResources().getString(R.string.i_will_call_you_later),
                        getResources().getString(R.string.can_not_talk_now_call_me_later)
                };
                for (String name : listName) {
                    RecyclerViewData SkyRecyclerViewData = new RecyclerViewData();
                    SkyRecyclerViewData.name = name;
                    data.add(SkyRecyclerViewData);
                }
                return data;
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ring runnable so it cannot fire after the screen is gone.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(AsusScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime exceeds updateTime and the call was never answered or replied to, a
        // missed-call notification is posted; otherwise the call is marked handled and vibration
        // stops.
        if (createdTime > updateTime) {
            if (!phoneRinging)
                notificationManageClass.missedCall(name, number);
        } else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is cancelled only when Logger reports the app is not in the
        // foreground.
        if (!Logger.isAppInForeground())
            notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(AsusScreenActivity.this);
            proximitysensorclass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the incoming-call notification on every resume, and re-checks the sensor only
        // while the proximitySensor flag is false.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Static, so a handler registered through any instance is seen by all instances; the answer
     * and end paths call into it only when it is set.
     */
    static Realme6Notification notificationHandler;

    public void registerCallback(Realme6Notification notificationHandler) {
        this.notificationHandler = notificationHandler;
    }

    /**
     * Shared end path for the decline swipe, end button, quick reply and timer; audio is stopped
     * only when a song path was set, and when homeScreen is "true" the whole task is finished and
     * the process exits.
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
     * Stops alerts and hardware helpers without touching the UI or vibration.
     */
    private void stopNotificationAndRinging() {
        //call to stop realme 6 notification and sound
        if (notificationHandler != null) {
            notificationHandler.stopRealme6Handler();
            notificationHandler.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();

        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor();
        if (ringtone != null)
            stopRinging();
    }

    //Components
    TextView phoneNumber, callerName, callStatus, callDuration;
    ImageView contactPhoto, asusPhotoRing, asusPhotoRing2, decline, answer, asusSpeaker;
    ImageView asusAnimWhiteRing, asusAnimWhiteRing2;
    LinearLayout asusEndCall;
    RelativeLayout animBackgroundLayout, asusMessageCancelLayout;
    ViewGroup rootLayout;
    ImageView callAnim;
    LinearLayout asusEndCallLayout, asusReceiveLayout, asusMessageLayout;
    RecyclerView recyclerView;
    Animation animCallStatusPulse, callAnimation, contactImageAnim;
    ProximitySensorClass proximitysensorclass;
    NotificationManageClass notificationManageClass;
    /**
     * Finger offset from the handle's left margin, captured at press time.
     */
    int _xDelta;
    int _yDelta;
    PlayAudioSongManager playAudioSongManager;
    View speakerLayout;
    /**
     * Current audio route as "speakerOn" or "speakerOff"; set on answer and on each speaker tap.
     */
    String CallVoice = "speakerOff";

    /**
     * Bound to handleCallEnd, so the timed hang-up takes the same path as a user decline.
     */
    Runnable hangUP = this::handleCallEnd;
}
