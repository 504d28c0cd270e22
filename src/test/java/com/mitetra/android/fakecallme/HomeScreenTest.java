/*
 * Drives the home list of scheduled fake calls, the form's partner menu, the floating buttons and
 * push handling under Robolectric, and checks list rows, database rows, alarms and started intents
 * together. The static save helper stores a call with DatabaseHandler and then arms it with
 * Scheduler. The home helper builds CallListActivity and idles the main looper so loading has
 * landed before a test reads rows by position. Delivery is followed by hand: the alarm's saved
 * intent goes to CallReceiver, the started service intent is run in CallService, and the activity
 * that service starts is inspected.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.mitetra.android.fakecallme.Activity.CallListActivity;
import com.mitetra.android.fakecallme.Activity.GameZopListActivity;
import com.mitetra.android.fakecallme.Activity.MainActivity;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.ContactListActivity;
import com.mitetra.android.fakecallme.Model.CallModel;
import com.mitetra.android.fakecallme.fcm.FirebaseMessagingServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric gives each test a fresh application, so the static dbHelper field is set back to
     * null through reflection; no handler built for an earlier test's database carries over into
     * this one.
     */
    @Before
    public void resetDatabase() throws Exception {
        Field single = DatabaseHandler.class.getDeclaredField("dbHelper");
        single.setAccessible(true);
        single.set(null, null);
    }

    // a call saved and armed as MainActivity does, due in an hour
    static CallModel save(String name) {
        // Same as the two-argument form, with an empty photo path.
        return save(name, "");
    }

    static CallModel save(String name, String photo) {
        Context app = RuntimeEnvironment.getApplication();
        // The call is due at now plus 3,600,000 ms, one hour ahead, so its alarm never goes off
        // during a test unless the test fires it; number, ringtone and the other settings are
        // fixed values shared by every saved row.
        CallModel call = new CallModel(name, "555-0100", "10 sec", "Samsung", "", "", System.currentTimeMillis() + 3600_000, 7,
                40, 60, "on", "on", 3, "off", "false", 2, "RECURRING_NO", 0, photo, "No Repeat", "audio_call", "");
        // The row is stored before the alarm is set, so the tests find the call both in
        // GetCallList and among the scheduled alarms.
        new DatabaseHandler(app).AddRule(call);
        new Scheduler(app).schedule(call);
        return call;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds the list screen through create, start and resume, then runs 2 seconds of main-looper
     * time so posted loading and layout finish before any row is looked up by position.
     */
    private CallListActivity home() {
        CallListActivity home = Robolectric.buildActivity(CallListActivity.class).setup().get();
        idle(2000);
        return home;
    }

    /**
     * Advances the paused main looper by the given milliseconds, running every task that falls due
     * within that span.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // the row is dragged left over its Delete button, let go, and the button is tapped
    private static void swipeDelete(RecyclerView list, int position) throws Exception {
        // The holder must already be laid out; a position with no bound view gives null here, and
        // the next lines would then fail.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        // The ItemTouchHelper is taken to be the list's first item decoration; its private
        // mCallback, read by reflection because the helper has no getter for it, holds the swipe
        // behaviour.
        ItemTouchHelper.Callback swipe = (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
        // A dX of minus the full row width puts the row in its fully dragged-left state before
        // onSwiped reports the left swipe.
        swipe.onChildDraw(new Canvas(), list, row, -row.itemView.getWidth(), 0, ItemTouchHelper.ACTION_STATE_SWIPE, true);
        swipe.onSwiped(row, ItemTouchHelper.LEFT);
        // The tap lands 50 px in from the row's right edge and halfway down; for example, a row
        // from top 0 to bottom 120 gives y = 60.
        float x = row.itemView.getRight() - 50, y = (row.itemView.getTop() + row.itemView.getBottom()) / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a tap rather than a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Half a second of looper time lets the delete and the list update run.
        idle(500);
    }

    @Test
    public void swipeDeleteRemovesTheRowAndCancelsItsAlarm() throws Exception {
        save("Alice");
        CallListActivity home = home();
        RecyclerView list = home.findViewById(R.id.rv_ruleList);
        swipeDelete(list, 0);

        // After the delete, the adapter, the database and the alarm manager are all empty, and the
        // empty-list text is shown.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(new DatabaseHandler(app).getTotalTransaction().isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_empty).getVisibility());
    }

    @Test
    public void deleteAllEmptiesTheListAndCancelsEveryAlarm() {
        save("Alice");
        idle(1000);
        save("Bob");
        CallListActivity home = home();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete_call_list, 0);
        // The delete-all menu action only asks for confirmation; clicking the positive button of
        // the newest alert dialog is what deletes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);

        assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_ruleList)).getAdapter().getItemCount());
        assertTrue(new DatabaseHandler(app).getTotalTransaction().isEmpty());
        // Every alarm that save armed is cancelled as well, not only the rows.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aRowBelowADeletedOneStillFiresItsOwnCall() throws Exception {
        save("Bob");
        idle(1000);
        save("Alice");
        RecyclerView list = home().findViewById(R.id.rv_ruleList);
        // The earlier-saved row's view is held before the delete; the list shows the later save
        // first, so this view is at position 1 and moves up once row 0 is gone.
        View bob = list.findViewHolderForAdapterPosition(1).itemView;
        swipeDelete(list, 0);
        // The held view must still act on its own call after the positions shift; call-now adds a
        // copy row, so 2 rows remain, and both carry the held row's name.
        bob.findViewById(R.id.schedule_call_now_LV).performClick();

        List<CallModel> calls = new DatabaseHandler(app).GetCallList(0);
        assertEquals(2, calls.size());
        assertEquals("Bob", calls.get(0).getName());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextRows() throws Exception {
        // Twelve rows are saved, one looper second apart; the expected notices start at position
        // 10, so the first load shows ten rows and the rest can come only from paging.
        for (int i = 0; i < 12; i++) {
            save("Caller " + i);
            idle(1000);
        }
        RecyclerView list = home().findViewById(R.id.rv_ruleList);
        List<String> told = new ArrayList<>();
        // Each insert or change notice is recorded as text; for example, one item added at 10
        // becomes "inserted 10+1".
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }
        });
        // dragged up a little at a time, as by a finger, until the next page is asked for; it comes from a background task
        for (int i = 0; i < 500 && told.isEmpty(); i++) {
            // At most 500 steps of 20 px, 10,000 px in all, each followed by 100 ms of looper
            // time; the loop stops at the first notice.
            list.scrollBy(0, 20);
            idle(100);
        }
        // The next page is built off the main thread, so real time is given with sleep while
        // idle(100) runs whatever the task posts back each round; waiting stops at two notices or
        // after 5 seconds of wall time.
        for (long end = System.currentTimeMillis() + 5000; told.size() < 2 && System.currentTimeMillis() < end; idle(100)) {
            Thread.sleep(50);
        }

        // Two inserts at position 10 are expected, first one item and then two, with no change
        // notices; the adapter ends with all 12 saved rows.
        assertEquals(List.of("inserted 10+1", "inserted 10+2"), told);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void callNowOnARowFiresItsCall() {
        save("Bob");
        RecyclerView list = home().findViewById(R.id.rv_ruleList);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.schedule_call_now_LV).performClick();

        List<CallModel> calls = new DatabaseHandler(app).GetCallList(0);
        // Call-now stores a new row beside the saved one, so there are 2 rows; the first one
        // returned is taken as the new call.
        assertEquals(2, calls.size());
        CallModel now = calls.get(0);
        assertEquals("Bob", now.getName());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The new alarm is due no later than the present moment.
        assertTrue(alarm.getTriggerAtMs() <= System.currentTimeMillis());
        // The alarm's saved broadcast intent goes to CallReceiver, the service it starts is run
        // through handleIntent, and the activity that service starts is the call screen.
        new CallReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Robolectric.buildIntentService(CallService.class, shadowOf(app).getNextStartedService()).handleIntent();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals("Bob", screen.getStringExtra("name"));
        // The screen's createdTime extra equals the new row's timestamp, which ties the screen to
        // that exact row.
        assertEquals(now.getTimestampCreated(), screen.getLongExtra("createdTime", 0));
    }

    @Test
    public void callAfterOnARowFiresItWithThatRowsPhoto() {
        save("Bob");
        idle(1000);
        // The second save carries a photo path and, because it was saved later, is listed at
        // position 0.
        save("Alice", "file:///sdcard/alice.jpg");
        RecyclerView list = home().findViewById(R.id.rv_ruleList);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.schedule_call_after_LV).performClick();

        // The call-after copy is the first row returned, and it keeps the clicked row's photo
        // path.
        CallModel after = new DatabaseHandler(app).GetCallList(0).get(0);
        assertEquals("Alice", after.getName());
        assertEquals("file:///sdcard/alice.jpg", after.getPhoto());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        new CallReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Robolectric.buildIntentService(CallService.class, shadowOf(app).getNextStartedService()).handleIntent();
        // The photo path reaches the call screen as the contactImage extra.
        assertEquals("file:///sdcard/alice.jpg", shadowOf(app).getNextStartedActivity().getStringExtra("contactImage"));
    }

    @Test
    public void formMenuOpensThePartnerListAndEachRowItsPage() {
        MainActivity form = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((Toolbar) form.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.gamezop, 0);
        Intent open = shadowOf(form).getNextStartedActivity();
        assertEquals(GameZopListActivity.class.getName(), open.getComponent().getClassName());
        // The partner list is built from the same intent the form started.
        GameZopListActivity partners = Robolectric.buildActivity(GameZopListActivity.class, open).setup().get();
        RecyclerView rows = partners.findViewById(R.id.rv_gameZop_product_list);
        // The expected pages in row order; clicking each row must start an intent whose data
        // string is exactly that page.
        String[] pages = {"https://9131.play.gamezop.com/", "https://9132.play.quizzop.com/", "https://9644.read.criczop.com/"};
        assertEquals(pages.length, rows.getAdapter().getItemCount());
        for (int i = 0; i < pages.length; i++) {
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(pages[i], shadowOf(partners).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void buttonsOpenTheFakeCallFormAndTheVideoCallers() {
        CallListActivity home = home();
        // The main button only unfolds the two smaller buttons, so it is pressed again before each
        // of them.
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.fab_fake_call).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.fab).performClick();
        home.findViewById(R.id.fab_video_call).performClick();
        assertEquals(ContactListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDataOnlyPushStillGivesTheNotificationThatOpensItsPage() {
        // Only notification_type is set, with no gcm.n keys, so the message has no notification
        // part and the service has to build the notification from the data itself.
        Bundle data = new Bundle();
        data.putString("notification_type", app.getString(R.string.str_gamezop));
        // setupService creates the service first, so onMessageReceived runs with a working
        // context.
        Robolectric.setupService(FirebaseMessagingServices.class).onMessageReceived(new RemoteMessage(data));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The notification's tap intent must carry the same type on to the activity it opens.
        assertEquals(app.getString(R.string.str_gamezop), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("notification_type"));
    }

    @Test
    public void pushMessageNotificationOpensThePartnerPage() {
        // each push opens its own page, also when a second one of another type follows
        String[][] pushes = {{"str_gamezop", "New games", "https://9131.play.gamezop.com/"}, {"criczop", "Cricket", "https://9644.read.criczop.com/"}};
        for (String[] push : pushes) {
            Bundle data = new Bundle();
            // In Firebase's data format, gcm.n.e set to "1" marks a message that has a
            // notification part, whose title and body are read from gcm.n.title and gcm.n.body.
            data.putString("gcm.n.e", "1");
            data.putString("gcm.n.title", push[1]);
            data.putString("gcm.n.body", "Play now");
            // The first array entry is a string resource name, looked up by name, and the type
            // value is that resource's text.
            data.putString("notification_type", app.getString(app.getResources().getIdentifier(push[0], "string", app.getPackageName())));
            Robolectric.setupService(FirebaseMessagingServices.class).onMessageReceived(new RemoteMessage(data));

            // The first notification in the manager's list is taken to be this push's
            // notification.
            Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
            assertEquals(push[1], shadowOf(notification).getContentTitle().toString());
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            // The list screen is started with the notification's own intent, as a tap would start
            // it.
            CallListActivity home = Robolectric.buildActivity(CallListActivity.class, tap).setup().get();
            // Any other activities the list screen starts are skipped; the first ACTION_VIEW
            // intent is the opened page, and its data must equal the push's page.
            Intent page = shadowOf(home).getNextStartedActivity();
            while (!Intent.ACTION_VIEW.equals(page.getAction())) page = shadowOf(home).getNextStartedActivity();
            assertEquals(push[2], page.getDataString());
        }
    }
}
