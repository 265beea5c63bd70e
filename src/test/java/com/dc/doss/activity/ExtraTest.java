/*
 * Robolectric tests for screens that open only from an intent (a province's city list, the city
 * list read from a bundled database, and the sliding side panel) and for file downloads: the
 * upgrade service with its notification and broadcasts, breakpoint resume, and the download
 * manager's pause, resume, cancel and queueing. Each test runs against a fresh stub server, and
 * some tests add a throwaway local HttpServer to make a transfer break or to ignore the
 * breakpoint. Downloads run on their own threads, so the tests poll with waitFor, which drains the
 * main looper between checks. The upgrade helper puts a VersionBean on the application before
 * starting UpgradeService, and the service downloads from that bean.
 */
package com.dc.doss.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.doos.R;
import com.dc.doss.AppTestSupport;

import com.dc.doss.bean.VersionBean;
import com.dc.doss.db.DBHelper;
import com.dc.doss.util.BaseApplication;
import com.sun.net.httpserver.HttpServer;
import com.yi.lib.download.DownloadInfo;
import com.yi.lib.download.DownloadManager;
import com.yi.lib.download.DownloadThread;
import com.yi.lib.download.IDownloadCallback;
import com.yi.lib.ui.PullToRefreshListView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** 只由 intent 打开的界面：选城市、城市库、侧边栏；升级下载（进度、出错、断点续传）与下载管理（暂停恢复、取消、排队） */
@RunWith(RobolectricTestRunner.class)
public class ExtraTest {
	/**
	 * The current stub server. The resume test replaces it with a new one on another port, so
	 * tearDown stops whichever server is current.
	 */
	StubServer s;
	BaseApplication app;

	@Before
	public void setUp() throws Exception {
		s = AppTestSupport.startServer();
		app = (BaseApplication) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		s.stop();
	}

