package com.mitetra.android.fakecallme.Activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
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

import com.mitetra.android.fakecallme.Adapter.XiaomiRecyclerViewAdapter;
import com.mitetra.android.fakecallme.Interfaces.Realme6Notification;
import com.mitetra.android.fakecallme.Model.RecyclerViewData;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Logger;
import com.mitetra.android.fakecallme.Utils.NotificationManageClass;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Incoming and active call screen in a Xiaomi style. Answer and decline work by vertical swipes,
 * and a third swipe opens a list of canned replies.
 */
public class XiaomiScreenActivity extends BaseAudioCallActivity {
    View rootRelativeLayout;
    TextView phoneNumber, callerName;
    ImageView contactPhoto, answer, decline, text, endCall, cancelMsg, imageArrow, textImg, xiaomiSpeaker;
    TextView callDuration;
    LinearLayout endCallLayout, linearLayoutArrow;
    RelativeLayout relativeLayoutAns, relativeLayoutDecline, relativeLayoutText;
    RecyclerView recyclerView;
    View xiaomiSpeakerLayout;
    Animation ringBounce, ringShrinkAnimation, callRingExpand;
    int yDelta;
    /**
     * Static, so a callback registered through any instance is seen by every later screen.
     */
    static Realme6Notification motoNotification;
    ProximitySensorClass proximitySensorClass;
    NotificationManageClass notificationManageClass;
    /**
     * Held as one instance so the exact Runnable posted in prepareView can later be removed from
     * the handler.
     */
    private final Runnable hangUP = this::handleCallEnd;

    @Override
    protected int setLayout() {
        return R.layout.activity_xiaomi_screen;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        initViews();
        initAnimations();
    }

    private void initViews() {
        phoneNumber = findViewById(R.id.mi_phoneNumber);
        callerName = findViewById(R.id.mi_callerName);
        contactPhoto = findViewById(R.id.mi_contactPhoto);
        answer = findViewById(R.id.mi_callActionAnswer);
        decline = findViewById(R.id.mi_callActionDecline);
        text = findViewById(R.id.mi_callActionText);
        cancelMsg = findViewById(R.id.mi_msg_cancle);
        endCall = findViewById(R.id.mi_endCall);
        callDuration = findViewById(R.id.mi_callDuration);

        recyclerView = findViewById(R.id.mi_recyclerView);
        relativeLayoutAns = findViewById(R.id.mi_answer_layout);
        relativeLayoutDecline = findViewById(R.id.mi_reject_layout);
        relativeLayoutText = findViewById(R.id.mi_message_layout);
        linearLayoutArrow = findViewById(R.id.mi_linearLayout_arrow);
        endCallLayout = findViewById(R.id.mi_endcall_layout);

        imageArrow = findViewById(R.id.mi_guide_arrow);
        textImg = findViewById(R.id.mi_msg_img);

        xiaomiSpeakerLayout = findViewById(R.id.xiaomi_speaker_layout);
        xiaomiSpeaker = findViewById(R.id.xiaomi_speaker);
        rootRelativeLayout = findViewById(R.id.samsung_main_layout);
    }

    private void initAnimations() {
        ringBounce = AnimationUtils.loadAnimation(this, R.anim.anim_down);
        ringShrinkAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_down_decline);
        callRingExpand = AnimationUtils.loadAnimation(this, R.anim.anim_down_arrow);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        proximitySensorClass = new ProximitySensorClass(this);
        notificationManageClass = new NotificationManageClass(this);

