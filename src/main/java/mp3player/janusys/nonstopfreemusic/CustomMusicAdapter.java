/*
 * Binds an ArrayList of Music to list rows, filling each row's singer and name text, and getCount
 * follows the list's size. Row views are recycled by keeping their TextViews in a ViewHolder
 * stored as the row's tag.
 */
package mp3player.janusys.nonstopfreemusic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomMusicAdapter extends BaseAdapter implements Serializable{

	private static final long serialVersionUID = 1L;
	private Context context;
	private int layout;
	private ArrayList<Music> arrayList;
	private MediaPlayer mediaPlayer;
	Boolean flag = true;

	public CustomMusicAdapter(Context context, int layout,
			ArrayList<Music> arrayList) {
		this.context = context;
		this.layout = layout;
		this.arrayList = arrayList;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	/**
	 * Rows expose no item or id: getItem returns null and getItemId returns 0 for every position.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A row is inflated and its TextViews looked up only when no recycled view is passed in. A
	 * recycled row must carry the ViewHolder tag set here, and position must be within the list.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		View rowView = view;
		if (rowView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(layout, null);

			holder.txtName = rowView.findViewById(R.id.txtName);
			holder.txtSinger = rowView.findViewById(R.id.txtSinger);

			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		Music music = arrayList.get(position);

		 holder.txtSinger.setText(music.getSinger());
		 holder.txtName.setText(music.getName());

		return rowView;
	}

	/**
	 * Class holder.
	 */
	private class ViewHolder {
		TextView txtSinger, txtName;
	}
}
