/*
 * Runs an incoming video call screen in two phases. The first is a ringing layout with three
 * draggable buttons for answer, decline and reply, each with a row of blinking arrow hints. The
 * second is an accepted-call layout with a video player, a top-ordered surface and a bottom sheet
 * showing the caller. The drag listeners share one offset field, _yDelta, and all use the same
 * rule: a release counts only when the finger has moved up by more than the button's height.
 * Answering calls receiveCall, which swaps the layouts through acceptVideoCallAction. Declining
 * stops the ringing, cancels the pending hangUPRing runnable and finishes the activity.
 * initComponents binds every view that prepareView and the listeners later use.
 */
package com.mitetra.android.fakecallme.FakeVideoCall.Activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mitetra.android.fakecallme.R;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseVideoCallActivity;

/**
 * Supplies its own layout and wiring to the base video call activity. ivProfile, tvCallerName,
 * surfaceView, acceptCallSurfaceView and playerView are assigned here but are declared in the base
 * class.
 */
public class WhatsappVideoCallActivityNew extends BaseVideoCallActivity {

    ImageView ivEndVideo;
    ConstraintLayout clWhatsappRingLayout;
    CoordinatorLayout clWhatsappAcceptLayout;
    // bottom BottomSheet
    ConstraintLayout bottomSheet;

    // bottom SheetBehaviour
    BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;
    LinearLayout shadowBottom, viewBottom, shadowTop;

    // top view
    ConstraintLayout viewTop;


    public AudioManager audioManager;
    /**
     * Holds the gap between the raw touch Y and the dragged button's top margin at finger-down. It
     * is shared by all three drag listeners and reset on each ACTION_DOWN, so only one drag at a
     * time keeps a correct value.
     */
    private int _yDelta;

    // Arrow images
    private ImageView ansImageArrow1, ansImageArrow2, ansImageArrow3, ansImageArrow4;
    private ImageView rejectImageArrow1, rejectImageArrow2, rejectImageArrow3, rejectImageArrow4;
    private ImageView msgImageArrow1, msgImageArrow2, msgImageArrow3, msgImageArrow4;
    private CardView relCallPickup;
    private RelativeLayout relCallDrop, rvCallReply;

    // Animation
    Animation arrowBlinkAnimation1, arrowBlinkAnimation2, arrowBlinkAnimation3, arrowBlinkAnimation4;
    Animation iconBounce;

    TextView tvSwipeAns, tvSwipeDecline, tvSwipeMsg;
    LinearLayout linearAnsArrowAnimation, linearRejectArrowAnimation, linearMessageArrowAnimation;

    // AccpectSurface
    SurfaceHolder acceptCallSurfaceHolder;

    /**
     * Created on the thread that builds the activity, so runnables posted to it run there. The
     * decline and reply swipes remove any pending hangUPRing from it.
     */
    final Handler handlerRing = new Handler();

    /**
     * True while the overlays are hidden during an accepted call; each tap on the player view
     * flips it.
     */
    boolean isActionsHide = false;

    @Override
    protected int setLayout() {
        // The layout must contain every id looked up in initComponents, or findViewById returns
        // null and later calls on those fields fail.
        return R.layout.activity_whatsapp_video_call;
    }