        if (motoNotification != null) {
            motoNotification.hideRealme6Notification();
        }

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.xiaomi_color));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        // Not reference-counted, so a single release drops the lock however many times it was
        // acquired.
        wakeLock.setReferenceCounted(false);
        // The call ends by itself after hangUpAfter seconds. The long literal keeps the multiply
        // out of int overflow, so 30 gives 30000 ms.
        handler.postDelayed(hangUP, hangUpAfter * 1000L);

        phoneNumber.setText(getString(R.string.mobile) + " " + number);
        callerName.setText(name);
        setContactImage();
        relativeLayoutAns.startAnimation(ringBounce);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
        relativeLayoutText.startAnimation(ringShrinkAnimation);
        imageArrow.startAnimation(callRingExpand);
    }

    private void setContactImage() {
        // A null string falls back to the bundled placeholder; anything else is parsed as a URI.
        if (contactImageString != null) {
            contactPhoto.setImageURI(Uri.parse(contactImageString));
        } else {
            contactPhoto.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.mi_user_img));
        }
    }

    private void toggleSpeaker() {
        // CallVoice must be non-null here. The icon is picked from the state before the flip, so
        // turning the speaker on shows ic_mi_speaker_blue.
        boolean isSpeakerOn = CallVoice.equals("speakerOn");
        int speakerIcon = isSpeakerOn ? R.drawable.ic_mi_speaker : R.drawable.ic_mi_speaker_blue;
        CallVoice = isSpeakerOn ? "speakerOff" : "speakerOn";

        // strSongPath must be non-null. When it is empty only the icon changes and no audio is
        // switched.
        if (!strSongPath.isEmpty()) {
            if (isSpeakerOn) {
                playAudioSongManager.pauseSongOff();
                playAudioSongManager.playSong();
            } else {
                playAudioSongManager.pauseSongSpOn();
                playAudioSongManager.playVoice();
            }
        }
        xiaomiSpeaker.setImageResource(speakerIcon);
    }

    /**
     * Stops the notification, ringing, flashlight and vibration before showing the in-call timer.
     */
    private void answerCall() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();

        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitySensorClass.checkSensor();

        clearCallUI();

        if (ringtone != null) {
            stopRinging();
        }

        if (vibrate.equals("on")) {
            vibrator.cancel();
        }

        endCall.setVisibility(View.VISIBLE);

        // The speaker button gets a listener only on the non-vivo path with a recording.
        if ("vivo".equalsIgnoreCase(deviceName)) {
            playAudioSongManager.playVoice();
            CallVoice = "speakerOn";
        } else if (!strSongPath.isEmpty()) {
            playAudioSongManager.playSong();
            xiaomiSpeakerLayout.setOnClickListener(view -> toggleSpeaker());
        }

        // Marks the call as answered so onDestroy posts no missed-call notification.
        phoneRinging = true;
        setCallDurationHandler(callDuration);
        setsSongDurationHandler();
    }

    private void clearCallUI() {
        imageArrow.clearAnimation();
        imageArrow.setVisibility(View.GONE);
        answer.setVisibility(View.GONE);
        decline.setVisibility(View.GONE);
        textImg.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        cancelMsg.setVisibility(View.GONE);
        // Removing the same hangUP instance stops the auto hang-up once the call is answered or
        // the reply list opens.
        handler.removeCallbacks(hangUP);
        handlerRing.removeCallbacks(hangUPRing);
        setContactImage();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void setActionListener() {
        super.setActionListener();
        setSwipeListener(relativeLayoutAns, ringBounce, this::answerCall);
        setSwipeListener(relativeLayoutDecline, ringShrinkAnimation, this::handleCallEnd);
        setTextSwipeListener();
        endCall.setOnClickListener(view -> handleCallEnd());
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setSwipeListener(View view, Animation animation, Runnable action) {
        view.setOnTouchListener((view1, event) -> {
            // Raw screen Y is used because the view moves under the finger, so view-relative Y
            // would shift as the margin changes.
            final int Y = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The cast requires each swipeable view to sit directly in a LinearLayout,
                    // otherwise a ClassCastException is thrown.
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view1.getLayoutParams();
                    // yDelta is a field shared by all three swipe listeners, so MOVE and UP depend
                    // on the DOWN of the same gesture having set it. For example, a DOWN at raw Y
                    // 800 with margin 0 gives yDelta 800, and a MOVE to 650 sets topMargin to
                    // -150.
                    yDelta = Y - lParams.topMargin;
                    view.clearAnimation();
                    imageArrow.clearAnimation();
                    imageArrow.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_UP:
                    lParams = (LinearLayout.LayoutParams) view1.getLayoutParams();
                    // The view always snaps back and resumes its idle animation, whether or not
                    // the action then runs.
                    lParams.topMargin = 0;
                    view1.setLayoutParams(lParams);
                    view1.startAnimation(animation);
                    // Triggers only when swiped up by more than the view's own height
                    if (Y + view1.getHeight() < yDelta) {
                        action.run();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view1.getLayoutParams();
                    layoutParams.topMargin = Y - yDelta;
                    view1.setLayoutParams(layoutParams);
                    break;
            }
            // Returning true claims the whole gesture so this view keeps receiving MOVE and UP.
            return true;
        });
    }


    private void setTextSwipeListener() {
        relativeLayoutText.setOnTouchListener((view, event) -> {
            final int Y = (int) event.getRawY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    yDelta = Y - lParams.topMargin;
                    relativeLayoutText.clearAnimation();
                    break;
                case MotionEvent.ACTION_UP:
                    lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lParams.topMargin = 0;
                    view.setLayoutParams(lParams);
                    relativeLayoutText.startAnimation(ringShrinkAnimation);
                    // Unlike answer and decline, any release opens the reply list, with no minimum
                    // swipe distance.
                    showMessageOptions();
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = Y - yDelta;
                    view.setLayoutParams(layoutParams);
                    break;
            }
            return true;
        });
    }

    private void showMessageOptions() {
        clearCallUI();
        recyclerView.setVisibility(View.VISIBLE);
        cancelMsg.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Every reply, including the write-your-own entry, ends the call; the clicked position is
        // ignored.
        recyclerView.setAdapter(new XiaomiRecyclerViewAdapter(this, getData(), position -> handleCallEnd()));

        cancelMsg.setOnClickListener(view -> {
            recyclerView.setVisibility(View.GONE);
            restoreCallUI();
        });
    }

    private void restoreCallUI() {
        imageArrow.setVisibility(View.VISIBLE);
        imageArrow.startAnimation(callRingExpand);
        answer.setVisibility(View.VISIBLE);
        decline.setVisibility(View.VISIBLE);
        textImg.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        relativeLayoutText.startAnimation(ringShrinkAnimation);
        relativeLayoutDecline.startAnimation(ringShrinkAnimation);
        cancelMsg.setVisibility(View.GONE);
    }

    public List<RecyclerViewData> getData() {
        String[] data = {
                getString(R.string.can_not_talk_now_whats_up),
                getString(R.string.i_will_call_you_right_back),
                getString(R.string.i_will_call_you_later),
                getString(R.string.can_not_talk_now_call_me_later),
                getString(R.string.write_your_own)
        };

        List<RecyclerViewData> listData = new ArrayList<>();
        for (String datum : data) {
            RecyclerViewData item = new RecyclerViewData();
            item.name = datum;
            listData.add(item);
        }
        return listData;
    }

    public void registerCallback(Realme6Notification realme6Notification) {
        motoNotification = realme6Notification;
    }

    public void handleCallEnd() {
        stopNotificationAndRinging();

        if (!strSongPath.isEmpty()) {
            playAudioSongManager.stopVoice();
            playAudioSongManager.stopInCallVoice();
            playAudioSongManager.stopSongSpeakerOn();
        }

        // System.exit ends the process at once, so queued lifecycle callbacks such as onDestroy
        // may not run. This is why the notification is cancelled explicitly first.
        finish();
        if ("true".equals(homeScreen)) {
            notificationManageClass.cancleIncomingNotification();
            finishAffinity();
            System.exit(0);
        }
    }

    private void stopNotificationAndRinging() {
        if (motoNotification != null) {
            motoNotification.stopRealme6Handler();
            motoNotification.stopRealme6RingtoneStatus();
        }
        notificationManageClass.cancleIncomingNotification();
        proximitySensor = false;
        runner.requestStop = true;
        flashLightClass.requestStop = true;
        proximitySensorClass.checkSensor();
        if (ringtone != null) {
            stopRinging();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerRing.removeCallbacks(hangUPRing);
        notificationManageClass.cancleIncomingNotification();
        // The sensor overlay is closed only after proximitySensor has been cleared on answer or
        // end.
        if (!proximitySensor) {
            proximitySensorClass.sensorLayoutClose(this);
            proximitySensorClass.pauseSensor();
        }
        // A missed-call notification is posted only when createdTime is later than updateTime and
        // the call was never answered.
        if (createdTime > updateTime) {
            if (!phoneRinging) notificationManageClass.missedCall(name, number);
        } else {
            vibrator.cancel();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The incoming notification is kept while the app is still in the foreground.
        if (!Logger.isAppInForeground()) {
            notificationManageClass.cancleIncomingNotification();
        }
        if (!proximitySensor) {
            proximitySensorClass.sensorLayoutClose(this);
            proximitySensorClass.pauseSensor();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after the call was answered.
        notificationManageClass.incomingCallNotification(name, number);
        if (!proximitySensor) {
            proximitySensorClass.checkSensor();
        }
    }
}
