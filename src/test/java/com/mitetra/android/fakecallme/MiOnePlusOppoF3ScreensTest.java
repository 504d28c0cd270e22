/*
 * Checks six Mi, MIUI, OnePlus and Oppo call screens from a table of Screen records. Each record
 * gives the ids of the caller-name and timer views, plus four gestures as lambdas built from tap,
 * drag and pickReply. For each screen the test builds one delivery intent and starts three
 * separate activities from it. The first is answered, checked for a running timer and exactly one
 * playing MediaPlayer, then ended. The second is declined. The third is quick-replied, but only
 * when the record has a reply gesture.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.MIUI11ScreenActivity;
import com.mitetra.android.fakecallme.Activity.MiScreenActivity;
import com.mitetra.android.fakecallme.Activity.OnePlus6tActivity;
import com.mitetra.android.fakecallme.Activity.OnePlus7tActivity;
import com.mitetra.android.fakecallme.Activity.OnePlusActivity;
import com.mitetra.android.fakecallme.Activity.OppoF3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class MiOnePlusOppoF3ScreensTest {

    // A screen: where its caller name and talk timer show, and the gestures that answer, end, decline and quick-reply
    private static class Screen {
        /**
         * The name and timer fields are view ids.
         */
        final Class<? extends Activity> type;
        final int name, timer;
        /**
         * reply may be null, and then the test skips the quick-reply activity for that screen.
         */
        final Consumer<Activity> answer, end, decline, reply;

        Screen(Class<? extends Activity> type, int name, int timer, Consumer<Activity> answer, Consumer<Activity> end,
               Consumer<Activity> decline, Consumer<Activity> reply) {
            this.type = type;
            this.name = name;
            this.timer = timer;
            this.answer = answer;
            this.end = end;
            this.decline = decline;
            this.reply = reply;
        }
    }

    /**
     * OnePlusActivity is the only record with a null reply.
     */
    private static final Screen[] SCREENS = {
            new Screen(MiScreenActivity.class, R.id.callerName, R.id.callDuration,
                    a -> drag(a, R.id.answer_layout, 400, 100), a -> tap(a, R.id.endCall),
                    a -> drag(a, R.id.reject_layout, 400, 100),
                    a -> pickReply(a, R.id.recyclerView, () -> drag(a, R.id.message_layout, 400, 100))),
            new Screen(MIUI11ScreenActivity.class, R.id.miuiCallerName, R.id.miuiCallDuration,
                    a -> drag(a, R.id.miui_answer_layout, 400, 100), a -> tap(a, R.id.miuiEndCall),
                    a -> drag(a, R.id.miui_reject_layout, 400, 100),
                    a -> pickReply(a, R.id.miui_recyclerView, () -> tap(a, R.id.btn_reply_message))),
            new Screen(OnePlusActivity.class, R.id.callerName, R.id.callDuration,
                    a -> tap(a, R.id.callActionAnswer), a -> tap(a, R.id.end_call), a -> tap(a, R.id.callActionDecline), null),
            // OnePlus 6T/7T: the round button is dragged down to answer, up to decline; the message button is dragged up
            new Screen(OnePlus6tActivity.class, R.id.callerName, R.id.callDuration,
                    a -> drag(a, R.id.callActionButton, 100, 400), a -> tap(a, R.id.end_call),
                    a -> drag(a, R.id.callActionButton, 400, 100),
                    a -> pickReply(a, R.id.recyclerView, () -> drag(a, R.id.incall_call_msg, 400, 50))),
            new Screen(OnePlus7tActivity.class, R.id.callerName, R.id.callDuration,
                    a -> drag(a, R.id.callActionButton, 100, 400), a -> tap(a, R.id.end_call),
                    a -> drag(a, R.id.callActionButton, 400, 100),
                    a -> pickReply(a, R.id.recyclerView_clock, () -> drag(a, R.id.incall_call_clock, 400, 50))),
            new Screen(OppoF3Activity.class, R.id.oppof3_nameTV, R.id.oppof3_time,
                    a -> tap(a, R.id.oppof3_answer), a -> tap(a, R.id.oppof3_end_call), a -> tap(a, R.id.oppof3_reject),
                    a -> pickReply(a, R.id.oppof3_recyclerView, () -> tap(a, R.id.oppof3_MessageTV))),
    };

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * The drag is vertical only, with x held at 10. For example, drag(a, id, 400, 100) moves 300
     * px up and drag(a, id, 100, 400) moves 300 px down. All three events share down time 0, with
     * event times 0, 10 and 20 ms.
     */
    private static void drag(Activity a, int id, float fromY, float toY) {
        View view = a.findViewById(id);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /**
     * The opener runs first. Idling the main looper then lets the work it posted run, so the list
     * has a laid-out first child to click. Without a child, getChildAt(0) returns null and the
     * click throws.
     */
    private static void pickReply(Activity a, int list, Runnable open) {
        open.run();
        ShadowLooper.idleMainLooper();
        ((RecyclerView) a.findViewById(list)).getChildAt(0).performClick();
    }

    private static Activity start(Screen screen, Intent delivery) {
        // Each call builds a new activity, so the answer, decline and reply runs never share state
        // through the view.
        return Robolectric.buildActivity(screen.type, delivery).setup().get();
    }

    @Test
    public void eachScreenShowsTheCallerAnswersEndsDeclinesAndQuickReplies() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer a screen creates is added to players. The list is cleared before each
        // answer so the size check counts only that answer's players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Screen screen : SCREENS) {
            String type = screen.type.getSimpleName();
            Intent delivery = CallScreens.delivery(screen.type);
            Activity call = start(screen, delivery);
            // The expected name is read from the same intent the activity was started with, not
            // from a constant.
            assertEquals(type, delivery.getStringExtra("name"), ((TextView) call.findViewById(screen.name)).getText().toString());

            players.clear();
            screen.answer.accept(call);
            // 1.5 s of looper time is enough for the timer to show something. The check below only
            // needs the mm:ss shape, not a given value.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertTrue(type, ((TextView) call.findViewById(screen.timer)).getText().toString().matches("\\d\\d:\\d\\d"));
            // The answer must create exactly one player, and it must be playing.
            assertTrue(type, players.size() == 1 && players.get(0).isPlaying());
            screen.end.accept(call);
            assertTrue(type, call.isFinishing());

            // The decline runs on a fresh activity from the same intent, because the answered
            // activity is already finishing.
            Activity declined = start(screen, delivery);
            screen.decline.accept(declined);
            assertTrue(type, declined.isFinishing());

            if (screen.reply != null) {
                Activity replied = start(screen, delivery);
                screen.reply.accept(replied);
                assertTrue(type, replied.isFinishing());
            }
        }
    }
}
