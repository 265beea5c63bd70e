/*
 * Runs the music player screen: it binds to MusicService, mirrors the service's playing state,
 * position and play mode in the widgets, and turns taps, seek drags, dial moves and volume keys
 * into service calls or command intents. Commands travel as startService intents carrying an
 * action string, while state changes come back through the "play_change" broadcast, which
 * refreshes the title, the track index and the 250 ms progress loop. The service reference, the
 * handler and the seek-touch flag are static, so they are shared by every instance of this screen.
 * The custom dial does double duty, showing stream volume and carrying the play/pause state.
 */
package com.dc.doss.activity.music;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dc.doos.R;
import com.dc.doss.activity.iplay.util.ConvertNum;
import com.dc.doss.activity.iplay.util.SDCardOperation;
import com.dc.doss.activity.music.MusicService.PlayMode;
import com.dc.doss.activity.music.MusicService.State;
import com.dc.doss.ui.OnMySeekBarChangeListener;
import com.dc.doss.ui.myMusicView;

public class MusicMainActivity extends Activity {
	private static String TAG = "Music_MainActivity";
	protected static boolean play_ismoved= false;
	protected static boolean isPlaying = false;
	/**
	 * True while the user drags the track seek bar; the progress loop returns without reposting
	 * while it is set, so the bar is not moved under the finger.
	 */
	protected static boolean isPlayingSeekbarTouch = false;
	/**
	 * Single handler on which both the progress loop and the one-shot UI refresh are posted;
	 * callbacks are removed from it by runnable identity on pause and destroy.
	 */
	private static Handler mHandler = new Handler();
	private static AudioManager mAudioManager;
	/**
	 * Set only by the connection callback. It stays null until binding completes, and cleared on
	 * disconnect, so most paths check it before use.
	 */
	private static MusicService mMusicPlayerService = null;
	protected static boolean thePlayingSongisDeleted = false;
	static final int BACK_SET_OK = 100;

	private myMusicView musicView;
	private Button play_setting_back_button = null;
	private Button tf_main_playlist_button = null;
	private TextView tf_main_music_title = null;
	private TextView playing_progress = null;
	private static SeekBar playing_seekbar = null;
	private TextView playing_index;
	private TextView playing_total_time = null;
	private ImageView play_button = null;
	private ImageView prev_button = null;
	private ImageView next_button = null;
	private ImageView music_play_all = null;
	private ImageView music_shufflie = null;
	private ImageView music_repeat_all = null;

