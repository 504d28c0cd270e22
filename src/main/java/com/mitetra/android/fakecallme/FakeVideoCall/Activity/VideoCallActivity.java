/*
 * Fills the views that the base video call screen works with from the iPhone-style layout, then
 * wires the three buttons. Answer stops the ring, swaps the caller panel for the call layout and
 * starts the clip. Reject goes through declineCall, and close simply finishes the screen.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Activity;

import android.view.View;
import android.view.WindowManager;

import com.mitetra.android.fakecallme.R;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseVideoCallActivity;

// The iPhone video call screen.
public class VideoCallActivity extends BaseVideoCallActivity {
    View rlCallerData, videoCallLayout, ivAnswer, ivReject, ivCloseVideo;

    @Override
    protected int setLayout() {
        return R.layout.activity_video_call;
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        ivProfile = findViewById(R.id.caller_image);
        tvCallerName = findViewById(R.id.tv_caller_name);
        surfaceView = findViewById(R.id.surfaceView);
        acceptCallSurfaceView = findViewById(R.id.surfaceView1);
        playerView = findViewById(R.id.video_player);
        rlCallerData = findViewById(R.id.rl_caller_data);
        videoCallLayout = findViewById(R.id.video_call_layout);
        ivAnswer = findViewById(R.id.iv_answer);
        ivReject = findViewById(R.id.iv_reject);
        ivCloseVideo = findViewById(R.id.iv_close_video);
        // These window flags let the ringing screen wake the display and appear over the lock
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void setActionListener() {
        ivAnswer.setOnClickListener(v -> {
            stopRinging();
            rlCallerData.setVisibility(View.GONE);
            videoCallLayout.setVisibility(View.VISIBLE);
            // initPlayer also cancels the missed-call timer, so an answered call is not closed
            // when the ring time runs out.
            initPlayer();
            hideSystemUi(playerView);
            // Attaches the same holder callback to the surface in the answered layout that
            // prepareView attached to the ringing one.
            surfaceHolderCallBack(acceptCallSurfaceView.getHolder());
        });
        ivReject.setOnClickListener(v -> declineCall());
        ivCloseVideo.setOnClickListener(v -> finish());
    }
}
