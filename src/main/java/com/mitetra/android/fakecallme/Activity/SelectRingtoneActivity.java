/*
 * Builds a selectable list of ringtone choices and returns the chosen title and its path or URI to
 * the calling activity. Two index-aligned lists back the adapter: titles and sources. They start
 * with a "none" entry whose source is null, followed by the device ringtones from RingtoneManager
 * and then every audio file MediaStore reports in external storage. Media is read only when the
 * storage or audio permission is held; otherwise it is requested, and onRequestPermissionsResult
 * fills the lists and refreshes the adapter. A banner is shown unless a stored purchase marker
 * matches.
 */
package com.mitetra.android.fakecallme.Activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdView;
import com.mitetra.android.fakecallme.Adapter.RingToneAdapter;
import com.mitetra.android.fakecallme.R;
import com.mitetra.android.fakecallme.Utils.Banneradds;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectRingtoneActivity extends BaseActivity {
    /**
     * Display titles and their sources, kept index-aligned: every add to one is paired with an add
     * to the other. The adapter receives these same list objects, so rows added later appear after
     * notifyDataSetChanged.
     */
    List<String> ListElementsArrayList;
    List<String> ListSongArrayList;

    String[] ListElements = new String[]{};
    String[] songPath = new String[]{};

    String fullPath;
    ListView ringtoneListView;
    AdView adView;

    private Toolbar toolbar;
    Uri uri;
    Cursor cursor;
    ContentResolver contentResolver;
    Context context;

    private RingToneAdapter adapter;
    private SharedPreferences _prefs;
    SharedPreferences.Editor editor;
    private String success = "";
    private String yearlyRemoveAds = "";
    private String yearlyGoPro = "";

    @Override
    protected int setLayout() {
        return R.layout.activity_select_ringtone;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        adView = findViewById(R.id.adview);
        ringtoneListView = findViewById(R.id.ringtone_list);
        context = getApplicationContext();
        // Copying into an ArrayList is needed because Arrays.asList returns a fixed-size list, on
        // which the later add calls would throw UnsupportedOperationException. The source arrays
        // are empty, so both lists start empty.
        ListElementsArrayList = new ArrayList<>(Arrays.asList(ListElements));
        ListSongArrayList = new ArrayList<>(Arrays.asList(songPath));
        adapter = new RingToneAdapter(context, ListElementsArrayList, ListSongArrayList, true);

        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        editor = _prefs.edit();
        success = _prefs.getString("smsSuccess", "");
        yearlyRemoveAds = _prefs.getString("yearlyRemoveAds", "");
        yearlyGoPro = _prefs.getString("yearlyGoPro", "");

        Log.e("main ads log", success);

        // Added before any media so that "none" is always at index 0, with a null source.
        AddNoneSong();
        if (checkRingtonePermission()) {
            listRingtones();
        } else requestRingtonePermission();

        // Setting the adapter after the lists are filled avoids a refresh here. When permission
        // must still be requested, the list shows only the "none" row until the result callback
        // adds the rest.
        ringtoneListView.setAdapter(adapter);
    }

    private boolean checkRingtonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int readMedia = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_MEDIA_AUDIO);
            // API 33 and later need only READ_MEDIA_AUDIO; the negated comparison is true exactly
            // when it is granted.
            return !(readMedia != PackageManager.PERMISSION_GRANTED);
        } else {
            int writePermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
            // Below API 33 both storage permissions must be granted; a single denied permission
            // makes this false.
            return !(writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED);
        }
    }

    private void requestRingtonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request code 1 is what onRequestPermissionsResult checks before acting on the
            // result.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    private void AddNoneSong() {
        ListElementsArrayList.add(getResources().getString(R.string.none));
        ListSongArrayList.add(null);
    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.Add_ring);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        toolbar.inflateMenu(R.menu.select_song);

        if (("success".equalsIgnoreCase(success)) || ("removeAdsYearly".equals(yearlyRemoveAds)) || ("goProYearly".equals(yearlyGoPro))) {
            adView.setVisibility(View.GONE);
        } else {
            adView.setVisibility(View.VISIBLE);
            BannerAdds();
        }
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(view -> finish());

        toolbar.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.select_songs) {
                // Calls the adapter's stopRing before reading its selection, which is returned
                // under ringtonePathUri and ringtoneTitle.
                adapter.stopRing();
                String selectedItem = adapter.getSelectedItem();
                String getSelectedSongPath = adapter.getSelectedSongPath();
                Intent data = new Intent();
                data.putExtra("ringtonePathUri", getSelectedSongPath);
                data.putExtra("ringtoneTitle", selectedItem);

                setResult(RESULT_OK, data);
                finish();
            }
            // Returns false for every item, including after the activity has been finished for
            // select_songs.
            return false;
        });

    }

    private void BannerAdds() {


        new Banneradds(adView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the stored flag is refreshed here; banner visibility set in prepareView is not
        // changed on resume.
        success = _prefs.getString("smsSuccess", "");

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
        // stopRing runs on stop and again on destroy, so leaving the screen without confirming
        // also goes through it.
        adapter.stopRing();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        adapter.stopRing();
        super.onDestroy();
    }

    public void listRingtones() {

        RingtoneManager manager = new RingtoneManager(this);
        // TYPE_RINGTONE limits the cursor to ringtone sounds, leaving out notification and alarm
        // sounds.
        manager.setType(RingtoneManager.TYPE_RINGTONE);

        Cursor cursor = null;
        // Any exception from getCursor is printed and leaves cursor null. That skips the ringtone
        // loop but still reaches the MediaStore scan below.
        try {
            cursor = manager.getCursor();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String notificationTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                // The URI is taken at the cursor's current position, so it matches the title read
                // from the same row. String.valueOf stores it as text in the same list as file
                // paths.
                Uri ringtoneURI = manager.getRingtoneUri(cursor.getPosition());

                ListElementsArrayList.add(notificationTitle);
                ListSongArrayList.add(String.valueOf(ringtoneURI));
            }
        }

        // Always called last, so MediaStore audio entries follow the ringtones in both lists.
        getAllMp3MediaFiles();
    }


    public void getAllMp3MediaFiles() {

        // Collects the title and path of every audio file in external storage.
        contentResolver = context.getContentResolver();

        //getting the uri
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

        //initializing the cursor
        cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) { //cursor could be null
            Toast.makeText(this, "Something Went Wrong.", Toast.LENGTH_LONG).show();
        } else if (!cursor.moveToFirst()) { //moveToFirst returns false when the cursor has no rows
            Toast.makeText(this, "No Music Found on SD Card.", Toast.LENGTH_LONG).show();
        } else {
            int songTitle = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            do {
                // DATA holds a file path, so unlike the ringtone entries these rows store a path
                // rather than a content URI.
                fullPath = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                String currentTitle = cursor.getString(songTitle);


                ListElementsArrayList.add(currentTitle);
                ListSongArrayList.add(fullPath);
            }
            while (cursor.moveToNext());
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request gives an empty grantResults and is ignored, as is any other request
        // code.
        if (requestCode == 1 &&
                grantResults.length > 0) {
            // Index 0 is READ_MEDIA_AUDIO on API 33 and later, and WRITE_EXTERNAL_STORAGE below
            // it.
            boolean writePermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // On API 33+ only one permission is requested
            boolean readStoragePermission = grantResults.length < 2 || grantResults[1] == PackageManager.PERMISSION_GRANTED;
            if (writePermission && readStoragePermission) {
                listRingtones();
                // The adapter holds the same lists, so this refresh shows the rows that
                // listRingtones just appended after the "none" entry.
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.call_assistant_requires_access_Media, Toast.LENGTH_LONG).show();
            }
        }
    }


}
