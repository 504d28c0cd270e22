/*
 * Robolectric tests that drive the fake video call feature end to end against a local HTTP
 * backend, which serves caller images and clips from a temporary folder. Class setup writes two
 * callers into that folder, starts the backend on a free port and puts its address in a system
 * property, and every test shares that backend. The tests load the caller list, download clips
 * into the video database, open the details screen, and schedule a call for each theme. Each
 * scheduled call then travels through the alarm, the receiver, the service and the call screen.
 * waitFor runs the main looper between polls, so background fetches can post their results back.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Database.DatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.ContactListActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.PhoneThemeActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.VideoCallActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.VideoCallDetailsActivity;
import com.mitetra.android.fakecallme.FakeVideoCall.Activity.WhatsappVideoCallActivityNew;
import com.mitetra.android.fakecallme.FakeVideoCall.Database.VideoDatabaseHandler;
import com.mitetra.android.fakecallme.FakeVideoCall.Model.RowItems;
import com.mitetra.android.fakecallme.FakeVideoCall.Receiver.VideoCallReceiverNew;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseVideoCallActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import example.appbackend.VideoBackend;

@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {
    /**
     * Holds the served files; a test renames one file for a while and must restore it for later
     * steps.
     */
    private static File folder;
    private static HttpServer server;

    // One server for the class: APIController reads its base URL once.
    @BeforeClass
    public static void serve() throws IOException {
        folder = Files.createTempDirectory("videos").toFile();
        // Each file is named name_number, and the tests expect the list to show the part before
        // the underscore as the name and the part after it as the number.
        for (String caller : new String[]{"Alice_5550101", "Bob Lee_5550102"}) {
            // A 2x2 image is enough for a real JPEG, and the clip's text bytes are later compared
            // byte for byte with the downloaded copy.
            ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", new File(folder, caller + ".jpg"));
            Files.write(new File(folder, caller + ".mp4").toPath(), ("clip of " + caller).getBytes());
        }
        // Port 0 lets the system pick a free port, which is read back from the server address.
        server = VideoBackend.start(folder, 0);
        System.setProperty("fakecallme.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times with a 20 ms sleep each, so roughly five seconds plus looper work.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Runs tasks posted to the main thread, such as adapter updates from background
            // fetches.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Rechecks after the loop, so a condition still false at timeout fails the test.
        assertTrue(done.getAsBoolean());
    }

    // the video callers list, once the served callers are in
    private static RecyclerView openList() throws InterruptedException {
        RecyclerView list = Robolectric.buildActivity(ContactListActivity.class).setup().get().findViewById(R.id.rvContactList);
        // Two items because the backend serves exactly two callers.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // One more pass lets the RecyclerView lay out its rows, so row() finds view holders for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Looks up a child of the row at that adapter position; the row must already be laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listShowsTheServedCallers() throws Exception {
        RecyclerView list = openList();
        assertEquals("Alice", ((TextView) row(list, 0, R.id.name)).getText().toString());
        assertEquals("5550102", ((TextView) row(list, 1, R.id.number)).getText().toString());
        // The download icon shows for a caller whose clip is not stored yet.
        assertEquals(View.VISIBLE, row(list, 0, R.id.iv_download_video).getVisibility());
    }

    @Test
    public void downloadingACallerStoresItAndOpensItsDetails() throws Exception {
        RecyclerView list = openList();
        // The list's context is the ContactListActivity it was inflated in, which lets the test
        // check its toasts and started activities.
        Activity activity = (Activity) list.getContext();
        VideoDatabaseHandler db = new VideoDatabaseHandler(activity);

        // a clip that can't be fetched: nothing is stored
        File clip = new File(folder, "Alice_5550101.mp4"), away = new File(folder, "away.bin");
        // Hiding the clip makes the backend unable to serve it, so the download fails.
        assertTrue(clip.renameTo(away));
        try {
            row(list, 0, R.id.cvMain).performClick();
            waitFor(() -> ShadowToast.showedToast(activity.getString(R.string.err_no_internet)));
        } finally {
            // Restored in finally, so Bob's download and the later test still find Alice's clip.
            assertTrue(away.renameTo(clip));
        }
        assertTrue(db.getAllVideoList().isEmpty());

        row(list, 1, R.id.cvMain).performClick();
        // The download runs in the background; wait until the database holds one row.
        waitFor(() -> db.getAllVideoList().size() == 1);
        RowItems bob = db.getAllVideoList().get(0);
        assertEquals(2, bob.getId());
        assertEquals("Bob Lee", bob.getName());
        // The stored video and image paths point at local files whose bytes match what was served.
        assertArrayEquals(Files.readAllBytes(new File(folder, "Bob Lee_5550102.mp4").toPath()), Files.readAllBytes(new File(bob.getVideoUrl()).toPath()));
        assertArrayEquals(Files.readAllBytes(new File(folder, "Bob Lee_5550102.jpg").toPath()), Files.readAllBytes(new File(bob.getPath()).toPath()));
        waitFor(() -> row(list, 1, R.id.iv_download_video).getVisibility() == View.GONE);

        // A second click on a row that is already downloaded opens its details instead of
        // downloading again.
        row(list, 1, R.id.cvMain).performClick();
        Intent details = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideoCallDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(bob.getVideoUrl(), details.getStringExtra("video_path"));
        VideoCallDetailsActivity screen = Robolectric.buildActivity(VideoCallDetailsActivity.class, details).setup().get();
        assertEquals("Bob Lee", ((TextView) screen.findViewById(R.id.tv_caller_name)).getText().toString());

        // a second list shows the stored caller as downloaded, and the other one once
        RecyclerView list2 = openList();
        assertEquals("Bob Lee", ((TextView) row(list2, 0, R.id.name)).getText().toString());
        assertEquals(View.GONE, row(list2, 0, R.id.iv_download_video).getVisibility());
    }

    @Test
    public void aScheduledVideoCallRingsOnTheChosenThemeAndPlaysTheClip() throws Exception {
        // Clears the static dbHelper field, so DatabaseHandler does not reuse an instance left
        // over from an earlier test.
        java.lang.reflect.Field single = DatabaseHandler.class.getDeclaredField("dbHelper");
        single.setAccessible(true);
        single.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // Grants camera, media and overlay access up front, so the flow runs without permission
        // prompts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        ShadowSettings.setCanDrawOverlays(true);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        File clip = new File(folder, "Alice_5550101.mp4");
        // Grid position i in the theme picker is expected to open screens.get(i).
        List<Class<? extends BaseVideoCallActivity>> screens = List.of(VideoCallActivity.class, WhatsappVideoCallActivityNew.class);
        for (int theme = 0; theme < screens.size(); theme++) {
            Intent intent = new Intent(app, VideoCallDetailsActivity.class).putExtra("name", "Alice").putExtra("number", "5550101")
                    .putExtra("image_path", new File(folder, "Alice_5550101.jpg").getPath()).putExtra("video_path", clip.getPath());
            VideoCallDetailsActivity details = Robolectric.buildActivity(VideoCallDetailsActivity.class, intent).setup().get();
            details.findViewById(R.id.ll_phone_theme).performClick();
            // Tapping the phone theme row starts the picker for a result; the same intent is
            // rebuilt as a real activity.
            Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
            PhoneThemeActivity picker = Robolectric.buildActivity(PhoneThemeActivity.class, pick).setup().get();
            GridView grid = picker.findViewById(R.id.simpleGridView);
            grid.performItemClick(null, theme, 0);
            // Hands the picker's result back to the details screen as if the picker had finished.
            shadowOf(details).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

            ((RadioButton) details.findViewById(R.id.rb_callMeAfter)).setChecked(true);
            Thread.sleep(1500); // the delay counts from the press, not from when the screen opened
            // Taken right before the press, which is the moment the delay should count from.
            long now = System.currentTimeMillis();
            details.findViewById(R.id.btn_schedule_video_call).performClick();
            assertTrue(details.isFinishing());
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
            long due = alarm.getTriggerAtMs() - now;
            // With the 1.5 s sleep, a delay counted from when the screen opened would come due
            // about 8.5 s after now, and this range would fail.
            assertTrue("due in " + due, due >= 10_000 && due <= 11_000);
            assertTrue(new DatabaseHandler(app).GetCallList(0).get(0).getFakeId() != 0);

            // Clears the list, so the next started activity read below is the call screen.
            shadowOf(app).clearNextStartedActivities();
            // Fires the alarm by hand, giving the receiver the intent saved in its pending intent;
            // the receiver starts a service.
            new VideoCallReceiverNew().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
            Intent delivery = shadowOf(app).getNextStartedService();
            // onHandleIntent is called directly on the built service, which then starts the call
            // screen.
            Robolectric.buildService(VideoCallService.class, delivery).create().get().onHandleIntent(delivery);
            Intent call = shadowOf(app).getNextStartedActivity();
            assertEquals(screens.get(theme).getName(), call.getComponent().getClassName());

            BaseVideoCallActivity screen = Robolectric.buildActivity(screens.get(theme), call).setup().get();
            assertEquals("Alice", screen.tvCallerName.getText().toString());
            // a phone without a front camera still shows the call
            for (SurfaceHolder.Callback camera : shadowOf(screen.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
                // Calls each surface callback as if the surface had just been created.
                camera.surfaceCreated(screen.surfaceView.getHolder());
            }
            if (theme == 0) {
                screen.findViewById(R.id.iv_answer).performClick();
            } else {
                View pickup = screen.findViewById(R.id.whatsapp_answer_layout);
                // The WhatsApp theme is answered by a swipe: down at y 400, moved up to y 0, then
                // released.
                pickup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
                pickup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 0, 0));
                pickup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 0, 0));
            }
            // Answering shows the player's container and loads the scheduled clip's file URI.
            assertEquals(View.VISIBLE, ((View) screen.playerView.getParent()).getVisibility());
            assertEquals(Uri.fromFile(clip), screen.playerView.getPlayer().getCurrentMediaItem().localConfiguration.uri);
            // An answered call stays open even after a full minute.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
            assertFalse(screen.isFinishing());

            // not answered: the screen closes after the ring time
            BaseVideoCallActivity missed = Robolectric.buildActivity(screens.get(theme), call).setup().get();
            // Waits one second past the ringTime extra, which is read as 0 when the extra is
            // absent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(call.getIntExtra("ringTime", 0) + 1));
            assertTrue(missed.isFinishing());
        }
    }
}
