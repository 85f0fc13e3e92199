/*
 * Drives the search screen end to end against SearchSite, a local HTTP server that serves the
 * search pages and track files. Each test starts it on a free port and points the app at it
 * through the nonstopfreemusic.searchSite property. Keywords go in through MainActivity's static
 * search view, and StartApp's helpers run the background search on the main looper and wait for
 * its rows. Tapping a row opens a two-item dialog: Download needs the storage permission and
 * enqueues the row's URL with DownloadManager, while Play streams it.
 */
package mp3player.janusys.nonstopfreemusic;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import searchsite.SearchSite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A keyword submitted in the search box, the result rows, and their Download and Play menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private HttpServer site;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        // Any track reports three minutes, so Play can prepare a URL without real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        // This must be set before any search, so the search task's work waits for the queued
        // screen change.
        StartApp.answerAfterQueuedWork();
        // Port 0 lets the system pick a free port, which is read back below.
        site = SearchSite.start(0);
        // The app reads this property when it searches, which is why the retry test can change it
        // after start.
        System.setProperty("nonstopfreemusic.searchSite", "http://127.0.0.1:" + site.getAddress().getPort());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() {
        // stop(0) closes at once, freeing the port for the next test.
        site.stop(0);
    }

    private ListView search(String keyword) {
        // true submits the query, so the search runs as it would from the keyboard's search
        // action.
        MainActivity.searchView.setQuery(keyword, true);
        StartApp.awaitSearch();
        return MainActivity.fragmentSearch.getView().findViewById(R.id.songListSearch);
    }

    private static String row(ListView list, int position) {
        // A fresh row view shows the adapter's data, whatever the list has laid out.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtName)).getText() + " / "
                + ((TextView) row.findViewById(R.id.txtSinger)).getText();
    }

    @Test
    public void submittedKeywordGivesExactlyItsMatches() throws Exception {
        ListView list = search("night");
        // Only the two rows matching "night" come back, in this order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Night Drive / The Lanterns", row(list, 0));
        assertEquals("Night Train Home / River Stone", row(list, 1));
        // "lanterns road" finds nothing even though The Lanterns is a singer, so matching one word
        // is not enough.
        assertEquals(0, search("lanterns road").getAdapter().getCount());
    }

    @Test
    public void searchNavigationItemSearchesForTheTextInTheBox() throws Exception {
        // false only fills the box. Selecting the search item is what starts the search.
        MainActivity.searchView.setQuery("river stone", false);
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_searchSong);
        StartApp.awaitSearch();
        // Two results for "river stone" show that the box's text was used.
        assertEquals(2, MainActivity.fragmentSearch.arrayList.size());
    }

    /** Four connections are dropped unanswered, then one gets 503, then the site answers. */
    @Test
    public void siteIsAskedAgainUntilItAnswers200() throws Exception {
        // Counts every connection the app opens.
        AtomicInteger requests = new AtomicInteger();
        // Serves the same pages as SearchSite.start, for answers from the sixth request on.
        SearchSite pages = new SearchSite(Paths.get("stubs/site/searchsite"));
        HttpServer flaky = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        flaky.createContext("/", exchange -> {
            if (requests.incrementAndGet() <= 4) {
                // Closing without any headers looks to the client like a dropped connection.
                exchange.close();
            } else if (requests.get() == 5) {
                // -1 means a response with no body.
                exchange.sendResponseHeaders(503, -1);
                exchange.close();
            } else {
                pages.handle(exchange);
            }
        });
        flaky.start();
        System.setProperty("nonstopfreemusic.searchSite", "http://127.0.0.1:" + flaky.getAddress().getPort());
        try {
            assertEquals("Morning Light / The Lanterns", row(search("morning"), 0));
            // Six requests means four drops, the 503 and then a success. The app kept retrying and
            // stopped once it got 200.
            assertEquals(6, requests.get());
        } finally {
            // The server stops even when an assertion fails, so its port is not left open.
            flaky.stop(0);
        }
    }

    /** Taps the row and picks the context menu's item with that title. */
    private void pick(ListView list, int position, String title) {
        // getChildAt needs the list laid out, which the clock advance in awaitSearch provides.
        list.performItemClick(list.getChildAt(position), position, 0);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The item order is checked first, because the pick below goes by index.
        assertEquals("Download", menu.getListView().getAdapter().getItem(0).toString());
        assertEquals("Play", menu.getListView().getAdapter().getItem(1).toString());
        // Download is item 0 and Play is item 1.
        int item = title.equals("Download") ? 0 : 1;
        shadowOf(menu.getListView()).performItemClick(item);
        // Runs whatever the picked item posted, such as the download request or the player start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertDownloaded(String url, String fileName) {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The last request in the queue is the one this pick made.
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The file goes to the public Downloads directory, under the last part of its URL.
        assertTrue(shadowOf(request).getDestination().toString().endsWith(Environment.DIRECTORY_DOWNLOADS + "/" + fileName));
    }

    /** The user answers the permission dialog opened last. */
    private void answerPermission(int result) {
        // Builds the result the permission dialog returns: permission names and grant codes in
        // matching arrays.
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        // Hands the answer to the activity as the result of the most recent request it started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, answer);
    }

    @Test
    public void downloadWaitsForThePermissionThenEnqueuesTheRowsUrl() throws Exception {
        ListView list = search("night");
        String base = "http://127.0.0.1:" + site.getAddress().getPort() + "/tracks/";
        // This denies the request made at start. The Download below then asks again and enqueues
        // nothing.
        answerPermission(PackageManager.PERMISSION_DENIED);
        pick(list, 1, "Download");
        assertEquals(0, shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
        // The grant is also recorded in the application, so a later permission check passes as
        // well as the answer.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Answering the second request with a grant lets the waiting download go ahead.
        answerPermission(PackageManager.PERMISSION_GRANTED);
        assertDownloaded(base + "night_train_home.wav", "night_train_home.wav");
        // With the permission held, Download enqueues at once.
        pick(list, 0, "Download");
        assertDownloaded(base + "night_drive.wav", "night_drive.wav");
    }

    /** A row whose stream can't be opened plays nothing; the next row still plays. */
    @Test
    public void playStartsTheRowsUrl() throws Exception {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        String tracks = "http://127.0.0.1:" + site.getAddress().getPort() + "/tracks/";
        // Only row 1's track, night_train_home, fails to open.
        ShadowMediaPlayer.addException(DataSource.toDataSource(tracks + "night_train_home.wav"), new IOException("no stream"));
        ListView list = search("night");
        pick(list, 1, "Play");
        // The failed row leaves no player behind.
        assertNull(MainActivity.mediaPlayer);
        pick(list, 0, "Play");
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(tracks + "night_drive.wav"), shadowOf(MainActivity.mediaPlayer).getDataSource());
    }
}
