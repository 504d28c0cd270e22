/*
 * Shows a OnePlus-style incoming-call screen on top of the shared audio-call base class.
 * prepareView hides the registered Realme6Notification, schedules the automatic hang-up and fills
 * in the caller's details. Answering cancels that hang-up, the ringing and the vibration, swaps
 * the receive layout for the end-call layout, and starts the song and the duration timers.
 * Declining or ending a call stops the ringing and calls endCall.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.R;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

public class OnePlusActivity extends BaseAudioCallActivity {

    /**
     * Static, so a callback registered through any instance is seen by every later instance. It
     * stays null until registerCallback runs, and each use checks for null first.
     */
    static Realme6Notification motoNotification;
    TextView phoneNumber, callerName, callDuration;
    ImageView contactPhoto, answer, decline, endCall;
    View receiveLayout, endCallLayout;
    /**
     * Held as one Runnable object so that removeCallbacks in actionAnswerCall matches the exact
     * object posted in prepareView. A fresh lambda at either place would not match, and the call
     * would still hang up.
     */
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_one_plus;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        callDuration = findViewById(R.id.callDuration);
        contactPhoto = findViewById(R.id.contactPhoto);
        answer = findViewById(R.id.callActionAnswer);
        decline = findViewById(R.id.callActionDecline);
        endCall = findViewById(R.id.end_call);
        receiveLayout = findViewById(R.id.receive_layout);
        endCallLayout = findViewById(R.id.endcall_layout);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }
        // hangUpAfter is in seconds. A value of 30 posts the hang-up 30000 ms later, unless
        // answering removes it first.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);
        // Only a non-null, non-empty image string is parsed; otherwise the photo from the layout
        // stays.
        if (contactImageString != null && !contactImageString.isEmpty()) {
            contactPhoto.setImageURI(Uri.parse(contactImageString));
        }
        // Shows the mobile label and the number separated by a space.
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
    }

    @Override
    protected void setActionListener() {
        answer.setOnClickListener(view -> actionAnswerCall());
        decline.setOnClickListener(view -> handleCallEnd());
        endCall.setOnClickListener(view -> handleCallEnd());
    }

    private void actionAnswerCall() {
        // Ringing, the timed hang-up, the ring timer and the vibration are all stopped before the
        // layout changes, so none of them fires after the call is answered.
        stopRingingAndNotification();
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        if ("on".equals(vibrate)) {
            vibrator.cancel();
        }
        // Sets the stop flags on the runner and the flash light objects, then marks phoneRinging.
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        phoneRinging = true;
        receiveLayout.setVisibility(View.GONE);
        endCallLayout.setVisibility(View.VISIBLE);
        // An empty song path skips playback, but both duration timers still start.
        if (!strSongPath.isEmpty()) {
            playAudioSongManager.playSong();
        }
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    /**
     * Stops the notification's handler and ringtone status when a callback is registered, and the
     * ringtone when one exists. Either part may be absent.
     */
    private void stopRingingAndNotification() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        if (ringtone != null) {
            stopRinging();
        }
    }

    public void registerCallback(Realme6Notification realme6Notification) {
        motoNotification = realme6Notification;
    }

    /**
     * Decline, end-call and the timed hang-up all come here, so ringing is stopped before endCall
     * whichever way the call ends.
     */
    public void handleCallEnd() {
        stopRingingAndNotification();
        endCall();
    }
}
