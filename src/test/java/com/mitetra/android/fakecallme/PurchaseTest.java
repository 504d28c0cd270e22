/*
 * Tests InAppPurchaseActivity under Robolectric. start builds the activity and runs one second of
 * main-looper work. In the first test every buy button is visible and gets clicked, yet all four
 * purchase flags in the default SharedPreferences stay empty and no activity is started. In the
 * second test a stored yearly Go Pro flag makes its button show a "gopro purchased" toast and
 * leaves the flag unchanged.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.mitetra.android.fakecallme.Activity.InAppPurchaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * The buttons and the flags are looped over separately. Position i in one array is not matched
     * against position i in the other.
     */
    private static final int[] BUY_BUTTONS = {R.id.lifetime_puchase_btn, R.id.yearly_go_pro_btn, R.id.yearly_shortcut_btn, R.id.yearly_removeads_btn};
    private static final String[] FLAGS = {"smsSuccess", "yearlyGoPro", "yearlyShortcut", "yearlyRemoveAds"};

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private InAppPurchaseActivity start() {
        InAppPurchaseActivity activity = Robolectric.buildActivity(InAppPurchaseActivity.class).setup().get();
        // One second of main-looper time lets any work that setup posted run before the test
        // checks views or clicks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void showsTheProductsAndABuyLeavesTheAppUnpaid() {
        InAppPurchaseActivity activity = start();
        assertEquals(activity.getString(R.string.purchase_go_pro), ((TextView) activity.findViewById(R.id.yearly_go_pro_desc)).getText().toString());
        for (int id : BUY_BUTTONS) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            activity.findViewById(id).performClick();
            // Each click gets its own second of looper time, so any work it posts finishes before
            // the next click.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        for (String flag : FLAGS) {
            // With an empty default, a missing key and an empty stored value both pass.
            assertEquals("", prefs.getString(flag, ""));
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anOwnedProductIsNotBoughtAgain() {
        // apply() makes the value visible at once through this same SharedPreferences instance,
        // before the activity reads it.
        prefs.edit().putString("yearlyGoPro", "goProYearly").apply();
        InAppPurchaseActivity activity = start();
        activity.findViewById(R.id.yearly_go_pro_btn).performClick();
        assertEquals("gopro purchased", ShadowToast.getTextOfLatestToast());
        assertEquals("goProYearly", prefs.getString("yearlyGoPro", ""));
    }
}
