/*
 * Builds a pickable list of audio tracks and returns the chosen title and path to the caller as an
 * activity result. The list holds a leading "None" entry, the device audio found through
 * MediaStore, and the files in an Audios folder under external storage. Two parallel lists hold
 * titles and paths at matching indices and are shared with the grid adapter, so every addition
 * goes to both lists together. A floating button records a microphone clip into that folder behind
 * a timer dialog; confirming opens a naming dialog that renames the file and appends it. Storage
 * and microphone permissions are requested on demand, and their results resume loading or
 * recording.
 */
package com.mitetra.android.fakecallme.Activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mitetra.android.fakecallme.Adapter.GridListAdapter;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectSongActivity extends BaseActivity {

    private Toolbar toolbar;
    AdView adView;
    ListView songListView;
    /**
     * Titles shown in the list; index i here always pairs with index i in ListSongArrayList, which
     * holds the matching file path.
     */
    List<String> ListElementsArrayList;
    List<String> ListSongArrayList;
    String qty;
    FloatingActionButton voiceRecord;
    Context context;
    /**
     * Empty seed arrays, so both lists start empty before "None" is added.
     */
    String[] ListElements = new String[]{};
    String[] songPath = new String[]{};
    /**
     * True only between a successful start() and the stop/release in a dialog button or onDestroy;
     * it keeps prepare/start from running twice on the same recorder.
     */
    boolean mStartRecording;
    MediaRecorder mediaRecorder;
    /**
     * Full path of the clip being recorded; AudioFileSavePath holds the bare file name that the
     * naming dialog renames inside the same folder.
     */
    String AudioSavePathInDevice = null;
    String AudioFileSavePath = null;
    Cursor cursor;
    ContentResolver contentResolver;
    Uri uri;
    String fullpath;
    private String success = "", yearlyRemoveAds = "", yearlyGoPro = "";
    private SharedPreferences _prefs;
    SharedPreferences.Editor _prefsEditor;
    private GridListAdapter adapter;
    View dialogRootLayout;
    Button cancelBtn;
    Button addBtn;
    private EditText editTextFileName;
    View textDialogTitle;
    private String rename_file;

    @Override
    protected int setLayout() {
        return R.layout.activity_select_song;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        adView = findViewById(R.id.adview);
        songListView = findViewById(R.id.song_list);
        voiceRecord = findViewById(R.id.voice_record);
        context = this.getApplicationContext();
        // The adapter receives these same list instances, so later additions appear once
        // notifyDataSetChanged is called.
        ListElementsArrayList = new ArrayList<String>(Arrays.asList(ListElements));
        ListSongArrayList = new ArrayList<String>(Arrays.asList(songPath));
        adapter = new GridListAdapter(SelectSongActivity.this, ListElementsArrayList, ListSongArrayList, true);

        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        _prefsEditor = _prefs.edit();
        success = _prefs.getString("smsSuccess", "");
        yearlyRemoveAds = _prefs.getString("yearlyRemoveAds", "");
        yearlyGoPro = _prefs.getString("yearlyGoPro", "");
        // Added first, so index 0 always means no song and carries a null path.
        AddNoneSong();

        // With permission, MediaStore loads right away; otherwise the grant arrives in
        // onRequestPermissionsResult under code 2, which loads both sources and notifies the
        // adapter.
        if (checkPermission()) {
            GetAllMediaMp3Files();
        } else {
            requestPermission();
        }

        // The recordings folder is scanned only if it already exists; it is created later, when
        // the first recording starts.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios";
        File directory = new File(path);
        if (directory.exists()) {
            if (checkPermission()) {
                fetchRecordings();
            } else {
                requestPermission();
            }

        }

        // The adapter is attached after the synchronous loads, so the initial contents need no
        // notify call.
        songListView.setAdapter(adapter);


    }

    private void AddNoneSong() {
        ListElementsArrayList.add("None");
        ListSongArrayList.add(null);
    }

    /**
     * On API 33 and above only READ_MEDIA_AUDIO is checked; below that, both the write and read
     * storage permissions must be granted.
     */
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readmedia = ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.READ_MEDIA_AUDIO);

            return readmedia == PackageManager.PERMISSION_GRANTED;

        } else {
            int write = ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int read = ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);

            return write == PackageManager.PERMISSION_GRANTED && read == PackageManager.PERMISSION_GRANTED;
        }
    }

    // storage permissions use request code 2, the microphone permission uses 1
    private void requestPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(SelectSongActivity.this, new String[]{android.Manifest.permission.READ_MEDIA_AUDIO}, 2);
        } else {
            ActivityCompat.requestPermissions(SelectSongActivity.this, new
                    String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
        }
    }

    /**
     * Appends one entry per item in the recordings folder, using the file name as the title and
     * the folder path plus that name as the path. listFiles returns null when the path is not a
     * readable directory, which shows the toast. An empty folder adds nothing and shows no toast.
     */
    private void fetchRecordings() {

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios";
        File directory = new File(path);
        File[] files = directory.listFiles();

        try {
            if (files != null) {
                for (int i = 0; i < files.length; i++) {

                    Log.d("Files", "FileName:" + files[i].getName());
                    String title = files[i].getName();
                    String songpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios/" + title;
                    ListElementsArrayList.add(title);
                    ListSongArrayList.add(songpath);

                }
            } else {
                Toast.makeText(SelectSongActivity.this, "No Music Found on SD Card.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Queries every row of external audio with all columns, no selection and no sort order, so
     * rows come in the provider's default order. A null cursor and an empty result each only show
     * a toast. Otherwise each row appends its TITLE and its DATA file path to the two lists.
     */
    public void GetAllMediaMp3Files() {

        contentResolver = context.getContentResolver();

        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String selection = null;
        String[] selectionArgs = null;

        cursor = contentResolver.query(uri, null, selection, selectionArgs, null);
        if (cursor == null) {

            Toast.makeText(SelectSongActivity.this, "Something Went Wrong.", Toast.LENGTH_LONG).show();

        } else if (!cursor.moveToFirst()) {

            Toast.makeText(SelectSongActivity.this, "No Music Found on SD Card.", Toast.LENGTH_LONG).show();

        } else {
            // The title column index is resolved once before the loop, while the DATA index is
            // looked up on every row.
            int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);

            do {
                fullpath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String title = cursor.getString(titleColumn);
                ListElementsArrayList.add(title);
                ListSongArrayList.add(fullpath);
                Log.e("p", String.valueOf(fullpath));
            } while (cursor.moveToNext());
        }
    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.Add_voice);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        toolbar.inflateMenu(R.menu.select_song);

        // Ads are hidden when any one of the three stored flags matches. "success" is compared
        // ignoring case, and the other two must match exactly.
        if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            BannerAdds();
        }
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                // Stops any preview playback before returning, then sends the adapter's selected
                // path and title as the "song" and "songTitle" extras with RESULT_OK.
                case (R.id.select_songs):
                    adapter.stopSong();
                    String song_title = adapter.getSelectedItem();
                    String song_path = adapter.getSelectedSongPath();
                    Intent intent = new Intent();
                    intent.putExtra("song", song_path);
                    intent.putExtra("songTitle", song_title);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
            return false;
        });
        voiceRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording needs RECORD_AUDIO; without it, request code 1 is used, and a grant
                // opens the recording dialog from onRequestPermissionsResult.
                if (checkSongPermission()) {
                    ringtoneDialog();
                } else {
                    requestSongPermission();
                }
            }
        });
    }

    /**
     * Recording starts while the dialog is being built, before it is shown. The dialog cannot be
     * cancelled, so only its Yes and No buttons end the recording and release the recorder.
     */
    private void ringtoneDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(SelectSongActivity.this);
        alertDialog.setTitle(R.string.recording);
        alertDialog.setCancelable(false);

        LinearLayout layout = new LinearLayout(SelectSongActivity.this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        layout.setLayoutParams(layoutParams);

        ProgressBar progressBar = new ProgressBar(this);
        Chronometer chronometer = new Chronometer(SelectSongActivity.this);

        progressBar.setLayoutParams(new TableLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, 1.0f
        ));
        chronometer.setLayoutParams(new TableLayout.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT, 1.0f
        ));
        chronometer.setPadding(5, 3, 0, 3);
        chronometer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // Sets the base to now so the chronometer shows time elapsed since recording began.
        chronometer.setBase(SystemClock.elapsedRealtime());

        chronometer.start();
        layout.addView(progressBar, 0);
        layout.addView(chronometer, 1);

        alertDialog.setView(layout);

        alertDialog.setIcon(R.mipmap.logo);

        File FolderDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios");
        if (!FolderDir.exists()) {
            // mkdirs also creates any missing parent folders.
            FolderDir.mkdirs();
        }

        // the full path and the bare file name must share the same timestamp
        long timestamp = System.currentTimeMillis();
        // Example: a timestamp of 12345 gives ".../Audios/12345.mp3" here and "12345.mp3" as the
        // bare name.
        AudioSavePathInDevice = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios/" +
                timestamp + ".mp3";

        AudioFileSavePath = String.valueOf(timestamp + ".mp3");

        try {
            // Must run after AudioSavePathInDevice is set, because it uses that path as the output
            // file. It only configures a new recorder when the field is null, which is why every
            // stop path releases the recorder and nulls the field.
            MediaRecorderReady();

            // Exceptions from prepare or start are logged only, and the dialog is still shown.
            if (!mStartRecording) {
                mediaRecorder.prepare();
                mediaRecorder.start();
                mStartRecording = true;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // stop() can throw a RuntimeException, for example when almost nothing was recorded. The
        // finally block still releases and clears the recorder before the naming dialog opens.
        alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
            try {
                // stop recording and free up resources
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                mStartRecording = false;
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
            Toast.makeText(getBaseContext(), R.string.recording_completed, Toast.LENGTH_SHORT).show();
            showDialog();
        });
        // Deletes the partly written file first, then stops and releases the recorder, so nothing
        // of the cancelled clip is listed.
        alertDialog.setNegativeButton(R.string.NO, (dialog, which) -> {
            File file = new File(AudioSavePathInDevice);
            file.delete();
            try {
                mStartRecording = false;
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                    mediaRecorder = null;
                }
            }
            Toast.makeText(getApplicationContext(), R.string.cancel_recording, Toast.LENGTH_SHORT).show();
            dialog.cancel();
        });
        alertDialog.show();
    }

    private void requestSongPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
    }

    private boolean checkSongPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 comes from requestSongPermission (microphone) and code 2 from requestPermission
        // (storage or media audio).
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    boolean permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    if (permissionToRecord) {

                        ringtoneDialog();
                    } else {
                        Toast.makeText(this, R.string.callassistant_requires_access_to_files, Toast.LENGTH_LONG).show();
                    }
                }

                break;
            case 2:
                if (grantResults.length > 0) {
                    // The first result is WRITE_EXTERNAL_STORAGE on older systems and
                    // READ_MEDIA_AUDIO on API 33 and above.
                    boolean writeExternalFile = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    // on newer systems only one media permission is requested
                    boolean readExternalFile = grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (writeExternalFile && readExternalFile) {
                        // New entries are appended after the existing ones, including "None", and
                        // the recordings folder is read only if it exists.
                        GetAllMediaMp3Files();
                        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios";
                        File directory = new File(path);
                        if (!directory.exists()) {
                            Log.e("fetchsong", "song not fetch..");

                        } else {
                            fetchRecordings();
                        }
                        // Needed because the adapter was already attached with the earlier
                        // contents.
                        adapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(this, R.string.call_assistant_requires_access_Media, Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    /**
     * Creates and configures a recorder only when none exists. The call order matters: the audio
     * source must be set before the output format, and the format before the encoder and output
     * file, or MediaRecorder throws.
     */
    public void MediaRecorderReady() {
        if (mediaRecorder == null) {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(AudioSavePathInDevice);
        }
    }

    // ad banner
    private void BannerAdds() {
        // Loads a banner into adView; this runs from prepareView and again on every resume while
        // ads are visible.
        new Banneradds(adView);
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
        // Only smsSuccess is read again here; the two yearly flags keep the values read in
        // initComponents.
        success = _prefs.getString("smsSuccess", "");
        if ("success".equalsIgnoreCase(success) || "removeAdsYearly".equals(yearlyRemoveAds) || "goProYearly".equals(yearlyGoPro)) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            BannerAdds();
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops preview playback whenever the screen is no longer visible.
        adapter.stopSong();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        adapter.stopSong();
        if (mediaRecorder != null) {
            try {
                // stop() is called only if recording actually started, and any exception is
                // swallowed so that release still runs.
                if (mStartRecording) {
                    mediaRecorder.stop();
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mStartRecording = false;
            mediaRecorder.release();
            mediaRecorder = null;
        }
        super.onDestroy();
    }


    /**
     * Opens the naming dialog after a confirmed recording, prefilled with the bare timestamp name.
     * Cancel deletes the recording without listing it. Add renames the file inside the Audios
     * folder and appends it to both lists.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.add_list_dialog);
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        cancelBtn = dialog.findViewById(R.id.cancel);
        addBtn = dialog.findViewById(R.id.add_btn);
        editTextFileName = (EditText) dialog.findViewById(R.id.edit_text_qty);
        textDialogTitle = (View) dialog.findViewById(R.id.text_dialog_title);
        dialogRootLayout = (View) dialog.findViewById(R.id.dialog_root_layout);
        editTextFileName.setText(AudioFileSavePath);
        cancelBtn.setOnClickListener(v -> {
            File file = new File(AudioSavePathInDevice);
            file.delete();
            dialog.dismiss();
        });

        addBtn.setOnClickListener(v -> {
            qty = editTextFileName.getText().toString();
            // An empty name is rejected, and the dialog stays open for another try.
            if (qty.isEmpty()) {
                Toast.makeText(getApplicationContext(), R.string.please_enter_file_name, Toast.LENGTH_SHORT).show();
                return;
            }
            rename_file = editTextFileName.getText().toString();
            // Any final extension is replaced with ".mp3": "ring.wav" becomes "ring.mp3" and
            // "ring" becomes "ring.mp3". A leading-dot name like ".tone" (lastDot 0) gives
            // ".tone.mp3", and a trailing dot in "ring." gives "ring..mp3".
            int lastDot = rename_file.lastIndexOf(".");
            if (lastDot > 0 && lastDot < rename_file.length() - 1) {
                rename_file = rename_file.substring(0, lastDot);
                rename_file = rename_file + ".mp3";
            } else {
                rename_file = rename_file + ".mp3";
            }
            Toast.makeText(getApplicationContext(), R.string.recording_saved, Toast.LENGTH_SHORT).show();
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios/");
            File from = new File(dir, AudioFileSavePath);
            File to = new File(dir, rename_file);
            // The rename is only attempted; the entry below is appended under the new name either
            // way.
            from.renameTo(to);
            String songpath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CallAssistant/Audios/" + rename_file;
            // New recordings go to the end of the list, after the MediaStore and folder entries.
            ListElementsArrayList.add(rename_file);
            ListSongArrayList.add(songpath);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
    }

}
