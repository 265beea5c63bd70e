/*
 * Shows the songs held by a bound MusicService in a list; tapping a row asks the service to play
 * that entry and closes the screen. onCreate binds the service through the application context,
 * and the static connection stores the service and its item list in static fields, then refreshes
 * the list's adapter. onResume re-reads the list when the service is already connected, and
 * onDestroy closes the application cursor and unbinds. The anonymous BaseAdapter set on the
 * ListView draws rows from the service items. The inner cursor adapter draws the same row layout
 * from a cursor whose column names depend on a layout index.
 */
package com.dc.doss.activity.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.doos.R;

import java.io.File;
import java.util.List;

public class Music_ListActivity extends Activity implements View.OnClickListener {
	private static String TAG = "Music_ListActivity";
	private static String tag = TAG;
	public final static String KEY_SONGNAME = "songname";
	public final static String KEY_SINGER = "singer";
	public final static String KEY_ALBUM = "album";
	public final static String KEY_URL = "url";
	public final static String KEY_RATE = "rate";
	/**
	 * These fields are static, so they are shared by every instance of this activity and outlive
	 * it; the static connection reaches the list view and item list only through them.
	 */
	private static Cursor mLocalCursor = null;
	private static ListView local_list_all;
	private static MusicListAdapter mLocalMusicListAdapter;
	private static MainApplication musicPlayerApp;
	private LinearLayout leftIconLayout;
	/**
	 * Layout index values for MusicListAdapter: LOCALSONG_LAYOUT reads media store columns,
	 * RATING_LAYOUT shows a rating in the album slot, and any other value (including the default
	 * 0) reads the KEY_ columns.
	 */
	private static final int LOCALSONG_LAYOUT = 1;
	private static final int RATING_LAYOUT = 3;
	
	LayoutInflater inflater;

