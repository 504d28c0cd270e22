/*
 * Runs eight incoming-call screens through one table-driven Robolectric test. Each SCREENS row
 * holds an activity class, five view ids in a fixed order, and two deferred gestures built by
 * click and swipe: one answers the call and one opens the quick replies. For every row the test
 * rings the screen with vibration off, checks the caller name and number, answers, and lets the
 * main looper run so it can check the timer and the playing MediaPlayer. It then stops and
 * restarts the activity to count proximity-sensor listeners, and ends the call. Finally it rings
 * again with vibration on and picks a quick reply.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.CoolPadScreenActivity;
import com.mitetra.android.fakecallme.Activity.HuaweiMate20ProActivity;
import com.mitetra.android.fakecallme.Activity.HuaweiP20ProActivity;
import com.mitetra.android.fakecallme.Activity.HuaweiScreenActivity;
import com.mitetra.android.fakecallme.Activity.LenovoPhoneActivity;
import com.mitetra.android.fakecallme.Activity.LenovoVibeK5ScreenActivity;
import com.mitetra.android.fakecallme.Activity.Nokia5PlusScreenActivity;
import com.mitetra.android.fakecallme.Activity.Nokia6PlusScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LenovoCoolpadHuaweiNokiaScreensTest {
    // Screen, its ids {caller name, number, talk time, end button, quick-reply list}, how the call is answered, how the replies open
    private static final Object[][] SCREENS = {
            {LenovoPhoneActivity.class, new int[]{R.id.callerName, R.id.phoneNumber, R.id.callDuration, R.id.end_call, R.id.recyclerView},
                    swipe(R.id.callActionButton, 0, 300), swipe(R.id.callActionButton, 300, 0)},
            {LenovoVibeK5ScreenActivity.class, new int[]{R.id.lenovok5_callerName, R.id.lenovok5_phoneNumber, R.id.lenovok5_callDuration, R.id.lenovok5_end_call, R.id.lenovok5_recyclerView_clock},
                    swipe(R.id.lenovok5_callActionButton, 0, 300), swipe(R.id.lenovok5_callActionButton, -300, 0)},
            {CoolPadScreenActivity.class, new int[]{R.id.coolpad_callerName, R.id.coolpad_phoneNumber, R.id.coolpad_callDuration, R.id.coolpad_end_call, R.id.coolpad_msg_recyclerView},
                    swipe(R.id.coolpad_ring, 300, 0), click(R.id.coolpad_MessageTV)},
            {HuaweiScreenActivity.class, huawei(R.id.huawei_msg_recyclerView), swipe(R.id.huawie_ring, 300, 0), click(R.id.huawei_MessageTV)},
            {HuaweiP20ProActivity.class, huawei(R.id.huawei_recyclerView_clock), click(R.id.huawie_answer), click(R.id.huawei_ReminderTV)},
            {HuaweiMate20ProActivity.class, huawei(R.id.huawei_msg_recyclerView), click(R.id.huawie_answer), click(R.id.huawei_MessageTV)},
            {Nokia5PlusScreenActivity.class, nokia(), swipe(R.id.nokia_callActionButton, 0, -300), click(R.id.nokia_incall_call_msg)},
            {Nokia6PlusScreenActivity.class, nokia(), swipe(R.id.nokia_callActionButton, 0, -300), click(R.id.nokia_incall_call_msg)},
    };

    /**
     * The Huawei rows share the same name, number, timer and end ids, and only the reply list
     * differs. That list goes last so the array keeps the order the test reads as ids[0] to
     * ids[4].
     */
    private static int[] huawei(int replies) {
        return new int[]{R.id.huawie_nameTV, R.id.huawie_numberTV, R.id.huawie_time, R.id.huawie_end_call_layout, replies};
    }

    /**
     * Both Nokia rows use this id set, and each call returns a new array.
     */
    private static int[] nokia() {
        return new int[]{R.id.nokia_callerName, R.id.nokia_phoneNumber, R.id.nokia_callDuration, R.id.nokia_end_call, R.id.nokia_recyclerView};
    }

    /**
     * The gesture runs only when the test hands it an activity. performClick calls the view's
     * click listener at once, on the test thread.
     */
    private static Consumer<Activity> click(int id) {
        return screen -> screen.findViewById(id).performClick();
    }

    // Drags the view from (0,0) by (dx,dy), as the finger does
    private static Consumer<Activity> swipe(int id, float dx, float dy) {
        // All three events share the down time t, so the view sees one press. For example,
        // swipe(id, 0, 300) goes down at (0,0), then moves and lifts at (0,300), which is 300 px
        // lower on screen.
        return screen -> {
            View view = screen.findViewById(id);
            long t = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, dx, dy, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, dx, dy, 0));
        };
    }

    /**
     * setup() takes the activity through create, start and resume, so the controller returned here
     * holds a live screen that is ready for gestures.
     */
    private static ActivityController<? extends Activity> ring(Class<? extends Activity> type, String vibrate) {
        return Robolectric.buildActivity(type, CallScreens.delivery(type).putExtra("call_vibrate", vibrate)).setup();
    }

    /**
     * A view that is not a TextView throws ClassCastException here, and an id with no view throws
     * NullPointerException, so a wrong id in SCREENS fails loudly.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachScreenShowsCallerAnswersWithSongAndTimerEndsAndQuickReplies() {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener records every MediaPlayer that any screen creates. The list is cleared just
        // before each answer, so its last entry is the player created by that answer.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Adds a proximity sensor to the shadow SensorManager. The listener counts below are
        // measured against it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        for (Object[] row : SCREENS) {
            Class<? extends Activity> type = (Class<? extends Activity>) row[0];
            int[] ids = (int[]) row[1];
            String at = type.getSimpleName();
            // The baseline is taken again for each row, so every screen is judged only on the
            // listeners it adds and removes itself.
            int listening = shadowOf(sensors).getListeners().size();
            ActivityController<? extends Activity> call = ring(type, "off"); // a call that doesn't vibrate still ends cleanly
            Activity screen = call.get();
            assertEquals(at, CallScreens.NAME, text(screen, ids[0]));
            assertEquals(at, "Mobile " + CallScreens.NUMBER, text(screen, ids[1]));

            players.clear();
            ((Consumer<Activity>) row[2]).accept(screen);
            // 2100 ms moves the main-looper clock past the two-second mark, so the talk timer must
            // read 00:02.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertEquals(at, "00:02", text(screen, ids[2]));
            // If the answer created no player, get(-1) throws, so this also checks that a player
            // was made.
            assertTrue(at, players.get(players.size() - 1).isPlaying());
            call.pause().stop(); // the screen goes off during the call, and comes back
            // Once the activity is stopped, the count must be back at the baseline.
            assertEquals(at, listening, shadowOf(sensors).getListeners().size());
            call.restart().resume();
            // Restart and resume must register exactly one listener again.
            assertEquals(at + " takes the proximity sensor again", listening + 1, shadowOf(sensors).getListeners().size());
            // ids[3] is the end control. Clicking it must finish the activity.
            screen.findViewById(ids[3]).performClick();
            assertTrue(at, screen.isFinishing());
            // The activity must be fully destroyed before the count goes back to the baseline.
            call.pause().stop().destroy();
            assertEquals(at + " lets the proximity sensor go", listening, shadowOf(sensors).getListeners().size());

            // This is a second, separate activity, because the first one was already destroyed
            // above.
            screen = ring(type, "on").get();
            ((Consumer<Activity>) row[3]).accept(screen);
            RecyclerView replies = screen.findViewById(ids[4]);
            // With no layout the RecyclerView has no view holders, and
            // findViewHolderForAdapterPosition returns null. Measuring with spec 0 (UNSPECIFIED)
            // and laying out in a 1000 by 1000 box binds the items.
            replies.measure(0, 0);
            replies.layout(0, 0, 1000, 1000);
            // Position 1 is the second reply, so the list must hold at least two items.
            replies.findViewHolderForAdapterPosition(1).itemView.performClick();
            assertTrue(at, screen.isFinishing());
        }
    }
}
