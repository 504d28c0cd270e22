/*
 * Shows the saved call defaults and writes each change straight back to the default
 * SharedPreferences. prepareView reads every stored value, with its default, into the widgets.
 * setActionListener saves under the same keys, so a key's name and value form must agree in both
 * methods. Flags are strings and volumes and times are ints, with times in seconds. The remaining
 * rows open purchases, support, the permission screen, an email, a share sheet and the store page.
 */
package com.mitetra.android.fakecallme.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.mitetra.android.fakecallme.Activity.RealCallThemeActivity.RequiredPermissionActivity;
import com.mitetra.android.fakecallme.R;
import com.mitetra.androidapp.fakecallme.coreservices.Activity.BaseActivity;

// The call defaults (read by MainActivity and VideoCallDetailsActivity) and the way to purchases, help and the real-call theme.
public class SettingActivity extends BaseActivity {
    /**
     * Ring durations in seconds. They show as 10 to 50 sec, and 60 shows as 1 min.
     */
    private static final int[] RING_TIMES = {10, 20, 30, 40, 50, 60};
    /**
     * Talk durations in seconds, shown as 1, 5, 10, 30, 60 and 90 min.
     */
    private static final int[] TALK_TIMES = {60, 300, 600, 1800, 3600, 5400};

    private Toolbar toolbar;
    private CheckBox checkboxHome;
    private CompoundButton torchBtn, soundBtn, vibrateBtn;
    private SeekBar seekbar, mediaSeekbar;
    private TextView tvRingTime, tvTalkTime;
    private SharedPreferences _prefs;
    private AudioManager audioManager;

    @Override
    protected int setLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initComponents() {
        toolbar = findViewById(R.id.toolbar);
        checkboxHome = findViewById(R.id.checkbox_home);
        torchBtn = findViewById(R.id.torch_btn);
        soundBtn = findViewById(R.id.sound_btn);
        vibrateBtn = findViewById(R.id.vibrate_btn);
        seekbar = findViewById(R.id.seekbar);
        mediaSeekbar = findViewById(R.id.media_seekbar);
        tvRingTime = findViewById(R.id.phone_call_ring_time);
        tvTalkTime = findViewById(R.id.talktime);
        _prefs = PreferenceManager.getDefaultSharedPreferences(this);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    }

    @Override
    protected void prepareView() {
        toolbar.setTitle(R.string.Setting);
        toolbar.setNavigationIcon(R.drawable.ic_go_back_left_arrow);
        // home is stored as the string of the boolean and compared to "true", while the other
        // switches store "on" or "off".
        checkboxHome.setChecked("true".equals(_prefs.getString("home", "false")));
        torchBtn.setChecked("on".equals(_prefs.getString("torch", "off")));
        soundBtn.setChecked("on".equals(_prefs.getString("sound", "on")));
        vibrateBtn.setChecked("on".equals(_prefs.getString("vibrate", "on")));
        // Each bar's range is the device maximum for its stream. With nothing saved, a bar starts
        // at the current stream volume. Only the saved value changes here, never the stream volume
        // itself.
        seekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekbar.setProgress(_prefs.getInt("seekbar_value", audioManager.getStreamVolume(AudioManager.STREAM_RING)));
        mediaSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        mediaSeekbar.setProgress(_prefs.getInt("media_seekbar_value", audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)));
        // The defaults are 40 s ring time, shown as "40 sec", and 5400 s talk time, shown as "90
        // min".
        tvRingTime.setText(timeText(_prefs.getInt("phone_ring_time", 40)));
        tvTalkTime.setText(timeText(_prefs.getInt("talk_time", 5400)));
        // If the package info can't be found, the version label keeps the text from the layout.
        try {
            ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.version) + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setActionListener() {
        toolbar.setNavigationOnClickListener(v -> finish());
        checkboxHome.setOnCheckedChangeListener((b, checked) -> _prefs.edit().putString("home", String.valueOf(checked)).apply());
        torchBtn.setOnCheckedChangeListener((b, checked) -> _prefs.edit().putString("torch", checked ? "on" : "off").apply());
        soundBtn.setOnCheckedChangeListener((b, checked) -> _prefs.edit().putString("sound", checked ? "on" : "off").apply());
        vibrateBtn.setOnCheckedChangeListener((b, checked) -> _prefs.edit().putString("vibrate", checked ? "on" : "off").apply());
        // Both bars save through the same helper, each under its own key.
        saveProgress(seekbar, "seekbar_value");
        saveProgress(mediaSeekbar, "media_seekbar_value");
        tvRingTime.setOnClickListener(v -> chooseTime(tvRingTime, "phone_ring_time", RING_TIMES));
        tvTalkTime.setOnClickListener(v -> chooseTime(tvTalkTime, "talk_time", TALK_TIMES));
        findViewById(R.id.openInAppPurchase).setOnClickListener(v -> startActivity(new Intent(this, InAppPurchaseActivity.class)));
        findViewById(R.id.support_screen_layout).setOnClickListener(v -> startActivity(new Intent(this, SupportActivityNew.class)));
        findViewById(R.id.custom_setting_layout).setOnClickListener(v -> startActivity(new Intent(this, RequiredPermissionActivity.class)));
        findViewById(R.id.support_mail_layout).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email_text)))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject))));
        // The store URL for this package, shared by the share and rate rows.
        String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        findViewById(R.id.share_layout).setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + storeLink), getString(R.string.share))));
        findViewById(R.id.rate_layout).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink))));
    }

    private void saveProgress(SeekBar seekBar, String key) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, including programmatic ones, because fromUser is ignored.
                _prefs.edit().putInt(key, progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Turns each choice into a label with timeText. Picking item which saves seconds[which] under
     * key and shows items[which]; both arrays share that index.
     */
    private void chooseTime(TextView view, String key, int[] seconds) {
        String[] items = new String[seconds.length];
        for (int i = 0; i < seconds.length; i++) {
            items[i] = timeText(seconds[i]);
        }
        new AlertDialog.Builder(this).setItems(items, (dialog, which) -> {
            _prefs.edit().putInt(key, seconds[which]).apply();
            view.setText(items[which]);
        }).show();
    }

    /**
     * Below 60 it shows seconds; otherwise whole minutes rounded down. For example, 90 gives "1
     * min" and 5400 gives "90 min".
     */
    private String timeText(int seconds) {
        return seconds < 60 ? seconds + " sec" : seconds / 60 + " min";
    }
}
