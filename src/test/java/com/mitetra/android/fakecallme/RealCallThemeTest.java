/*
 * Walks the real-call set-up. The @Before method grants contacts and storage permissions, makes
 * this app the default dialer and allows overlays, which leaves the phone-state grant to
 * allowPermissions. allowPermissions clicks the allow button, feeds a granted result for the
 * phone-state request, then pauses and resumes. The tests follow what the permission screen starts
 * next. Choosing grid item 2 in the theme picker saves the theme and opens the dialer screen.
 * Cancelling the picker finishes the set-up. A theme title saved beforehand skips the picker.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.telecom.TelecomManager;
import android.widget.GridView;

import com.mitetra.android.fakecallme.Activity.RealCallThemeActivity.RealCallDialerScreenActivity;
import com.mitetra.android.fakecallme.Activity.RealCallThemeActivity.RequiredPermissionActivity;
import com.mitetra.android.fakecallme.Activity.RealCallThemeActivity.SelectRealCallThemeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class RealCallThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void grantEverythingButThePhoneState() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The shadow TelecomManager reports this app's own package as the default dialer.
        shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
        ShadowSettings.setCanDrawOverlays(true);
    }

    // The permission screen asks for the phone state, gets it and goes on from there.
    private RequiredPermissionActivity allowPermissions() {
        ActivityController<RequiredPermissionActivity> controller = Robolectric.buildActivity(RequiredPermissionActivity.class).setup();
        RequiredPermissionActivity activity = controller.get();
        activity.findViewById(R.id.btn_allow_permission).performClick();
        int granted = PackageManager.PERMISSION_GRANTED;
        // The result is delivered straight to the activity with an empty permission array and
        // three grant values, standing in for the system dialog.
        activity.onRequestPermissionsResult(RequiredPermissionActivity.REQUEST_CODE_PHONE_STATE, new String[0], new int[]{granted, granted, granted});
        // The pause and resume cycle lets any check done on resume run with the grant already in
        // place.
        controller.pause().resume();
        return activity;
    }

    @Test
    public void realCallSetUpSavesTheChosenTheme() {
        RequiredPermissionActivity permissions = allowPermissions();
        Intent pick = shadowOf(permissions).getNextStartedActivity();
        assertEquals(SelectRealCallThemeActivity.class.getName(), pick.getComponent().getClassName());

        SelectRealCallThemeActivity select = Robolectric.buildActivity(SelectRealCallThemeActivity.class, pick).setup().get();
        GridView grid = select.findViewById(R.id.simpleGridView);
        // The view, the position and the id are all 2. The saved theme index below is that 2, and
        // its title is the Realme_6 string.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        // The set-theme button in the latest dialog confirms the choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_set_theme).performClick();
        assertTrue(select.isFinishing());

        // Hands the picker's result code and data back to the permission screen as the result for
        // the pick intent.
        shadowOf(permissions).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals(2, prefs.getInt("real_theme_result", 0));
        assertEquals(app.getString(R.string.Realme_6), prefs.getString("REAL_CALL_THEME_TITLE", ""));
        assertEquals(RealCallDialerScreenActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
        assertTrue(permissions.isFinishing());
    }

    @Test
    public void backingOutOfTheThemePickerLeavesTheSetUp() {
        RequiredPermissionActivity permissions = allowPermissions();
        // A cancelled result with no data must make the permission screen finish.
        shadowOf(permissions).receiveResult(shadowOf(permissions).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(permissions.isFinishing());
    }

    @Test
    public void aSavedThemeGoesStraightToTheDialerScreen() {
        // Any saved title sends the permission screen straight to the dialer screen.
        prefs.edit().putString("REAL_CALL_THEME_TITLE", "iPhone").apply();
        RequiredPermissionActivity permissions = allowPermissions();
        assertEquals(RealCallDialerScreenActivity.class.getName(), shadowOf(permissions).getNextStartedActivity().getComponent().getClassName());
    }
}
