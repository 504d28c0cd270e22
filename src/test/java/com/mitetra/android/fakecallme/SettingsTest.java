package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mitetra.android.fakecallme.Activity.InAppPurchaseActivity;
import com.mitetra.android.fakecallme.Activity.RealCallThemeActivity.RequiredPermissionActivity;
import com.mitetra.android.fakecallme.Activity.SettingActivity;
import com.mitetra.android.fakecallme.Activity.SupportActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void changedSettingsComeBackUnderMainActivityKeys() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((CompoundButton) activity.findViewById(R.id.checkbox_home)).performClick();
        ((CompoundButton) activity.findViewById(R.id.torch_btn)).performClick();
        ((CompoundButton) activity.findViewById(R.id.sound_btn)).performClick();
        ((CompoundButton) activity.findViewById(R.id.vibrate_btn)).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.media_seekbar)).setProgress(2);
        activity.findViewById(R.id.phone_call_ring_time).performClick();
        pickItem(0);
        activity.findViewById(R.id.talktime).performClick();
        pickItem(1);

        assertEquals("true", prefs.getString("home", "false"));
        assertEquals("on", prefs.getString("torch", "off"));
        assertEquals("off", prefs.getString("sound", "on"));
        assertEquals("off", prefs.getString("vibrate", "on"));
        assertEquals(3, prefs.getInt("seekbar_value", -1));
        assertEquals(2, prefs.getInt("media_seekbar_value", -1));
        assertEquals(10, prefs.getInt("phone_ring_time", 40));
        assertEquals(300, prefs.getInt("talk_time", 5400));
        assertEquals("10 sec", ((TextView) activity.findViewById(R.id.phone_call_ring_time)).getText().toString());
    }

    @Test
    public void showsStoredSettingsAndTheDefaultsOfTheReaders() {
        SettingActivity fresh = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(false, ((CompoundButton) fresh.findViewById(R.id.checkbox_home)).isChecked());
        assertEquals(false, ((CompoundButton) fresh.findViewById(R.id.torch_btn)).isChecked());
        assertEquals(true, ((CompoundButton) fresh.findViewById(R.id.sound_btn)).isChecked());
        assertEquals("40 sec", ((TextView) fresh.findViewById(R.id.phone_call_ring_time)).getText().toString());
        assertEquals("90 min", ((TextView) fresh.findViewById(R.id.talktime)).getText().toString());

        prefs.edit().putString("home", "true").putString("vibrate", "off").putInt("talk_time", 60).apply();
        SettingActivity stored = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(true, ((CompoundButton) stored.findViewById(R.id.checkbox_home)).isChecked());
        assertEquals(false, ((CompoundButton) stored.findViewById(R.id.vibrate_btn)).isChecked());
        assertEquals("1 min", ((TextView) stored.findViewById(R.id.talktime)).getText().toString());
    }

    @Test
    public void entriesOpenPurchaseHelpRealCallAndOutsideIntents() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(InAppPurchaseActivity.class.getName(), clickAndGetStarted(activity, R.id.openInAppPurchase).getComponent().getClassName());
        assertEquals(SupportActivityNew.class.getName(), clickAndGetStarted(activity, R.id.support_screen_layout).getComponent().getClassName());
        assertEquals(RequiredPermissionActivity.class.getName(), clickAndGetStarted(activity, R.id.custom_setting_layout).getComponent().getClassName());
        Intent mail = clickAndGetStarted(activity, R.id.support_mail_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getData().toString().startsWith("mailto:"));
        assertEquals(Intent.ACTION_CHOOSER, clickAndGetStarted(activity, R.id.share_layout).getAction());
        assertTrue(clickAndGetStarted(activity, R.id.rate_layout).getData().toString().endsWith("id=" + activity.getPackageName()));
    }

    private static Intent clickAndGetStarted(SettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pickItem(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }
}
