/*
 * Holds app-wide player and device state: source mode, play mode, EQ, volume, title, link flags, a
 * song-path list and one shared song cursor. onCreate gets the Bluetooth adapter, loads the last
 * Bluetooth MAC from shared preferences, creates the list and the MusicInfoController singleton
 * bound to this application, and starts crash reporting. The getters and setters store and return
 * values without checking them. The static cursor is owned here: setCursor and initCursor close
 * the old cursor before replacing it, and getAllCursor queries again on every call.
 */
package com.dc.doss.activity.music;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.dc.doos.BuildConfig;
import com.dc.doss.util.BaseApplication;
import com.dc.doss.util.Constants;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class MainApplication extends BaseApplication{
    private static String TAG = "DOSS_MainApplication";
    private static String tag = TAG;
    /**
     * D gates debug logging; it starts from the build flag, and because it is static, setD changes
     * it for the whole process.
     */
    private static boolean D = BuildConfig.DEBUG;
    /**
     * Starts at -1, equal to CUR_PLAY_MODE_NULL; the setter accepts any int.
     */
    private int curPlayMode = -1;
    public final static int CUR_PLAY_MODE_ONE = 2;//当前为单曲循环
    public final static int CUR_PLAY_MODE_ALL = 1;//当前为顺序播放
    public final static int CUR_PLAY_MODE_SHUFFLE = 3;//当前为随机播放
    public final static int CUR_PLAY_REPEAT_ALL = 4;//当前为列表循环
    public final static int CUR_PLAY_MODE_NULL = -1;
    /**
     * These source-mode codes reuse the numbers 1 and 2 of the play-mode codes, so a value alone
     * doesn't say which family it belongs to; keep the two fields apart.
     */
    public final static int CUR_MODE_BT = 1;//当前模式为蓝牙模式
    public final static int CUR_MODE_AUX = 2;//当前模式为AUX模式
    public final static int CUR_MODE_TF = 3;//当前模式为TF卡模式
    public final static int CUR_MODE_NULL = -1;
    public final static String BLUETOOTH_MAC = "bluetooth_mac";
    /**
     * Static; set in onCreate from preferences, falling back to a fixed default address when no
     * value is stored under BLUETOOTH_MAC.
     */
    public static String lastBluetoothMAC;
    public static final int eq_change = 0x01;
    public static final int music_title_change = 0x02;
    public static final int playlist_change = 0x03;
    public static final int playstatus_change = 0x04;
    public static final int volumestatus_change = 0x05;
    public static final int modestatus_change = 0x06;
    public static final int playmodestatus_change = 0x07;
    /**
     * Starts at -1, equal to CUR_MODE_NULL.
     */
    private int curMode = -1;
    private int curEq = 0;
    private int curVolume = 0;
    private int a2dpstatus = 0;

    private boolean Playlist_send_over = false;
    private boolean play_status = false;
    private boolean spp_status = false;
    private boolean headset_conn = false;
    SharedPreferences sharedPreferences;
    private Intent mySleepService = null;
    public Intent getMySleepService() {
        return mySleepService;
    }
    private String curTitle = "";

    ArrayList<String> myMusiclist = null;

    /**
     * Static, so a single cursor serves the whole process; replacing it through setCursor or
     * initCursor closes the previous one first.
     */
    private static Cursor mCursor = null;
    private BluetoothAdapter mAdapter = null;
    private MusicInfoController mMusicInfoController = null;

    @Override
    public void onCreate() {
        super.onCreate();

        if(D)Log.e(tag,"onCreate");
        // getDefaultAdapter returns null on devices without Bluetooth; the code only logs that, so
        // mAdapter can stay null and getmAdapter callers must handle it.
        mAdapter= BluetoothAdapter.getDefaultAdapter();
        if(mAdapter==null){
            if(D)Log.w(TAG, "Device does not support Bluetooth");
        }
        sharedPreferences=getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        lastBluetoothMAC = sharedPreferences.getString(BLUETOOTH_MAC,"11:75:58:10:E1:64");

        myMusiclist = new ArrayList<String>();
        // The first getInstance call builds the controller around this application; later calls
        // return the same instance.
        mMusicInfoController = MusicInfoController.getInstance(this);
        Log.w(tag,"MainApplication:" + this);

        //初始化 Bugly 崩溃上报
        CrashReport.initCrashReport(getApplicationContext(), "BUGLY_APP_ID", false);

    }

    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    /**
     * Returns whatever cursor is held, without querying; null before initCursor or setCursor and
     * after closeCursor.
     */
    public Cursor getCursor(){
        return mCursor;
    }

    /**
     * Closes the current cursor and queries again, so a cursor obtained earlier through getCursor
     * is closed by this call.
     */
    public Cursor getAllCursor(){
        initCursor();
        return mCursor;
    }

    public void setCursor(Cursor cursor){
        closeCursor();
        mCursor = cursor;
    }

    public void initCursor(){
        closeCursor();
        // getAllSongs returns null when the content resolver is missing, which leaves mCursor
        // null.
        mCursor = mMusicInfoController.getAllSongs();
    }

    public void closeCursor(){
        if(mCursor != null){
            mCursor.close();
            // Clearing the reference makes later closeCursor calls do nothing.
            mCursor = null;
        }
    }

    public void stopSleepService(){
        // Stops only when an intent is held, then clears it so a second call is a no-op.
        if(mySleepService != null){
            stopService(mySleepService);
            mySleepService = null;
        }
    }

    public int getCurMode() {
        return curMode;
    }

    public void setCurMode(int curMode) {
        this.curMode = curMode;
    }

    public int getCurEq() {
        return curEq;
    }

    public void setCurEq(int curEq) {
        this.curEq = curEq;
    }

    public int getCurVolume() {
        return curVolume;
    }

    public void setCurVolume(int curVolume) {
        this.curVolume = curVolume;
    }

    public ArrayList<String> getMyMusiclist() {
        return myMusiclist;
    }

    public void setMyMusiclist(ArrayList<String> myMusiclist) {
        this.myMusiclist = myMusiclist;
    }

    public boolean isPlaylist_send_over() {
        return Playlist_send_over;
    }

    public void setPlaylist_send_over(boolean playlist_send_over) {
        Playlist_send_over = playlist_send_over;
    }

    public boolean isD() {
        return D;
    }

    /**
     * Static, so it changes the debug flag seen by every caller of isD.
     */
    public static void setD(boolean d) {
        D = d;
    }

    public int getCurPlayMode() {
        return curPlayMode;
    }

    public void setCurPlayMode(int curPlayMode) {
        this.curPlayMode = curPlayMode;
    }

    public boolean isPlay_status() {
        return play_status;
    }

    public void setPlay_status(boolean play_status) {
        this.play_status = play_status;
    }

    public int getA2dpstatus() {
        return a2dpstatus;
    }

    public void setA2dpstatus(int a2dpstatus) {
        this.a2dpstatus = a2dpstatus;
    }

    public BluetoothAdapter getmAdapter() {
        return mAdapter;
    }

    public void setmAdapter(BluetoothAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    public boolean isSpp_status() {
        return spp_status;
    }

    public void setSpp_status(boolean spp_status) {
        this.spp_status = spp_status;
    }

    public boolean isHeadset_conn() {
        return headset_conn;
    }

    public void setHeadset_conn(boolean headset_conn) {
        this.headset_conn = headset_conn;
    }

    public String getCurTitle() {
        return curTitle;
    }

    public void setCurTitle(String curTitle) {
        this.curTitle = curTitle;
    }
}
