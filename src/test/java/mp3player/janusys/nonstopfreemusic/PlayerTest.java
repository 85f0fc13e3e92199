/*
 * Exercises the music list and the player buttons against songs inserted into the host's media
 * store. Each test starts the activity, inserts three songs, then switches to the music list so
 * PlayMusicFragment's query finds them. It then taps rows and presses buttons. assertPlaying
 * checks the shared index, both labels, playback and the player's data source together, so a step
 * that updates one without the others fails.
 */
package mp3player.janusys.nonstopfreemusic;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomNavigationView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device's music in the music list, and the player screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static final String[] TITLES = {"First Song", "Second Song", "Third Song"};
    private MainActivity activity;

    @Before
    public void start() {
        // Every source reports a length of 180000 ms. Players prepare without a real file, and a
        // song completes after three minutes of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(180000, 0));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The songs are inserted after start but before the list screen exists, so that screen's
        // query sees all three.
        for (String title : TITLES) {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.TITLE, title);
            song.put(MediaStore.Audio.Media.ARTIST, "Singer of " + title);
            song.put(MediaStore.Audio.Media.DURATION, 180000);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            song.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // Runs the posted fragment transaction, so the song list view exists before any tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        ListView list = activity.findViewById(R.id.songList);
        // getView builds a row for the click to pass along. The position reaches
        // PlayMusicFragment's listener as the song index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // Lets the switch to the player screen complete, so the static labels point at its views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void press(int buttonId) {
        activity.findViewById(buttonId).performClick();
    }

    /** The given song is current, on the player screen's labels, and playing. */
    private void assertPlaying(int song) {
        assertEquals(song, PlayMusicFragment.arrayListIterator);
        assertEquals(TITLES[song], MediaPlayer.textViewTitle.getText().toString());
        assertEquals("Singer of " + TITLES[song], MediaPlayer.textViewSinger.getText().toString());
        assertTrue(MainActivity.mediaPlayer.isPlaying());
        // The player's source must be the stored path of that same song, not just any song.
        assertEquals(DataSource.toDataSource(PlayMusicFragment.arrayList.get(song).getSourceUrl()),
                shadowOf(MainActivity.mediaPlayer).getDataSource());
    }

    @Test
    public void listShowsDeviceMusicAndTapPlaysIt() {
        assertEquals(3, ((ListView) activity.findViewById(R.id.songList)).getAdapter().getCount());
        assertEquals(TITLES[2], PlayMusicFragment.arrayList.get(2).getName());
        tap(1);
        // A tap switches the container to the player screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MediaPlayer);
        assertPlaying(1);
    }

    @Test
    public void nextAndPreviousStopAtTheEnds() {
        tap(0);
        // Previous on the first song keeps it at 0, so it does not wrap to the last.
        press(R.id.buttonRewind2);
        assertPlaying(0);
        press(R.id.buttonForward2);
        assertPlaying(1);
        press(R.id.buttonForward2);
        // Next on the last song stays on 2.
        press(R.id.buttonForward2);
        assertPlaying(2);
        press(R.id.buttonRewind2);
        assertPlaying(1);
    }

    @Test
    public void playTogglesStopReleasesAndPauseKeepsThePosition() {
        tap(2);
        // Play on a playing song pauses it.
        press(R.id.buttonPlay2);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        press(R.id.buttonPlay2);
        assertPlaying(2);
        // buttonPause2 stops and releases, leaving no player at all.
        press(R.id.buttonPause2);
        assertNull(MainActivity.mediaPlayer);
        // After a stop, the first press does not leave the song playing; the second does.
        press(R.id.buttonPlay2);
        press(R.id.buttonPlay2);
        assertPlaying(2);

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        // Five seconds of playback while the list screen shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The list screen's pause button only pauses, keeping the player and its position.
        press(R.id.buttonPause);
        assertFalse(MainActivity.mediaPlayer.isPlaying());
        int position = MainActivity.mediaPlayer.getCurrentPosition();
        // At least 5000 ms have played before the pause.
        assertTrue(position >= 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // While paused, the position does not move over five more seconds.
        assertEquals(position, MainActivity.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void songThatCannotLoadStartsNothingAndForwardGoesPastIt() {
        // ASSERT makes any call in a wrong player state fail the test. A player whose source
        // failed must therefore never be started or used.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Only song 1's source throws when set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(PlayMusicFragment.arrayList.get(1).getSourceUrl()), new IOException("no stream"));
        tap(0);
        press(R.id.buttonForward2);
        // Moving forward to the failing song leaves no player, yet the index still moves to 1, as
        // the next forward shows.
        assertNull(MainActivity.mediaPlayer);
        press(R.id.buttonForward2);
        assertPlaying(2);
    }

    @Test
    public void completedSongMovesOnToTheNext() {
        tap(0);
        // 181 seconds passes the 180-second length. The completion listener then moves to song 1
        // and plays it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertPlaying(1);
    }
}