	/**
	 * Polls up to 500 times with 20 ms sleeps, about ten seconds in all. It idles the main looper
	 * on each pass so callbacks posted from download threads run. A last idle and assert make a
	 * timeout fail instead of passing silently.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	@Test
	public void chooseCityListsTheCitiesOfTheProvinceAndHandsBackThePickedOne() {
		// The "Province" extra picks which province's cities are listed.
		Intent intent = new Intent(app, ChooseCityActivity.class).putExtra("Province", "河北");
		ChooseCityActivity a = Robolectric.buildActivity(ChooseCityActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_choose);
		assertEquals(11, list.getAdapter().getCount());
		// Tapping row 1 must finish the screen with RESULT_OK and hand back that row's city in the
		// "city" extra.
		shadowOf(list).performItemClick(1);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("唐山", shadowOf(a).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void provinceCityListsTheCitiesOfTheAssetsDatabase() {
		ProvinceCityActivity a = Robolectric.buildActivity(ProvinceCityActivity.class).setup().get();
		// The pull-to-refresh wrapper is not the list itself; the rows live in its refreshable
		// ListView.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.contentListView)).getRefreshableView();
		assertEquals(349, list.getAdapter().getCount());
		assertEquals("北京", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("东方", ((TextView) list.getAdapter().getView(348, null, list)).getText().toString());
		// Loading the list must leave city.db at the app's database path.
		assertTrue(app.getDatabasePath("city.db").exists());
	}

	/** 面板平移动画结束时的横向位置 */
	static float slidTo(View v) {
		// The animation is initialized with a nominal size, started at time 0 and sampled at 10000
		// ms, long after it began, so the matrix gives its end position. Only the X translation is
		// returned.
		Animation an = v.getAnimation();
		an.initialize(100, 100, 100, 100);
		an.setStartTime(0);
		Transformation t = new Transformation();
		an.getTransformation(10000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		return m[Matrix.MTRANS_X];
	}

	@Test
	public void sidePanelSlidesOutAndBackAndShowsTheUserCard() {
		IndexLeftActivity a = Robolectric.buildActivity(IndexLeftActivity.class).setup().get();
		View panel = a.findViewById(R.id.view);
		a.findViewById(R.id.leftIcon).performClick();
		// The first tap slides the panel to 430; idling then checks that the view's own x moved
		// too, so touches land where the panel is drawn.
		assertEquals(430f, slidTo(panel), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(430f, panel.getX(), 0); // 滑完停在那里，点击区域也在那里
		a.findViewById(R.id.leftIcon).performClick();
		assertEquals(0f, slidTo(panel), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, panel.getX(), 0);
		// The user card opens as a dialog, and its relative3 row dismisses it.
		a.findViewById(R.id.today_relative).performClick();
		Dialog card = ShadowDialog.getLatestDialog();
		assertTrue(card.isShowing());
		card.findViewById(R.id.relative3).performClick();
		assertFalse(card.isShowing());
	}

	/** 按 mVersionBean 下载新版本，isForce 时进度以广播发出，否则在通知栏 */
	VersionBean upgrade(String url, boolean isForce) {
		VersionBean v = new VersionBean();
		v.downLoadUrl = url;
		// apkSize is set to the stub's real file length so progress is measured against the bytes
		// actually served.
		v.apkSize = s.upgrade.length;
		app.mVersionBean = v;
		Robolectric.buildService(UpgradeService.class, new Intent().putExtra("isForce", isForce))
				.create().startCommand(0, 1);
		return v;
	}

	String notificationText() {
		// The upgrade service's notification is read as id 0, and its text holds the progress or
		// the final status.
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	@Test
	public void upgradeDownloadsTheServedFileWithProgressInTheNotification() throws Exception {
		final VersionBean v = upgrade(s.url() + "/download/doss.apk", false);
		final Set<String> texts = new HashSet<String>();
		// Progress changes faster than the test looks, so every text seen while polling is
		// collected. The check below needs at least one between 1% and 99%.
		waitFor(() -> {
			texts.add(notificationText());
			return v.filePathLocal != null && !UpgradeService.isUpgrade;
		});
		assertArrayEquals(s.upgrade, Files.readAllBytes(new File(v.filePathLocal).toPath()));
		assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));
		assertEquals("下载完成。", notificationText());
		// The last broadcast sent must be the finish action and carry the saved file's path.
		Intent done = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals(UpgradeService.ACTION_UPGRADE_ONDOWNEFINISH, done.getAction());
		assertEquals(v.filePathLocal, done.getStringExtra("filePath"));
	}

	@Test
	public void aBrokenDownloadKeepsItsBreakpointAndResumesFromItNextTime() throws Exception {
		// 第一次：服务器发出 5000 字节后断开
		HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		broken.createContext("/", ex -> {
			// A length of 0 means a body of unknown length. Throwing after 5000 bytes drops the
			// connection mid-body, so the client sees a broken transfer.
			ex.sendResponseHeaders(200, 0);
			OutputStream out = ex.getResponseBody();
			out.write(s.upgrade, 0, 5000);
			out.flush();
			throw new RuntimeException("断开");
		});
		broken.start();
		int port = broken.getAddress().getPort();
		String url = "http://127.0.0.1:" + port + "/download/resume.apk";
		final VersionBean v = upgrade(url, false);
		waitFor(() -> !UpgradeService.isUpgrade);
		assertEquals("下载失败", notificationText());
		// The failed download must leave a row keyed by its url whose breakpoint equals the 5000
		// bytes received.
		Cursor c = DBHelper.getInstance(app).queryAndAll("download", "url", url);
		assertTrue(c.moveToFirst());
		assertEquals(5000, c.getLong(c.getColumnIndexOrThrow("breakpoint")));
		c.close();
		// 第二次：同一地址换成正常的服务器，只取后面的字节（进度正好到 100）
		broken.stop(0);
		s.stop();
		// The normal server must sit on the same port so the url, and with it the stored
		// breakpoint, matches.
		s = StubServer.start(port);
		final List<Float> progress = new ArrayList<Float>();
		app.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				progress.add(intent.getFloatExtra("progress", 0));
			}
		}, new android.content.IntentFilter(UpgradeService.ACTION_UPGRADE_ONDOWNING));
		final VersionBean v2 = upgrade(url, true);
		waitFor(() -> v2.filePathLocal != null && !UpgradeService.isUpgrade);
		assertArrayEquals(s.upgrade, Files.readAllBytes(new File(v2.filePathLocal).toPath()));
		// A first progress of 25 rather than near 0, and a last of exactly 100, show counting
		// continues from the kept bytes instead of restarting.
		assertEquals(25f, progress.get(0), 0);
		assertEquals(100f, progress.get(progress.size() - 1), 0);
		c = DBHelper.getInstance(app).queryAndAll("download", "url", url);
		// A finished download removes its breakpoint row.
		assertEquals(0, c.getCount());
		c.close();
	}

	/** 记下下载回调：进度、暂停、取消（是否带任务信息）、完成 */
	static class Calls implements IDownloadCallback {
		/**
		 * Callbacks arrive on download threads while the test thread reads, so the list is
		 * synchronized.
		 */
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		public void onDownBefore() {}
		/**
		 * Progress is stored as text so the checks can compare "100.0" and reject "NaN" or
		 * "Infinity".
		 */
		public void onDowning(long downed, long total, float progress, DownloadInfo d) { got.add("" + progress); }
		public void onDownError(long downed, float progress, DownloadInfo d) { got.add("error"); }
		public void onDownFinished(DownloadInfo d) { got.add("finished"); }
		/**
		 * Records whether the cancel callback received the task's info.
		 */
		public void onCancelDown(DownloadInfo d) { got.add("cancel " + (d != null)); }
		public void onPauseDown(DownloadInfo d) { got.add("pause"); }
		public void onResumeDown(DownloadInfo d) {}
	}

	@Test
	public void pausedResumedAndCancelledDownloadsKeepTheirFileAndFreeTheirPlace() throws Exception {
		DownloadManager m = DownloadManager.getInstance(app, DBHelper.getInstance(app));
		String dir = app.getCacheDir().getPath(), u = s.url() + "/download/";
		// 大小未知，下载中暂停又马上恢复：文件完整，进度到 100
		Calls a = new Calls();
		// A total of 0 is the unknown-size case.
		m.addTask(u + "a", dir, 0, a);
		// More than one entry means the download is under way before the pause.
		waitFor(() -> a.got.size() > 1);
		m.pause(u + "a");
		m.resume(u + "a");
		waitFor(() -> a.got.contains("finished"));
		assertArrayEquals(s.upgrade, Files.readAllBytes(new File(dir, "a").toPath()));
		// The entry before "finished" is the last progress report.
		assertEquals("100.0", a.got.get(a.got.size() - 2));
		assertTrue(a.got.toString(), a.got.stream().allMatch(g -> !g.matches("NaN|Infinity")));
		// 启动时恢复的任务（没有回调）暂停后还在，能接着下完
		m.addTask(u + "f", dir, 0L);
		m.pause(u + "f");
		assertEquals(DownloadThread.PAUSED, m.getStatus(u + "f"));
		m.resume(u + "f");
		// The task leaves the manager once its download completes.
		waitFor(() -> !m.hasTask(u + "f"));
		assertArrayEquals(s.upgrade, Files.readAllBytes(new File(dir, "f").toPath()));
		// 三个在下、一个在等：取消三个各回调一次（带任务信息），等着的接着下完
		Calls b = new Calls();
		for (String n : new String[] { "b", "c", "d", "e" }) {
			m.addTask(u + n, dir, 0, b);
		}
		for (String n : new String[] { "b", "c", "d" }) {
			m.cancel(u + n);
		}
		// Only "e" is not cancelled, so "finished" comes from the waiting task taking a freed
		// place.
		waitFor(() -> b.got.contains("finished"));
		assertEquals(b.got.toString(), 3, Collections.frequency(b.got, "cancel true"));
		assertFalse(b.got.contains("cancel false"));
	}

	@Test
	public void aServerIgnoringTheBreakpointGivesTheWholeFileCountedFromZero() throws Exception {
		HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		plain.createContext("/", ex -> {
			// Sends the whole file with its full length, whatever breakpoint the client asked for.
			ex.sendResponseHeaders(200, s.upgrade.length);
			ex.getResponseBody().write(s.upgrade);
			ex.close();
		});
		plain.start();
		String url = "http://127.0.0.1:" + plain.getAddress().getPort() + "/download/plain.apk";
		String dir = app.getCacheDir().getPath();
		// 上次断在 5000 字节
		Files.write(new File(dir, "plain.apk").toPath(), java.util.Arrays.copyOf(s.upgrade, 5000));
		android.content.ContentValues cv = new android.content.ContentValues();
		cv.put("url", url);
		cv.put("breakpoint", 5000);
		cv.put("savePath", dir);
		DBHelper.getInstance(app).updateOrInsert("download", cv, "url");
		Calls c = new Calls();
		DownloadManager.getInstance(app, DBHelper.getInstance(app)).addTask(url, dir, s.upgrade.length, c);
		waitFor(() -> c.got.contains("finished"));
		plain.stop(0);
		// The file must equal the whole download, not the full body appended after the kept 5000
		// bytes.
		assertArrayEquals(s.upgrade, Files.readAllBytes(new File(dir, "plain.apk").toPath()));
		// Progress ends at exactly 100 because the full body is counted from zero, not on top of
		// the breakpoint.
		assertEquals("100.0", c.got.get(c.got.size() - 2));
	}

	@Test
	public void aRefusedDownloadIsReportedAsAnError() throws Exception {
		final List<String> actions = new ArrayList<String>();
		app.registerReceiver(new android.content.BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				actions.add(intent.getAction());
			}
		}, new android.content.IntentFilter(UpgradeService.ACTION_UPGRADE_ONDOWNERROR));
		// The stub does not serve this path; exactly one error broadcast must follow.
		upgrade(s.url() + "/nothing/here.apk", true);
		waitFor(() -> !UpgradeService.isUpgrade);
		assertEquals(1, actions.size());
	}
}
