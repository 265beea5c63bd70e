/*
 * Turns the media cursor supplied by MusicInfoController into a list of Item records, which
 * MusicService plays by list position. prepare must run before items is read, and each call
 * rebuilds that list in place.
 */
package com.dc.doss.activity.music;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 从媒体库读出本地歌曲（经 MusicInfoController，只取两分钟以上的，按标题排序）。
 */
public class MusicRetriever {
	private MusicInfoController mController;
	/** 歌曲列表；prepare 就地重读，拿着它的界面也看到新内容 */
	final List<Item> items = new ArrayList<Item>();

	public MusicRetriever(MusicInfoController controller) {
		mController = controller;
	}

	/** 重新查询媒体库；查不到（没有媒体库）时列表为空 */
	public void prepare() {
		// Clearing first means a null cursor leaves an empty list rather than the previous songs.
		items.clear();
		Cursor cur = mController.getAllSongs();
		if (cur == null) {
			return;
		}
		while (cur.moveToNext()) {
			// Column indexes are looked up for every row, so the cursor must include the _ID,
			// TITLE, ARTIST and ALBUM columns.
			items.add(new Item(cur.getLong(cur.getColumnIndex(MediaStore.Audio.Media._ID)),
					cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.TITLE)),
					cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ARTIST)),
					cur.getString(cur.getColumnIndex(MediaStore.Audio.Media.ALBUM))));
		}
		cur.close();
	}

	public static class Item {
		long id;
		String title;
		String artist;
		String album;

		public Item(long id, String title, String artist, String album) {
			this.id = id;
			this.title = title;
			this.artist = artist;
			this.album = album;
		}

		public String getTitle() {
			return title;
		}

		public String getArtist() {
			return artist;
		}

		public String getAlbum() {
			return album;
		}

		/**
		 * Appends the media id to the external audio content URI, so id 42 gives that URI ending
		 * in /42. MusicService passes this URI to MediaPlayer.setDataSource.
		 */
		public Uri getURI() {
			return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
		}
	}
}
