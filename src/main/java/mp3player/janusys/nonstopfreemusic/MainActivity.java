/*
 * Hosts three fragments behind a bottom navigation bar and drives one static
 * android.media.MediaPlayer that streams tracks from PlayMusicFragment's list. Bottom bar taps and
 * search submits call showFragments, which empties the back stack and adds the chosen fragment;
 * submitting a query also starts the results fragment's search. Button clicks go through onClick
 * to play, pause, stop, rewind and forward. Rewind and forward move
 * PlayMusicFragment.arrayListIterator, write the track's name and singer into the MediaPlayer
 * fragment's views, and reload the player through mediaPlayerOptions and setMediaPlayerPrepared.
 * The fragments, fragment manager, search view and player are static, so onCreate and
 * onCreateOptionsMenu must run before the static helpers that read them.
 */
package mp3player.janusys.nonstopfreemusic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.robertsimoes.shareable.Shareable;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.io.Serializable;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        PlayMusicFragment.OnFragmentInteractionListener
        ,SearchMusicFragment.OnFragmentInteractionListener
        ,MediaPlayer.OnFragmentInteractionListener
        , Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * Set in onCreate; showFragments and removeAllFragments are static and use it, so they need
     * onCreate to have run first.
     */
    public static FragmentManager fragmentManager;
    /**
     * The three fragment instances are created anew in each onCreate, and showFragments adds
     * whichever is requested.
     */
    public static PlayMusicFragment fragmentMusic;
    public static SearchMusicFragment fragmentSearch;
    public static MediaPlayer fragmentMediaPlayer;

    /**
     * Set only in onCreateOptionsMenu, and the "play" branch of showFragments reads its query, so
     * that branch needs the options menu to exist.
     */
    public static SearchView searchView;
    /**
     * Holds the last transaction begun in showFragments; the replace calls there act on this
     * shared field, not on a new transaction.
     */
    public static FragmentTransaction transaction;
    /**
     * Null until a track is loaded: setMediaPlayerPrepared sets a prepared player, and while there
     * is none mediaPlayerOptions loads the current track.
     */
    public static android.media.MediaPlayer mediaPlayer =null;

    public  TextView textViewTitle,textViewSinger;
    /**
     * Maps bottom bar items to showFragments keys: the mediaplayer item to "mediaplayer", the
     * dashboard item to "search" and the searchSong item to "play".
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_mediaplayer:
                    showFragments("mediaplayer",getApplicationContext());
                    return true;
                case R.id.navigation_dashboard:
                    showFragments("search",getApplicationContext());
                    return true;
                case R.id.navigation_searchSong:
                    showFragments("play",getApplicationContext());
                    return true;
            }
            // Unknown item ids return false, so BottomNavigationView does not mark them as
            // selected.
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        BottomNavigationView bottomNavigationView = findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        fragmentManager = getSupportFragmentManager();
        fragmentMusic = new PlayMusicFragment();
        fragmentSearch=new SearchMusicFragment();
        fragmentMediaPlayer=new MediaPlayer();
        // Asks for storage write permission only when it is not already granted; the answer is not
        // waited for, and creation goes on either way.
        int permissionCheck = PermissionChecker.checkCallingOrSelfPermission(getBaseContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Log.d("IZINLER","CHECKfrag");

        } else {
            Log.d("IZINLER","YOHTIRfrag");
            requestPermission();

        }

        // Sets up the rating prompt so the library offers it once the app has been installed 10
        // days and launched 10 times, with a remind interval of 1 and a later button; clicks on
        // its buttons are only logged.
        AppRate.with(this)
                .setInstallDays(10)
                .setLaunchTimes(10)
                .setRemindInterval(1)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
                    @Override
                    public void onClickButton(int which) {
                        Log.d(MainActivity.class.getName(), Integer.toString(which));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
        // The player field is static, so it can still hold a player when the activity is created
        // again; its completion listener is set again so a finished track still advances through
        // forwardButton.
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    forwardButton();
                }
            });
        }

        // Registers the banner container with BaseActivity before asking for a banner, then
        // requests an interstitial with loadingAd false.
        setBannerContainer(findViewById(R.id.bannerContainer));
        showFacebookBannerAd();

        showInterstitial(false);

    }
    /**
     * Forwards loadingAd unchanged to BaseActivity's interstitial call; the search submit passes
     * true.
     */
    public void showInterstitial(boolean loadingAd) {
        showFacebookInterstitial(loadingAd);
    }
    /**
     * popBackStackImmediate pops synchronously, so the back stack count drops on each pass and the
     * loop stops once the stack is empty.
     */
    public static void removeAllFragments(FragmentManager fragmentManager)
    {
        while (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        }
    }
    /**
     * Drawer selections are not handled here: every item returns false.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }
    /**
     * Each known key first pops the whole back stack, then adds the target fragment to
     * fragment_container with slide animations and a back stack entry if it is not already added.
     * Keys other than "search", "play" and "mediaplayer" change nothing. context is used only for
     * the search toast.
     */
    public static void showFragments(String whichFragment, Context context)
    {


        if(whichFragment.equals("search"))
        {
            removeAllFragments(fragmentManager);
            Log.d("BUTTON","SEARCH BUTTON");
            // The "search" key shows fragmentMusic, under the tag "searchFragmentTag".
            if (!fragmentMusic.isAdded())
            {
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                transaction.addToBackStack(null);
                transaction.add(R.id.fragment_container, fragmentMusic, "searchFragmentTag").commit();

            }
            // This replace goes into the shared transaction field and is not committed here.
            if (fragmentSearch.isVisible()) {
                transaction.replace(R.id.fragment_container, fragmentMusic);
                transaction.addToBackStack(null);
            }

        }
        if(whichFragment.equals("play"))
        {
            removeAllFragments(fragmentManager);
            Log.d("BUTTON","SEARCH PLAY SONG");

            // The "play" key shows fragmentSearch under the same tag as fragmentMusic. When the
            // search box holds text, a centred toast shows the query and the fragment's search
            // starts before the fragment is added.
            if (!fragmentSearch.isAdded()) {
                if(!searchView.getQuery().toString().isEmpty())
                {
                    Toast toastStartAsynctask =
                            Toast.makeText(context,
                                    "Searching for " + searchView.getQuery().toString() + " Please Wait...", Toast.LENGTH_SHORT);

                    toastStartAsynctask.setGravity(Gravity.CENTER, 0, 0);
                    toastStartAsynctask.show();
                    fragmentSearch.startAsyncTask(searchView.getQuery().toString());
                }

                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                transaction.addToBackStack(null);
                transaction.add(R.id.fragment_container, fragmentSearch, "searchFragmentTag").commit();
            }
            if (fragmentMusic.isVisible()) {
                transaction.replace(R.id.fragment_container, fragmentSearch);
                transaction.addToBackStack(null);
            }
        }
        if(whichFragment.equals("mediaplayer"))
        {
            removeAllFragments(fragmentManager);
            Log.d("BUTTON","MEDIA PLAYER BUTTON");

            // The "mediaplayer" key shows fragmentMediaPlayer under "mediaPlayerFragmentTag".
            if (!fragmentMediaPlayer.isAdded()) {
                transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_right, R.anim.enter_from_right, R.anim.exit_to_right);
                transaction.addToBackStack(null);
                transaction.add(R.id.fragment_container, fragmentMediaPlayer, "mediaPlayerFragmentTag").commit();
            }
            if (fragmentMediaPlayer.isVisible()) {
                transaction.replace(R.id.fragment_container, fragmentMediaPlayer);
                transaction.addToBackStack(null);
            }
        }
        Log.d(Boolean.toString(fragmentMusic.isVisible()), Boolean.toString(fragmentSearch.isVisible()));

    }
    /**
     * Fragment callbacks need no action here; the body is empty.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Swaps the shared player for a new one pointed at the track's source URL. prepare() is
     * synchronous, so the caller waits until the stream is ready. On IOException the new player is
     * released and the field is left null, so callers start it only when it is set.
     */
    public  static void setMediaPlayerPrepared(Music music)
    {
        // The old reference is dropped without release here; forwardButton and the rewind case
        // release it before they call in, and mediaPlayerOptions calls in only when the field is
        // already null.
        mediaPlayer=null;

        try {
            mediaPlayer =new android.media.MediaPlayer();
            mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(android.media.MediaPlayer mp) {
                    forwardButton();
                }
            });
            mediaPlayer.setDataSource(music.getSourceUrl());
            mediaPlayer.prepare(); // might take long! (for buffering, etc)
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.release();
            mediaPlayer=null;
        }




    }
    /**
     * Toggles the shared player: playing pauses it, paused starts it. With no player it only
     * prepares the given track and does not start it, so from a stopped state the first play press
     * loads the track and the next one starts it.
     */
    public static void mediaPlayerOptions(Music music)
    {

        if (mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
            }
            else
            {
                mediaPlayer.start();
            }


        }

        else {
            setMediaPlayerPrepared(music);
        }

    }
    /**
     * Pauses only a player that is playing; with no player, or one already paused, nothing
     * happens. The track is not read.
     */
    public static void mediaPlayerOptionPause(Music music)
    {

        if (mediaPlayer!=null)
        {
            if(mediaPlayer.isPlaying())
            {
                mediaPlayer.pause();
            }
        }
    }
    /**
     * Handles the player buttons; ids not listed fall to default and do nothing.
     */
    public void onClick(View view){

        switch (view.getId()){
            case R.id.buttonPlay2:
                // Play toggles the current track at arrayListIterator, and only when the list has
                // tracks.
                if(PlayMusicFragment.arrayList!=null && !PlayMusicFragment.arrayList.isEmpty())
                {
                    mediaPlayerOptions(PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator));
                }

                Log.d("BUTTON","buttonPlay2");
                break;
            case R.id.buttonPause2:
                Log.d("BUTTON","buttonPause2");
                // This button stops rather than pauses: the player is reset, released and cleared,
                // so the next play press prepares the track again.
                if(PlayMusicFragment.arrayList!=null && !PlayMusicFragment.arrayList.isEmpty())
                {
                    if(mediaPlayer!=null)
                    {
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer=null;
                    }
                }
                break;
            case R.id.buttonRewind2:
                Log.d("BUTTON","buttonRewind2");
                // Rewind steps back one track and stays at index 0: index 2 loads index 1, and
                // index 0 reloads index 0. Whether the player is playing or paused, it is paused,
                // reset and released before the earlier track is loaded and started.
                if(PlayMusicFragment.arrayList!=null && !PlayMusicFragment.arrayList.isEmpty())
                {
                    if(mediaPlayer!=null)
                    {
                        if(mediaPlayer.isPlaying())
                        {

                            mediaPlayer.pause();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer=null;
                            if(PlayMusicFragment.arrayListIterator!=0)
                            {
                                PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayListIterator-1;
                            }
                            Music music=PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
                            MediaPlayer.textViewTitle.setText(music.getName());
                            MediaPlayer.textViewSinger.setText(music.getSinger());
                            // The player is null at this point, so mediaPlayerOptions takes the
                            // prepare branch, and start() then begins playback if the track loaded.
                            mediaPlayerOptions(music);
                            if(mediaPlayer!=null) mediaPlayer.start();
                        }
                        else
                        {
                            mediaPlayer.pause();
                            mediaPlayer.reset();
                            mediaPlayer.release();
                            mediaPlayer=null;
                            if(PlayMusicFragment.arrayListIterator!=0)
                            {
                                PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayListIterator-1;
                            }
                            Music music=PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
                            MediaPlayer.textViewTitle.setText(music.getName());
                            MediaPlayer.textViewSinger.setText(music.getSinger());
                            mediaPlayerOptions(music);
                            if(mediaPlayer!=null) mediaPlayer.start();
                        }
                    }

                    else
                    {
                        // With no player, only the index moves and the chosen track is loaded and
                        // started.
                        if(PlayMusicFragment.arrayListIterator!=0)
                        {
                            PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayListIterator-1;
                        }
                        Music music=PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
                        MediaPlayer.textViewTitle.setText(music.getName());
                        MediaPlayer.textViewSinger.setText(music.getSinger());
                        mediaPlayerOptions(music);
                        if(mediaPlayer!=null) mediaPlayer.start();
                    }
                }



                break;
            // Forward shares its logic with the completion listener through forwardButton.
            case R.id.buttonForward2:
                Log.d("BUTTON","buttonForward2");
                forwardButton();

                break;
            case R.id.buttonPause:
                // Pauses a playing track and keeps the player, so a later play press resumes from
                // the same position.
                if(PlayMusicFragment.arrayList!=null && !PlayMusicFragment.arrayList.isEmpty())
                {
                    if(mediaPlayer!=null)
                    {
                        if(mediaPlayer.isPlaying())
                        {

                            mediaPlayer.pause();
                        }

                    }
                }
                Log.d("BUTTON","PAUSE KANKA");
                break;
            default:
                break;
        }


    }

    /**
     * Moves to the next track and starts it; the caller is a button or a finished track. With an
     * empty or null list nothing happens. The index stops at the last track: with 5 tracks and
     * index 3, 3 >= 5-2, so the index becomes 4; at index 4 it stays 4, so the last track plays
     * again. With index 2 the test fails and the index becomes 3.
     */
    public static void forwardButton()
    {
        if(PlayMusicFragment.arrayList!=null && !PlayMusicFragment.arrayList.isEmpty())
        {
            if(mediaPlayer!=null)
            {
                if(mediaPlayer.isPlaying())
                {

                    // The old player is released and cleared first, so mediaPlayerOptions below
                    // takes its prepare branch and builds a new player.
                    mediaPlayer.pause();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer=null;
                    Log.d("ARRAYSIZE", Integer.toString(PlayMusicFragment.arrayList.size()));
                    Log.d("ARRAYSIZEITER", Integer.toString(PlayMusicFragment.arrayListIterator));
                    if((PlayMusicFragment.arrayList.size()-2)<=PlayMusicFragment.arrayListIterator)
                    {
                        PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayList.size()-1;
                    }
                    else
                    {
                        PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayListIterator+1;
                    }
                    Music music=PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
                    MediaPlayer.textViewTitle.setText(music.getName());
                    MediaPlayer.textViewSinger.setText(music.getSinger());
                    mediaPlayerOptions(music);

                    // Prepare leaves the field null when loading fails, so start runs only when a
                    // player exists.
                    if(mediaPlayer!=null) mediaPlayer.start();
                }
                else
                {
                    // The paused case does the same as the playing case: the player is released
                    // and the next track is loaded and started.
                    mediaPlayer.pause();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer=null;
                    Log.d("ARRAYSIZE", Integer.toString(PlayMusicFragment.arrayList.size()));
                    Log.d("ARRAYSIZEITER", Integer.toString(PlayMusicFragment.arrayListIterator));
                    if((PlayMusicFragment.arrayList.size()-2)<=PlayMusicFragment.arrayListIterator)
                    {
                        PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayList.size()-1;
                    }
                    else
                    {
                        PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayListIterator+1;
                    }
                    Music music=PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
                    MediaPlayer.textViewTitle.setText(music.getName());
                    MediaPlayer.textViewSinger.setText(music.getSinger());
                    mediaPlayerOptions(music);
                    if(mediaPlayer!=null) mediaPlayer.start();
                }
            }
            else
            {
                // With no player, only the index moves before the next track is loaded and
                // started.
                if((PlayMusicFragment.arrayList.size()-2)<=PlayMusicFragment.arrayListIterator)
                {
                    PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayList.size()-1;
                }
                else
                {
                    PlayMusicFragment.arrayListIterator=PlayMusicFragment.arrayListIterator+1;
                }
                Music music=PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
                MediaPlayer.textViewTitle.setText(music.getName());
                MediaPlayer.textViewSinger.setText(music.getSinger());
                mediaPlayerOptions(music);
                if(mediaPlayer!=null) mediaPlayer.start();
            }



        }
    }
    /**
     * When the system says a rationale is due, only a long toast is shown and no request is made;
     * otherwise the permission is requested with request code 1.
     */
    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(this,"Write External Storage permission allows us to do store music. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }
    }
    /**
     * Inflates both menu resources into one menu and keeps the search action's view in the static
     * searchView that showFragments reads.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.menu_search, menu);
        inflater.inflate(R.menu.menu_action, menu);
        searchView =
                (SearchView) menu.findItem(R.id.menuSearch).getActionView();
        searchView.setOnQueryTextListener(new  SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Shows the results fragment, which starts the search for the submitted text
                // (it is in the search box), and clears earlier results.
                showFragments("play",getApplicationContext());
                // The fragment's earlier result list is cleared after showFragments has already
                // started the new search.
                if(fragmentSearch.arrayList!=null)
                {
                    fragmentSearch.arrayList.clear();
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

                    showInterstitial(true);
                    Log.d("INFO",query);

                } else {

                    showInterstitial(true);
                    Log.d("INFO",query);

                }

                // Returning false leaves the submit unconsumed, so SearchView's default handling
                // still runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Typing alone does nothing; a search runs only on submit.
                return false;
            }


        });

        return super.onCreateOptionsMenu(menu);

    }
    /**
     * The rate item is only logged; the share item opens a share with the app's name and its store
     * page URL. Other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {


            case R.id.appRate:

                Log.d("INFO","app rate click");
                return true;
            case R.id.appShare:

                Log.d("INFO","app share click");

                new Shareable.Builder(this)
                        .message("Nonstop Free Music")
                        .url("https://play.google.com/store/apps/details?id=mp3player.janusys.nonstopfreemusic")
                        .socialChannel(0)
                        .build()
                        .share();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }
}
