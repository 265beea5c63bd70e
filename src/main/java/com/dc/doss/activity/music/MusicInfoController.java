/*
 * Wraps the MediaStore audio table on external storage as a singleton tied to the MainApplication
 * given on the first getInstance call. Every method goes through that application's
 * ContentResolver: queries return a Cursor or null when no resolver exists, while delete and
 * update return the affected row count or 0. The listing queries keep only tracks whose duration
 * exceeds 120000 ms, two minutes. Lookups, deletes and updates by file path match the DATA column
 * exactly and apply no duration filter.
 */
package com.dc.doss.activity.music;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MusicInfoController {
    /**
     * Columns returned by the title-ordered and per-artist listings.
     */
    private static String prjs[] = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA};
    /**
     * Same columns plus count(*), so each grouped artist row also carries its number of songs.
     */
    private static String singerprjs[] = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DATA,
            "count(*)"};
    /**
     * Static and set only by the constructor, which runs once; getInstance ignores later
     * application arguments.
     */
    private static MainApplication pApp = null;

    private static MusicInfoController mInstance = null;
    public static MusicInfoController getInstance(MainApplication app){
        // Not synchronized: the first application passed in is kept and later arguments have no
        // effect.
        if(mInstance == null){
            mInstance = new MusicInfoController(app);
        }
        return mInstance;
    }

    private MusicInfoController(MainApplication app){
        pApp = app;
    }

    public MainApplication getMusicPlayer() {
        return pApp;
    }

    /**
     * Shared query path for the listing methods; returns null rather than throwing when the
     * resolver is missing.
     */
    private Cursor query(Uri uri,String []prjs,String selections,String []selectArgs,String order){
        ContentResolver resolver = pApp.getContentResolver();
        if(resolver == null){
            return null;
        }
        return resolver.query(uri, prjs, selections, selectArgs, order);
    }

    public Cursor getAllSongs(){
        return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,prjs,"duration > 120000",null,MediaStore.Audio.Media.TITLE_KEY);
    }

    // The selection closes the provider's WHERE clause to add a GROUP BY; the trailing "-- (" comments out the rest
    public Cursor getAllSongsSortByArtist(){
        return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, singerprjs, "duration > 120000) group by artist_key -- (", null, MediaStore.Audio.Media.ARTIST_KEY);
    }

    public Cursor getAllSongsByArtist(String artist){
        // The artist is bound as an argument; String.valueOf turns a null artist into the text
        // "null", which matches only songs whose artist is literally that text.
        return query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, prjs, " artist = ? and duration > 120000" , new String[]{String.valueOf(artist)}, MediaStore.Audio.Media.TITLE_KEY);
    }

    public int deleteByURL(String url){
        ContentResolver resolver = pApp.getContentResolver();
        if(resolver == null){
            return 0;
        }
        // Removes every row whose DATA path equals url exactly and returns how many were removed.
        return resolver.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, " " + MediaStore.Audio.Media.DATA + " = ?", new String[]{String.valueOf(url)});
    }

    public Cursor getSingleSongByURL(String url){
        ContentResolver resolver = pApp.getContentResolver();
        if(resolver == null){
            return null;
        }
        // A null projection returns all columns of the matching rows.
        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, " " + MediaStore.Audio.Media.DATA + " = ?" , new String[]{String.valueOf(url)}, null);
    }

    public int updateSongInfo(String url, String newDisplayName, String newTitle, String newArtist, String newAlbum){
        ContentResolver resolver = pApp.getContentResolver();
        if(resolver == null){
            return 0;
        }
        // 修改要显示的名字
        ContentValues values = new ContentValues(4);
        // The capacity of 4 matches the four fields written below; a null argument is stored and
        // written as SQL NULL.
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, newDisplayName);
        values.put(MediaStore.Audio.Media.TITLE, newTitle);
        values.put(MediaStore.Audio.Media.ARTIST, newArtist);
        values.put(MediaStore.Audio.Media.ALBUM, newAlbum);
        // Updates every row whose path equals url and returns the number of rows changed.
        return resolver.update(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                values,
                " " + MediaStore.Audio.Media.DATA + " = ?",
                new String[]{String.valueOf(url)});
    }

    public Cursor getAllSongFolder(String folderUrl){
        ContentResolver resolver = pApp.getContentResolver();
        if(resolver == null){
            return null;
        }
        // folderUrl plus "%" matches any path under the folder, subfolders included; for example
        // "/sdcard/Music/" matches "/sdcard/Music/x/b.mp3". SQLite's LIKE ignores ASCII case, so
        // ".MP3" also passes, and any "%" or "_" in folderUrl acts as a wildcard.
        return resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, 
                " " + MediaStore.Audio.Media.DATA + " like ? and " 
        		+ MediaStore.Audio.Media.DATA + " like'%.mp3' and " + MediaStore.Audio.Media.DURATION + " > 120000",
                new String[]{folderUrl + "%"},
                null);
    }
}
