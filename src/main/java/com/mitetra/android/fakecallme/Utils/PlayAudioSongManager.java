/*
 * Keeps up to two players of the same file: one routed as voice communication with the speaker
 * off, and one as media with the speaker on. Switching starts the target player at the other
 * player's position, so the audio seems to carry on. Callers pause the player being left with
 * pauseSongSpOn or pauseSongOff. Each player is created and prepared on first use and stays alive
 * until its stop method releases it.
 */
package com.mitetra.android.fakecallme.Utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

// Plays the chosen song or voice as the other side of an answered call: in the earpiece, or on the speaker
public class PlayAudioSongManager {
    private final String path;
    private final int volume;
    private final AudioManager audioManager;
    /**
     * Each field is null before its first play and again after its stop.
     */
    private MediaPlayer inCallPlayer, speakerPlayer;

    public PlayAudioSongManager(Context context, String path, int volume) {
        this.path = path;
        this.volume = volume;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playSong() {
        inCallPlayer = play(inCallPlayer, speakerPlayer, false);
    }

    public void playVoice() {
        speakerPlayer = play(speakerPlayer, inCallPlayer, true);
    }

    private MediaPlayer play(MediaPlayer player, MediaPlayer other, boolean speakerOn) {
        // Mode and speaker are set on every call, so routing follows the chosen player even when
        // that player already exists.
        audioManager.setMode(speakerOn ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(speakerOn);
        try {
            // Prepared synchronously, and only once; later calls just seek and resume.
            if (player == null) {
                MediaPlayer p = new MediaPlayer();
                p.setAudioAttributes(new AudioAttributes.Builder().setUsage(speakerOn
                        ? AudioAttributes.USAGE_MEDIA : AudioAttributes.USAGE_VOICE_COMMUNICATION).build());
                p.setDataSource(path);
                p.prepare();
                // Turns a step on the music stream's scale into a 0..1 factor; for example, volume
                // 9 with a maximum of 15 gives 0.6 on both channels.
                float level = volume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                p.setVolume(level, level);
                player = p;
            }
            // If the earpiece player is at 12 s when the speaker turns on, the speaker player
            // starts at 12 s.
            if (other != null) player.seekTo(other.getCurrentPosition());
            player.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        return player;
    }

    // Speaker goes on: pause the earpiece song
    public void pauseSongSpOn() {
        if (inCallPlayer != null && inCallPlayer.isPlaying()) inCallPlayer.pause();
    }

    // Speaker goes off: pause the speaker song
    public void pauseSongOff() {
        if (speakerPlayer != null && speakerPlayer.isPlaying()) speakerPlayer.pause();
    }

    public void stopVoice() {
        speakerPlayer = stop(speakerPlayer);
    }

    public void stopInCallVoice() {
        inCallPlayer = stop(inCallPlayer);
    }

    /**
     * Always returns null, so callers clear their field in the same assignment and a later play
     * builds a fresh player.
     */
    private MediaPlayer stop(MediaPlayer player) {
        if (player != null) {
            player.stop();
            player.release();
        }
        return null;
    }

    /**
     * Only restores the routing; it does not stop or release either player.
     */
    public void stopSongSpeakerOn() {
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    public void keyUpSongCall(String callVoice) {
        adjustVolume(callVoice, AudioManager.ADJUST_RAISE);
    }

    public void keyDownSongCall(String callVoice) {
        adjustVolume(callVoice, AudioManager.ADJUST_LOWER);
    }

    /**
     * "speakerOn" picks the music stream that the speaker player uses; any other value, including
     * null, picks the voice call stream.
     */
    private void adjustVolume(String callVoice, int direction) {
        audioManager.adjustStreamVolume("speakerOn".equals(callVoice) ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL,
                direction, AudioManager.FLAG_SHOW_UI);
    }
}
