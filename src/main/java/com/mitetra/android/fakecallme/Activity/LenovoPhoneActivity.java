/*
 * Shows a simulated incoming-call screen in a Lenovo style, driven by the hooks of
 * BaseAudioCallActivity. setLayout supplies the layout, initComponents binds the views,
 * prepareView sets up the window, schedules an automatic hang-up and starts the ringing
 * animations, and setActionListener wires the drag gesture. Dragging the call button down answers,
 * dragging it up ends the call, dragging left opens "call me later" options and dragging right
 * opens canned text replies; picking any list entry ends the call. Answering and ending share
 * flags with the base class (proximitySensor, phoneRinging, requestStop) that the lifecycle
 * callbacks read to close the proximity sensor and decide on a missed-call notification.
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
import android.widget.Chronometer;
import android.widget.ImageButton;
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

public class LenovoPhoneActivity extends BaseAudioCallActivity{

    Button answer,decline,text,clock,answerBg,declineBg,cancelMessage,cancelClockMessage;
    TextView phoneNumber,callerName,callStatus,callDuration,lenovoSpeakerText;
    ImageView contactPhoto,guidLeftRing2,guidLeftRing3,guidRightRing1,guidRightRing2,endCall,lenovoSpeaker;
    RelativeLayout recyclerViewLayout,clockRecyclerViewLayout;
    LinearLayout endCalllinearLayout;
    View lenovoSpeakerLayout;
    ImageButton callActionRingButton,mImageView;
    /**
     * Offset between the raw touch point at ACTION_DOWN and the button's margins; subtracting it
     * on each move keeps the dragged button under the finger instead of snapping its corner to the
     * touch point.
     */
    int _xDelta,_yDelta;
    RecyclerView recyclerView,recyclerViewClock;
    ViewGroup rootLayout;
    /**
     * Filled from the root layout after the first layout pass; both stay 0 until then.
     */
    int windowWidth = 0;
    int windowHeight = 0;
    Chronometer chronometer;
    ProximitySensorClass proximitysensorclass;

    Animation animCallStatusPulse, incallDeclineUpAnimation,incallAnsDownAnimation, arrowBlinkAnimation1, arrowBlinkAnimation2;
    String deviceName = "";
    NotificationManageClass notificationManageClass;
    Realme6Notification motoNotification;
    /**
     * Set to "speakerOn" or "speakerOff" by the answer path and the speaker toggle to record which
     * audio output is active.
     */
    String CallVoice = "speakerOff";
    /**
     * Held as one Runnable instance so the object posted in prepareView is the same one
     * removeCallbacks matches in actionAnswerCall; a fresh lambda would not be removed.
     */
    private final Runnable hangUP = this::handleCallEnd;
    @Override
    protected int setLayout() {
        return R.layout.activity_lenovo_phone;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = (TextView)findViewById(R.id.phoneNumber);
        callerName = (TextView)findViewById(R.id.callerName);
        contactPhoto = (ImageView)findViewById(R.id.contactPhoto);
        callActionRingButton = (ImageButton)findViewById(R.id.callActionRingButton);
        endCall = (ImageView)findViewById(R.id.end_call);
        chronometer = (Chronometer) findViewById(R.id.simpleChronometer);
        callStatus = (TextView)findViewById(R.id.callStatus);
        answer = (Button)findViewById(R.id.incall_call_answer);
        decline = (Button) findViewById(R.id.incall_call_end);
        text = (Button) findViewById(R.id.incall_call_msg);
        clock = (Button) findViewById(R.id.incall_call_clock);
        callDuration = (TextView)findViewById(R.id.callDuration);
        answerBg = (Button)findViewById(R.id.incall_call_answer_bg);
        declineBg = (Button)findViewById(R.id.incall_call_end_bg);

        guidLeftRing2 = (ImageView) findViewById(R.id.oppo_half_ring2);
        guidLeftRing3 = (ImageView) findViewById(R.id.oppo_half_ring3);
        guidRightRing1 = (ImageView) findViewById(R.id.oppo_half_ring4);
        guidRightRing2 = (ImageView) findViewById(R.id.oppo_half_ring5);

        endCalllinearLayout = (LinearLayout)findViewById(R.id.endcall_layout);
        recyclerViewLayout = (RelativeLayout) findViewById(R.id.recyclerView_layout);
        cancelMessage = (Button) findViewById(R.id.cancle_text_message);

        clockRecyclerViewLayout = (RelativeLayout) findViewById(R.id.clock_recyclerView_layout);
        recyclerViewClock = (RecyclerView) findViewById(R.id.recyclerView_clock);
        cancelClockMessage = (Button) findViewById(R.id.cancle_clock_message);
        lenovoSpeakerLayout = (View)findViewById(R.id.lenovo_speaker_layout);
        lenovoSpeaker = (ImageView)findViewById(R.id.lenovo_speaker);
        lenovoSpeakerText = (TextView)findViewById(R.id.lenovo_speaker_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        rootLayout = findViewById(R.id.relative_call_layout);
        // Looked up inside rootLayout: mImageView is the idle button that receives touches, while
        // callActionRingButton is the copy that is moved during a drag.
        mImageView = rootLayout.findViewById(R.id.callActionButton);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        // Created before anything calls checkSensor; actionAnswerCall, stopNotificationAndRinging
        // and onResume all dereference it.
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(LenovoPhoneActivity.this);
        // Takes effect only if registerCallback ran before prepareView; otherwise the field is
        // still null and this is skipped.
        if (motoNotification !=  null){ motoNotification.hideRealme6Notification(); }

        getWindow().setStatusBarColor(getResources().getColor(R.color.vivo_color));
        Window window = this.getWindow();
        // These flags let the call screen show over the lock screen and wake the display, as a
        // real incoming call would.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // A non-reference-counted wake lock is freed by a single release, however many times it
        // was acquired.
        wakeLock.setReferenceCounted(false);
        // hangUpAfter is in seconds and the 1000L factor converts it to milliseconds as a long,
        // e.g. 30 gives 30000 ms; if the call is not answered by then, handleCallEnd runs.
        // actionAnswerCall removes this callback.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        setContactImage();

        animCallStatusPulse = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.call_status_pulse);
        incallDeclineUpAnimation = AnimationUtils.loadAnimation(this, R.anim.lenovo_decline_up_animation);
        incallAnsDownAnimation = AnimationUtils.loadAnimation(this, R.anim.lenovo_ans_down_animation);
        arrowBlinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrowBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        callStatus.startAnimation(animCallStatusPulse);
        decline.setVisibility(View.VISIBLE);
        answer.setVisibility(View.VISIBLE);
        answer.startAnimation(incallAnsDownAnimation);
        decline.startAnimation(incallDeclineUpAnimation);
        // Each blink animation object is shared by two rings, so the rings in a pair blink in
        // step.
        guidLeftRing2.startAnimation(arrowBlinkAnimation2);
        guidLeftRing3.startAnimation(arrowBlinkAnimation1);
        guidRightRing1.startAnimation(arrowBlinkAnimation1);
        guidRightRing2.startAnimation(arrowBlinkAnimation2);
        // Deferred with post so the sizes are read after layout, when getWidth and getHeight
        // return measured values instead of 0.
        rootLayout.post(() -> {
            windowWidth = rootLayout.getWidth();
            windowHeight = rootLayout.getHeight();
        });
        // The number is shown after the localized "mobile" label, separated by a space.
        phoneNumber.setText(getResources().getString(R.string.mobile)+" "+number);
        callerName.setText(name);
    }

    private void actionAnswerCall() {
         if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }

        // Stops every ringing side effect before switching the UI: the notification, the runner
        // and flash loops via their requestStop flags, then ringtone and vibration below.
        notificationManageClass.cancleIncomingNotification();
        // Cleared before checkSensor; onStop, onDestroy and onResume test this flag to decide
        // whether to close or recheck the sensor.
        proximitySensor =  false;
        proximitysensorclass.checkSensor();
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        callStatus.clearAnimation();
        callStatus.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        guidLeftRing2.clearAnimation();
        guidLeftRing3.clearAnimation();
        guidRightRing1.clearAnimation();
        guidRightRing2.clearAnimation();

        guidLeftRing2.setVisibility(View.GONE);
        guidLeftRing3.setVisibility(View.GONE);
        guidRightRing1.setVisibility(View.GONE);
        guidRightRing2.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        callActionRingButton.setVisibility(View.GONE);
        // Marks the call as handled so onDestroy does not post a missed-call notification.
        phoneRinging = true;
        endCalllinearLayout.setVisibility(View.VISIBLE);
        callDuration.setVisibility(View.VISIBLE);
        // Without removing hangUP the scheduled auto hang-up would end the call after it was
        // answered; hangUPRing on handlerRing is removed for the same reason.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
        if(ringtone!=null){ stopRinging(); }
        if ("on".equals(vibrate)) {vibrator.cancel();}

        // On "vivo" the voice plays straight away and no speaker toggle is installed; otherwise
        // the song plays only when a path is set and the speaker button gets a toggle.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
            // The toggle keeps its state in p across clicks, starting off: the first click
            // switches to the voice track and shows the green icon, the next click switches back.
            // Audio changes only when strSongPath is non-empty, but the icon and text colour flip
            // either way.
            lenovoSpeakerLayout.setOnClickListener(new View.OnClickListener() {
                int i,textColor;
                private boolean p = false;

                @Override
                public void onClick(View view) {
                    if (!p) {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOn";
                            playAudioSongManager.pauseSongSpOn();
                            playAudioSongManager.playVoice();
                        } i = R.mipmap.lenovo_green_speaker;
                        textColor = getResources().getColor(R.color.call_btn);
                        p = true;
                    } else {
                        if (!strSongPath.isEmpty()) {
                            CallVoice = "speakerOff";
                            playAudioSongManager.pauseSongOff();
                            playAudioSongManager.playSong();
                        }
                        i = R.mipmap.lenovo_speaker;
                        textColor = getResources().getColor(R.color.samsung_text_color);
                        p = false;
                    }
                    lenovoSpeaker.setImageResource(i);
                    lenovoSpeakerText.setTextColor(textColor);
                }
            });
        }
        endCall.setVisibility(View.VISIBLE);
        // Duration timers start last, once the answered layout is visible.
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(LenovoPhoneActivity.this);
    }


    @Override
    protected void setActionListener() {
        super.setActionListener();

        // x1,y1 hold the touch start and x2,y2 the latest position; they live in the listener so
        // they persist from one event to the next.
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0 , y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Raw coordinates are screen-relative, so they do not shift while the touched view
                // itself moves.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Setting the end point to the start means a tap with no move gives zero
                        // displacement and triggers no action on release.
                        x1 = x;
                        y1 = y;
                        x2 = x;
                        y2 = y;
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _xDelta = x - lParams.leftMargin;
                        _yDelta = y - lParams.topMargin;
                        showTouchStartUI();
                        break;
                    // On release the displacement is compared with the button width, checked in
                    // the order left, up, down, right, and the first match wins. Example with
                    // width 150, down at (500,800), up at (300,620): 300+150=450<500, so the clock
                    // list opens even though the upward move of 180 also passes. Shorter drags
                    // only restore the idle UI.
                    case MotionEvent.ACTION_UP:
                        // Runs before the decision so the button returns to its home position
                        // whatever action follows.
                        resetCallButtonPosition();
                        showTouchEndUI();
                        if (x2 + view.getWidth() < x1) {
                            showClockRecyclerView();
                        } else if (y2 + view.getWidth() < y1) {
                            handleCallEnd();
                        } else if (y2 - view.getWidth() > y1) {
                            actionAnswerCall();
                        } else if (x2 - view.getWidth() > x1) {
                            showMessageRecyclerView();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    // Only the latest point is stored; the start point stays fixed for the whole
                    // drag.
                    case MotionEvent.ACTION_MOVE:
                        x2 = x;
                        y2 = y;
                        updateButtonPosition(x, y);
                        updateMoveUI(y2, y1, view.getWidth());
                        break;
                }
                // Returning true consumes the gesture, so the later move and up events keep coming
                // to this listener.
                return true;
            }

            // Applies the finger's movement to the moving copy, using the offset stored at
            // ACTION_DOWN.
            private void updateButtonPosition(int x, int y) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) callActionRingButton.getLayoutParams();
                layoutParams.leftMargin = x - _xDelta;
                layoutParams.topMargin = y - _yDelta;
                layoutParams.rightMargin = 0;
                callActionRingButton.setLayoutParams(layoutParams);
            }

            private void resetCallButtonPosition() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) callActionRingButton.getLayoutParams();
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = 0;
                layoutParams.rightMargin = 0;
                callActionRingButton.setLayoutParams(layoutParams);
            }

            private void showTouchStartUI() {
                text.setVisibility(View.VISIBLE);
                clock.setVisibility(View.VISIBLE);
                stopGuidAnimations();
                hideGuidViews();
                mImageView.setVisibility(View.GONE);
                callActionRingButton.setVisibility(View.VISIBLE);
            }

            private void showTouchEndUI() {
                answerBg.setVisibility(View.GONE);
                declineBg.setVisibility(View.GONE);
                answer.setVisibility(View.VISIBLE);
                decline.setVisibility(View.VISIBLE);
                callActionRingButton.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                clock.setVisibility(View.GONE);
                showGuidViews();
                startGuidAnimations();
            }

            private void stopGuidAnimations() {
                guidLeftRing2.clearAnimation();
                guidLeftRing3.clearAnimation();
                guidRightRing1.clearAnimation();
                guidRightRing2.clearAnimation();
            }

            private void startGuidAnimations() {
                guidLeftRing2.startAnimation(arrowBlinkAnimation2);
                guidLeftRing3.startAnimation(arrowBlinkAnimation1);
                guidRightRing1.startAnimation(arrowBlinkAnimation1);
                guidRightRing2.startAnimation(arrowBlinkAnimation2);
            }

            private void hideGuidViews() {
                guidLeftRing2.setVisibility(View.GONE);
                guidLeftRing3.setVisibility(View.GONE);
                guidRightRing1.setVisibility(View.GONE);
                guidRightRing2.setVisibility(View.GONE);
            }

            private void showGuidViews() {
                guidLeftRing2.setVisibility(View.VISIBLE);
                guidLeftRing3.setVisibility(View.VISIBLE);
                guidRightRing1.setVisibility(View.VISIBLE);
                guidRightRing2.setVisibility(View.VISIBLE);
            }

            // Uses the same vertical thresholds as release, so the highlight matches the result of
            // letting go. Example with width 150 and y1 800: y2 above 950 shows answerBg, y2 below
            // 650 shows declineBg, and anything between leaves the views unchanged.
            private void updateMoveUI(float y2, float y1, int width) {
                if (y2 - width > y1) {
                    answer.setVisibility(View.GONE);
                    declineBg.setVisibility(View.GONE);
                    callActionRingButton.setVisibility(View.GONE);
                    answerBg.setVisibility(View.VISIBLE);
                } else if (y2 + width  < y1) {
                    decline.setVisibility(View.GONE);
                    answerBg.setVisibility(View.GONE);
                    callActionRingButton.setVisibility(View.GONE);
                    declineBg.setVisibility(View.VISIBLE);
                }
            }

            // Sets phoneRinging so closing from here is not counted as missed; a new adapter is
            // built on each open with the two entries from getClockData.
            private void showClockRecyclerView() {
                phoneRinging = true;
                hideCallUI();
                clockRecyclerViewLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                recyclerViewClock.setLayoutManager(manager);
                // The position is ignored: every entry ends the call in the same way.
                LenovoClockRecyclerViewAdapter adapter = new LenovoClockRecyclerViewAdapter(LenovoPhoneActivity.this, getClockData(), new LenovoClockRecyclerViewAdapter.callDecline() {
                    @Override
                    public void endCallSession(int pos) {
                        handleCallEnd();
                    }
                });
                recyclerViewClock.setAdapter(adapter);
                cancelClockMessage.setOnClickListener(view -> resetToMainUI(clockRecyclerViewLayout));
            }

            // Same flow as the clock list, but with the four canned replies from getData and the
            // MotoG adapter.
            private void showMessageRecyclerView() {
                phoneRinging = true;
                hideCallUI();
                recyclerViewLayout.setVisibility(View.VISIBLE);
                LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(manager);
                MotoGRecyclerViewAdapter adapter = new MotoGRecyclerViewAdapter(LenovoPhoneActivity.this, getData(), new MotoGRecyclerViewAdapter.callDecline() {
                    @Override
                    public void endCallSession(int pos) {
                        handleCallEnd();
                    }
                });
                recyclerView.setAdapter(adapter);
                cancelMessage.setOnClickListener(view -> resetToMainUI(recyclerViewLayout));
            }

            // Clears the pulse and guide animations as well as hiding the views, so nothing keeps
            // animating behind an open list.
            private void hideCallUI() {
                answer.setVisibility(View.GONE);
                decline.setVisibility(View.GONE);
                clock.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                callStatus.clearAnimation();
                callStatus.setVisibility(View.GONE);
                stopGuidAnimations();
                hideGuidViews();
                mImageView.setVisibility(View.GONE);
            }

            // Restarts the answer, decline and status animations that hideCallUI cleared, hides
            // the given list layout and zeroes the horizontal start and end points.
            private void resetToMainUI(View view) {
                answer.setVisibility(View.VISIBLE);
                decline.setVisibility(View.VISIBLE);
                answer.startAnimation(incallAnsDownAnimation);
                decline.startAnimation(incallDeclineUpAnimation);
                callStatus.setVisibility(View.VISIBLE);
                callStatus.startAnimation(animCallStatusPulse);
                mImageView.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                x1 = 0; x2 = 0;
            }
        });

        // The end-call button is shown only after answering, so this path ends an answered call.
        endCall.setOnClickListener(view -> handleCallEnd());
    }

    /**
     * Builds two entries in a fixed order, each named from a string resource.
     */
    private List<RecyclerViewData> getClockData() {
        List<RecyclerViewData> GuideName = new ArrayList<>();
        String[] clockMessage = {getResources().getString(R.string.after_10_min), getResources().getString(R.string.after_an_hour)};
        for (String anIndexedText : clockMessage) {
            RecyclerViewData messageText = new RecyclerViewData();
            messageText.name = anIndexedText;
            GuideName.add(messageText);
        } return GuideName;
    }

    /**
     * Builds four canned-reply entries in a fixed order, named from string resources.
     */
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> GuideName = new ArrayList<>();
        String[] textMessage = {getResources().getString(R.string.can_not_talk_now_whats_up), getResources().getString(R.string.i_will_call_you_right_back), getResources().getString(R.string.i_will_call_you_later), getResources().getString(R.string.can_not_talk_now_call_me_later)};
        for (String anIndexedText : textMessage) {
            RecyclerViewData messageText = new RecyclerViewData();
            messageText.name = anIndexedText;
            GuideName.add(messageText);
        } return GuideName;
    }

    /**
     * Skipped when no image string is set; otherwise the string is parsed as a URI. It runs again
     * on answer to refresh the photo.
     */
    private void setContactImage(){
        if (contactImageString != null){
            Uri uriImage = Uri.parse(contactImageString);
            contactPhoto.setImageURI(uriImage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the ring callback so it cannot fire after the activity is gone.
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // proximitySensor is false once the call was answered or ended, and only then are the
        // sensor layout closed and the sensor paused.
        if(proximitySensor.equals(false)){
            proximitysensorclass.sensorLayoutClose(LenovoPhoneActivity.this);
            proximitysensorclass.pauseSensor();
        }
        // When createdTime is later than updateTime and the call was never handled (phoneRinging
        // false), a missed-call notification is posted; otherwise the call is marked handled and
        // vibration stops.
        if(createdTime> updateTime) {
            if (phoneRinging.equals(false)) {
                notificationManageClass.missedCall(name, number);
            }
        }else {
            phoneRinging = true;
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is cancelled only when Logger reports the app is not in the
        // foreground.
        if(!Logger.isAppInForeground()){ notificationManageClass.cancleIncomingNotification(); }
        if(proximitySensor.equals(false)){
            proximitysensorclass.sensorLayoutClose(LenovoPhoneActivity.this);
            proximitysensorclass.pauseSensor();
        }
    }

    /**
     * Reached from the auto hang-up, an upward swipe, the end-call button and every list entry.
     * Ringing is stopped first, and the audio players are stopped only when a song path was set.
     */
    public void handleCallEnd() {
        stopNotificationAndRinging();
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }
        finish();
        // With homeScreen "true", finishAffinity closes the task's activities and System.exit ends
        // the whole process.
        if("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    /**
     * Repeats the stop steps of actionAnswerCall without its UI changes, so ending from any state
     * silences ringtone, flash and notification.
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
        if (ringtone != null) {stopRinging(); }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts the incoming-call notification again each time the screen comes back to the front.
        notificationManageClass.incomingCallNotification(name,number);
        if (proximitySensor.equals(false)) {
            proximitysensorclass.checkSensor();
        }
    }

    /**
     * Stores the callback used by prepareView, actionAnswerCall and stopNotificationAndRinging; it
     * has to be set before prepareView for the hide there to apply.
     */
    public void registerCallback(Realme6Notification callbackMoto){
        motoNotification = callbackMoto;
    }
}
