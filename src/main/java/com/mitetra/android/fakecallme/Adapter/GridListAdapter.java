/*
 * Lists labels with one radio button per row and plays the audio for the chosen row. The label
 * list and the song path list run in parallel, so index i in one belongs with index i in the
 * other. A tap on a row's label or radio button sets selectedPosition from the view's tag, stops
 * any playback and refreshes the list. It then saves the index in the default SharedPreferences
 * under "radio" and starts the song at that index. getView reads the saved index back to decide
 * which row is checked.
 */
package com.mitetra.android.fakecallme.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.mitetra.android.fakecallme.R;

import java.util.List;

public class GridListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Labels and song paths are parallel. songList must have an entry at every index of arrayList,
     * or selecting that row fails when its path is read.
     */
    private List<String> arrayList;
    private List<String> songList;
    private boolean isListView;
    private LayoutInflater inflater;
    /**
     * Index of the chosen row. It starts from the saved "radio" value, and deleteSelectedPosition
     * sets it to -1, which makes both getters return an empty string.
     */
    private int selectedPosition = 0;
    /**
     * The player currently in use, or null once stopSong has released it.
     */
    private MediaPlayer player;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    private int radioPosition;
    private int songPosition;

    public GridListAdapter(Context context, List<String> myArrList, List<String> songList, boolean type) {
        this.context = context;
        this.arrayList = myArrList;
        this.songList = songList;
        this.isListView = type;
        inflater = LayoutInflater.from(context);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        selectedPosition = preferences.getInt("radio", 0);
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
        final ViewHolder viewHolder;
        // A new row and holder are built only when there is no view to reuse. The holder caches
        // the label and radio button, so recycled rows skip findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            if (isListView) {
                convertView = inflater.inflate(R.layout.list_custom_row_layout, parent, false);
            }
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.radioButton = (RadioButton) convertView.findViewById(R.id.radio_button);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(arrayList.get(position));

        // The saved index is read again on every bind, so a choice committed by a click shows in
        // all rows on the next refresh.
        songPosition = preferences.getInt("radio",0);
            Log.e("adapter radio pos","---->" +songPosition);
            // a saved choice past the first row takes precedence over the current selection
            if(songPosition>0)
            {
                viewHolder.radioButton.setChecked(position == songPosition);
            }
            else  {

                // A saved value of 0 is also the default when nothing is saved, so in that case
                // the in-memory selectedPosition decides which row is checked.
                viewHolder.radioButton.setChecked(position == selectedPosition);
            }
        // Both views carry the row index as a tag, so itemCheckChanged can tell which row was
        // tapped from the clicked view alone.
        viewHolder.radioButton.setTag(position);
        viewHolder.label.setTag(position);

        viewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // itemCheckChanged must run first because it sets selectedPosition to this row, so
                // the value saved and played below is the new choice. commit writes synchronously
                // before playback starts.
                itemCheckChanged(v);
                viewHolder.radioButton.setChecked(position == selectedPosition);
                editor.putInt("radio",selectedPosition);
                editor.commit();
                playSong();
            }
        });

        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the label does exactly what a tap on the radio button does, so either
                // part of the row selects it.
                itemCheckChanged(v);
                viewHolder.radioButton.setChecked(position == selectedPosition);
                editor.putInt("radio",selectedPosition);
                editor.commit();
                playSong();
            }
        });

        return convertView;
    }

    /**
     * Looks up the path for selectedPosition, parses it as a Uri and creates a new MediaPlayer for
     * it. An exception thrown by start is shown as a short toast and does not propagate.
     */
    private void playSong() {
        String songPath = getSelectedSongPath();
        if (songPath != null) {
            System.out.println("songs path : " + songPath);
            player = MediaPlayer.create(context, Uri.parse(songPath));
            try {
                player.start();
            } catch (Exception e) {
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The tag is the Integer index set in getView, so v must be one of those tagged views or the
     * cast fails. Stopping the song here ends the old track before the new one starts.
     */
    public void itemCheckChanged(View v) {
        selectedPosition = (Integer) v.getTag();
        stopSong();
        this.notifyDataSetChanged();
    }

    /**
     * Acts only while the player is playing. It releases the player and clears the field, so
     * playSong creates a fresh one next time.
     */
    public void stopSong() {
        if (player != null && player.isPlaying()) {
            player.pause();
            player.stop();
            player.release();
            player = null;
        }
    }

    private class ViewHolder {
        private TextView label;
        private RadioButton radioButton;
    }

    /**
     * Returns the label at the current selection, or an empty string when the selection is -1.
     */
    public String getSelectedItem() {
        String item = "";
        if (selectedPosition != -1) {
            this.notifyDataSetChanged();
            item = arrayList.get(selectedPosition);

        }
        return item;
    }

    public String getSelectedSongPath() {
        String item = "";
        if (selectedPosition != -1) {
            this.notifyDataSetChanged();
            item = songList.get(selectedPosition);

        }
        return item;
    }

    /**
     * Removes the same index from both lists, which keeps them aligned. Resetting the selection to
     * -1 makes a second call do nothing until a row is chosen again.
     */
    public void deleteSelectedPosition() {
        if (selectedPosition != -1) {
            arrayList.remove(selectedPosition);
            songList.remove(selectedPosition);
            selectedPosition = -1;
            GridListAdapter.this.notifyDataSetChanged();
        }
    }
    public static Boolean phoneRinging = false;
}