	/**
	 * Stays null until the service connects; getCount treats null as an empty list.
	 */
	private static List<MusicRetriever.Item> Items = null;
	private static MusicService mMusicPlayerService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_list);

		Log.w(tag, "onCreate");
		inflater = LayoutInflater.from(this);
		leftIconLayout = (LinearLayout) findViewById(R.id.leftIconLayout);
		leftIconLayout.setOnClickListener(this);
		// Bound through the application context with the static connection, and unbound in
		// onDestroy.
		getApplicationContext().bindService(
				new Intent(this, MusicService.class), mPlaybackConnection,
				Context.BIND_AUTO_CREATE);

		local_list_all = (ListView) findViewById(R.id.list_localsong_all);
		// The adapter reports zero rows here when the service has not connected yet, and it fills
		// in once the connection calls notifyDataSetChanged.
		local_list_all.setAdapter(adapter);
		local_list_all
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(Music_ListActivity.this,
								MusicService.class);
						// The service gets the tapped position and the total row count; for
						// example, tapping the third of ten rows sends EXTRA_ID 2 and all 10.
						i.setAction("com.dossav.asimom.music.action.PLAY_PRESET");
						i.putExtra("EXTRA_ID", position);
						i.putExtra("all", adapter.getCount());
						startService(i);
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v == leftIconLayout) {
			finish();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The application cursor is refreshed only when a cursor adapter exists.
		if (mLocalMusicListAdapter != null) {
			musicPlayerApp.initCursor();
			mLocalCursor = musicPlayerApp.getCursor();
		}
		// Only when the service is already bound, the retriever's prepare step runs again before
		// the list is fetched, so a return to this screen shows the current items.
		if (mMusicPlayerService != null) {
			mMusicPlayerService.mRetriever.prepare();
			Items = mMusicPlayerService.getList();
			Log.w(tag, "Items:" + Items.size());
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocalCursor != null) {
			musicPlayerApp.closeCursor();
			mLocalCursor = null;
		}
		// Unbinds on the same application context used for the bind, so the connection registered
		// in onCreate is the one found.
		getApplicationContext().unbindService(mPlaybackConnection);

	}

	class MusicListAdapter extends SimpleCursorAdapter {
		private int layoutindex = 0;

		public MusicListAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to, int layoutindex) {
			super(context, layout, c, from, to);
			// On a null or empty cursor a toast is shown and layoutindex stays 0, so bindView
			// reads the KEY_ column names.
			if (c == null || c.getCount() < 1) {
				Toast.makeText(Music_ListActivity.this, R.string.emptylist,
						Toast.LENGTH_SHORT).show();
			} else {
				this.layoutindex = layoutindex;
			}

		}

		@Override
		public void bindView(View v, Context context, Cursor cursor) {
			super.bindView(v, context, cursor);

			// alternate row background colors
			int colorpos = cursor.getPosition() % 2;
			if (colorpos == 0) {
				v.setBackgroundColor(Color.WHITE);
			} else {
				v.setBackgroundColor(0xfff5f5f5);
			}

			TextView item_num = (TextView) v.findViewById(R.id.list_item_num);
			// Numbers are 1-based: cursor position 0 shows "1".
			item_num.setText("" + (cursor.getPosition() + 1));

			// local songs use the media store column names
			TextView url = (TextView) v.findViewById(R.id.list_item_url);
			String urls = cursor.getString(cursor.getColumnIndex(layoutindex
					== LOCALSONG_LAYOUT ? "_data"
					: KEY_URL));
			url.setText(urls);

			TextView songname = (TextView) v
					.findViewById(R.id.list_item_song_name);
			String mSongname = cursor
					.getString(cursor
							.getColumnIndex(layoutindex == LOCALSONG_LAYOUT ? "title"
									: KEY_SONGNAME));
			// An empty or null title falls back to the file name from the path, only if that file
			// exists; otherwise the text view is left as it was.
			if (mSongname != null && !"".equals(mSongname)) {
				songname.setText(mSongname);
			} else if (urls != null) {
				File mFile = new File(urls);
				if (mFile.exists()) {
					songname.setText(mFile.getName());
				}
			}

			TextView mAlbum = (TextView) v.findViewById(R.id.list_item_album);
			if (layoutindex == LOCALSONG_LAYOUT) {
				mAlbum.setText(cursor.getString(cursor
						.getColumnIndex(KEY_ALBUM)));
			} else if (layoutindex == RATING_LAYOUT) {
				// The rate column is wrapped in a fixed prefix and suffix; a rate of "4" shows as
				// "评分: 4分".
				mAlbum.setText("评分: "+cursor.getString(cursor
						.getColumnIndex(KEY_RATE))
						+"分");
			} else {
				mAlbum.setText(cursor.getString(cursor
						.getColumnIndex(KEY_ALBUM)));
			}

			TextView singer = (TextView) v.findViewById(R.id.list_item_singer);
			String mSinger = cursor
					.getString(cursor
							.getColumnIndex(layoutindex == LOCALSONG_LAYOUT ? "artist"
									: KEY_SINGER));
			singer.setText(mSinger);

		}

	}

	/**
	 * Static, so one connection object serves every instance; bind and unbind both use it.
	 */
	private static ServiceConnection mPlaybackConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMusicPlayerService = ((MusicService.LocalBinder) service)
					.getService();
			Items = mMusicPlayerService.getList();
			// The list may have been laid out before the service connected, so it re-reads Items.
			((BaseAdapter) local_list_all.getAdapter()).notifyDataSetChanged();
			Log.e("bing", Items.size() + "");
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the service reference is cleared; Items keeps the last list, so the rows stay
			// visible.
			Log.i(TAG, "Disconnected");
			mMusicPlayerService = null;
		}
	};
	BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {

			return Items != null ? Items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Item and id are both just the position; callers read data from Items directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one only otherwise.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_musicitem, null);
			}
			// Safe to index here only because getCount returns a nonzero count just when Items is
			// non-null.
			MusicRetriever.Item item = Items.get(position);

			TextView item_num = (TextView) convertView
					.findViewById(R.id.list_item_num);
			item_num.setText((position + 1) + "");
			TextView url = (TextView) convertView
					.findViewById(R.id.list_item_url);
			// The URI string is both shown as the path and used as a file path for the title
			// fallback below.
			String urls = item.getURI().toString();
			url.setText(urls);

			TextView songname = (TextView) convertView
					.findViewById(R.id.list_item_song_name);
			String mSongname = item.getTitle();
			if (mSongname != null && !"".equals(mSongname)) {
				songname.setText(mSongname);
			} else {
				File mFile = new File(urls);
				if (mFile.exists()) {
					songname.setText(mFile.getName());
				}
			}

			TextView mAlbum = (TextView) convertView
					.findViewById(R.id.list_item_album);

			mAlbum.setText(item.getAlbum());

			TextView singer = (TextView) convertView
					.findViewById(R.id.list_item_singer);
			String mSinger = item.getArtist();

			singer.setText(mSinger);
			return convertView;
		}

	};


}
