/*
 * Returns one of four fixed browser user-agent strings, covering Windows, macOS, Linux and
 * Android, chosen at random on each call.
 */
package mp3player.janusys.nonstopfreemusic;

import java.util.Random;

/**
 * Browser user-agent strings for soupJobs, so that each search looks like an ordinary browser.
 */
public class RandomUserAgent {

    /**
     * The bound below comes from the array length, so adding an entry needs no other change.
     */
    private static final String[] USER_AGENTS = {
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Safari/537.36",
            "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.0 Safari/605.1.15",
            "Mozilla/5.0 (X11; Linux x86_64; rv:121.0) Gecko/20100101 Firefox/121.0",
            "Mozilla/5.0 (Linux; Android 13) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0 Mobile Safari/537.36"
    };

    public static String getRandomUserAgent() {
        // A new Random is made per call, and nextInt(4) yields 0 to 3, so any entry can come back.
        return USER_AGENTS[new Random().nextInt(USER_AGENTS.length)];
    }
}