	/**
	 * Stores the bound service and immediately applies its current play mode; setPlayModeImage
	 * also writes that mode back to the service, so both stay in step.
	 */
	private ServiceConnection mPlaybackConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mMusicPlayerService = ((MusicService.LocalBinder) service)
					.getService();
			setPlayModeImage(mMusicPlayerService.getPlayMode());
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.i(TAG, "Disconnected");
			mMusicPlayerService = null;

		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_main);
		findViews();

		initService();
		setListners();
		// Starts the dial at the current music stream volume scaled to the dial range; the float
		// cast keeps the ratio from truncating to 0, e.g. volume 7 of 15 with dial max 100 gives
		// round(46.67) = 47.
		musicView.setProgress(Math.round(musicView.getMax() *( (float)mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC)/mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))));
		// bindService reports the connection later on the main thread, so during onCreate this
		// branch only runs if the static field still holds a service from an earlier binding.
		if (mMusicPlayerService != null) {
			if (mMusicPlayerService.isPlaying() ) {
				musicView.setPlay(true,false,false);
			} else {
				musicView.setPlay(false,false,false);
			}
			mHandler.post(updateUIThread);
			setPlayModeImage(mMusicPlayerService.getPlayMode());
		}
	}

	protected void initService() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The binding is made on the application context and ended in onDestroy.
		getApplicationContext().bindService(
				new Intent(MusicMainActivity.this, MusicService.class),
				mPlaybackConnection, Context.BIND_AUTO_CREATE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dossav.asimom.music1.play_change");
		registerReceiver(mPlayerEvtReceiver, filter);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		// Media mount and eject intents carry a file URI, so without a data scheme this filter
		// would not match them.
		intentFilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, intentFilter);
	}

	private void setListners() {
		playing_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					// The listener keeps the last reported progress and origin because
					// onStopTrackingTouch does not receive them.
					int progress = 0;
					boolean fromUser = false;

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The drag is applied only if it came from the user and music is playing;
						// when paused, no seek is sent.
						if (fromUser && mMusicPlayerService.isPlaying()) {
							int duration = mMusicPlayerService.getDuration();
							int max = playing_seekbar.getMax();
							// Converts bar position to milliseconds, e.g. progress 50 of max 100
							// on a 200000 ms track gives 100000.
							int pos = progress * duration / max;
							mMusicPlayerService.setPosition(pos);
							// Restarts the progress loop, which stopped reposting itself while the
							// touch flag was set; it runs after the flag is cleared below because
							// posts execute later on this thread.
							mHandler.post(playProgressThread);
						}
						isPlayingSeekbarTouch = false;
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						isPlayingSeekbarTouch = true;
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,
							boolean fromUser) {
						this.fromUser = fromUser;
						this.progress = progress;
					}
				});
		musicView.setOnSeekBarChangeListener(new OnMySeekBarChangeListener() {

			@Override
			public void onProgressChanged(myMusicView seekBar, int progress, boolean fromUser) {
				// Maps the dial back to a stream volume, e.g. dial 47 of 100 with a stream maximum
				// of 15 gives 7; FLAG_PLAY_SOUND plays the system feedback tone.
				int max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				int volume = musicView.getProgress() * max / musicView.getMax();
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						volume, AudioManager.FLAG_PLAY_SOUND);
			}

			@Override
			public void onStartTrackingTouch(myMusicView seekBar) {
			}

			@Override
			public void onStopTrackingTouch(myMusicView seekBar) {
			}

			@Override
			public void onPlayStateChanged(boolean playState, boolean fromUser) {
				// State changes not flagged as user-originated send nothing, so updates made by
				// this class do not echo back as commands.
				if (fromUser) {
					if (playState) {
						// TOGGLE_PLAYBACK is sent only when the service is not playing, so a
						// "play" state never toggles a playing track into pause.
						if (!mMusicPlayerService.isPlaying()) {
							sendMusicCmd("com.dossav.asimom.music.action.TOGGLE_PLAYBACK");
						}
					} else {
						sendMusicCmd("com.dossav.asimom.music.action.PAUSE");
					}
				}

			}

		});
	}
	/**
	 * Each command is an intent with the given action addressed to MusicService and delivered
	 * through startService.
	 */
	private void sendMusicCmd(String cmd) {
		Intent sm = new Intent(this, MusicService.class);
		sm.setAction(cmd);
		startService(sm);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys are consumed here by returning true, so the system does not apply its own
		// volume change; volume moves only through the dial.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			int value = musicView.getProgress();
			int max = musicView.getMax();
			// Each press steps a sixteenth of the dial range, e.g. 6 of 100, clamped at 0; the
			// stream volume is then rescaled from the dial as in the dial listener.
			value -= max/16;
			if(value<0){
				value=0;
			}
			musicView.setProgress(value);
			int max2 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int volume = musicView.getProgress() * max2 / musicView.getMax();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
					AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			int value = musicView.getProgress();
			int max = musicView.getMax();
			value += max/16;
			if(value>max){
				value=max;
			}
			musicView.setProgress(value);
			int max2 = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int volume = musicView.getProgress() * max2 / musicView.getMax();
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
					AudioManager.FLAG_PLAY_SOUND);
		}else{
			// All other keys, such as back, get the default handling.
			ret=  super.onKeyDown(keyCode,event);
		}
		return ret;
	}

	/**
	 * Must run before setListners and the volume setup in onCreate, which use the fields assigned
	 * here.
	 */
	protected void findViews() {
		playing_total_time = (TextView) findViewById(R.id.playing_total_time);
		playing_progress = (TextView) findViewById(R.id.playing_progress);
		playing_seekbar = (SeekBar) findViewById(R.id.playing_seekBar);

		prev_button = (ImageView) findViewById(R.id.prev_button);
		play_button = (ImageView) findViewById(R.id.play_button);
		next_button = (ImageView) findViewById(R.id.next_button);

		tf_main_playlist_button = (Button) findViewById(R.id.tf_main_playlist_button);

		musicView = (myMusicView) findViewById(R.id.musicView);
		music_play_all =(ImageView) findViewById(R.id.music_play_all);
		music_shufflie =(ImageView) findViewById(R.id.music_shufflie);
		music_repeat_all =(ImageView) findViewById(R.id.music_repeat_all);
		playing_index = (TextView) findViewById(R.id.playing_index);
		
		// The mode, transport and playlist buttons share one listener, which dispatches on which
		// view was clicked.
		music_play_all.setOnClickListener(btn_OnClickListener);
		music_shufflie.setOnClickListener(btn_OnClickListener);
		music_repeat_all.setOnClickListener(btn_OnClickListener);

		prev_button.setOnClickListener(btn_OnClickListener);
		play_button.setOnClickListener(btn_OnClickListener);
		next_button.setOnClickListener(btn_OnClickListener);

		tf_main_playlist_button.setOnClickListener(btn_OnClickListener);

		tf_main_music_title = (TextView) findViewById(R.id.tf_main_music_title);
		play_setting_back_button = (Button) findViewById(R.id.tf_main_back_button);

		play_setting_back_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	public View.OnClickListener btn_OnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(tf_main_playlist_button)) {
				Intent serverIntent = new Intent(MusicMainActivity.this,
						Music_ListActivity.class);
				startActivity(serverIntent);
			} else if (v.equals(next_button)) {
				sendMusicCmd("com.dossav.asimom.music.action.SKIP");
			} else if (v.equals(play_button)) {
				// Without an SD card, play shows a notice and does nothing else.
				if ( ! SDCardOperation.IsExistSdCard()) {
					Toast.makeText(MusicMainActivity.this,
							R.string.nosdcard, Toast.LENGTH_SHORT).show();
					return;
				}
				// Play/pause is driven through the dial's setPlay rather than by sending a command
				// directly; it proceeds when the service is not yet bound or its list is
				// non-empty.
				if (mMusicPlayerService == null || mMusicPlayerService.getList().size() != 0) {
					if (mMusicPlayerService != null) {
						if (mMusicPlayerService.isPlaying()) {
							musicView.setPlay(false,true,true);
						} else {
							musicView.setPlay(true,true,true);
						}
						
						if(mMusicPlayerService.getList().size()==0){
						musicView.setPlay(false,false,false);
						}
					}else{
						musicView.setPlay(true,true,true);
					}
				}
			} else if (v.equals(prev_button)) {
				sendMusicCmd("com.dossav.asimom.music.action.REWIND");
			}else if(v.equals(music_play_all)){
				if(mMusicPlayerService!=null){
					// Tapping the mode already active changes nothing.
					if (mMusicPlayerService.getPlayMode() != PlayMode.PlayAll) {
						setPlayModeImage(PlayMode.PlayAll);
					} 
				}
			}else if(v.equals(music_shufflie)){
				if(mMusicPlayerService!=null){
					if (mMusicPlayerService.getPlayMode() != PlayMode.Shuffle) {
						setPlayModeImage(PlayMode.Shuffle);
					} 
				}
			}else if(v.equals(music_repeat_all)){
				if(mMusicPlayerService!=null){
					// The repeat button cycles between RepeatAll and RepeatOne.
					if (mMusicPlayerService.getPlayMode() == PlayMode.RepeatAll) {
						setPlayModeImage(PlayMode.RepeatOne);
							
					} else {
						setPlayModeImage(PlayMode.RepeatAll);
					}
				}
			}
		}
	};

	protected BroadcastReceiver mPlayerEvtReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action != null && action.equals("com.dossav.asimom.music1.play_change")) {
				// Reads the state from the service rather than the intent. Playing shows the pause
				// icon, "singer--song" and starts the progress loop; any other state clears the
				// title and stops it.
				if (mMusicPlayerService.getState() == State.Playing) {
					musicView.setPlay(true, false, false);
					play_button.setImageResource(R.drawable.pause_ico);
					mHandler.post(playProgressThread);
					tf_main_music_title.setText(MusicService.getSinger()
							+ "--" + MusicService.getSongname());
					// Index text is "current/all" taken from the service's static fields.
					playing_index.setText(MusicService.currentIndex+"/"+MusicService.all);
				} else{
					musicView.setPlay(false, false, false);
					tf_main_music_title.setText("");
					play_button.setImageResource(R.drawable.play_ico);
					mHandler.removeCallbacks(playProgressThread);
					playing_index.setText(MusicService.currentIndex+"/"+MusicService.all);
				}
				;
			}
		}
	};

	/**
	 * Same play/pause refresh as the broadcast receiver but without the index; reached through
	 * updateUIThread.
	 */
	private void playAction() {
		if (mMusicPlayerService != null) {
			if (mMusicPlayerService.isPlaying()) {
				play_button.setImageResource(R.drawable.pause_ico);
				tf_main_music_title.setText(MusicService.getSinger()
						+ "--" + MusicService.getSongname());
				mHandler.post(playProgressThread);
			} else {
				mHandler.removeCallbacks(playProgressThread);
				play_button.setImageResource(R.drawable.play_ico);
				tf_main_music_title.setText("");
			}
		}
	}

	protected BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// On eject, playback is stopped and the progress loop cancelled, since the files are
			// no longer reachable.
			if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
				Toast.makeText(MusicMainActivity.this, R.string.nosdcard,
						Toast.LENGTH_SHORT).show();
				mMusicPlayerService.stopPlaying();
				mHandler.removeCallbacks(playProgressThread);
				play_button.setImageResource(R.drawable.play_ico);
				return;
			} else if (action.endsWith(Intent.ACTION_MEDIA_MOUNTED)) {
			}
		}
	};

	/**
	 * Self-reposting loop that refreshes the time labels and seek bar every 250 ms while playing.
	 * Any early return or exception ends the chain until something posts it again.
	 */
	Runnable playProgressThread = new Runnable() {
		@Override
		public void run() {
			try {
				if (isPlayingSeekbarTouch || thePlayingSongisDeleted)
					return;
				if (mMusicPlayerService.getMusicPath().length() < 1) // no path
					return;
				int i_pos = mMusicPlayerService.getPosition();
				int i_dur = mMusicPlayerService.getDuration();
				int pos = 0;
				// Zero duration is checked first to avoid dividing by zero, e.g. position 30000 of
				// 120000 ms on a bar of max 100 gives 25.
				if (i_dur == 0)
					pos = 0;
				else
					pos = playing_seekbar.getMax() * i_pos / i_dur;
				String str = ConvertNum.milliToSecs(mMusicPlayerService
						.getPosition());
				// Formatted times of six or more characters are not shown, leaving the previous
				// text in place.
				if (str.length() < 6) {
					playing_progress.setText(str);
				}
				String str2 = ConvertNum.milliToSecs(mMusicPlayerService
						.getDuration());
				if (str2.length() < 6)
					playing_total_time.setText(str2);

				playing_seekbar.setProgress(pos);
				mHandler.postDelayed(playProgressThread, 250);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * One-shot refresh; removing itself also drops any further copies still queued from repeated
	 * posts.
	 */
	Runnable updateUIThread = new Runnable() {
		@Override
		public void run() {
			playAction();
			mHandler.removeCallbacks(updateUIThread);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Re-syncs the button and title with the service each time the screen returns to the
		// foreground.
		mHandler.post(updateUIThread);
	}

	@Override
	protected void onPause() {
		if (mHandler != null) {
			mHandler.removeCallbacks(playProgressThread);
			mHandler.removeCallbacks(updateUIThread);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Receivers were registered on this activity and the binding on the application context,
		// so each is released on the same context it was made on.
		unregisterReceiver(mPlayerEvtReceiver);
		unregisterReceiver(sdCardReceiver);
		getApplicationContext().unbindService(mPlaybackConnection);

		if (musicView != null) {
			musicView.cancel();
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(playProgressThread);
			mHandler.removeCallbacks(updateUIThread);
		}
	}
	/**
	 * Requires a bound service. The mode is written to the service first, then exactly one of the
	 * three icons is lit; any mode other than PlayAll, RepeatAll or Shuffle lights the repeat-one
	 * image on the repeat button.
	 */
	private void setPlayModeImage(PlayMode mode){
		mMusicPlayerService.SetPlayMode(mode);
		if(mode == PlayMode.PlayAll){
			music_play_all.setImageResource(R.drawable.music_play_all_on);
			music_shufflie.setImageResource(R.drawable.music_shuffle_off);
			music_repeat_all.setImageResource(R.drawable.music_repeat_all_off);
		}else if(mode == PlayMode.RepeatAll){
			music_play_all.setImageResource(R.drawable.music_play_all_off);
			music_shufflie.setImageResource(R.drawable.music_shuffle_off);
			music_repeat_all.setImageResource(R.drawable.music_repeat_all_on);
		}else if(mode == PlayMode.Shuffle){
			music_play_all.setImageResource(R.drawable.music_play_all_off);
			music_shufflie.setImageResource(R.drawable.music_shuffle_on);
			music_repeat_all.setImageResource(R.drawable.music_repeat_all_off);
		}else {
			music_play_all.setImageResource(R.drawable.music_play_all_off);
			music_shufflie.setImageResource(R.drawable.music_shuffle_off);
			music_repeat_all.setImageResource(R.drawable.repeat_one_on);	
		}
	}
}