    @Override
    protected void initComponents() {
        super.initComponents();

        Window window = getWindow();
        ivProfile = findViewById(R.id.caller_image);
        relCallDrop = findViewById(R.id.whatsapp_reject_layout);
        relCallPickup = findViewById(R.id.whatsapp_answer_layout);
        rvCallReply = findViewById(R.id.whatsapp_message_layout);
        tvCallerName = findViewById(R.id.tv_caller_name);

        surfaceView = findViewById(R.id.surfaceView);

        // ansImageArrow images
        ansImageArrow1 = findViewById(R.id.whatsapp_guide_arrow1);
        ansImageArrow2 = findViewById(R.id.whatsapp_guide_arrow2);
        ansImageArrow3 = findViewById(R.id.whatsapp_guide_arrow3);
        ansImageArrow4 = findViewById(R.id.whatsapp_guide_arrow4);

        rejectImageArrow1 = findViewById(R.id.whatsapp_reject_arrow1);
        rejectImageArrow2 = findViewById(R.id.whatsapp_reject_arrow2);
        rejectImageArrow3 = findViewById(R.id.whatsapp_reject_arrow3);
        rejectImageArrow4 = findViewById(R.id.whatsapp_reject_arrow4);

        msgImageArrow1 = findViewById(R.id.whatsapp_msg_arrow1);
        msgImageArrow2 = findViewById(R.id.whatsapp_msg_arrow2);
        msgImageArrow3 = findViewById(R.id.whatsapp_msg_arrow3);
        msgImageArrow4 = findViewById(R.id.whatsapp_msg_arrow4);

        linearAnsArrowAnimation = findViewById(R.id.ans_arrow_layout);
        linearRejectArrowAnimation = findViewById(R.id.reject_arrow_layout);
        linearMessageArrowAnimation = findViewById(R.id.msg_arrow_layout);

        tvSwipeAns = findViewById(R.id.tv_swipe_up_ans);
        tvSwipeDecline = findViewById(R.id.tv_swipe_up_decline);
        tvSwipeMsg = findViewById(R.id.tv_swipe_up_reply);

        ivEndVideo = findViewById(R.id.iv_end_call);
        acceptCallSurfaceView = findViewById(R.id.surfaceView1);

        playerView = findViewById(R.id.video_player);

        viewTop = findViewById(R.id.constraint_top_view);
        shadowBottom = findViewById(R.id.linear_shadow_bottom);
        shadowTop = findViewById(R.id.linear_shadow_top);
        viewBottom = findViewById(R.id.linear_bottom_actions);
        bottomSheet = findViewById(R.id.bottomSheet);
        // BottomSheetBehavior.from throws unless bottomSheet's layout params carry a
        // BottomSheetBehavior, so the sheet must sit directly in a CoordinatorLayout with that
        // behavior set.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        clWhatsappRingLayout = findViewById(R.id.cl_whatsapp_receive_call_layout);
        clWhatsappAcceptLayout = findViewById(R.id.cl_accept_video_call_layout);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // These flags let the window appear over the lock screen, dismiss a non-secure keyguard
        // and wake the screen, so the call shows on a locked device.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void prepareView() {
        super.prepareView();

        // Load animation
        iconBounce = AnimationUtils.loadAnimation(this, R.anim.anim_bounce);
        arrowBlinkAnimation1 = AnimationUtils.loadAnimation(this, R.anim.blink_animation);
        arrowBlinkAnimation2 = AnimationUtils.loadAnimation(this, R.anim.blink_animation2);
        arrowBlinkAnimation3 = AnimationUtils.loadAnimation(this, R.anim.blink_animation3);
        arrowBlinkAnimation4 = AnimationUtils.loadAnimation(this, R.anim.blink_anim4);

        // Starts all three arrow rows plus the answer button's bounce together, so every hint is
        // animating while the phone rings.
        startArrowBlinkAnimation();
        rejectArrowAnimation();
        replyArrowAnimation();
    }

