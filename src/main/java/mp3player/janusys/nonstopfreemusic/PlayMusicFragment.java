/*
 * Builds the music list from the media store each time the view is created, and plays a song when
 * its row is tapped. The list and the current index are static and shared with MainActivity's
 * buttons and MediaPlayer's labels. A tap first sets the index, then shows the player screen,
 * releases any earlier player and starts a new one for that song.
 */
package mp3player.janusys.nonstopfreemusic;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Music list screen: the device's music from the media store. Static so MainActivity's player
 * buttons and the completion listener can step through it.
 */
public class PlayMusicFragment extends Fragment {

    public static ArrayList<Music> arrayList;
    public static int arrayListIterator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_play_music, container, false);
        // A new list is made on every view creation, so songs added since the last one appear. The
        // adapter and other readers then see this new list.
        arrayList = new ArrayList<>();
        // The column order fixes the indexes read below: 0 is the title, 1 the artist, 2 the id, 3
        // the duration and 4 the DATA path.
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        // A null cursor means no media store answered, which leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The id and the duration go to constructor parameters that Music drops, so only
                // the title, the artist and the path survive in each row.
                arrayList.add(new Music(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));
            }
            // The cursor is closed once every row is copied into the list, so nothing reads it
            // afterwards.
            cursor.close();
        }
        ListView songList = view.findViewById(R.id.songList);
        // The adapter shares the static list, so MainActivity and the player screen index the same
        // rows the user sees.
        songList.setAdapter(new CustomMusicAdapter(getActivity(), R.layout.custom_music_item, arrayList));
        songList.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View row, int i, long l) {
                // The tapped song becomes the current one, then plays on a new shared player.
                arrayListIterator = i;
                MainActivity.showFragments("mediaplayer", getActivity());
                if (MainActivity.mediaPlayer != null) {
                    // Releasing the old player first keeps two songs from playing over each other.
                    MainActivity.mediaPlayer.release();
                }
                MainActivity.setMediaPlayerPrepared(arrayList.get(i));
                // The field is null here when the song could not be prepared; PlayerTest shows
                // this for a source that throws. In that case nothing starts.
                if (MainActivity.mediaPlayer != null) {
                    MainActivity.mediaPlayer.start();
                }
            }
        });
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
