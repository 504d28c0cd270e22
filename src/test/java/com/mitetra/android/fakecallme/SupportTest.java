/*
 * Robolectric tests of two help screens on a device that reports itself as Xiaomi. One screen
 * lists brand sections in a RecyclerView, the other in an ExpandableLayout. In both, clicking the
 * Xiaomi section reveals its steps, and a step's button starts the autostart settings activity.
 * onXiaomi() must run before the activity is built, so the screen sees that brand. startedClass()
 * reads the one intent the click queued.
 */
package com.mitetra.android.fakecallme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.fakecallme.Activity.SupportActivity;
import com.mitetra.android.fakecallme.Activity.SupportActivityNew;
import com.mitetra.android.fakecallme.ExpandableLayout.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Class name the step button's intent must target.
     */
    private static final String AUTOSTART = "com.miui.permcenter.autostart.AutoStartManagementActivity";

    /**
     * Sets both manufacturer and brand, so either value the screen reads matches.
     */
    private static void onXiaomi() {
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setBrand("xiaomi");
    }

    private static void idle() {
        // Runs 100 ms of posted main-looper work, enough for the expanded steps to be laid out
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String startedClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Expects a start to have happened. With none, the intent is null and this line throws.
        return intent.getComponent().getClassName();
    }

    @Test
    public void helpShowsTheBrandSectionsAndAStepButtonOpensItsSettings() {
        onXiaomi();
        SupportActivityNew activity = Robolectric.buildActivity(SupportActivityNew.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview_test);
        // Ten sections in all; the first row is the version_10 header, and the Xiaomi section is
        // the second row.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.version_10), ((TextView) list.getChildAt(0).findViewById(R.id.tv_parent_name)).getText().toString());
        View mi = list.getChildAt(1);
        assertEquals(activity.getString(R.string.mi), ((TextView) mi.findViewById(R.id.tv_parent_name)).getText().toString());
        // Clicking the section row expands it; the row is read again after idling so the new step
        // views are present.
        mi.performClick();
        idle();
        ViewGroup steps = list.getChildAt(1).findViewById(R.id.child_linear);
        assertEquals(4, steps.getChildCount());
        // The first of the four steps has no button, while the last one shows the button that
        // opens settings.
        assertEquals(View.GONE, steps.getChildAt(0).findViewById(R.id.btn_child_item).getVisibility());
        View open = steps.getChildAt(3).findViewById(R.id.btn_child_item);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertEquals(AUTOSTART, startedClass(activity));
    }

    @Test
    public void olderHelpScreenExpandsItsSectionsTheSameWay() {
        onXiaomi();
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        ExpandableLayout layout = activity.findViewById(R.id.expandable_layout);
        // Ten section children; the Xiaomi one is at index 1, and its first child is the header
        // that toggles expansion.
        assertEquals(10, layout.getChildCount());
        ((ViewGroup) layout.getChildAt(1)).getChildAt(0).performClick();
        ViewGroup mi = (ViewGroup) layout.getChildAt(1);
        // After the header click the section holds five children, and its last one carries the
        // settings button.
        assertEquals(5, mi.getChildCount());
        mi.getChildAt(4).findViewById(R.id.btn_mi_child).performClick();
        assertEquals(AUTOSTART, startedClass(activity));
    }
}
