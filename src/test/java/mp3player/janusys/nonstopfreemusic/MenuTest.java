/*
 * Checks the options menu's Share and Rate items, and when AppRate's dialog appears at start.
 * Share is read back from the chooser intent the activity starts. For the rate dialog, each start
 * first clears AppRate's static singleton and rewrites the install date and launch count it keeps
 * in shared preferences, so one test can replay several app histories.
 */
package mp3player.janusys.nonstopfreemusic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import hotchemi.android.rate.AppRate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The options menu's Share and Rate, and AppRate's dialog at start. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * One day in milliseconds. The L makes the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static MenuItem item(MainActivity activity, int id) {
        // The options menu that the shadow recorded from the activity's onCreateOptionsMenu.
        return shadowOf(activity).getOptionsMenu().findItem(id);
    }

    @Test
    public void shareSendsMessageAndStoreLinkThroughAChooser() {
        MainActivity activity = start();
        assertTrue(activity.onOptionsItemSelected(item(activity, R.id.appShare)));
        // Share starts a chooser that wraps the send intent, so the send intent is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Nonstop Free Music https://play.google.com/store/apps/details?id=mp3player.janusys.nonstopfreemusic",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // Rate only needs to report the item as handled.
        assertTrue(activity.onOptionsItemSelected(item(activity, R.id.appRate)));
    }

    /** Starts the app as AppRate last saw it: installed that many days ago, launched that often. */
    private static void startAfter(int days, int launches) {
        // Without clearing the singleton, the next start would reuse the earlier AppRate instance
        // instead of reading the rewritten preferences.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        SharedPreferences preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("android_rate_pref_file", Activity.MODE_PRIVATE);
        // commit writes at once, so the values are in place before the activity reads them.
        preferences.edit()
                .putLong("android_rate_install_date", System.currentTimeMillis() - days * DAY)
                .putInt("android_rate_launch_times", launches)
                .commit();
        start();
    }

    @Test
    public void rateDialogShowsOnceTenDaysAndTenLaunchesHavePassed() {
        // This start counts as one launch, so 8 stored becomes 9, one short of ten, and no dialog
        // shows despite 11 days.
        startAfter(11, 8);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // 9 stored plus this start reach ten launches, but 9 days is short of ten, so still no
        // dialog.
        startAfter(9, 9);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Both thresholds are met, so the dialog is now open.
        startAfter(11, 9);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
