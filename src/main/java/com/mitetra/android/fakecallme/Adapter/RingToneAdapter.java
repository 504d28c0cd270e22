/*
 * Binds two parallel lists indexed alike: arrayList holds the names shown and songList the
 * matching paths. selectedPosition starts at 0 and marks the checked row. Tapping a row's label or
 * radio saves the position under "ring", releases any playing preview, redraws the list and plays
 * the new choice. stopRing is public so the owner can release the last preview.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mitetra.android.fakecallme.R;

import java.util.List;

// The ringtone list of SelectRingtoneActivity: one radio row a ringtone, the chosen one plays.
public class RingToneAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> arrayList;
    private final List<String> songList;
    private final boolean isListView;
    private final SharedPreferences preferences;
    /**
     * Not read from the saved "ring" value, so the first row is checked until one is tapped.
     */
    private int selectedPosition;
    private MediaPlayer player;

    public RingToneAdapter(Context context, List<String> myArrList, List<String> songList, boolean type) {
        this.context = context;
        this.arrayList = myArrList;
        this.songList = songList;
        this.isListView = type;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null && isListView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_custom_row_layout, parent, false);
        }
        TextView label = convertView.findViewById(R.id.label);
        RadioButton radioButton = convertView.findViewById(R.id.radio_button);
        label.setText(arrayList.get(position));
        // Recycled rows are rechecked on every bind, so only the selected index appears checked.
        radioButton.setChecked(position == selectedPosition);
        // Order matters: the old player is released before the new one is created, so only one
        // preview plays at a time.
        View.OnClickListener select = v -> {
            selectedPosition = position;
            preferences.edit().putInt("ring", position).apply();
            stopRing();
            notifyDataSetChanged();
            playRing();
        };
        radioButton.setOnClickListener(select);
        label.setOnClickListener(select);
        return convertView;
    }

    private void playRing() {
        String path = getSelectedSongPath();
        if (path != null) {
            // MediaPlayer.create returns null when the file can't be prepared; the preview is then
            // skipped.
            player = MediaPlayer.create(context, Uri.parse(path));
            if (player != null) player.start();
        }
    }

    public void stopRing() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Both getters read the same index, so both lists must hold at least selectedPosition + 1
     * entries.
     */
    public String getSelectedItem() {
        return arrayList.get(selectedPosition);
    }

    public String getSelectedSongPath() {
        return songList.get(selectedPosition);
    }
}