    @Override
    protected void setActionListener() {
        // The answer button is dragged vertically by changing its top margin and snaps back on
        // release. On release it answers only if the swipe went far enough upward.
        relCallPickup.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Uses raw screen Y, which stays steady while the view moves under the finger;
                // view-relative Y would shift with each margin change.
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:

                        x1 = event.getX();
                        y1 = Y;
                        y2 = Y;

                        relCallPickup.clearAnimation();
                        linearAnsArrowAnimation.setVisibility(View.GONE);
                        // The cast assumes the button's parent is a LinearLayout; any other parent
                        // makes it throw ClassCastException.
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        // Example: with top margin 0 and finger down at raw Y 1800, _yDelta is
                        // 1800. A move to 1600 then sets topMargin to -200, raising the button 200
                        // px so it tracks the finger.
                        _yDelta = Y - lParams.topMargin;
                        break;
                    case MotionEvent.ACTION_UP:
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relCallPickup.getLayoutParams();
                        // Resets the margin before testing the gesture, so the button returns to
                        // rest whether or not the call is answered.
                        layoutParams.topMargin = 0;
                        relCallPickup.setLayoutParams(layoutParams);
                        relCallPickup.startAnimation(iconBounce);
                        linearAnsArrowAnimation.setVisibility(View.VISIBLE);
                        startArrowBlinkAnimation();
                        // Answers only if the last move point lies more than one button height
                        // above the down point. Example with height 150 and down at 1800: last Y
                        // 1600 gives 1750 < 1800 and answers, while last Y 1700 gives 1850 and
                        // does not. With no move y2 still equals y1, so a plain tap never answers.
                        if ((y2 + view.getHeight()) < y1) {
                            receiveCall();
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;

                        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams2.topMargin = Y - _yDelta;
                        view.setLayoutParams(layoutParams2);
                        linearAnsArrowAnimation.setVisibility(View.GONE);
                        break;
                }
                // Returning true consumes every event, so this view keeps receiving ACTION_MOVE
                // and ACTION_UP for the gesture.
                return true;
            }
        });

        relCallDrop.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0, touchX1 = 0, touchy1 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Shows the decline hint in place of the others; setSwipeUpTextVisibility
                        // puts the answer hint back two seconds later.
                        tvSwipeDecline.setVisibility(View.VISIBLE);
                        tvSwipeAns.setVisibility(View.GONE);
                        tvSwipeMsg.setVisibility(View.GONE);
                        setSwipeUpTextVisibility();
                        x1 = event.getX();
                        y1 = Y;
                        y2 = Y;
                        touchX1 = x1;
                        touchy1 = y1;
                        System.out.println("action ->down (" + x1 + "," + y1 + ")");
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _yDelta = Y - lParams.topMargin;
                        checkAmin = "decline";

                        relCallDrop.clearAnimation();
                        linearRejectArrowAnimation.setVisibility(View.VISIBLE);
                        linearAnsArrowAnimation.setVisibility(View.GONE);
                        linearMessageArrowAnimation.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        linearRejectArrowAnimation.setVisibility(View.GONE);
                        linearAnsArrowAnimation.setVisibility(View.VISIBLE);
                        linearMessageArrowAnimation.setVisibility(View.GONE);
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relCallDrop.getLayoutParams();
                        layoutParams.topMargin = 0;
                        relCallDrop.setLayoutParams(layoutParams);
                        relCallDrop.clearAnimation();
                        // Uses the same threshold as the answer button: the last move must be more
                        // than one button height above the down point.
                        if ((y2 + view.getHeight()) < y1) {
                            rejectArrowClearAnimation();
                            // Stopping the ringtone and removing the queued hangUPRing before
                            // finish keeps neither from outliving the screen.
                            stopRinging();
                            handlerRing.removeCallbacks(hangUPRing);
                            finish();

                            // When homeScreen holds "true", the whole task is closed and the
                            // process exits.
                            if ("true".equals(homeScreen)) {
                                finishAffinity();
                                System.exit(0);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;


                        // The reject arrows stay visible only while a move event reports exactly
                        // the down position. Any shift on either axis hides all three rows.
                        // touchX1 is view-relative, while touchy1 is raw screen Y.
                        if (touchX1 == x2) {
                            if (touchy1 == y2) {
                                linearMessageArrowAnimation.setVisibility(View.GONE);
                                linearAnsArrowAnimation.setVisibility(View.GONE);
                                linearRejectArrowAnimation.setVisibility(View.VISIBLE);
                            } else {
                                linearMessageArrowAnimation.setVisibility(View.GONE);
                                linearAnsArrowAnimation.setVisibility(View.GONE);
                                linearRejectArrowAnimation.setVisibility(View.GONE);
                            }
                        } else {
                            linearMessageArrowAnimation.setVisibility(View.GONE);
                            linearAnsArrowAnimation.setVisibility(View.GONE);
                            linearRejectArrowAnimation.setVisibility(View.GONE);
                        }
                        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams2.topMargin = Y - _yDelta;
                        view.setLayoutParams(layoutParams2);
                        break;
                }
                return true;
            }
        });

        // Mirrors the decline listener for the reply button, with its own hint text and arrow row.
        rvCallReply.setOnTouchListener(new View.OnTouchListener() {
            float x1 = 0, x2 = 0, y1 = 0, y2 = 0, touchX1 = 0, touchy1 = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                final int Y = (int) event.getRawY();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        tvSwipeMsg.setVisibility(View.VISIBLE);
                        tvSwipeAns.setVisibility(View.GONE);
                        tvSwipeDecline.setVisibility(View.GONE);
                        setSwipeUpTextVisibility();
                        x1 = event.getX();
                        y1 = Y;
                        y2 = Y;
                        touchX1 = x1;
                        touchy1 = y1;
                        LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        _yDelta = Y - lParams.topMargin;
                        checkAmin = "decline";
                        rvCallReply.clearAnimation();
                        linearMessageArrowAnimation.setVisibility(View.VISIBLE);
                        linearRejectArrowAnimation.setVisibility(View.GONE);
                        linearAnsArrowAnimation.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_UP:
                        linearRejectArrowAnimation.setVisibility(View.GONE);
                        linearMessageArrowAnimation.setVisibility(View.GONE);
                        linearAnsArrowAnimation.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rvCallReply.getLayoutParams();
                        params.topMargin = 0;
                        rvCallReply.setLayoutParams(params);
                        // Restarts the shared blink animations on the reject arrows after each
                        // release.
                        rejectArrowAnimation();
                        rvCallReply.clearAnimation();
                        // Past the same one-height threshold, this stops ringing and cancels the
                        // pending hang-up but leaves the activity open.
                        if ((y2 + view.getHeight()) < y1) {
                            rejectArrowClearAnimation();
                            stopRinging();
                            handlerRing.removeCallbacks(hangUPRing);
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        x2 = event.getX();
                        y2 = Y;
                        if (touchX1 == x2) {
                            if (touchy1 == y2) {
                                linearRejectArrowAnimation.setVisibility(View.GONE);
                                linearAnsArrowAnimation.setVisibility(View.GONE);
                                linearMessageArrowAnimation.setVisibility(View.VISIBLE);
                            } else {
                                linearRejectArrowAnimation.setVisibility(View.GONE);
                                linearAnsArrowAnimation.setVisibility(View.GONE);
                                linearMessageArrowAnimation.setVisibility(View.GONE);
                            }
                        } else {
                            linearRejectArrowAnimation.setVisibility(View.GONE);
                            linearAnsArrowAnimation.setVisibility(View.GONE);
                            linearMessageArrowAnimation.setVisibility(View.GONE);
                        }

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                        layoutParams.topMargin = Y - _yDelta;
                        view.setLayoutParams(layoutParams);
                        break;
                }
                return true;
            }
        });

        // While the overlays are hidden, a tap shows the top bar, bottom actions and both shadows.
        // Otherwise it hides the top bar and both shadows.
        playerView.setOnClickListener(view -> {
            if (isActionsHide) {
                isActionsHide = false;
                viewTop.setVisibility(View.VISIBLE);
                viewBottom.setVisibility(View.VISIBLE);
                shadowTop.setVisibility(View.VISIBLE);
                shadowBottom.setVisibility(View.VISIBLE);
            } else {
                isActionsHide = true;
                viewTop.setVisibility(View.GONE);
                shadowTop.setVisibility(View.GONE);
                shadowBottom.setVisibility(View.GONE);
            }
        });

        // Finishes the activity directly from the accepted-call layout.
        ivEndVideo.setOnClickListener(view -> finish());
    }

    /**
     * Called at startup and after every answer release; startAnimation restarts an animation that
     * is already running on a view.
     */
    private void startArrowBlinkAnimation() {
        ansImageArrow1.startAnimation(arrowBlinkAnimation1);
        ansImageArrow2.startAnimation(arrowBlinkAnimation2);
        ansImageArrow3.startAnimation(arrowBlinkAnimation3);
        ansImageArrow4.startAnimation(arrowBlinkAnimation4);
        relCallPickup.startAnimation(iconBounce);
    }

    private void rejectArrowAnimation() {
        rejectImageArrow1.startAnimation(arrowBlinkAnimation1);
        rejectImageArrow2.startAnimation(arrowBlinkAnimation2);
        rejectImageArrow3.startAnimation(arrowBlinkAnimation3);
        rejectImageArrow4.startAnimation(arrowBlinkAnimation4);
    }


    /**
     * Only hides the reject row; the shared Animation objects keep running on the other rows.
     */
    private void rejectArrowClearAnimation() {
        linearRejectArrowAnimation.setVisibility(View.GONE);
    }

    private void replyArrowAnimation() {
        msgImageArrow1.startAnimation(arrowBlinkAnimation1);
        msgImageArrow2.startAnimation(arrowBlinkAnimation2);
        msgImageArrow3.startAnimation(arrowBlinkAnimation3);
        msgImageArrow4.startAnimation(arrowBlinkAnimation4);
    }

    /* Whatsapp methods*/
    public void receiveCall() {
        stopRinging();
        videoCall();
    }

    public void videoCall() {
        acceptVideoCallAction();
    }

    /**
     * Each call posts a new runnable on a fresh Handler for the current thread's looper. After
     * 2000 ms it shows the answer hint and hides the other two, even if the finger is still down.
     */
    private void setSwipeUpTextVisibility() {
        new Handler().postDelayed(() -> {
            tvSwipeAns.setVisibility(View.VISIBLE);
            tvSwipeDecline.setVisibility(View.GONE);
            tvSwipeMsg.setVisibility(View.GONE);
        }, 2000);
    }

    /*
     * Set Video call call action
     * */
    public void acceptVideoCallAction() {
        clWhatsappRingLayout.setVisibility((View.GONE));
        clWhatsappAcceptLayout.setVisibility(View.VISIBLE);

        initPlayer();
        hideSystemUi(playerView);

        // setBottomSheetCallback replaces any earlier callback, so answering again leaves only one
        // listener on the sheet.
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                ImageView ivSwipeUpArrow = bottomSheet.findViewById(R.id.iv_bottom_arrow);
                ImageView ivProfilePerson = bottomSheet.findViewById(R.id.iv_profile_person);
                TextView tvProfilePersonName = bottomSheet.findViewById(R.id.tv_profile_person_name);

                // Re-reads the name and imagePath extras on every state change. States other than
                // expanded and collapsed only refresh the contact views and leave the arrow icon
                // unchanged.
                String name = getIntent().getStringExtra("name");
                String imagePath = getIntent().getStringExtra("imagePath");
                setContactImage(imagePath, ivProfilePerson);
                setContactName(name, tvProfilePersonName);

                // An expanded sheet shows a down arrow and a collapsed one an up arrow. Both
                // states raise the sheet above its siblings so it is not drawn under the player.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ivSwipeUpArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_down));
                    bottomSheet.bringToFront();
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    ivSwipeUpArrow.setImageDrawable(getDrawable(R.drawable.ic_arrow_up_24));
                    bottomSheet.bringToFront();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        acceptCallSurfaceHolder = acceptCallSurfaceView.getHolder();
        // Registers the base class's surface callbacks before the surface settings below.
        // surfaceHolderCallBack is given the accepted-call holder, not the ringing surfaceView's
        // holder.
        surfaceHolderCallBack(acceptCallSurfaceHolder);
        acceptCallSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // setZOrderOnTop(true) places this surface above the activity window, so it draws over the
        // player view and other overlays.
        acceptCallSurfaceView.setZOrderOnTop(true);
    }

}
