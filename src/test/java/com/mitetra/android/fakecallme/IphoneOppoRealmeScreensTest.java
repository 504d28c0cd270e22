/*
 * Runs each of seven call-screen activities through a whole call under Robolectric: start with the
 * intent from CallScreens.delivery, check the caller name, answer with the screen's own gesture,
 * let the talk timer run, end the call, then restart the screen and send a quick reply. The
 * SCREENS table pairs each activity with its view ids and with Consumer actions built by click,
 * swipe and slide, so one loop covers every screen. A MediaPlayer create listener collects every
 * player the screens make, so the test can check that answering starts exactly one playing player
 * and that ending releases it.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.Ios14ScreenActivity;
import com.mitetra.android.fakecallme.Activity.IphoneScreenActivity;
import com.mitetra.android.fakecallme.Activity.OppoK1Activity;
import com.mitetra.android.fakecallme.Activity.OppoScreenActivity;
import com.mitetra.android.fakecallme.Activity.Realme6Activity;
import com.mitetra.android.fakecallme.Activity.Realme7Activity;
import com.mitetra.android.fakecallme.Activity.RealmeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

// The iPhone, Oppo and Realme call screens, each started as the call delivery starts it
@RunWith(RobolectricTestRunner.class)
public class IphoneOppoRealmeScreensTest {

    /**
     * A tap on the view with this id, applied later to whichever activity is passed in.
     */
    private static Consumer<Activity> click(int id) {
        return a -> a.findViewById(id).performClick();
    }

    // A finger pressed on the view and dragged by (dx, dy)
    private static Consumer<Activity> swipe(int id, float dx, float dy) {
        // All three events have time 0 and start at (500, 500); for example, dx 0 and dy -400 end
        // at (500, 100), an upward drag.
        return a -> {
            View v = a.findViewById(id);
            float x = 500, y = 500;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        };
    }

    // The slider dragged to its end and let go
    private static Consumer<Activity> slide(int id) {
        return a -> {
            SeekBar bar = a.findViewById(id);
            // Setting the progress does not count as letting go, so after the bar is set to 100
            // the registered listener's onStopTrackingTouch is called by hand.
            bar.setProgress(100);
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        };
    }

    /**
     * Describes one call screen: its activity class, the view ids of the caller name, talk timer,
     * end button and reply list, and the actions that answer the call and open the replies.
     */
    private static final class Screen {
        final Class<? extends Activity> type;
        final int name, timer, end, replies;
        final Consumer<Activity> answer, openReplies;

        Screen(Class<? extends Activity> type, int name, Consumer<Activity> answer, int timer, int end, Consumer<Activity> openReplies, int replies) {
            this.type = type;
            this.name = name;
            this.answer = answer;
            this.timer = timer;
            this.end = end;
            this.openReplies = openReplies;
            this.replies = replies;
        }
    }

    /**
     * Screens built on the same layout share ids; the first two entries differ only in answering
     * by slider or by button.
     */
    private static final Screen[] SCREENS = {
            new Screen(Ios14ScreenActivity.class, R.id.iphone_nameTV, slide(R.id.seekbar_slider_iphone), R.id.iphone_time,
                    R.id.iphone_end_call, click(R.id.iphone_MessageTV), R.id.iphone_msg_recyclerView),
            new Screen(IphoneScreenActivity.class, R.id.iphone_nameTV, click(R.id.iphone_answer), R.id.iphone_time,
                    R.id.iphone_end_call, click(R.id.iphone_MessageTV), R.id.iphone_msg_recyclerView),
            new Screen(RealmeActivity.class, R.id.realMe_nameTV, click(R.id.realMe_answer), R.id.realMe_time,
                    R.id.realMe_end_call, click(R.id.realme_msg_layout), R.id.realMe_recyclerView),
            new Screen(Realme6Activity.class, R.id.realMe_nameTV, click(R.id.realMe_answer), R.id.realMe_time,
                    R.id.realMe_end_call, click(R.id.realme_msg_layout), R.id.realMe_recyclerView),
            new Screen(Realme7Activity.class, R.id.callerName, slide(R.id.seekbar_slider_realme7), R.id.callDuration,
                    R.id.endCall, click(R.id.message_layout), R.id.recyclerView),
            new Screen(OppoK1Activity.class, R.id.mi_callerName, swipe(R.id.mi_answer_layout, 0, -400), R.id.mi_callDuration,
                    R.id.mi_endCall, swipe(R.id.mi_message_layout, 0, -400), R.id.mi_recyclerView),
            new Screen(OppoScreenActivity.class, R.id.callerName, swipe(R.id.callActionButton, 400, 0), R.id.callDuration,
                    R.id.endCall, click(R.id.oppo_send_msg_relative_layout), R.id.recyclerView),
    };

    /**
     * Each screen is started with the intent CallScreens.delivery builds for its class, through
     * resume.
     */
    private static Activity start(Screen screen) {
        return Robolectric.buildActivity(screen.type, CallScreens.delivery(screen.type)).setup().get();
    }

    private static void idle(long seconds) {
        // This idle advances the main looper by whole seconds, not milliseconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void theIphoneScreensShowTheCallersPhoto() throws Exception {
        // A 4 by 4 PNG written to the cache directory gives the screens a real image file to load
        // from its path.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", photo);
        for (Class<? extends Activity> type : List.of(Ios14ScreenActivity.class, IphoneScreenActivity.class)) {
            Intent delivery = CallScreens.delivery(type).putExtra("contactImage", photo.getPath());
            Activity call = Robolectric.buildActivity(type, delivery).setup().get();
            // The class name is used as the message, so a failure names the screen.
            assertNotNull(type.getSimpleName(), ((ImageView) call.findViewById(R.id.iphone_photoIV)).getDrawable());
        }
    }

    @Test
    public void answerTalkEndAndQuickReply() {
        List<MediaPlayer> players = new ArrayList<>();
        // The list is cleared before each answer, so only the players made by that answer are
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Screen screen : SCREENS) {
            String which = screen.type.getSimpleName();
            Activity call = start(screen);
            assertEquals(which, CallScreens.NAME, ((TextView) call.findViewById(screen.name)).getText().toString());

            players.clear();
            screen.answer.accept(call);
            // the chosen song plays and the talk timer runs past the ring time
            assertEquals(which, 1, players.size());
            assertTrue(which, players.get(0).isPlaying());
            // After RING_TIME + 2 seconds the screen must still be open and the timer must read
            // RING_TIME + 1 seconds; for example, a RING_TIME of 10 means 12 s idled and "00:11"
            // shown.
            idle(CallScreens.RING_TIME + 2);
            assertFalse(which, call.isFinishing());
            TextView timer = call.findViewById(screen.timer);
            assertTrue(which, timer.isShown());
            assertEquals(which, String.format("00:%02d", CallScreens.RING_TIME + 1), timer.getText().toString());

            call.findViewById(screen.end).performClick();
            assertTrue(which, call.isFinishing());
            // Ending the call finishes the activity and leaves the player in END, the state after
            // release.
            assertEquals(which, ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());

            // The reply path uses a fresh instance of the same screen, because the first one is
            // finishing.
            Activity reply = start(screen);
            screen.openReplies.accept(reply);
            // One second of looper time lets the reply list appear and lay out its rows before the
            // first row is tapped.
            idle(1);
            RecyclerView replies = reply.findViewById(screen.replies);
            replies.getChildAt(0).performClick();
            // Sending a reply closes the screen.
            assertTrue(which, reply.isFinishing());
        }
    }
}
