/*
 * Holds a song's display name and full file path in package-visible fields; the constructor takes
 * the name first and the path second, the reverse of the declaration order.
 */
package com.mitetra.android.fakecallme.Model;

public class PlaySongModel {

    String full_song_path, song_name;

    public String getFull_song_path() {
        return full_song_path;
    }

    public void setFull_song_path(String full_song_path) {
        this.full_song_path = full_song_path;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public PlaySongModel(String song_name, String full_song_path) {
        this.full_song_path = full_song_path;
        this.song_name = song_name;
    }

}
