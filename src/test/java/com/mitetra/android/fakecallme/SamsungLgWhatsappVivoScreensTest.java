/*
 * Runs eight Samsung, LG, WhatsApp and Vivo call screens through four tests driven by one table of
 * mixed Object rows. Each row holds the activity class at 0, the answer control and its from and
 * to y at 1 to 3, the end control at 4, and the decline control and its y values at 5 to 7. After
 * that come groups of four from index 8: quick-reply opener, from y, to y and reply list. VivoS1
 * has two such groups. start rings a screen with vibration off, drag dispatches a vertical gesture
 * and idles the main looper, and hasText searches the shown views for a pattern. The tests check
 * the audio mode, the talk timer, finishing, and release of the proximity sensor.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.LGScreenActivity;
import com.mitetra.android.fakecallme.Activity.LgV40ThinQActivity;
import com.mitetra.android.fakecallme.Activity.SamsungM40Activity;
import com.mitetra.android.fakecallme.Activity.SamsungScreenActivity;
import com.mitetra.android.fakecallme.Activity.VivoS1Activity;
import com.mitetra.android.fakecallme.Activity.VivoScreenActivity;
import com.mitetra.android.fakecallme.Activity.WhatsappActivity;
import com.mitetra.android.fakecallme.Activity.WhatsappNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SamsungLgWhatsappVivoScreensTest {

    // screen, its answer control with the drag that answers (from y, to y), end button, decline control with its drag,
    // then each quick-reply opener with its drag and its reply list
    private static final Object[][] SCREENS = {
            {SamsungScreenActivity.class, R.id.receive, 10, 10, R.id.end_call, R.id.reject, 10, 10, R.id.send_msg_linear_layout, 10, 10, R.id.recyclerView},
            {LGScreenActivity.class, R.id.lg_answer, 10, 10, R.id.lg_end_call, R.id.lg_reject, 10, 10, R.id.msg_img, 10, 10, R.id.lg_recyclerView},
            {SamsungM40Activity.class, R.id.samsungM40_answer, 10, 10, R.id.samsungM40_end_call, R.id.samsungM40_reject, 10, 10, R.id.message_LL, 10, 10, R.id.samsungM40_recyclerView},
            {LgV40ThinQActivity.class, R.id.lg_answer, 10, 10, R.id.lg_end_call, R.id.lg_reject, 10, 10, R.id.msg_img, 10, 10, R.id.lg_recyclerView},
            {WhatsappActivity.class, R.id.whatsapp_answer_layout, 300, 100, R.id.whatsapp_rejectCall, R.id.whatsapp_reject_layout, 300, 100, R.id.whatsapp_message_layout, 300, 100, R.id.whatsapp_recyclerView},
            {WhatsappNewActivity.class, R.id.whatsapp_answer_layout, 300, 100, R.id.iv_end_call, R.id.whatsapp_reject_layout, 300, 100, R.id.whatsapp_message_layout, 300, 100, R.id.whatsapp_recyclerView},
            {VivoScreenActivity.class, R.id.callActionButton, 0, 200, R.id.vivoendCall, R.id.callActionButton, 200, 0, R.id.send_msg_relative_layout, 10, 10, R.id.recyclerView},
            {VivoS1Activity.class, R.id.lenovok5_callActionButton, 0, 200, R.id.lenovok5_end_call, R.id.lenovok5_callActionButton, 200, 0, R.id.lenovok5_incall_call_msg, 10, 10, R.id.msg_vivos1_recyclerView, R.id.lenovok5_incall_call_clock, 10, 10, R.id.clock_vivos1_recyclerView},
    };

    @Test
    public void eachScreenShowsTheCallerAnswersTalksAndEnds() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // A proximity sensor is registered so the listener counts below have one to measure.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        for (Object[] s : SCREENS) {
            String screen = ((Class<?>) s[0]).getSimpleName();
            // The baseline is taken per row, so each screen is judged only on its own
            // registration.
            int listening = shadowOf(sensors).getListeners().size();
            ActivityController<?> controller = start(s);
            Activity activity = controller.get();
            // The whole decor view is searched, so the name check needs no per-screen id.
            assertTrue(screen, hasText(activity.getWindow().getDecorView(), CallScreens.NAME));

            drag(activity.findViewById((int) s[1]), (int) s[2], (int) s[3]);
            AudioManager audio = (AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE);
            // Answering switches the audio mode to MODE_IN_COMMUNICATION, and ending the call must
            // restore MODE_NORMAL.
            assertEquals(screen, AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
            // The window shows the views that were gone when it attached (Vivo's chronometer ticks only then)
            activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // 2.5 s of looper time, with a pattern that accepts 00:01 to 00:09, so the check holds
            // whatever the exact tick count is.
            assertTrue(screen, hasText(activity.getWindow().getDecorView(), "00:0[1-9]"));

            activity.findViewById((int) s[4]).performClick();
            assertTrue(screen, activity.isFinishing());
            assertEquals(screen, AudioManager.MODE_NORMAL, audio.getMode());
            controller.pause().stop().destroy();
            // After destroy the screen must have removed the listener it added.
            assertEquals(screen + " lets the proximity sensor go", listening, shadowOf(sensors).getListeners().size());
        }
    }

    @Test
    public void aQuickReplyEndsTheCall() {
        for (Object[] s : SCREENS) {
            // r steps through the quick-reply groups four at a time. The 12-element rows run once,
            // with r = 8. The 16-element VivoS1 row runs twice, with r = 8 and r = 12, and s[r +
            // 3] is that group's list.
            for (int r = 8; r < s.length; r += 4) {
                ActivityController<?> controller = start(s);
                Activity activity = controller.get();
                drag(activity.findViewById((int) s[r]), (int) s[r + 1], (int) s[r + 2]);
                ((RecyclerView) activity.findViewById((int) s[r + 3])).getChildAt(0).performClick();
                assertTrue(((Class<?>) s[0]).getSimpleName(), activity.isFinishing());
                controller.pause().stop().destroy();
            }
        }
    }

    @Test
    public void declineEndsTheRingingCall() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        for (Object[] s : SCREENS) {
            int listening = shadowOf(sensors).getListeners().size();
            ActivityController<?> controller = start(s);
            // s[5] to s[7] are the decline control and its drag.
            drag(controller.get().findViewById((int) s[5]), (int) s[6], (int) s[7]);
            assertTrue(((Class<?>) s[0]).getSimpleName(), controller.get().isFinishing());
            controller.pause().stop().destroy();
            // the ring's own hang-up doesn't come back to the closed screen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
            // After two minutes of looper time the listener count must still be at the baseline.
            assertEquals(((Class<?>) s[0]).getSimpleName(), listening, shadowOf(sensors).getListeners().size());
        }
    }

    @Test
    public void aTapOnASliderNeitherAnswersNorDeclines() {
        for (Object[] s : SCREENS) {
            String screen = ((Class<?>) s[0]).getSimpleName();
            ActivityController<?> controller = start(s);
            Activity activity = controller.get();
            long t = SystemClock.uptimeMillis();
            // Indices 1 and 5 are the answer and decline controls. Their y values sit at i + 1 and
            // i + 2.
            for (int i : new int[]{1, 5}) {
                if (s[i + 1].equals(s[i + 2])) continue; // Samsung and LG take a touch, not a slide
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    // Down and up land at the same point (10,500) at the same time t, so the
                    // control sees a tap with no drag distance.
                    activity.findViewById((int) s[i]).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 500, 0));
                }
            }
            assertFalse(screen, activity.isFinishing());
            // MODE_NORMAL after the taps shows the call was not answered.
            assertEquals(screen, AudioManager.MODE_NORMAL, ((AudioManager) activity.getSystemService(Activity.AUDIO_SERVICE)).getMode());
            controller.pause().stop().destroy();
        }
    }

    // Vibration off: a screen that goes after the call was taken has no vibrator to stop
    private static ActivityController<?> start(Object[] s) {
        Class<? extends Activity> screen = (Class<? extends Activity>) s[0];
        // setup() leaves the activity resumed, and the caller owns the controller and destroys it.
        return Robolectric.buildActivity(screen, CallScreens.delivery(screen).putExtra("call_vibrate", "off")).setup();
    }

    // Touch down at fromY, move to toY and lift there
    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        // Every event uses x = 10 and the same time t. Only the y value and the action change
        // across down, move and up.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, fromY}, {MotionEvent.ACTION_MOVE, toY}, {MotionEvent.ACTION_UP, toY}}) {
            MotionEvent event = MotionEvent.obtain(t, t, e[0], 10, e[1], 0);
            view.dispatchTouchEvent(event);
            // Each event goes back to the MotionEvent pool once it has been dispatched.
            event.recycle();
        }
        // Idling runs the work the gesture posted, such as a screen finishing or a list opening,
        // before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Whether a shown text view matches the pattern
    private static boolean hasText(View view, String text) {
        // matches() must match the whole text, and it treats text as a regular expression. So
        // CallScreens.NAME is matched as a pattern too. isShown() is false when the view or any
        // ancestor is not visible.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().matches(text)) return true;
        // The search is depth-first and stops at the first match. A leaf that is not a TextView
        // falls through to false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
