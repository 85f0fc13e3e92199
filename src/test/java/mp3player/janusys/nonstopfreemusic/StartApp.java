/*
 * Runs the app in Robolectric for manual checks, and holds the search helpers that SearchTest
 * shares. start() builds the activity, idles the looper and walks the visible view tree, printing
 * every non-empty text. With a keyword, it follows the same order SearchTest needs: queue the task
 * work, start the local site, set the property, submit, then await. Finally it prints the search
 * fragment's rows.
 */
package mp3player.janusys.nonstopfreemusic;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import searchsite.SearchSite;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, and prints what the screen shows. Not a test: the plain
 * test command leaves it out. With -Dkeyword=WORDS it starts the search-site stand-in, points the
 * app at it, submits the keyword in the search box and prints the result rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The host's media engine: any source plays for three minutes.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Running startup posts first makes the printed screen complete.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== started: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        // With no keyword, the default is empty and no search runs.
        String keyword = System.getProperty("keyword", "");
        if (!keyword.isEmpty()) {
            // Installed before the search starts, so the task's work cannot run before the search
            // screen's transaction.
            answerAfterQueuedWork();
            // Port 0 picks a free port.
            HttpServer site = SearchSite.start(0);
            System.setProperty("nonstopfreemusic.searchSite", "http://127.0.0.1:" + site.getAddress().getPort());
            MainActivity.searchView.setQuery(keyword, true);
            awaitSearch();
            System.out.println("== results for " + keyword + ":");
            // Prints the search fragment's data list, not the rows drawn on screen.
            for (Music music : MainActivity.fragmentSearch.arrayList) {
                System.out.println(music.getName() + " - " + music.getSinger());
            }
            site.stop(0);
        }
    }

    /**
     * The site answers once the main thread has run what it queued with the request (the search
     * screen's fragment transaction), as a network does: each AsyncTask's background work runs as
     * a main-looper message, so its rows reach the screen's new list.
     */
    static void answerAfterQueuedWork() {
        // Each background job is posted behind the messages already queued, so it runs only when
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(work -> new Handler(Looper.getMainLooper()).post(work));
    }

    /** Runs the main looper until soupJobs has delivered its rows and hidden the loading panel. */
    static void awaitSearch() {
        // Advancing the clock lets the host draw frames, which lay the result list out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // A null bar means the search screen never built its view. A bar that is not gone means no
        // rows arrived within 50 ms of looper time.
        if (SearchMusicFragment.progressBarLoading == null
                || SearchMusicFragment.progressBarLoading.getVisibility() != View.GONE) {
            throw new AssertionError("no search results arrived");
        }
    }

    private static void print(View view) {
        // Invisible or gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty text prints as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth first, in their order within the group.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
