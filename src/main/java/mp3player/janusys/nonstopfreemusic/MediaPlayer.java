/*
 * Shows the current track's title and singer on the player screen. Each time the view is built, it
 * points the static label fields at the new TextViews. When PlayMusicFragment's list has songs, it
 * fills the labels from the song at PlayMusicFragment.arrayListIterator.
 */
package mp3player.janusys.nonstopfreemusic;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Player screen. Its buttons reach MainActivity.onClick from the layout; the labels are static so
 * MainActivity can show the current track on them.
 */
public class MediaPlayer extends Fragment {

    /**
     * These are reassigned on every onCreateView, so they refer to the most recently inflated
     * labels. They are null until the screen is first built.
     */
    public static TextView textViewTitle, textViewSinger;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_player, container, false);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        textViewSinger = view.findViewById(R.id.textViewSinger);
        // A null or empty list leaves the layout's own text in place. Otherwise the shared index
        // must lie inside the list, or get throws.
        if (PlayMusicFragment.arrayList != null && !PlayMusicFragment.arrayList.isEmpty()) {
            Music music = PlayMusicFragment.arrayList.get(PlayMusicFragment.arrayListIterator);
            textViewTitle.setText(music.getName());
            textViewSinger.setText(music.getSinger());
        }
        return view;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
