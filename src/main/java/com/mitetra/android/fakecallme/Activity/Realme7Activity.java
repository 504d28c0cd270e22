/*
 * Runs an incoming-call screen with a drag-to-answer slider, decline and end-call buttons, and a
 * quick-reply list. prepareView fills in the caller's details, starts the pulse and shimmer
 * animations, and schedules hangUP so the call ends by itself after hangUpAfter seconds. Dragging
 * the slider past 95 calls actionPickupCall, which cancels that timer, stops the ringing and the
 * static notification callback, swaps in the in-call views, and starts the voice or song playback.
 * Each way of ending goes through handleCallEnd. The lifecycle methods post and cancel the
 * incoming-call notification and start or stop the proximity sensor, both driven by the inherited
 * proximitySensor flag.
 */
package com.mitetra.android.fakecallme.Activity;

import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.mitetra.android.fakecallme.Adapter.Realme7RecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.TextDrawable.TextDrawable;
import com.mitetra.android.fakecallme.TextDrawable.util.ColorGenerator;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

public class Realme7Activity extends BaseAudioCallActivity {
    /**
     * Holds "speakerOn" or "speakerOff"; it is switched by the speaker toggle and by the vivo
     * branch in actionPickupCall.
     */
    String CallVoice = "speakerOff";
    View CallLayout;
    LinearLayout EndCallLayout;
    ImageView FullImageContact;
    LinearLayout FullImageLL;
    String letter;
    ConstraintLayout linearLayoutArrow;
    LinearLayout linearLayout;
    ImageView TextImg;
    TextView realme7SpeakerText;
    /**
     * Compared case-insensitively with "vivo" in actionPickupCall to choose voice playback over
     * song playback.
     */
    String deviceName = "";
    ImageView speakerBtn;
    RelativeLayout speakerBtnLL;
    int windowWidth;
    int windowHeight;
    NotificationManageClass notificationManageClass;
    ProximitySensorClass proximitysensorclass;
    TextView phoneNumber, callerName, incomingCallStatus, callDuration;
    ImageView contactPhoto, decline, text, ImageArrow, ImageArrow2, ImageArrow3;
    Animation animCallStatusPulse, arrow_blinkAnimation1, arrow_blinkAnimation2, arrow_blinkAnimation3;
    ShimmerFrameLayout container;
    RecyclerView recyclerView;

    RelativeLayout fullScreenLayout, relativeLayoutText, relativeLayoutDecline, endCall;
    SeekBar seekbarSlider;
    View rootRelativeLayout;
    /**
     * A latch that makes the slide-out animation run once when progress first reaches 50, and the
     * slide-back run once when progress returns to exactly 0.
     */
    Boolean StartShowAnimation = false;
    /**
     * Static, so a callback registered through registerCallback is shared by every instance of
     * this activity and outlives any one of them.
     */
    static Realme6Notification motoNotification;
    /**
     * Slider progress at the moment the finger is lifted; it decides between answering and
     * resetting.
     */
    int stopTrackingProgress = 0;

    public Realme7Activity() {
    }

    @Override
    protected int setLayout() {
        return R.layout.activity_realme7;
    }

