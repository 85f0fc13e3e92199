/*
 * Tests MainActivity's interstitial chain, its minimum interval, its self-timed show and
 * BaseActivity.randomInt. Results are read from the log lines tagged AdStub that every ad load
 * writes, in order. The clock-based interval is steered by moving the private lastInterstitialDate
 * back. Delayed posts are driven by advancing the paused main looper.
 */
package mp3player.janusys.nonstopfreemusic;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

/** The interstitial waterfall and its interval, seen through what the ad stand-ins were asked. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // setup() runs create, start and resume, so the loads made at launch are already logged.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** The ad loads asked for since the last call, in order. */
    private static List<String> adLoads() {
        List<String> loads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdStub")) {
            loads.add(item.msg);
        }
        // Clearing after reading is what limits each call to new loads. Tests call adLoads() once
        // up front to throw away the startup entries.
        ShadowLog.clear();
        return loads;
    }

    private static void advance(int seconds) {
        // idleFor moves the looper clock and runs any post that falls due, such as the
        // auto-interstitial timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The interval is read off the wall clock, so the last request is moved back instead. */
    private void lastRequestSecondsAgo(int seconds) {
        // The multiplication uses a long, so large second counts cannot overflow int milliseconds.
        ReflectionHelpers.setField(activity, "lastInterstitialDate", new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    @Test
    public void interstitialFallsThroughFacebookAdmobStartapp() {
        List<String> chain = Arrays.asList("facebook interstitial: no fill", "admob interstitial: no fill",
                "startapp interstitial: no fill");
        // The first three entries at launch are other loads. Entries 3 to 5 are the interstitial
        // chain, each network's no-fill passing on to the next in this fixed order.
        assertEquals(chain, adLoads().subList(3, 6));
        // With false, no interval check applies, so a full chain runs right after the one at
        // launch.
        activity.showInterstitial(false);
        assertEquals(chain, adLoads());
    }

    @Test
    public void timedInterstitialWaitsOutTheInterval() {
        adLoads();
        // This request stamps lastInterstitialDate, which the following calls are measured
        // against.
        activity.showInterstitial(true);
        lastRequestSecondsAgo(45);
        // At 45 seconds the interval has not passed, so nothing loads.
        activity.showInterstitial(true);
        assertEquals(0, adLoads().size());
        lastRequestSecondsAgo(76);
        // At 76 seconds the interval has passed, and the chain starts again with Facebook.
        activity.showInterstitial(true);
        assertEquals("facebook interstitial: no fill", adLoads().get(0));
    }

    @Test
    public void autoInterstitialComesBetween46And70SecondsWhileTheActivityLives() {
        // Putting the last request 80 seconds back keeps the interval from blocking the timed
        // show.
        lastRequestSecondsAgo(80);
        adLoads();
        activity.showIntertestialAuto();
        // The timer is set to between 46 and 70 seconds, so nothing has loaded at 45. By 70 the
        // three-step chain has run.
        advance(45);
        assertEquals(0, adLoads().size());
        advance(25);
        assertEquals(3, adLoads().size());

        lastRequestSecondsAgo(80);
        activity.showIntertestialAuto();
        // Destroying the activity must drop the pending timer, so 70 more seconds bring no load.
        controller.pause().stop().destroy();
        advance(70);
        assertEquals(0, adLoads().size());
    }

    @Test
    public void randomIntBoundsAreInclusive() {
        // Equal bounds give that very value, so the maximum is included. A minimum above the
        // maximum throws.
        assertEquals(Integer.valueOf(5), BaseActivity.randomInt(5, 5));
        assertThrows(IllegalArgumentException.class, () -> BaseActivity.randomInt(2, 1));
    }
}
