/*
 * Shows search results as a list of songs and lets the user download or play a row through a
 * context menu. A search starts with startAsyncTask, whose background task fills the shared
 * arrayList through addToAdapter and then refreshes the list with updateAdapter. Both calls rely
 * on onViewCreated having built the list and adapter first. Downloads go through the system
 * DownloadManager obtained in onCreate. On Android M and later, a request made without write
 * permission is parked in pendingDownload until onRequestPermissionsResult enqueues it. Playback
 * uses the static MainActivity.mediaPlayer, which is released and rebuilt for each song chosen to
 * play.
 */
package mp3player.janusys.nonstopfreemusic;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The hosting activity must implement OnFragmentInteractionListener, which onAttach checks. The
 * context menu handler also casts it to MainActivity, so it must be that class as well.
 */
public class SearchMusicFragment extends Fragment implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final int PERMISSION_REQUEST_CODE = 1;
    private OnFragmentInteractionListener mListener;
    /**
     * Static so the search task can hide the spinner when its results arrive. It holds the view
     * found in the most recent onViewCreated of this fragment.
     */
    public static RelativeLayout progressBarLoading;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ListView songList;
    DownloadManager downloadManager;
    /** A download asked for without the permission, enqueued once the permission is granted. */
    DownloadManager.Request pendingDownload;



    private String mParam1;
    private String mParam2;
    Bundle savedState;
    /**
     * This is the same list instance the adapter displays, so additions appear once updateAdapter
     * notifies. It is null until onViewCreated runs.
     */
    public ArrayList<Music> arrayList;
    public CustomMusicAdapter adapter;

    public SearchMusicFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments set here are read back into mParam1 and mParam2 in onCreate.
     */
    public static SearchMusicFragment newInstance(String param1, String param2) {
        SearchMusicFragment fragment = new SearchMusicFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }

        // Needs the fragment to be attached, since getActivity() supplies the system service.
        downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Each call runs a fresh task. Call it only after onViewCreated, because the task's completion
     * writes into arrayList and the static spinner.
     */
    public void startAsyncTask(String keyword){
        soupJobs task = new soupJobs(keyword,this);
        task.execute();
    }


    public void updateAdapter(){
            adapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Only changes the backing list; updateAdapter must follow for the ListView to redraw.
     */
    public void addToAdapter(Music music){
            arrayList.add(music);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_music, container, false);
        }


    @Override
    public void onViewCreated(@NonNull View viewRef, @Nullable Bundle savedInstanceState) {

        songList = viewRef.findViewById(R.id.songListSearch);
        // A new list is made on each view creation, so rows from an earlier view are dropped and
        // the adapter below shares this exact instance.
        arrayList = new ArrayList<>();

        adapter = new CustomMusicAdapter(getActivity(), R.layout.custom_music_item, arrayList);

        songList.setAdapter(adapter);
        super.onViewCreated(viewRef, savedInstanceState);
        // Registering the ListView lets the row click below open the menu from
        // onCreateContextMenu. The menu info then carries the clicked row's position.
        registerForContextMenu(songList);
        progressBarLoading = viewRef.findViewById(R.id.loadingPanel);
        progressBarLoading.setVisibility(View.INVISIBLE);
        songList.setOnItemClickListener(
                new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        getActivity().openContextMenu(view);
                    }
                }
        );

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.search_context_menu, menu);

    }

    /**
     * Picks a nonstopmusic folder on shared external storage when it is mounted, and otherwise one
     * under the app's files directory. The folder is only named here, not created.
     */
    public String getDownloadPath(){
        Log.d("INFOSTART","GETDOWNLOADPATH");
        String folderPath;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            folderPath = Environment.getExternalStorageDirectory().toString() + File.separator + "nonstopmusic";
            Log.d("SDPRESENT","TRUE");
        } else {
            // fall back to the app's internal files directory
            folderPath = getActivity().getApplicationContext().getFilesDir() + File.separator + "nonstopmusic";
            Log.d("SDPRESENT","FALSE");
        }
        Log.d("DEFAULT DOWNLOAD FOLDER",folderPath);
        return folderPath;
    }

    /**
     * With a player present, this only toggles pause and resume of whatever that player already
     * holds, ignoring music. With no player, it loads music but does not start it, leaving the
     * start to the caller.
     */
    public static void mediaPlayerOptions(Music music) {
        if (MainActivity.mediaPlayer != null) {
            if (MainActivity.mediaPlayer.isPlaying()) {
                MainActivity.mediaPlayer.pause();
            } else {
                MainActivity.mediaPlayer.start();
            }
        } else {
            setMediaPlayerPrepared(music);
        }
    }
    /**
     * prepare() is synchronous and blocks the calling thread until the stream is ready. On
     * IOException the new player is released and MainActivity.mediaPlayer is left null.
     */
    public static void setMediaPlayerPrepared(Music music) {
        MainActivity.mediaPlayer = null;
        try {
            MainActivity.mediaPlayer = new MediaPlayer();
            MainActivity.mediaPlayer.setDataSource(music.getSourceUrl());
            MainActivity.mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            MainActivity.mediaPlayer.release();
            MainActivity.mediaPlayer = null;
        }
    }
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position indexes arrayList, the list the adapter shows.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case R.id.download:
                ((MainActivity) getActivity()).showInterstitial(true);
                Log.d("INFO:", Integer.toString(info.position));

                String fileName = arrayList.get(info.position).getSinger() + "_" + arrayList.get(info.position).getName();
                fileName = fileName.replace(" ", "_")+ ".mp3";

                Log.d("SourceUrl", arrayList.get(info.position).getSourceUrl());
                String downloadUri = arrayList.get(info.position).getSourceUrl();

                // Runtime permission for writing storage exists only from Android M, so older
                // versions take the last branch.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    if (checkPermission()) {
                        Log.e("value", "Permission already Granted, Now you can save music.");
                        Uri uri = Uri.parse(downloadUri);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // Save File in Download Directory
                        fileName = downloadUri.substring(downloadUri.lastIndexOf("/"), downloadUri.length()).replace("/", "");
                        Log.d("EXTENSION",fileName);

                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        String pathToFile = Environment.getExternalStorageDirectory()+ File.separator + getDownloadPath() + File.separator + fileName;
                        request.setDestinationUri(Uri.fromFile(new File(pathToFile)));
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        downloadManager.enqueue(request);
                    } else {

                        requestPermission(); // Code for permission

                        // requestPermissions returns at once, so the download below is kept and
                        // enqueued in onRequestPermissionsResult once the user grants it.
                        Uri uri = Uri.parse(downloadUri);
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // Save File in Download Directory
                        fileName = downloadUri.substring(downloadUri.lastIndexOf("/"), downloadUri.length()).replace("/", "");
                        Log.d("EXTENSION",fileName);

                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        // Replaces any earlier parked request, so only the latest download waits
                        // for the grant.
                        pendingDownload = request;
                    }
                }else {
                    Log.e("value", "Not required for requesting runtime permission");
                    Log.d("DOWNLOADFOLDER",getDownloadPath());
                    Uri uri = Uri.parse(downloadUri);
                    DownloadManager.Request request = new DownloadManager.Request(uri);
                    // Save File in Download Directory
                    fileName = downloadUri.substring(downloadUri.lastIndexOf("/"), downloadUri.length()).replace("/", "");
                    Log.d("EXTENSION",fileName);

                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    Log.d("ONEMLI-URL",fileName);
                    Log.d("ONEMLI-URL",getDownloadPath());
                    // Without write permission no destination is set, so the request keeps
                    // DownloadManager's default location.
                    if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d("IZIN YOHTIR","IZIN YOK");
                    } else {
                        Log.d("IZIN VARDIR","IZIN VAR");
                        Log.d("URL",fileName);
                        Log.d("DOWNLOADPATH",getDownloadPath());
                        request.setDestinationUri(Uri.fromFile(new File(getDownloadPath(), fileName)));
                    }
                    Log.d("GETDOWNLOADPATH",getDownloadPath());
                    Log.d("BURAYAINDIRIYOM",getDownloadPath());
                    downloadManager.enqueue(request);
                }
                return true;
            case R.id.play:
                ((MainActivity) getActivity()).showInterstitial(true);
                // With no player yet, the row's song is loaded and started directly.
                if (MainActivity.mediaPlayer != null) {
                    if (MainActivity.mediaPlayer.isPlaying()) {
                        MainActivity.mediaPlayer.pause();

                        // Reset and release free the old stream before a new player is built.
                        // Setting the field to null makes mediaPlayerOptions prepare the chosen
                        // row instead of toggling the old player.
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        MainActivity.mediaPlayer = null;
                        mediaPlayerOptions(arrayList.get(info.position));
                        // A failed prepare leaves the field null, so start is skipped rather than
                        // called on nothing.
                        if (MainActivity.mediaPlayer != null) MainActivity.mediaPlayer.start();
                    } else {
                        // A paused or never started player is replaced the same way, just without
                        // the pause first.
                        MainActivity.mediaPlayer.reset();
                        MainActivity.mediaPlayer.release();
                        MainActivity.mediaPlayer = null;
                        mediaPlayerOptions(arrayList.get(info.position));
                        if (MainActivity.mediaPlayer != null) MainActivity.mediaPlayer.start();
                    }
                } else {
                    mediaPlayerOptions(arrayList.get(info.position));
                    if (MainActivity.mediaPlayer != null) MainActivity.mediaPlayer.start();
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {

        // When a rationale is due, only a toast is shown and no request is made here. The fragment's
        // own request brings the answer to onRequestPermissionsResult below.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(getActivity(), "Write External Storage permission allows us to do store music. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Reached through the fragment's own requestPermissions call. Only the first result is read,
     * since just one permission is asked for.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // An empty result array is treated like a denial. On denial, pendingDownload is
                // kept, so a later grant through this path can still enqueue it.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save music.");
                    if (pendingDownload != null) {
                        downloadManager.enqueue(pendingDownload);
                        pendingDownload = null;
                    }
                } else {
                    Log.e("value", "Permission Denied, You cannot save music.");
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws when the host lacks the listener, so attaching to any other activity fails at
        // once.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
