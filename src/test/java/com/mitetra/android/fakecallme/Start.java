/*
 * Robolectric test that boots the app the way a phone launcher would and prints what the first
 * lasting screen shows. home() resolves the manifest's launcher activity, builds it, lets its
 * delayed work run, and then builds the activity it started, repeating while each one finishes.
 * StartTest reuses home() for its assertions. print() walks the home screen's view tree depth
 * first and outputs only shown, non-empty texts.
 */
package com.mitetra.android.fakecallme;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

// Starts the app (mvn -q test -Dtest=Start): the manifest's MAIN/LAUNCHER activity, then every activity started by one
// that finishes itself, up to the first that stays (the home screen), whose texts are printed.
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * Static so other test classes can reach the home screen too. The loop stops at the first
     * activity that is not finishing, or at one that finished but started nothing.
     */
    static Activity home() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching activity. An empty result throws, so the manifest must declare
        // a launcher activity.
        ActivityInfo launcher = app.getPackageManager().queryIntentActivities(next, 0).get(0).activityInfo;
        // Makes the intent explicit so the loop can read its class name. Each intent started later
        // must name its class too, or getComponent() is null.
        next.setClassName(launcher.packageName, launcher.name);
        Activity activity;
        do {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs up to 3 seconds of virtual time of posted work, so an activity that finishes
            // itself after a delay is already seen as finishing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Takes the started intent off the shadow's queue, so each start is followed only
            // once.
            next = shadowOf(activity).getNextStartedActivity();
        } while (activity.isFinishing() && next != null);
        return activity;
    }

    @Test
    public void start() throws ClassNotFoundException {
        Activity home = home();
        System.out.println("== " + home.getClass().getSimpleName());
        print(home.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown() is false when the view or any ancestor is hidden, so the whole hidden subtree
        // is skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        // Children are printed in index order, each subtree fully before the next sibling.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
