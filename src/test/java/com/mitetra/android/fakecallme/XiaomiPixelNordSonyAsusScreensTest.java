/*
 * Table-driven Robolectric tests over seven audio call screens. Each SCREENS row gives a screen
 * class and the view ids and slide direction the tests need. start() builds the screen from
 * CallScreens' delivery intent with a vibration setting and makes its window visible. touch(),
 * slide() and tap() feed synthetic motion events to the views. The tests check answering, the talk
 * timer and ending the call, then ending through a quick reply, and then the Xperia decline
 * gesture.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.AsusScreenActivity;
import com.mitetra.android.fakecallme.Activity.GooglePixel3Activity;
import com.mitetra.android.fakecallme.Activity.OnePlusNordActivity;
import com.mitetra.android.fakecallme.Activity.SonyScreenActivity;
import com.mitetra.android.fakecallme.Activity.SonyXperiaActivity;
import com.mitetra.android.fakecallme.Activity.XiaomiA1Activity;
import com.mitetra.android.fakecallme.Activity.XiaomiScreenActivity;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseAudioCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiPixelNordSonyAsusScreensTest {

    // screen, caller name, answer slider, slides right (else up), talk timer, end call, quick-reply opener, quick-reply list
    private static final Object[][] SCREENS = {
            {XiaomiA1Activity.class, R.id.nokia_callerName, R.id.nokia_callActionButton, false, R.id.nokia_callDuration, R.id.nokia_end_call, R.id.nokia_reject_layout, R.id.nokia_recyclerView},
            {GooglePixel3Activity.class, R.id.pixel_callerName, R.id.pixel_callActionButton, false, R.id.pixel_callDuration, R.id.pixel_end_call, R.id.pixel_reject_layout, R.id.pixel_recyclerView},
            {OnePlusNordActivity.class, R.id.oneplusnord_callerName, R.id.oneplusnord_callActionBtn, false, R.id.oneplusnoed_callDuration, R.id.oneplusnord_end_call, R.id.oneplusnord_reject_layout, R.id.oneplusnord_recyclerView},
            {XiaomiScreenActivity.class, R.id.mi_callerName, R.id.mi_answer_layout, false, R.id.mi_callDuration, R.id.mi_endCall, R.id.mi_message_layout, R.id.mi_recyclerView},
            {SonyXperiaActivity.class, R.id.xperia_nameTV, R.id.xperia_answer, true, R.id.xperia_time, R.id.xperia_end_call, R.id.xperia_msg_btn, R.id.xperia_recyclerView},
            {SonyScreenActivity.class, R.id.callerName, R.id.sony_answer, true, R.id.simpleChronometer, R.id.sony_endcall, R.id.sony_handle, R.id.recyclerView},
            {AsusScreenActivity.class, R.id.asus_nameTV, R.id.call_anim, true, R.id.asus_timeTV, R.id.asus_end_call, R.id.asus_messge_layout, R.id.asus_recyclerView},
    };

    /**
     * Down time and event time are both now. The event is recycled after dispatch, so views must
     * not keep it.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // Finger down at (x0, y0), moved to (x1, y1) and lifted there
    private static void slide(View view, float x0, float y0, float x1, float y1) {
        // A single MOVE jumps straight to the end point, so each slider must act on the total
        // distance rather than on gradual steps.
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Tapping at (1, 1) and then idling runs any click handling that the view posted.
     */
    private static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 1, 1);
        touch(view, MotionEvent.ACTION_UP, 1, 1);
        ShadowLooper.idleMainLooper();
    }

    // The screen as the delivery starts it, with the user's vibration setting
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(Object[] screen, String vibrate) {
        // The intent CallScreens builds for this screen class, plus the call_vibrate setting ("on"
        // or "off").
        Intent delivery = CallScreens.delivery((Class<?>) screen[0]).putExtra("call_vibrate", vibrate);
        ActivityController<? extends Activity> call = Robolectric.buildActivity((Class<? extends Activity>) screen[0], delivery).setup();
        Activity activity = call.get();
        // Checks that the delivery reached the screen: the caller name view shows
        // CallScreens.NAME.
        assertEquals(CallScreens.NAME, ((TextView) activity.findViewById((int) screen[1])).getText().toString());
        // Robolectric keeps the window hidden; shown as on a phone, the Chronometer ticks
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return call;
    }

    @Test
    public void eachScreenAnswersTalksAndEnds() {
        // Records every MediaPlayer created. The list is cleared after start(), so only players
        // created by answering are checked.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (Object[] screen : SCREENS) {
            ActivityController<? extends Activity> call = start(screen, "on");
            Activity activity = call.get();
            players.clear();
            View slider = activity.findViewById((int) screen[2]);
            // Right-sliding screens go from x=10 to x=2000. The others slide up from y=500 to
            // y=100.
            if ((boolean) screen[3]) slide(slider, 10, 10, 2000, 10);
            else slide(slider, 10, 500, 10, 100);
            DataSource song = DataSource.toDataSource(((BaseAudioCallActivity) activity).strSongPath);
            // Answering must leave a player that is playing the screen's own song path; the class
            // name labels a failure.
            assertTrue(screen[0].toString(), players.stream().anyMatch(p -> p.isPlaying() && song.equals(shadowOf(p).getDataSource())));
            ShadowLooper.idleMainLooper();
            // About 2.1 seconds of virtual time after answering, so the visible timer reads 00:02.
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(2100));
            TextView timer = activity.findViewById((int) screen[4]);
            assertEquals(screen[0].toString(), View.VISIBLE, timer.getVisibility());
            assertEquals(screen[0].toString(), "00:02", timer.getText().toString());
            assertFalse(activity.isFinishing());
            // The end call button must finish the screen. destroy() then releases it before the
            // next row.
            activity.findViewById((int) screen[5]).performClick();
            assertTrue(screen[0].toString(), activity.isFinishing());
            call.destroy();
        }
    }

    @Test
    public void eachScreenEndsOnAQuickReply() {
        for (Object[] screen : SCREENS) {
            // Vibration is off here, which also covers that setting.
            ActivityController<? extends Activity> call = start(screen, "off");
            Activity activity = call.get();
            // Tapping the opener shows the quick replies without ending the call.
            tap(activity.findViewById((int) screen[6]));
            RecyclerView replies = activity.findViewById((int) screen[7]);
            assertFalse(activity.isFinishing());
            // Choosing the first reply ends the call.
            replies.findViewHolderForAdapterPosition(0).itemView.performClick();
            assertTrue(screen[0].toString(), activity.isFinishing());
            call.destroy();
        }
    }

    @Test
    public void xperiaDeclinesOnASlideToTheLeftOnly() {
        // SCREENS[4] is the Xperia row.
        Activity activity = start(SCREENS[4], "on").get();
        View decline = activity.findViewById(R.id.xperia_decline);
        // A tap on decline does nothing, while a slide from x=300 to x=10 ends the call.
        tap(decline);
        assertFalse(activity.isFinishing());
        slide(decline, 300, 10, 10, 10);
        assertTrue(activity.isFinishing());
    }
}
