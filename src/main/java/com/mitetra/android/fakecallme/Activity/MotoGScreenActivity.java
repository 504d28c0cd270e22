/*
 * Simulates an incoming-call screen in a Moto G style and moves it through ringing, answered and
 * ended states. prepareView sets up the window, schedules the automatic hang-up and starts the
 * ring and status animations. A touch listener on the central call button turns drags into answer,
 * decline or quick-reply actions. actionAnswerCall and handleCallEnd both stop the companion
 * notification, flashlight, ringtone and sensor work; the first switches the layout to in-call
 * controls with audio playback, and the second finishes the activity. Lifecycle callbacks keep the
 * incoming notification and the proximity sensor in step with the flags those two methods set.
 */
package com.mitetra.android.fakecallme.Activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Adapter.MotoGRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class MotoGScreenActivity extends BaseAudioCallActivity {
    /**
     * Static, so every instance of this activity shares it and it outlives any one screen; only
     * registerCallback sets it, and each use checks it for null first.
     */
    static Realme6Notification motoNotification;
    View RootLayout;
    FrameLayout CallActionLayout;
    LinearLayout linearLayout;
    RelativeLayout speakerLayout, holdLayout, addCallLayout, dialPadLayout, micOffLayout;
    TextView phoneNumber;
    TextView callerName;
    ImageView contactPhoto;
    RelativeLayout callActionButtons;
    ImageButton callActionButton, answer, answerImage, declineImage, decline, text, textRing, endCall;
    RecyclerView recyclerView;
    TextView callStatus;
    TextView callDuration;

    //ring
    ImageView ringAnimation, ring5, ring6, ring7;
    Animation ringExpandAnimation, ringShrinkAnimation, ringExpandAnimation2, ringExpandAnimation3;


    // motoG
    ImageView motoGSpeaker;
    View motoGSpeakerLayout, motoGSpeakerOffLayout;
    NotificationManageClass notificationManageClass;

    //sensor
    ProximitySensorClass proximitysensorclass;

    //Call status
    Animation animCallStatusPulse;
    /**
     * Holds "speakerOn" or "speakerOff" for the audio route last chosen in actionAnswerCall or by
     * its speaker toggle listeners.
     */
    String CallVoice = "speakerOff";
    /**
     * actionAnswerCall compares this with "vivo" ignoring case; any other value takes the song
     * playback path instead of the voice path.
     */
    String deviceName = "";
    // ends the call automatically once the ring timeout expires
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        // Layout resource handed to the base activity, which inflates it before initComponents
        // looks up views.
        return (R.layout.activity_moto_gscreen);
    }

    @Override
    protected void initComponents() {
        // The base implementation runs before any view lookup below.
        super.initComponents();
        phoneNumber = findViewById (R.id.phoneNumber);
        callerName = findViewById (R.id.callerName);
        // speakerLayout and motoGSpeakerLayout are looked up with the same id, so both fields
        // point at one view; the alpha set on speakerLayout and the click listener set on
        // motoGSpeakerLayout act on that same control.
        RootLayout = findViewById (R.id.samsung_main_layout);
        CallActionLayout = findViewById (R.id.callActionLayout);
        linearLayout = findViewById (R.id.linearLayout);
        speakerLayout = findViewById (R.id.moto_g_speaker_layout);
        holdLayout = findViewById (R.id.hold_layout);
        addCallLayout = findViewById (R.id.add_call_layout);
        dialPadLayout = findViewById (R.id.dialpad_layout);
        micOffLayout = findViewById (R.id.mic_off_layout);
        contactPhoto = findViewById (R.id.contactPhoto);
        callActionButtons = findViewById (R.id.callActionButtons);
        callActionButton = findViewById (R.id.callActionButton);
        answer = findViewById (R.id.callActionAnswer);
        answerImage = findViewById (R.id.callActionAnswer2);
        declineImage = findViewById (R.id.callActionDecline2);
        decline = findViewById (R.id.callActionDecline);
        text = findViewById (R.id.callActionText);
        textRing = findViewById (R.id.callActionTextRing);
        endCall = findViewById (R.id.endCall);
        callStatus = findViewById (R.id.callStatus);
        callDuration = findViewById (R.id.callDuration);
        ringAnimation = findViewById (R.id.ring2);
        ring5 = findViewById (R.id.ring5);
        ring6 = findViewById (R.id.ring6);
        ring7 = findViewById (R.id.ring7);
        motoGSpeaker = findViewById (R.id.motog_speaker);
        motoGSpeakerLayout = findViewById (R.id.moto_g_speaker_layout);
        motoGSpeakerOffLayout = findViewById (R.id.motog_speaker_off);
        recyclerView = findViewById (R.id.recyclerView);

        // Loaded once and reused: prepareView and startRingAnimations restart the three expand
        // animations on ring5, ring6 and ring7 each time the idle ring effect comes back.
        ringExpandAnimation = AnimationUtils.loadAnimation (this, R.anim.ring_expand);
        ringShrinkAnimation = AnimationUtils.loadAnimation (this, R.anim.ring_shrink);
        ringExpandAnimation2 = AnimationUtils.loadAnimation (this, R.anim.ring_expand2);
        ringExpandAnimation3 = AnimationUtils.loadAnimation (this, R.anim.ring_expand3);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit ();
        notificationManageClass = new NotificationManageClass (this);

        // Hides the companion notification if a caller registered one before this screen opened.
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification ();
        }

        //status Bar Color
        getWindow ().setStatusBarColor (ContextCompat.getColor (this, R.color.moto_g_color));

        // show the call screen over the lock screen and wake the display
        Window w = this.getWindow ();
        // These three flags let the call screen appear over a locked device and switch the display
        // on.
        w.addFlags (WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags (WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags (WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // With reference counting off, a single release frees the wake lock however many times it
        // was acquired.
        wakeLock.setReferenceCounted (false);

        // hangUpAfter is in seconds; for example 30 becomes a 30000 ms delay, after which hangUP
        // ends the call unless actionAnswerCall removes the callback first.
        handler.postDelayed (hangUP, hangUpAfter * 1000L);

        // Does nothing when contactImageString is null, leaving the layout's default photo.
        setContactImage ();

        ring5.startAnimation (ringExpandAnimation);
        ring6.startAnimation (ringExpandAnimation2);
        ring7.startAnimation (ringExpandAnimation3);


        animCallStatusPulse = AnimationUtils.loadAnimation (getApplicationContext (), R.anim.call_status_pulse);

        callStatus.startAnimation (animCallStatusPulse);

        // Shows the R.string.mobile label, a space, then the number.
        phoneNumber.setText (getResources ().getString (R.string.mobile) + " " + number);
        callerName.setText (name);
    }

    /**
     * Switches the ringing screen to the answered state. It is reached by a rightward swipe on the
     * call button and ends by starting the call and song duration handlers.
     */
    private void actionAnswerCall() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler ();
            motoNotification.stopRealme6RingtoneStatus ();
        }
        //Stop Flash Light
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        // checkSensor runs before proximitySensor is cleared. Once the flag is false, onStop and
        // onDestroy close the sensor layout and pause the sensor, and onResume runs checkSensor
        // again.
        proximitysensorclass.checkSensor ();
        proximitySensor = false;

        notificationManageClass.cancleIncomingNotification ();

        // Hides the quick-reply list and makes the in-call controls fully opaque, also revealing
        // the hold control.
        recyclerView.setVisibility (View.GONE);
        speakerLayout.setAlpha ((float) 1.0);
        micOffLayout.setAlpha ((float) 1.0);
        dialPadLayout.setAlpha ((float) 1.0);
        holdLayout.setAlpha ((float) 1.0);
        holdLayout.setVisibility (View.VISIBLE);


        callStatus.clearAnimation ();
        callStatus.setVisibility (View.GONE);

        // Detaches the slide button and its three targets from callActionButtons, so a new swipe
        // gesture cannot start and the swipe helpers' visibility changes no longer show on screen.
        callActionButtons.removeView (callActionButton);
        callActionButtons.removeView (answer);
        callActionButtons.removeView (decline);
        callActionButtons.removeView (text);

        ring5.clearAnimation ();
        ring6.clearAnimation ();
        ring7.clearAnimation ();
        ring5.setVisibility (View.GONE);
        ring6.setVisibility (View.GONE);
        ring7.setVisibility (View.GONE);

        ringAnimation.setVisibility (View.GONE);

        // Cancels the automatic hang-up so the answered call is not ended by the ring timeout, and
        // drops hangUPRing from handlerRing as well.
        handler.removeCallbacks (hangUP);
        handlerRing.removeCallbacks (hangUPRing);

        // Reloads the stored contact image when there is a non-empty one, otherwise shows the Moto
        // G placeholder drawable.
        if (contactImageString != null && !contactImageString.isEmpty ()) {
            setContactImage ();
        } else {
            contactPhoto.setImageDrawable (ResourcesCompat.getDrawable (getResources (), R.drawable.moto_g_contact_no_image, getTheme ()));
        }

        if (ringtone != null) {
            stopRinging ();
        }
        // The vibrator is only cancelled when the vibrate setting is exactly "on".
        if ("on".equals (vibrate)) {
            vibrator.cancel ();
        }


        endCall.setVisibility (View.VISIBLE);
        // onDestroy posts a missed-call notification only while phoneRinging is false, so setting
        // it here keeps an answered call from being reported as missed.
        phoneRinging = true;

        // On the vivo path the voice plays at once and the route is marked speaker-on. On the
        // other path a song plays only when strSongPath is non-empty, and only then is the speaker
        // toggle wired.
        if ("vivo".equalsIgnoreCase (this.deviceName)) {
            playAudioSongManager.playVoice ();
            CallVoice = "speakerOn";
        } else {
            if (!strSongPath.isEmpty ()) {
                playAudioSongManager.playSong ();
                // Tapping speaker shows the off layout, pauses the song and plays the voice, then
                // installs the reverse action on the off layout. Because setOnClickListener keeps
                // one listener per view, repeated toggling replaces listeners instead of stacking
                // them.
                motoGSpeakerLayout.setOnClickListener ((View.OnClickListener) v -> {
                    motoGSpeakerOffLayout.setVisibility (View.VISIBLE);
                    motoGSpeaker.setVisibility (View.GONE);
                    CallVoice = "speakerOn";
                    playAudioSongManager.pauseSongSpOn ();
                    playAudioSongManager.playVoice ();
                    motoGSpeakerOffLayout.setOnClickListener ((View.OnClickListener) v1 -> {
                        motoGSpeakerOffLayout.setVisibility (View.GONE);
                        motoGSpeaker.setVisibility (View.VISIBLE);
                        CallVoice = "speakerOff";
                        playAudioSongManager.pauseSongOff ();
                        playAudioSongManager.playSong ();
                    });
                });
            }
        }


        // Replaces the listener installed by setupClickListeners: after answering, a tap on the
        // action area only stops and hides the ring animations.
        CallActionLayout.setOnClickListener ((View.OnClickListener) v -> {
            ring5.clearAnimation ();
            ring6.clearAnimation ();
            ring7.clearAnimation ();
            ring5.setVisibility (View.GONE);
            ring6.setVisibility (View.GONE);
            ring7.setVisibility (View.GONE);
        });

        // Passes callDuration to the base class timer and then starts the song duration handler.
        setCallDurationHandler (callDuration);
        setsSongDurationHandler ();
    }

    /**
     * Must run before any method here calls proximitysensorclass; prepareView calls it right after
     * its super call.
     */
    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass (this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void setActionListener() {
        super.setActionListener();
        // Handles one gesture from ACTION_DOWN to ACTION_UP. The press position is compared with
        // later positions, and more than 200 pixels in one direction picks the action.
        callActionButton.setOnTouchListener (new View.OnTouchListener () {
            // Stored on the anonymous listener so the press position from ACTION_DOWN is still
            // known at ACTION_MOVE and ACTION_UP.
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction ()) {
                    case MotionEvent.ACTION_DOWN:
                        x1 = event.getX ();
                        y1 = event.getY ();
                        // Every press shows the answer, decline and text targets again and
                        // re-installs the tap listeners that hide them.
                        showCallOptionsUI ();
                        setupClickListeners ();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX ();
                        y2 = event.getY ();
                        handleSwipeFeedback (x1, y1, x2, y2);
                        break;

                    case MotionEvent.ACTION_UP:
                        x2 = event.getX ();
                        y2 = event.getY ();
                        handleSwipeAction (x1, y1, x2, y2);
                        break;
                }
                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }

            private void showCallOptionsUI() {
                callActionButton.setVisibility (View.GONE);
                answer.setVisibility (View.VISIBLE);
                decline.setVisibility (View.VISIBLE);
                text.setVisibility (View.VISIBLE);
                recyclerView.setVisibility (View.GONE);
                ring5.clearAnimation ();
                ring6.clearAnimation ();
                ring7.clearAnimation ();
                ring5.setVisibility (View.GONE);
                ring6.setVisibility (View.GONE);
                ring7.setVisibility (View.GONE);
                ringAnimation.setVisibility (View.VISIBLE);
            }

            private void setupClickListeners() {
                // Tapping the action area or the button while the targets are shown hides them
                // again and restarts the idle ring animations.
                CallActionLayout.setOnClickListener ((View.OnClickListener) v -> {
                    recyclerView.setVisibility (View.GONE);
                    startRingAnimations ();
                    hideCallOptionsUI ();
                });

                callActionButton.setOnClickListener ((View.OnClickListener) v -> {
                    ringAnimation.setVisibility (View.GONE);
                    startRingAnimations ();
                    hideCallOptionsUI ();
                });
            }

            private void startRingAnimations() {
                ring5.startAnimation (ringExpandAnimation);
                ring6.startAnimation (ringExpandAnimation2);
                ring7.startAnimation (ringExpandAnimation3);
            }

            private void hideCallOptionsUI() {
                answer.setVisibility (View.GONE);
                decline.setVisibility (View.GONE);
                text.setVisibility (View.GONE);
                ringAnimation.setVisibility (View.GONE);
            }

            private void handleSwipeFeedback(float x1, float y1, float x2, float y2) {
                // Only gives visual hints while dragging, and the upward check comes first here.
                // For example, a press at y 800 dragged to y 550 gives 550 + 200 = 750, which is
                // below 800, so the text hint shows.
                if (y2 + 200 < y1) {
                    callActionButton.setVisibility (View.GONE);
                    textRing.setVisibility (View.VISIBLE);
                    answerImage.setVisibility (View.GONE);
                    declineImage.setVisibility (View.GONE);
                } else if (x2 - 200 > x1) {
                    callActionButton.setVisibility (View.GONE);
                    answer.setVisibility (View.GONE);
                    answerImage.setVisibility (View.VISIBLE);
                    textRing.setVisibility (View.GONE);
                    declineImage.setVisibility (View.GONE);
                } else if (x2 + 200 < x1) {
                    callActionButton.setVisibility (View.GONE);
                    decline.setVisibility (View.GONE);
                    declineImage.setVisibility (View.VISIBLE);
                    answerImage.setVisibility (View.GONE);
                    textRing.setVisibility (View.GONE);
                }
            }

            private void handleSwipeAction(float x1, float y1, float x2, float y2) {
                // The call button and the target icons are restored before the action runs, so the
                // screen is reset whichever action follows.
                callActionButton.setVisibility (View.VISIBLE);
                resetUIAfterTouch ();

                // At release the horizontal drags are tested before the upward one. With x1 = 300,
                // x2 = 550 gives 350 > 300 and answers the call; x2 = 50 gives 250 < 300 and ends
                // it.
                if (x2 - 200 > x1) {
                    actionAnswerCall ();
                } else if (x2 + 200 < x1) {
                    handleCallEnd ();
                } else if (y2 + 200 < y1) {
                    showQuickReplyRecycler ();
                }

            }

            private void resetUIAfterTouch() {
                textRing.setVisibility (View.GONE);
                answerImage.setVisibility (View.GONE);
                declineImage.setVisibility (View.GONE);
                answer.setVisibility (View.VISIBLE);
                decline.setVisibility (View.VISIBLE);
                ringAnimation.setVisibility (View.GONE);
                hideCallOptionsUI ();
            }

            private void showQuickReplyRecycler() {
                // Marks the call as handled, so once a reply ends the call onDestroy does not
                // report it as missed.
                phoneRinging = true;
                answer.setVisibility (View.INVISIBLE);
                decline.setVisibility (View.INVISIBLE);
                text.setVisibility (View.INVISIBLE);

                ring5.clearAnimation ();
                ring6.clearAnimation ();
                ring7.clearAnimation ();
                ring5.setVisibility (View.GONE);
                ring6.setVisibility (View.GONE);
                ring7.setVisibility (View.GONE);

                callActionButton.setVisibility (View.VISIBLE);
                recyclerView.setVisibility (View.VISIBLE);
                ringAnimation.setVisibility (View.GONE);

                recyclerView.setLayoutManager (new LinearLayoutManager (getApplicationContext ()));
                // Any reply row ends the call; the adapter callback ignores the position it
                // receives.
                recyclerView.setAdapter (new MotoGRecyclerViewAdapter (MotoGScreenActivity.this, getQuickReplyData (), position -> handleCallEnd ()));
                // Clears the stored coordinates so the next gesture starts from zero values.
                x1 = x2 = y1 = y2 = 0;
            }

            private List<RecyclerViewData> getQuickReplyData() {
                List<RecyclerViewData> recyclerViewData = new ArrayList<> ();
                // Builds the four quick-reply rows from string resources, keeping this order in
                // the list.
                for (String str : new String[]{getString (R.string.can_not_talk_now_whats_up),
                        getString (R.string.i_will_call_you_right_back), getString (R.string.i_will_call_you_later),
                        getString (R.string.can_not_talk_now_call_me_later)}) {
                    RecyclerViewData data = new RecyclerViewData ();
                    data.name = str;
                    recyclerViewData.add (data);
                }
                return recyclerViewData;
            }
        });

        // Both the decline button and the in-call end button use the same shutdown path as the
        // timeout and quick replies.
        decline.setOnClickListener (view -> handleCallEnd ());
        endCall.setOnClickListener (view -> handleCallEnd ());
    }

    private void setContactImage() {
        // Only null is skipped; any other string is parsed as a URI and given straight to the
        // ImageView.
        if (contactImageString != null) {
            Uri uri = Uri.parse (contactImageString);
            contactPhoto.setImageURI (uri);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy ();
        // Removes any pending hangUPRing callback so it cannot run after the activity is gone.
        handlerRing.removeCallbacks (hangUPRing);
        notificationManageClass.cancleIncomingNotification ();
        // proximitySensor is a Boolean compared with equals; it is false only after the call was
        // answered or ended here, and only then is the sensor released.
        if (proximitySensor.equals (false)) {
            proximitysensorclass.sensorLayoutClose (this);
            proximitysensorclass.pauseSensor ();
        }

        // When createdTime is greater than updateTime and phoneRinging is still false, a
        // missed-call notification with name and number is posted. Otherwise phoneRinging is set
        // and vibration is cancelled.
        if (createdTime > updateTime) {
            if (phoneRinging.equals (false)) {
                notificationManageClass.missedCall (name, number);
            }
        } else {
            phoneRinging = true;
            vibrator.cancel ();
        }
    }

    @Override
    protected void onStop() {
        super.onStop ();
        // The incoming-call notification is removed only when Logger reports the app is not in the
        // foreground.
        if (!Logger.isAppInForeground ()) {
            notificationManageClass.cancleIncomingNotification ();
        }
        if (proximitySensor.equals (false)) {
            proximitysensorclass.sensorLayoutClose (this);
            proximitysensorclass.pauseSensor ();
        } else {
            // While the sensor flag is still set, stopping only writes a log entry.
            Log.e ("onStop", "onStop");
        }
    }

    @Override
    protected void onResume() {
        super.onResume ();
        // Re-posts the incoming-call notification on every resume, so it comes back even after
        // onStop cancelled it.
        notificationManageClass.incomingCallNotification (name, number);
        if (proximitySensor.equals (false)) {
            proximitysensorclass.checkSensor ();
        }
    }


    /**
     * Although this is an instance method, it writes the static field, so the callback applies to
     * every instance.
     */
    public void registerCallback(Realme6Notification motoNotification) {
        MotoGScreenActivity.motoNotification = motoNotification;
    }

    /**
     * Shared exit path for decline, end call, quick reply and the ring timeout. It stops the
     * companion notification, flashlight, sensor and audio, then closes the screen.
     */
    public void handleCallEnd() {

        if (motoNotification != null) {
            motoNotification.stopRealme6Handler ();
            motoNotification.stopRealme6RingtoneStatus ();
        }
        notificationManageClass.cancleIncomingNotification ();
        //Stop Flash light and proximity sensor
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitysensorclass.checkSensor ();


        //Stop ringtone
        if (ringtone != null) {
            stopRinging ();
        }

        //Stop song playback
        if (!strSongPath.isEmpty ()) {
            playAudioSongManager.stopVoice ();
            playAudioSongManager.stopInCallVoice ();
            playAudioSongManager.stopSongSpeakerOn ();
        }

        finish ();

        // When homeScreen is "true" the whole task is closed and System.exit(0) ends the process,
        // so onStop and onDestroy may not run on this path.
        if ("true".equals (homeScreen)) {
            notificationManageClass.cancleIncomingNotification ();
            finishAffinity ();
            System.exit (0);
        }
    }
}
