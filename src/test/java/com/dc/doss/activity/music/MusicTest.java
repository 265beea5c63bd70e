/*
 * Tests the local music player by driving a real MusicService by hand. Songs are inserted into a
 * test media provider, and each is given a 200-second media info in ShadowMediaPlayer, so playback
 * ends on simulated time. Intents that screens and the media-button receiver send to start the
 * service are collected from the shadow application and passed to onStartCommand by run(); send()
 * calls onStartCommand directly. Binding is wired by registering the service's own binder, so
 * screens and test share one instance and its static currentIndex.
 */
package com.dc.doss.activity.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.AppTestSupport;
import com.dc.doss.activity.music.MusicService.PlayMode;
import com.dc.doss.activity.music.MusicService.State;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** 本地音乐：媒体库的歌、播放器的数据源由测试给出，界面发给服务的命令由测试交给真的 MusicService */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	/**
	 * Every song plays for this long (3:20) whatever duration its media store row holds.
	 */
	private static final int SONG_MS = 200000;
	private Application app;
	private AppTestSupport.MediaProvider media;
	private ShadowApplication shadowApp;
	private ServiceController<MusicService> controller;
	private MusicService service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		// Registered under the "media" authority so MediaStore audio URIs resolve to the test
		// provider.
		media = Robolectric.setupContentProvider(AppTestSupport.MediaProvider.class, "media");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		// Closes the provider's database opened in setUp.
		media.db.close();
	}

	/** 媒体库里加一首歌，并给播放器它的数据源（放 3:20） */
	private void addSong(String title, String artist, long duration) {
		ContentValues v = new ContentValues();
		v.put("title", title);
		// title_key is set to the title itself, so song order follows the titles' A, B, C, D
		// prefixes.
		v.put("title_key", title);
		v.put("artist", artist);
		v.put("album", "专辑");
		// The stored duration is separate from the playback length; the 30-second song is left out
		// of the list, which holds three songs.
		v.put("duration", duration);
		Uri uri = app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
		// The data source is built from the same content URI the player is later given, so the
		// shadow player finds this media info.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri),
				new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
	}

	private void startService() {
		controller = Robolectric.buildService(MusicService.class).create();
		service = controller.get();
		// Makes bindService to MusicService hand back this service's binder, so screens talk to
		// the instance the test controls.
		shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
				service.onBind(null));
	}

	/** 把界面和按键发出的命令交给服务，并跑完主线程上到期的事 */
	private void run() {
		Intent cmd;
		// Handling a command can start more commands, and idling the looper can post more; the
		// loop ends only when none is left.
		do {
			while ((cmd = shadowApp.getNextStartedService()) != null) {
				service.onStartCommand(cmd, 0, 0);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} while (shadowApp.peekNextStartedService() != null);
	}

	private void send(String action, int id) {
		service.onStartCommand(new Intent(action).putExtra("EXTRA_ID", id).putExtra("all", 3), 0, 0);
		// Idling one simulated second lets work posted by the command run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void mediaKey(int keyCode) {
		// Calls the receiver directly with a key-down event, as a headset button would send it.
		new MusicIntentReceiver().onReceive(app, new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
		run();
	}

	private String text(ActivityController<?> a, int id) {
		return ((TextView) a.get().findViewById(id)).getText().toString();
	}

	@Test
	public void playsPickedSongAndMovesOnByPlayMode() throws Exception {
		addSong("A 晴天", "周", 200000);
		addSong("B 七里香", "周", 200000);
		addSong("C 铃声", "系统", 30000);
		addSong("D 稻香", "周", 200000);
		startService();
		ActivityController<MusicMainActivity> main = Robolectric.buildActivity(MusicMainActivity.class).setup();
		run();
		// 列表先排好版，服务后连上，列表也要刷新
		shadowApp.declareComponentUnbindable(new ComponentName(app, MusicService.class));
		main.get().findViewById(R.id.tf_main_playlist_button).performClick();
		ActivityController<Music_ListActivity> list = Robolectric.buildActivity(Music_ListActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
		run();
		// Connection 1 is the list's; it is connected by hand only after the list's first layout,
		// so the list must refresh when the service arrives late.
		shadowApp.getBoundServiceConnections().get(1).onServiceConnected(null, service.onBind(null));
		run();
		ListView songs = (ListView) list.get().findViewById(R.id.list_localsong_all);
		// Three songs are listed, and the second row is B.
		assertEquals(3, songs.getChildCount());
		assertEquals("B 七里香", ((TextView) songs.getChildAt(1).findViewById(R.id.list_item_song_name)).getText());

		shadowOf(songs).performItemClick(1);
		assertTrue(list.get().isFinishing());
		list.pause().stop().destroy();
		run();
		// 65.5 s of playback shows as 01:05 on the progress text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65500));
		assertEquals("周--B 七里香", text(main, R.id.tf_main_music_title));
		// The index is shown 1-based over the three listed songs.
		assertEquals("2/3", text(main, R.id.playing_index));
		assertEquals("01:05", text(main, R.id.playing_progress));
		assertEquals("03:20", text(main, R.id.playing_total_time));

		// 列表循环：放完第二首接第三首，放完第三首回到第一首
		main.get().findViewById(R.id.music_repeat_all).performClick();
		// B ends at 200 s, 134.5 s after 65.5 s, so 140 s lands in D; a further 201 s outlasts D,
		// and the list wraps to the first song.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(140));
		assertEquals("3/3", text(main, R.id.playing_index));
		assertEquals("周--D 稻香", text(main, R.id.tf_main_music_title));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
		assertEquals("1/3", text(main, R.id.playing_index));

		// 耳机键暂停，再按播放键放下唱臂接着放
		mediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
		assertEquals(State.Paused, service.getState());
		// The title text is cleared while paused.
		assertEquals("", text(main, R.id.tf_main_music_title));
		main.get().findViewById(R.id.play_button).performClick();
		// Waits up to 30 s of real time, pumping commands every 20 ms, until playback resumes.
		for (long end = System.currentTimeMillis() + 30000; !service.isPlaying() && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			run();
		}
		assertTrue(service.isPlaying());
		assertEquals("周--A 晴天", text(main, R.id.tf_main_music_title));
		// 两个界面关了，连接都解开，歌照放
		main.pause().stop().destroy();
		// Destroying the main screen leaves no bound connection, yet playback goes on.
		assertTrue(shadowApp.getBoundServiceConnections().isEmpty());
		assertTrue(service.isPlaying());
	}

	@Test
	public void nextAndPreviousAtTheEndsByPlayMode() {
		addSong("A", "甲", 200000);
		addSong("B", "乙", 200000);
		addSong("C", "丙", 200000);
		startService();
		String preset = "com.dossav.asimom.music.action.PLAY_PRESET";
		String skip = "com.dossav.asimom.music.action.SKIP";
		String rewind = "com.dossav.asimom.music.action.REWIND";
		// 每种模式：[最后一首下一首后的位置, 第一首上一首后的位置]，0 为停止
		PlayMode[] modes = { PlayMode.PlayAll, PlayMode.RepeatAll, PlayMode.RepeatOne };
		// Preset ids count from 0 while currentIndex counts from 1: preset 2 is the third song,
		// currentIndex 3.
		int[][] expected = { { 0, 1 }, { 1, 3 }, { 1, 3 } };
		for (int m = 0; m < modes.length; m++) {
			service.SetPlayMode(modes[m]);
			send(preset, 2);
			send(skip, 0);
			assertEquals(modes[m].name(), expected[m][0] != 0, service.isPlaying());
			if (expected[m][0] != 0) {
				assertEquals(modes[m].name(), expected[m][0], MusicService.currentIndex);
			}
			send(preset, 0);
			send(rewind, 0);
			assertTrue(service.isPlaying());
			assertEquals(modes[m].name(), expected[m][1], MusicService.currentIndex);
		}
		// 顺序播放放完最后一首就停；单曲循环放完还是这一首
		service.SetPlayMode(PlayMode.PlayAll);
		send(preset, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
		// In PlayAll, the end of the last song stops the player and resets its position to 0.
		assertEquals(State.Stopped, service.getState());
		assertEquals(0, service.getPosition());
		service.SetPlayMode(PlayMode.RepeatOne);
		send(preset, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(201));
		assertTrue(service.isPlaying());
		assertEquals(3, MusicService.currentIndex);
		// 随机：首尾都换到列表里的某一首接着放
		service.SetPlayMode(PlayMode.Shuffle);
		send(skip, 0);
		assertTrue(service.isPlaying());
		send(preset, 0);
		send(rewind, 0);
		assertTrue(service.isPlaying());
		// Shuffle only guarantees an index within the three songs.
		assertTrue(MusicService.currentIndex >= 1 && MusicService.currentIndex <= 3);
	}

	@Test
	public void emptyMediaStorePlaysNothing() {
		startService();
		// With no songs, each command leaves the service stopped, with an empty path and zero
		// duration.
		assertEquals(0, service.getList().size());
		for (String action : new String[] { "TOGGLE_PLAYBACK", "SKIP", "REWIND" }) {
			send("com.dossav.asimom.music.action." + action, 0);
			assertEquals(State.Stopped, service.getState());
		}
		assertEquals("", service.getMusicPath());
		assertEquals(0, service.getDuration());
	}
}
