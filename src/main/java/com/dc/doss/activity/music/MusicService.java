/*
 * Keeps one MediaPlayer and a position in the MusicRetriever list, and moves through the states
 * Stopped, Preparing, Playing and Paused. Commands arrive as intents in onStartCommand or through
 * direct calls on the bound service. playSong prepares a track asynchronously, onPrepared starts
 * it, and onCompletion picks the next track by play mode. Audio focus changes only adjust volume
 * or pause the player. Static fields expose the track number, list size, artist and title without
 * binding.
 */
package com.dc.doss.activity.music;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Random;

/**
 * 本地音乐播放服务：用 MediaPlayer 播放媒体库里的歌曲，按播放模式切歌。
 * 命令由 startService 的 action 传来，播放状态每次变化都发 com.dossav.asimom.music1.play_change 广播。
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MusicFocusable {
	private static final String TAG = "MusicService";
	/**
	 * onStartCommand matches these action strings with equals, so a sender must use exactly these
	 * values.
	 */
	private static final String ACTION_TOGGLE_PLAYBACK = "com.dossav.asimom.music.action.TOGGLE_PLAYBACK";
	private static final String ACTION_PLAY = "com.dossav.asimom.music.action.PLAY";
	private static final String ACTION_PAUSE = "com.dossav.asimom.music.action.PAUSE";
	private static final String ACTION_SKIP = "com.dossav.asimom.music.action.SKIP";
	private static final String ACTION_REWIND = "com.dossav.asimom.music.action.REWIND";
	private static final String ACTION_STOP = "com.dossav.asimom.music.action.STOP";
	private static final String ACTION_PLAY_PRESET = "com.dossav.asimom.music.action.PLAY_PRESET";
	private static final String PLAY_CHANGE = "com.dossav.asimom.music1.play_change";

	/** 顺序播放（放完最后一首就停）、随机、列表循环、单曲循环 */
	public enum PlayMode {
		PlayAll, RepeatAll, RepeatOne, Shuffle
	}

	/**
	 * Preparing lasts from prepareAsync until onPrepared. The duration and position getters treat
	 * it like Stopped.
	 */
	public enum State {
		Stopped, Preparing, Playing, Paused
	}

	/** 失去焦点时：可压低音量继续放，或须暂停 */
	private enum AudioFocus {
		NoFocusNoDuck, NoFocusCanDuck, Focused
	}

	/** 正在放第几首（从 1 起）和列表共几首，界面显示为 currentIndex/all */
	public static int currentIndex = 0;
	/**
	 * all starts as the list size but is overwritten by the "all" extra of a PLAY_PRESET intent,
	 * so it can differ from the real list size.
	 */
	public static int all = 0;
	/**
	 * playSong sets these two fields, and stopping does not clear them.
	 */
	private static String singer = "";
	private static String songname = "";

	public class LocalBinder extends Binder {
		public MusicService getService() {
			return MusicService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();
	MusicRetriever mRetriever;
	/**
	 * mPlayer is null until the first playSong and again after stopPlaying. The state checks in
	 * the getters keep it from being used while null.
	 */
	private MediaPlayer mPlayer = null;
	private AudioManager mAudioManager;
	private State mState = State.Stopped;
	private PlayMode mPlayMode = PlayMode.PlayAll;
	private AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
	/**
	 * -1 means nothing has been played yet. In that case play() starts at 0, and a rewind computes
	 * -2, which gives 0 in PlayAll and size-1 in the other modes.
	 */
	private int mIndex = -1;
	private String mMusicPath = "";
	private Random mRandom = new Random();

	/**
	 * Every change other than AUDIOFOCUS_GAIN counts as a loss, including a permanent one. Ducking
	 * is allowed only for AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK.
	 */
	private AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		@Override
		public void onAudioFocusChange(int focusChange) {
			if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				onGainedAudioFocus();
			} else {
				onLostAudioFocus(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
			}
		}
	};

	public static String getSinger() {
		return singer;
	}

	public static String getSongname() {
		return songname;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 耳机和线控的按键经 MusicIntentReceiver 转成命令发回这里
		mAudioManager.registerMediaButtonEventReceiver(new ComponentName(this, MusicIntentReceiver.class));
		// The song list is read once, when the service is created. The cast requires the app's
		// Application class to be MainApplication.
		mRetriever = new MusicRetriever(MusicInfoController.getInstance((MainApplication) getApplication()));
		mRetriever.prepare();
		all = mRetriever.items.size();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		// An unknown action matches no branch and does nothing.
		if (ACTION_TOGGLE_PLAYBACK.equals(action)) {
			if (mState == State.Playing) {
				pause();
			} else {
				play();
			}
		} else if (ACTION_PLAY.equals(action)) {
			play();
		} else if (ACTION_PAUSE.equals(action)) {
			pause();
		} else if (ACTION_SKIP.equals(action)) {
			// Skip and rewind go through nextIndex, so RepeatOne moves to the neighbouring track
			// just as RepeatAll does. A result of -1 makes playSong stop playback.
			playSong(nextIndex(true));
		} else if (ACTION_REWIND.equals(action)) {
			playSong(nextIndex(false));
		} else if (ACTION_STOP.equals(action)) {
			stopPlaying();
		} else if (ACTION_PLAY_PRESET.equals(action)) {
			// EXTRA_ID is a 0-based list position that defaults to 0. A position outside the list
			// stops playback.
			all = intent.getIntExtra("all", all);
			playSong(intent.getIntExtra("EXTRA_ID", 0));
		}
		return START_NOT_STICKY;
	}

	/** 暂停中则接着放，停止时从当前（还没有则第一首）开始放 */
	private void play() {
		// Focus is requested before resuming. If the request is denied, the state still becomes
		// Playing, but configAndStartMediaPlayer leaves the player paused until focus is gained.
		if (mState == State.Paused) {
			requestFocus();
			mState = State.Playing;
			configAndStartMediaPlayer();
			sendPlayChange();
		} else if (mState == State.Stopped) {
			// In Preparing or Playing this method does nothing.
			playSong(mIndex < 0 ? 0 : mIndex);
		}
	}

	private void pause() {
		// In Preparing, pause has no effect, and playback still starts when onPrepared runs.
		if (mState == State.Playing) {
			mPlayer.pause();
			mState = State.Paused;
			sendPlayChange();
		}
	}

	/**
	 * 按播放模式定下一首（forward）或上一首的位置，-1 为没有。
	 * 顺序播放在最后一首之后停，第一首之前还是第一首；列表循环和单曲循环首尾相接；随机任取一首。
	 */
	private int nextIndex(boolean forward) {
		// Example with size 5: from mIndex 4, going forward gives -1 in PlayAll and 0 in the
		// looping modes. From mIndex 0, going back gives 0 in PlayAll and 4 otherwise. Shuffle can
		// return the current index again.
		int size = mRetriever.items.size();
		if (size == 0) {
			return -1;
		}
		if (mPlayMode == PlayMode.Shuffle) {
			return mRandom.nextInt(size);
		}
		int i = mIndex + (forward ? 1 : -1);
		if (i >= size) {
			return mPlayMode == PlayMode.PlayAll ? -1 : 0;
		}
		if (i < 0) {
			return mPlayMode == PlayMode.PlayAll ? 0 : size - 1;
		}
		return i;
	}

	/** 放列表里第 index 首；位置不在列表内就停 */
	private void playSong(int index) {
		List<MusicRetriever.Item> items = mRetriever.items;
		// This check absorbs the -1 from nextIndex and any out-of-range preset id.
		if (index < 0 || index >= items.size()) {
			stopPlaying();
			return;
		}
		MusicRetriever.Item item = items.get(index);
		// The position, artist and title are updated before preparing, so they already show the
		// new song even if preparation then fails.
		mIndex = index;
		currentIndex = index + 1;
		singer = item.getArtist();
		songname = item.getTitle();
		mMusicPath = item.getURI().toString();
		// If focus is denied here, onPrepared will not start playback, because
		// configAndStartMediaPlayer sees NoFocusNoDuck.
		requestFocus();
		if (mPlayer == null) {
			mPlayer = new MediaPlayer();
			// A partial wake lock keeps the CPU running during playback. This needs the WAKE_LOCK
			// permission.
			mPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
		} else {
			// reset returns a reused player to the idle state, which setDataSource requires.
			mPlayer.reset();
		}
		try {
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(getApplicationContext(), item.getURI());
			// The state is set before prepareAsync so that the getters return 0 until onPrepared
			// changes it to Playing.
			mState = State.Preparing;
			mPlayer.prepareAsync();
		} catch (IOException e) {
			Log.e(TAG, "setDataSource: " + mMusicPath, e);
			stopPlaying();
		}
	}

	/** 停止并放掉播放器和音频焦点，当前位置留着，再放时从这首开始 */
	public void stopPlaying() {
		// Releasing frees the native player, and the next playSong creates a new one.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		// Focus is abandoned even if it was never held, and the local flag is reset to match.
		mAudioManager.abandonAudioFocus(mFocusListener);
		mAudioFocus = AudioFocus.NoFocusNoDuck;
		mState = State.Stopped;
		sendPlayChange();
	}

	private void requestFocus() {
		// No request is made when focus is already held. A denied request leaves mAudioFocus
		// unchanged.
		if (mAudioFocus != AudioFocus.Focused && mAudioManager.requestAudioFocus(mFocusListener,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mAudioFocus = AudioFocus.Focused;
		}
	}

	/** 按焦点放：没有焦点时暂停播放器（状态仍是 Playing，焦点回来接着放），可压低时小声放 */
	private void configAndStartMediaPlayer() {
		if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			return;
		}
		// While ducking, the volume is 0.1 of full on both channels; otherwise it is full volume.
		float volume = mAudioFocus == AudioFocus.NoFocusCanDuck ? 0.1f : 1.0f;
		mPlayer.setVolume(volume, volume);
		if (!mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	private void sendPlayChange() {
		Intent intent = new Intent(PLAY_CHANGE);
		// setPackage limits delivery of the broadcast to receivers in this app.
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// This callback runs when prepareAsync finishes, and playback starts only if the current
		// focus allows it.
		mState = State.Playing;
		configAndStartMediaPlayer();
		sendPlayChange();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// RepeatOne replays the same position. Otherwise the next index is used, and at the end of
		// the list in PlayAll that index is -1, which stops playback.
		playSong(mPlayMode == PlayMode.RepeatOne ? mIndex : nextIndex(true));
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.e(TAG, "MediaPlayer error " + what + "," + extra + ": " + mMusicPath);
		stopPlaying();
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onGainedAudioFocus() {
		mAudioFocus = AudioFocus.Focused;
		// Only playback in the Playing state resumes; a song the user paused stays paused.
		if (mState == State.Playing) {
			configAndStartMediaPlayer();
		}
	}

	@Override
	public void onLostAudioFocus(boolean canDuck) {
		mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;
		// configAndStartMediaPlayer pauses the player or lowers its volume depending on the new
		// focus value.
		if (mState == State.Playing) {
			configAndStartMediaPlayer();
		}
	}

	public PlayMode getPlayMode() {
		return mPlayMode;
	}

	/**
	 * The new mode applies from the next skip, rewind or completion; the current song keeps
	 * playing.
	 */
	public void SetPlayMode(PlayMode mode) {
		mPlayMode = mode;
	}

	public boolean isPlaying() {
		return mState == State.Playing;
	}

	public State getState() {
		return mState;
	}

	/** 播放器准备好（在放或暂停）才有时长和位置，否则为 0 */
	public int getDuration() {
		// mPlayer is non-null in Playing and Paused, so these states guard the call.
		return mState == State.Playing || mState == State.Paused ? mPlayer.getDuration() : 0;
	}

	public int getPosition() {
		return mState == State.Playing || mState == State.Paused ? mPlayer.getCurrentPosition() : 0;
	}

	/**
	 * Seeks requested in Stopped or Preparing are ignored; pos is in milliseconds.
	 */
	public void setPosition(int pos) {
		if (mState == State.Playing || mState == State.Paused) {
			mPlayer.seekTo(pos);
		}
	}

	public String getMusicPath() {
		return mMusicPath;
	}

	public List<MusicRetriever.Item> getList() {
		// This is the retriever's own list, so a later prepare changes what callers hold.
		return mRetriever.items;
	}

	@Override
	public void onDestroy() {
		// stopPlaying releases the player and broadcasts Stopped before the media-button receiver
		// is unregistered.
		stopPlaying();
		mAudioManager.unregisterMediaButtonEventReceiver(new ComponentName(this, MusicIntentReceiver.class));
		super.onDestroy();
	}
}
