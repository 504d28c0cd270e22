/*
 * Exercises MotoGScreenActivity in four tests, each starting from a call that ring() sets up
 * before the test. The helpers swipe the call button, read text views, find the one playing
 * MediaPlayer, and list the notifications posted through the shadow NotificationManager. The tests
 * cover answering with the song, the timer and a speaker switch, then ending; declining by button
 * and by left swipe; picking a quick reply; and letting the call ring out into a missed-call
 * notification.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.MotoGScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MotoGScreenTest {
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MotoGScreenActivity> controller;
    private MotoGScreenActivity screen;

    @Before
    public void ring() {
        // declineAndSwipeLeftFinish calls ring() a second time, which replaces controller and
        // screen with a new call.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = Robolectric.buildActivity(MotoGScreenActivity.class, CallScreens.delivery(MotoGScreenActivity.class)).setup();
        screen = controller.get();
    }

    // Swipes the call button from (0,0) by (dx,dy), as the finger does
    private void swipe(float dx, float dy) {
        View button = screen.findViewById(R.id.callActionButton);
        long t = SystemClock.uptimeMillis();
        // The touch starts at (300,300), so dx and dy are offsets from there. For example,
        // swipe(0, -300) lifts at (300,0).
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // The one player that plays now: it plays the delivered song
    private MediaPlayer playingSong() {
        // The method fails the test unless exactly one collected player is playing and its data
        // source is the activity's strSongPath.
        List<MediaPlayer> playing = players.stream().filter(MediaPlayer::isPlaying).collect(Collectors.toList());
        assertEquals(1, playing.size());
        assertEquals(DataSource.toDataSource(screen.strSongPath), shadowOf(playing.get(0)).getDataSource());
        return playing.get(0);
    }

    private List<Notification> notifications() {
        // Returns the notifications the app has posted, as the shadow NotificationManager records
        // them.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void showsCallerAnswersWithSongAndTimerThenEnds() {
        assertEquals(CallScreens.NAME, text(R.id.callerName));
        assertEquals("Mobile " + CallScreens.NUMBER, text(R.id.phoneNumber));
        // The ringing call posts exactly one notification.
        assertEquals(1, notifications().size());

        // A 300 px swipe to the right answers the call.
        swipe(300, 0);
        // 2100 ms of looper time passes the two-second mark, so the timer reads 00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("00:02", text(R.id.callDuration));
        MediaPlayer earpiece = playingSong();
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // The answered call starts on the earpiece, with the speakerphone off.
        assertFalse(audio.isSpeakerphoneOn());

        screen.findViewById(R.id.moto_g_speaker_layout).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        MediaPlayer speaker = playingSong();
        // Switching to the speaker must leave a different player instance playing the same song.
        assertNotSame(earpiece, speaker);

        screen.findViewById(R.id.endCall).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        // Once the activity is destroyed, the speaker player must be in the END state and no
        // notification may remain.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(speaker).getState());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void declineAndSwipeLeftFinish() {
        screen.findViewById(R.id.callActionDecline).performClick();
        assertTrue(screen.isFinishing());

        // The first, declined activity is left as it is. The swipe acts on the new screen.
        ring();
        swipe(-300, 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void quickReplyFinishes() {
        swipe(0, -300);
        RecyclerView replies = screen.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, replies.getVisibility());
        // Idling runs work posted to the main looper, so the list is laid out and position 1 has a
        // view holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, replies.getAdapter().getItemCount());
        replies.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ringingOutLeavesMissedCall() {
        // Waiting one second past CallScreens.RING_TIME, counted in seconds, lets the call ring
        // out without being answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(CallScreens.RING_TIME + 1));
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
        List<Notification> left = notifications();
        // The ringing notification is replaced by a single missed-call notification that carries
        // the caller name as its title.
        assertEquals(1, left.size());
        assertEquals(CallScreens.NAME, left.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Missed call", left.get(0).extras.getString(Notification.EXTRA_SUB_TEXT));
    }
}
