/*
 * Checks MainActivity right after the host runs it through create, start and resume: three
 * navigation items, the storage permission request, and one banner per ad network in the banner
 * container. It then checks that each navigation item puts its own fragment into
 * fragment_container.
 */
package mp3player.janusys.nonstopfreemusic;

import android.Manifest;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity as the host starts it, and its bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsMainScreenAsksPermissionAndRunsBannerWaterfall() {
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        assertEquals(3, navigation.getMenu().size());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        ViewGroup banners = activity.findViewById(R.id.bannerContainer);
        // The order is Facebook, then AdMob, then StartApp.
        assertEquals(3, banners.getChildCount());
        assertTrue(banners.getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(banners.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
        // The AdMob banner is present but gone.
        assertEquals(View.GONE, banners.getChildAt(1).getVisibility());
        assertTrue(banners.getChildAt(2) instanceof com.startapp.android.publish.ads.banner.Banner);
    }

    @Test
    public void eachNavigationItemShowsItsScreen() {
        assertEquals(MediaPlayer.class, select(R.id.navigation_mediaplayer).getClass());
        assertEquals(PlayMusicFragment.class, select(R.id.navigation_dashboard).getClass());
        assertEquals(SearchMusicFragment.class, select(R.id.navigation_searchSong).getClass());
    }

    private Fragment select(int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        // Idling commits the transaction the selection queued, so the container holds the new
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
