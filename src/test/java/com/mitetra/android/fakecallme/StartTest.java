/*
 * Robolectric tests of the screen Start.home() ends on. They check that this screen is
 * CallListActivity, that it lists saved calls, and that it shows an empty message when there are
 * none. Calls are saved beforehand through HomeScreenTest.save.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.CallListActivity;
import com.mitetra.android.fakecallme.Database.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Alice is saved before Bob, and the list shows Bob first, so the later-saved call comes
     * first.
     */
    @Test
    public void startReachesTheHomeScreenListingTheSavedCalls() throws Exception {
        HomeScreenTest.save("Alice");
        HomeScreenTest.save("Bob");
        Activity home = Start.home();
        assertTrue(home instanceof CallListActivity);
        RecyclerView list = home.findViewById(R.id.rv_ruleList);
        // Counts laid-out rows, so each saved call must have been bound into a row by the time
        // setup() returns.
        assertEquals(2, list.getChildCount());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.Caller_Name)).getText().toString());
        assertEquals("Alice", ((TextView) list.getChildAt(1).findViewById(R.id.Caller_Name)).getText().toString());
        // With calls present, the empty message is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.txt_empty).getVisibility());
    }

    /**
     * No call is saved here, so the list and the empty message swap visibility.
     */
    @Test
    public void withoutCallsTheHomeScreenSaysSo() throws Exception {
        Activity home = Start.home();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.empty_String), ((TextView) home.findViewById(R.id.txt_empty)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rv_ruleList).getVisibility());
    }
}