    /**
     * Looks up every view by id and loads the animations; prepareView and the listeners use these
     * fields, so they must be set before those run.
     */
    @Override
    protected void initComponents() {
        super.initComponents();
        phoneNumber = findViewById(R.id.phoneNumber);
        callerName = findViewById(R.id.callerName);
        contactPhoto = findViewById(R.id.realme7contactPhoto);
        incomingCallStatus = findViewById(R.id.realMe7_incomingTV);
        decline = findViewById(R.id.callActionDecline); // Decline icon
        text = findViewById(R.id.callActionText);
        endCall = findViewById(R.id.endCall); // end call RelativeLayout
        callDuration = findViewById(R.id.callDuration);
        FullImageContact = findViewById(R.id.realme7_fullimg); //Background Image
        FullImageLL = findViewById(R.id.realme_full_img_LL); //Background Image LL
        recyclerView = findViewById(R.id.recyclerView); //Text message RecyclerView
        linearLayout = findViewById(R.id.linearLayout); //Main LinearLayout
        linearLayoutArrow = findViewById(R.id.linearLayout_arrow); //Layout containing arrows
        EndCallLayout = findViewById(R.id.realme7_endcall_layout); // EndCall Layout
        container = findViewById(R.id.shimmer_view_container); //Shimmer Layout
        relativeLayoutDecline = findViewById(R.id.reject_layout); // for decline incoming call
        relativeLayoutText = findViewById(R.id.message_layout); // Text button for opening quick message
        ImageArrow = findViewById(R.id.guide_arrow1); // Arrow 1
        ImageArrow2 = findViewById(R.id.guide_arrow2); // Arrow 2
        ImageArrow3 = findViewById(R.id.guide_arrow3); // Arrow 3
        realme7SpeakerText = findViewById(R.id.realme7_speaker_text); //Speaker Text
        CallLayout = findViewById(R.id.callInfoLayout); //Call info layout
        TextImg = findViewById(R.id.msg_img); //Message Image
        speakerBtn = findViewById(R.id.realme7_speaker); //Speaker Button for handling voice speaker
        speakerBtnLL = findViewById(R.id.realme7_speaker_layout); //Speaker RelativeLayout
        fullScreenLayout = findViewById(R.id.incall_fullscreen_black); //FullScreenLayout
        rootRelativeLayout = findViewById(R.id.samsung_main_layout); //Root Layout
        seekbarSlider = findViewById(R.id.seekbar_slider_realme7); //Slider Layout for picking up call

        //Loading Animation
        animCallStatusPulse = AnimationUtils.loadAnimation(this, R.anim.call_status_pulse);
        arrow_blinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.samsung_blink_animation);
        arrow_blinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_blink_arrow_animation);
        arrow_blinkAnimation3 = AnimationUtils.loadAnimation(this, R.anim.whatsapp_arrow_anim2);
    }

    @Override
    protected void prepareView() {
        super.prepareView();
        ProximitySensorInit();
        notificationManageClass = new NotificationManageClass(this);
        // Hides the notification shown by a previously registered callback, so it does not stay up
        // beside this screen.
        if (motoNotification != null)
            motoNotification.hideRealme6Notification();
        // Setting Status Bar Background Color
        getWindow().setStatusBarColor(ContextCompat.getColor(Realme7Activity.this, R.color.realme7_bg_color));
        // Show over the lock screen and turn the screen on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // Makes sure name is non-empty so that charAt(0) below cannot throw. For example, a null
        // or "" name becomes the unknown string, and letter becomes that string's first character.
        name = (name == null || name.isEmpty()) ? getString(R.string.unknown) : name;
        letter = String.valueOf(name.charAt(0));
        // Converts the delay from seconds to milliseconds (30 becomes 30000L) and schedules an
        // automatic handleCallEnd; actionPickupCall removes this callback.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        container.startShimmer();
        windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        //setting image
        setContactImageView();
        // Shows the number after the "mobile" label and a space.
        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        //Start Loading Animation
        incomingCallStatus.startAnimation(animCallStatusPulse);

    }

    //Method for setting contact image view
    private void setContactImageView() {
        // Without a contact image, shows a round avatar drawn from the first letter of the name;
        // otherwise it hides the avatar and shows the full-size background image instead.
        if (contactImageString == null || contactImageString.isEmpty()) {
            contactPhoto.setVisibility(View.VISIBLE);
            int color = ColorGenerator.MATERIAL.getColor(R.color.asus_call_end);
            TextDrawable drawable = TextDrawable.builder().buildRound(letter, color);
            contactPhoto.setImageDrawable(drawable);
        } else {
            contactPhoto.setVisibility(View.GONE);
            FullImageLL.setVisibility(View.VISIBLE);
            setContactImage();
        }
    }

    private void ProximitySensorInit() {
        proximitysensorclass = new ProximitySensorClass(this);
    }

    @Override
    protected void setActionListener() {
        super.setActionListener();
        // seekbar slider for picking up calls
        seekbarSlider.setOnSeekBarChangeListener(new SimpleSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Any movement of the slider, including the programmatic reset to 0, stops the
                // shimmer and hides the guide arrows.
                container.stopShimmer();
                toggleArrowVisibility(View.GONE);
                // Example: progress 0 to 60 slides the buttons out once; 60 to 70 does nothing
                // more; only a return to exactly 0 slides them back, and values from 1 to 49 leave
                // them out.
                if (progress >= 50 && !StartShowAnimation) {
                    StartShowAnimation = true;
                    animateSeekbarSlide(true);
                } else if (progress == 0 && StartShowAnimation) {
                    StartShowAnimation = false;
                    animateSeekbarSlide(false);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stopTrackingProgress = seekBar.getProgress();
                // Only a release above 95 answers; 96 answers, while 95 resets.
                if (stopTrackingProgress > 95) {
                    actionPickupCall();
                } else {
                    // Reset the slider to its start position
                    seekbarSlider.setProgress(0);
                    toggleArrowVisibility(View.VISIBLE);
                    container.startShimmer();
                }
            }
        });

        //On Decline Listener
        relativeLayoutDecline.setOnClickListener(v -> handleCallEnd());
        endCall.setOnClickListener(v -> handleCallEnd());
        relativeLayoutText.setOnClickListener(v -> showQuickMessages());
    }

    // Show quick message
    private void showQuickMessages() {
        container.stopShimmer();
        toggleArrowVisibility(View.GONE);

        linearLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new Realme7RecyclerViewAdapter(this, getData(), item -> handleCallEnd()));

        linearLayout.setOnClickListener(v -> {
            recyclerView.setVisibility(View.GONE);
            container.startShimmer();
            toggleArrowVisibility(View.VISIBLE);
            decline.setVisibility(View.VISIBLE);
            TextImg.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        });
    }

    //Slide Animation when seekbar is dragged.
    private void animateSeekbarSlide(boolean isSliding) {
        // When sliding, the decline icon moves 300 px to the left and the message button 350 px to
        // the right; when not sliding, the same moves run in reverse, back to 0.
        int declineStart = isSliding ? 0 : -300;
        int declineEnd = isSliding ? -300 : 0;
        animateView(decline, declineStart, declineEnd);

        int messageStart = isSliding ? 0 : 350;
        int messageEnd = isSliding ? 350 : 0;
        animateView(relativeLayoutText, messageStart, messageEnd);
    }

    private void animateView(View view, int startX, int endX) {
        // The values are absolute pixel offsets, so the distance travelled does not scale with
        // screen density.
        TranslateAnimation anim = new TranslateAnimation(startX, endX, 0, 0);
        anim.setDuration(500);
        // Keeps the view drawn at its end offset after the 500 ms move; a view animation like this
        // moves only the drawing, not the area that takes touches.
        anim.setFillAfter(true);
        view.startAnimation(anim);
    }

    private void toggleArrowVisibility(int visibility) {
        ImageArrow.setVisibility(visibility);
        ImageArrow2.setVisibility(visibility);
        ImageArrow3.setVisibility(visibility);
    }

    private void actionPickupCall() {
        // Stopping the ringing and removing hangUP come first, so the automatic hang-up cannot end
        // a call that has been answered.
        stopNotificationAndRinging();
        handler.removeCallbacks(hangUP);

        seekbarSlider.setVisibility(View.GONE);
        EndCallLayout.setVisibility(View.VISIBLE);
        decline.setVisibility(View.GONE);
        incomingCallStatus.clearAnimation();
        incomingCallStatus.setVisibility(View.GONE);
        callDuration.setVisibility(View.VISIBLE);
        TextImg.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Runs again so the avatar or background image is shown in the in-call layout.
        setContactImageView();

        // Cancels vibration only when the vibrate setting is exactly "on".
        if (vibrator != null && "on".equals(vibrate)) {
            vibrator.cancel();
        }
        if (ringtone != null) stopRinging();

        // Play the voice or the selected song
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else {
            // Without a vivo match, audio plays only when a song path is set; an empty path leaves
            // the call silent.
            if (!strSongPath.isEmpty()) {
                playAudioSongManager.playSong();
            }
        }

        //Speaker Button OnClickListener
        speakerBtn.setOnClickListener(new View.OnClickListener() {
            // Starts false for each listener instance, so the first tap turns the speaker on; the
            // listener is set only at pickup, since the slider is hidden afterwards.
            private boolean isSpeakerOn;

            @Override
            public void onClick(View v) {
                // Toggle speaker state
                isSpeakerOn = !isSpeakerOn;

                if (isSpeakerOn) {
                    CallVoice = "speakerOn";
                    playAudioSongManager.pauseSongSpOn();
                    playAudioSongManager.playVoice();
                    speakerBtn.setImageResource(R.drawable.ic_volume_green);
                    speakerBtnLL.setBackgroundResource(R.drawable.oppof3_ring_green);
                    realme7SpeakerText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.call_btn));
                } else {
                    CallVoice = "speakerOff";
                    playAudioSongManager.pauseSongOff();
                    playAudioSongManager.playSong();
                    speakerBtn.setImageResource(R.drawable.ic_volume);
                    speakerBtnLL.setBackgroundResource(R.drawable.huawei_ring);
                    realme7SpeakerText.setTextColor(ContextCompat.getColor(v.getContext(), R.color.white));
                }
            }
        });
        // Marks the call as answered, so the check in onDestroy does not post a missed-call
        // notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);

        // set song duration handler
        setsSongDurationHandler();
    }

    // static data
    public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data = new ArrayList<>();
        String[] recyclerText = new String[4];
        recyclerText[0] = getString(R.string.sorry_i_cant_talk_now);
        recyclerText[1] = getString(R.string.i_will_call_you_later);
        recyclerText[2] = getString(R.string.i_will_call_you_right_back);
        recyclerText[3] = getString(R.string.compose_new_message);
        // preparing list data
        for (String s : recyclerText) {
            RecyclerViewData current = new RecyclerViewData();
            current.name = s;
            data.add(current);
        }
        return data;
    }

    // Setting Contact Image Background
    private void setContactImage() {
        if (contactImageString != null) {
            Uri uri;
            uri = Uri.parse(contactImageString);
            FullImageContact.setImageURI(uri);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FullImageLL.setAlpha(0.5f);

        }
    }

    /**
     * Supplies an empty onStartTrackingTouch, so the anonymous listener needs only the other two
     * callbacks.
     */
    private static abstract class SimpleSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // No action required
        }
    }

    /**
     * Removes the pending ring callback and the notification. It releases the proximity sensor
     * layout when proximitySensor is false, which stopNotificationAndRinging sets. When
     * createdTime is greater than updateTime and the call was never answered, it posts a
     * missed-call notification with the name and number; otherwise it marks the call as ringing
     * and cancels vibration.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }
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

        // The incoming notification is cancelled here only when the app is not in the foreground,
        // as Logger reports it.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitysensorclass.sensorLayoutClose(this);
            proximitysensorclass.pauseSensor();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reposts the incoming-call notification on every resume, and rechecks the sensor while
        // proximitySensor is false.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitysensorclass.checkSensor();
        }
    }

    public void registerCallback(Realme6Notification callback1) {
        motoNotification = callback1;
    }

    /**
     * Stops the voice and song players only when a song path is set. After finish(), a homeScreen
     * value of "true" also closes every activity in the task and ends the process with
     * System.exit(0).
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
     * Stops the registered callback's handler and ringtone, then cancels the notification. Setting
     * proximitySensor to false makes onStop and onDestroy release the sensor, and the requestStop
     * flags ask the runner and the flashlight to stop.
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

        if (ringtone != null) stopRinging();
    }

    /**
     * Kept in a field because removeCallbacks matches by the same object; evaluating the method
     * reference again would create a different Runnable that would not match the one posted.
     */
    private final Runnable hangUP = this::handleCallEnd;
}
