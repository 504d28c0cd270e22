package com.mitetra.android.fakecallme;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The call delivery's Intent for a call screen, with the extras that BaseAudioCallActivity.prepareView reads.
 *  (An infinitely repeating <set> anim hangs Robolectric's legacy Matrix while idling: use single scale/alpha anims.) */
public final class CallScreens {
    public static final String NAME = "Jane Roe", NUMBER = "+1 555 0100";
    public static final int RING_TIME = 20, TALK_TIME = 30;

    /** The song ("path") is a real file, known to ShadowMediaPlayer (60 s long) so that an answered call plays it. */
    public static Intent delivery(Class<?> screen) {
        Context context = RuntimeEnvironment.getApplication();
        // The file's bytes are never played; ShadowMediaPlayer answers for this path through the
        // media info registered below.
        File song = new File(context.getCacheDir(), "song.mp3");
        try (FileOutputStream out = new FileOutputStream(song)) {
            out.write(new byte[64]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // MediaInfo(60000, 0) means a 60 s duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Switches travel as strings ("on", "off", "false") and frequencies as ints.
        // FLAG_ACTIVITY_NEW_TASK matches a start from a non-Activity context.
        return new Intent(context, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("name", NAME).putExtra("number", NUMBER).putExtra("contactImage", "")
                .putExtra("path", song.getPath()).putExtra("ringPath", "")
                .putExtra("ringTime", RING_TIME).putExtra("talkTime", TALK_TIME)
                .putExtra("call_sound", "on").putExtra("call_vibrate", "on").putExtra("call_flash", "off")
                .putExtra("call_home_screen", "false").putExtra("ring_freq", 5).putExtra("call_media_sound_freq", 7)
                .putExtra("createdTime", System.currentTimeMillis());
    }
}
