/*
 * Drives the call form and its pickers under Robolectric and follows each scheduled call to its
 * alarm and the screen it opens. setUp clears the static database handler and reports overlay
 * drawing as allowed; form fills the name and number on a new MainActivity; fireNextAlarm takes
 * the next alarm, hands its saved intent to CallReceiver, runs the started CallService and returns
 * the started screen intent. Tests check the saved row, the alarm type and time, repeat rules,
 * picker results passed back with receiveResult, and a contact read from the Contacts provider
 * defined here. They also check that while unpaid the shortcut path saves nothing and arms no
 * alarm.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mitetra.android.fakecallme.Activity.MainActivity;
import com.mitetra.android.fakecallme.Activity.MotoGScreenActivity;
import com.mitetra.android.fakecallme.Activity.SelectPhoneThemeActivity;
import com.mitetra.android.fakecallme.Activity.SelectRingtoneActivity;
import com.mitetra.android.fakecallme.Activity.SelectSongActivity;
import com.mitetra.android.fakecallme.Activity.SettingActivity;
import com.mitetra.android.fakecallme.Activity.TransparentSplashActivity;
import com.mitetra.android.fakecallme.Activity.XiaomiScreenActivity;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.VideoCallDetailsActivity;
import com.mitetra.android.fakecallme.Model.CallModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCallTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // As in the home tests, the static dbHelper is set to null through reflection, so no
        // handler from an earlier test's application carries over.
        java.lang.reflect.Field single = DatabaseHandler.class.getDeclaredField("dbHelper");
        single.setAccessible(true);
        single.set(null, null);
        // The code under test sees overlay drawing as allowed, so no test stops at that
        // permission.
        ShadowSettings.setCanDrawOverlays(true);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Builds the form through resume and types name and number; each test picks its remaining
     * options before pressing call.
     */
    private MainActivity form(String name, String number) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.nameInput)).setText(name);
        ((EditText) main.findViewById(R.id.numberInput)).setText(number);
        return main;
    }

    // Fires the next alarm as the system would and runs the delivery; returns the started call screen.
    private Intent fireNextAlarm() {
        // getNextScheduledAlarm removes the alarm it returns, so each call consumes one alarm and
        // a later peek sees the next one.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        new CallReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(CallService.class, service).handleIntent();
        // The service starts the screen activity; the returned intent carries the call's extras.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callAfterTenSecondsSavesTheRowArmsTheAlarmAndOpensTheScreen() throws Exception {
        MainActivity main = form("Jane Roe", "+1 555 0100");
        ((RadioButton) main.findViewById(R.id.radio_callMeAfter)).setChecked(true);
        // the media volume is changed in the settings that the form's toolbar opens
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.our_app, 0);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((SeekBar) settings.findViewById(R.id.media_seekbar)).setProgress(7);
        Thread.sleep(1100); // the delay counts from the press, not from when the form opened
        // before is read just ahead of the press, so the trigger must be 10,000 to 11,000 ms after
        // it; if the delay counted from the form's opening, it would come about 1,100 ms early,
        // near 8,900, and fail.
        long before = System.currentTimeMillis();
        main.findViewById(R.id.call_btn).performClick();

        List<CallModel> rows = DatabaseHandler.getDbHelper(app).GetCallList(0);
        assertEquals(1, rows.size());
        assertEquals("Jane Roe", rows.get(0).getName());
        // The media volume of 7 chosen in settings is stored on the saved row.
        assertEquals(7, rows.get(0).getMediaSoundFreq());
        assertTrue(rows.get(0).getFakeId() != 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        // The alarm is RTC_WAKEUP, a wall-clock time that wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long due = alarm.getTriggerAtMs() - before;
        assertTrue("due in " + due, due >= 10000 && due <= 11000);
        // The form closes once the call is saved.
        assertTrue(main.isFinishing());

        Intent screen = fireNextAlarm();
        assertEquals("Jane Roe", screen.getStringExtra("name"));
        assertEquals("+1 555 0100", screen.getStringExtra("number"));
        assertNull(alarms().peekNextScheduledAlarm()); // a call with no repeat chosen rings once
    }

    @Test
    public void closedFormsStopTheirClocks() {
        // The form and the video details screen each go through their lifecycle to destroy; 10 s
        // of looper time then runs any delayed task that is already queued.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        Intent video = new Intent(app, VideoCallDetailsActivity.class).putExtra("name", "Alice").putExtra("number", "5550101");
        Robolectric.buildActivity(VideoCallDetailsActivity.class, video).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Duration.ZERO from getNextScheduledTaskTime means nothing is left queued, so neither
        // closed screen keeps posting timer ticks.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void everyPickerTitleOpensItsOwnScreen() {
        SelectPhoneThemeActivity picker = Robolectric.buildActivity(SelectPhoneThemeActivity.class).setup().get();
        GridView grid = picker.findViewById(R.id.simpleGridView);
        Set<String> screens = new HashSet<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is clicked by position; the picker returns its choice as the title
            // extra of its result intent.
            grid.performItemClick(null, i, i);
            String title = shadowOf(picker).getResultIntent().getStringExtra("title");
            // A bare call with only name, number, title and a time one minute ahead is enough for
            // delivery to pick a screen.
            CallModel call = new CallModel();
            call.setName("Caller " + i);
            call.setNumber("100" + i);
            call.setTitle(title);
            call.setCalltime(System.currentTimeMillis() + 60000);
            DatabaseHandler.getDbHelper(app).AddRule(call);
            new Scheduler(app).schedule(call);
            Intent screen = fireNextAlarm();
            assertEquals("Caller " + i, screen.getStringExtra("name"));
            // The set keeps each screen class name once.
            screens.add(screen.getComponent().getClassName());
            // One named title is also checked against its exact screen class.
            if (title.equals(app.getString(R.string.Motorola))) {
                assertEquals(MotoGScreenActivity.class.getName(), screen.getComponent().getClassName());
            }
        }
        // As many distinct screens as grid items means no two titles open the same screen.
        assertEquals(grid.getCount(), screens.size());
    }

    @Test
    public void callAtADateAndWeeklyRepeatGiveTheRightAlarmTimes() {
        MainActivity main = form("At", "1");
        // The target is two days from now at 09:30:00.000.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 2);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 30);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        main.findViewById(R.id.select_call_date).performClick();
        // The date dialog that the click opened is the newest dialog; its date is set and then
        // confirmed with the positive button.
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        date.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        date.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's callback reach the form before the time is chosen.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.scheduleTimePicker).performClick();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.call_btn).performClick();
        // Both sides are divided by 60,000 and compared in whole minutes, so the alarm's seconds
        // and milliseconds do not matter.
        assertEquals(at.getTimeInMillis() / 60000, alarms().peekNextScheduledAlarm().getTriggerAtMs() / 60000);
        // The date call's alarm is taken off, so the next peek sees the weekly call's alarm.
        alarms().getNextScheduledAlarm();

        // weekly on Sunday, called now: the alarm is the next Sunday at this time
        main = form("Weekly", "2");
        main.findViewById(R.id.repeat_call_LL).performClick();
        // The repeat dialog's custom entry opens a day dialog, read again as the newest dialog, in
        // which Sunday is tapped.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.custom_text_rv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_sunday).performClick();
        assertEquals(app.getString(R.string.Sunday), ((TextView) main.findViewById(R.id.repeate_text)).getText().toString());
        main.findViewById(R.id.call_btn).performClick();
        Calendar due = Calendar.getInstance();
        due.setTimeInMillis(alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(Calendar.SUNDAY, due.get(Calendar.DAY_OF_WEEK));
        long ahead = due.getTimeInMillis() - System.currentTimeMillis();
        // The alarm falls on a Sunday no more than 604,800,000 ms, seven days, ahead of now.
        assertTrue(ahead > 0 && ahead <= 7L * 24 * 3600 * 1000);
        // The first row returned is the weekly call, saved last, and it keeps the weekly mode.
        assertEquals("RECURRING_WEEKLY", DatabaseHandler.getDbHelper(app).GetCallList(0).get(0).getRecurringMode());
    }

    @Test
    public void pickerChoicesComeBackIntoTheForm() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();

        // Each picker is opened from the form and built from the intent the form started; its
        // result intent is then passed back with receiveResult under that same request, as the
        // system would deliver it.
        main.findViewById(R.id.select_phone_layout).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        SelectPhoneThemeActivity picker = Robolectric.buildActivity(SelectPhoneThemeActivity.class, request).setup().get();
        GridView grid = picker.findViewById(R.id.simpleGridView);
        // Grid position 2 is picked, and the form's title text must then show that theme's string.
        grid.performItemClick(null, 2, 2);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals(app.getString(R.string.Xiaomi), ((TextView) main.findViewById(R.id.title_textview)).getText().toString());

        // Media read permissions are granted so the ringtone and song pickers can list files.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_MEDIA_AUDIO, android.Manifest.permission.READ_MEDIA_VIDEO,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        main.findViewById(R.id.select_ringtone_layout).performClick();
        Intent ringRequest = shadowOf(main).getNextStartedActivity();
        SelectRingtoneActivity ringPicker = Robolectric.buildActivity(SelectRingtoneActivity.class, ringRequest).setup().get();
        ((Toolbar) ringPicker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_songs, 0);
        // The ringtone picker's select_songs menu action confirms its current choice; the returned
        // ringtoneTitle must also be stored in the default shared preferences.
        shadowOf(main).receiveResult(ringRequest, Activity.RESULT_OK, shadowOf(ringPicker).getResultIntent());
        assertEquals(shadowOf(ringPicker).getResultIntent().getStringExtra("ringtoneTitle"),
                PreferenceManager.getDefaultSharedPreferences(app).getString("ringtoneTitle", null));

        main.findViewById(R.id.select_song_layout).performClick();
        Intent songRequest = shadowOf(main).getNextStartedActivity();
        SelectSongActivity songPicker = Robolectric.buildActivity(SelectSongActivity.class, songRequest).setup().get();
        ((Toolbar) songPicker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_songs, 0);
        shadowOf(main).receiveResult(songRequest, Activity.RESULT_OK, shadowOf(songPicker).getResultIntent());
        // A song picker confirmed with nothing picked leaves the none string in the form.
        assertEquals(app.getString(R.string.none), ((TextView) main.findViewById(R.id.song_title_textview)).getText().toString());

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // Tapping the user picture opens a list dialog; tapping its item 0 starts an activity
        // whose result is supplied below.
        main.findViewById(R.id.select_user_pic).performClick();
        android.widget.ListView choices = ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The result carries a 4 by 4 bitmap under "data", the form an image-capture thumbnail
        // takes; the form must then show a BitmapDrawable.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, photo);
        assertTrue(((android.widget.ImageView) main.findViewById(R.id.user_Image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);

        // a voice recorded with the picker's own record button is listed, picked, kept on reopening and played on answer
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        main.findViewById(R.id.select_song_layout).performClick();
        songRequest = shadowOf(main).getNextStartedActivity();
        songPicker = Robolectric.buildActivity(SelectSongActivity.class, songRequest).setup().get();
        // The record button asks for confirmation; after the positive button and an idle, a naming
        // dialog is the newest dialog.
        songPicker.findViewById(R.id.voice_record).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog naming = ShadowDialog.getLatestDialog();
        // The naming field holds the name the recording got; a 64-byte file of that name is made
        // under CallAssistant/Audios in external storage, so the rename has a file to act on.
        EditText fileName = naming.findViewById(R.id.edit_text_qty);
        File audios = new File(Environment.getExternalStorageDirectory(), "CallAssistant/Audios");
        Files.write(new File(audios, fileName.getText().toString()).toPath(), new byte[64]); // what the microphone wrote
        fileName.setText("Mom Voice");
        naming.findViewById(R.id.add_btn).performClick();
        ListView songs = songPicker.findViewById(R.id.song_list);
        int last = songs.getCount() - 1;
        // The new entry is last in the list, with .mp3 added to the typed name.
        assertEquals("Mom Voice.mp3", songs.getAdapter().getItem(last));
        // The entry is picked by clicking the label inside a row view the adapter builds.
        songs.getAdapter().getView(last, null, songs).findViewById(R.id.label).performClick();
        ((Toolbar) songPicker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_songs, 0);
        shadowOf(main).receiveResult(songRequest, Activity.RESULT_OK, shadowOf(songPicker).getResultIntent());
        assertEquals("Mom Voice.mp3", ((TextView) main.findViewById(R.id.song_title_textview)).getText().toString());

        // Reopened and confirmed without a pick, the picker returns the recording again, and the
        // form still shows it.
        main.findViewById(R.id.select_song_layout).performClick();
        songRequest = shadowOf(main).getNextStartedActivity();
        songPicker = Robolectric.buildActivity(SelectSongActivity.class, songRequest).setup().get();
        ((Toolbar) songPicker.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.select_songs, 0);
        shadowOf(main).receiveResult(songRequest, Activity.RESULT_OK, shadowOf(songPicker).getResultIntent());
        assertEquals("Mom Voice.mp3", ((TextView) main.findViewById(R.id.song_title_textview)).getText().toString());

        String voice = new File(audios, "Mom Voice.mp3").getPath();
        // Robolectric's player needs media info for a data source before it can prepare it; 60,000
        // ms is given as the recording's length.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(60000, 0));
        List<MediaPlayer> players = new java.util.ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((RadioButton) main.findViewById(R.id.radio_callMeNow)).setChecked(true);
        main.findViewById(R.id.call_btn).performClick();
        Intent delivered = fireNextAlarm();
        // The delivered path extra is the recording's full path.
        assertEquals(voice, delivered.getStringExtra("path"));
        Activity screen = Robolectric.buildActivity(XiaomiScreenActivity.class, delivered).setup().get();
        View answer = screen.findViewById(R.id.mi_answer_layout);
        // The answer area is dragged from y 500 up to y 100, 400 px, to answer the call.
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 500, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100, 0));
        answer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
        // Some created player must be playing exactly the recording.
        assertTrue(players.stream().anyMatch(p -> p.isPlaying() && DataSource.toDataSource(voice).equals(shadowOf(p).getDataSource())));
    }

    @Test
    public void aDeliveredDailyCallIsArmedAgainForTheNextDay() {
        CallModel call = new CallModel();
        call.setName("Daily");
        call.setTitle(app.getString(R.string.Samsung));
        call.setRecurringMode("RECURRING_DAILY");
        // The call is due one second in the past, so its alarm is already due when scheduled.
        long due = System.currentTimeMillis() - 1000;
        call.setCalltime(due);
        DatabaseHandler.getDbHelper(app).AddRule(call);
        new Scheduler(app).schedule(call);
        assertEquals("Daily", fireNextAlarm().getStringExtra("name"));
        // The next alarm is the stored time plus 86,400,000 ms, one day, so the daily repeat
        // counts from the stored time, not from when delivery ran.
        assertEquals(due + 24L * 3600 * 1000, alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    /**
     * Stands in for the contacts provider with one contact: id 7, a name, a phone flag of 1 and no
     * photo.
     */
    public static class Contacts extends android.content.ContentProvider {
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor;
            // A path ending in entities gets one phone row; any other path gets the contact row.
            if (uri.getPath().endsWith("entities")) {
                cursor = new android.database.MatrixCursor(projection);
                // The values fill the requested columns by position, so they only line up when the
                // query asks for four columns in this order: id, number, mime type, photo.
                cursor.addRow(new Object[]{1, "+1 555 0199", "vnd.android.cursor.item/phone_v2", null});
            } else {
                cursor = new android.database.MatrixCursor(new String[]{"_id", "display_name", "has_phone_number", "photo_uri"});
                cursor.addRow(new Object[]{7, "John Roe", 1, null});
            }
            return cursor;
        }

        /**
         * The other required overrides do nothing: creation succeeds and writes change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aPickedContactFillsNameAndNumber() {
        android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
        // Registering under the contacts authority sends the form's contact queries to Contacts.
        info.authority = android.provider.ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(Contacts.class).create(info);
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        MainActivity main = form("", "");
        main.findViewById(R.id.selectContactButton).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        // The pick result points at contact 7, the id the provider returns for the contact row.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_URI, "7")));
        assertEquals("John Roe", ((EditText) main.findViewById(R.id.nameInput)).getText().toString());
        assertEquals("+1 555 0199", ((EditText) main.findViewById(R.id.numberInput)).getText().toString());
    }

    @Test
    public void shortcutIsRefusedWhileUnpaid() {
        MainActivity main = form("Short", "3");
        main.findViewById(R.id.add_shortcut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the shortcut button creates no dynamic shortcut and saves no row.
        assertTrue(app.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
        assertEquals(0, DatabaseHandler.getDbHelper(app).GetCallList(0).size());

        // the shortcut's own start schedules nothing while unpaid: it forwards to the splash
        Intent shortcut = new Intent(app, TransparentSplashActivity.class).putExtra("shortcut", "yes").putExtra("time", "10 sec");
        // The splash screen is started with the same extras a shortcut launch carries.
        TransparentSplashActivity splash = Robolectric.buildActivity(TransparentSplashActivity.class, shortcut).setup().get();
        assertEquals(0, DatabaseHandler.getDbHelper(app).GetCallList(0).size());
        assertNull(alarms().peekNextScheduledAlarm());
        // Instead of scheduling, the splash screen forwards to the activity named by this full
        // class name.
        assertEquals("com.mitetra.android.fakecallme.Activity.SplashActivity", shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
