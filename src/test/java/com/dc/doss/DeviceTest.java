/*
 * Runs the step/sleep sync and the alarm sync end to end. The real screens bind BluetoothService,
 * and the service talks over an RFCOMM socket whose streams the shadow joins to a Wristband
 * object. Results are checked on screen, on the band, and through the test server's query API.
 * setUp registers a user, sets stride lengths both on the server and in Constants.userBean, and
 * creates a new band. A device test calls wearBand before any screen binds, then bound once a
 * screen has bound, which runs the service's onCreate. The static band is the only link between
 * the shadow and the running test.
 */
package com.dc.doss;

import static com.dc.doss.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.activity.AlActivity;
import com.dc.doss.activity.AlarmClockSettingActivity;
import com.dc.doss.activity.MainActivity;
import com.dc.doss.activity.SyncAlarmClockActivity;
import com.dc.doss.activity.SyncDataActivity;
import com.dc.doss.activity.SyncHintActivity;
import com.dc.doss.activity.TimeSetActivity;
import com.dc.doss.service.BluetoothService;
import com.dc.doss.ui.RotateProgressBar;
import com.dc.doss.ui.wheel.WheelView;
import com.dc.doss.util.CMDUtil;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshListView;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import device.Wristband;
import server.StubServer;

/**
 * J8 (sync the wristband's steps and sleep and upload them) and J9 (alarms sent to the wristband),
 * through the real screens, the Bluetooth service and the stand-in wristband; then the rules they
 * rest on. The host's part is done here: the adapter reports the band as a connected headset, and
 * the RFCOMM socket the app opens is joined to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTest.ShadowBandDevice.class)
public class DeviceTest {
	/**
	 * Static so the shadow, which Robolectric creates itself, can reach the running test's band;
	 * setUp replaces it each time.
	 */
	static Wristband band;

	/** The socket the app opens to the band is joined to the stand-in's streams. */
	@Implements(BluetoothDevice.class)
	public static class ShadowBandDevice extends ShadowBluetoothDevice {
		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
			// Builds an ordinary shadowed socket. The band then gets the sink that collects what
			// the app writes and the feeder that supplies what the app reads.
			BluetoothSocket socket = createRfcommSocketToServiceRecord(uuid);
			band.attach(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
			return socket;
		}
	}

	Application app;
	StubServer server;
	/**
	 * Set only by wearBand, so tearDown skips destroy for tests that never call it.
	 */
	ServiceController<BluetoothService> service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = AppTestSupport.startServer();
		// Request 101 registers the user and returns the sid that later requests carry. Request
		// 105 then stores walk and run strides of 75 and 90 on the server.
		JSONObject r = post("{\"no\":\"101\",\"username\":\"小明\",\"userpwd\":\"1\",\"sex\":1,\"age\":30,"
				+ "\"height\":175,\"weight\":65,\"province\":\"\",\"city\":\"\"}");
		Constants.userBean.setSessionId(r.getString("sid"));
		post("{\"no\":\"105\",\"sid\":\"" + r.getString("sid") + "\",\"walkStepLength\":\"75\",\"runStepLength\":\"90\"}");
		// The local profile mirrors the server except for the run stride. That stays null, so
		// home() can tell the home screen's load finished when it becomes "90".
		Constants.userBean.setNickName("小明");
		Constants.userBean.setHeight(175);
		Constants.userBean.weight = 65;
		Constants.userBean.setWalkStepLength("75");
		Constants.userBean.setRunStepLength(null); // the home screen loads it
		// A new band per test, since tearDown closes the old one.
		band = new Wristband("DOSS-band");
		// an animation another test left running lost its frame messages with that test's looper;
		// nineoldandroids would then schedule no frames for the alarm screen's ring
		ValueAnimator.clearAllAnimations();
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
		band.close();
		// stopServer also clears the server.url property that startServer set.
		AppTestSupport.stopServer(server);
	}

	/** The band is a connected headset (or none is); the screens' Bluetooth service is bound. */
	void wearBand(boolean connected) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// Any address works here; the device takes the band's name.
		BluetoothDevice dev = adapter.getRemoteDevice("11:75:58:10:E1:64");
		((ShadowBluetoothDevice) Shadow.extract(dev)).setName(band.getName());
		// With connected false the headset profile lists no device, which is the no-band case.
		BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
		if (connected)
			shadowOf(headset).addConnectedDevice(dev);
		// Registering the proxy makes the default adapter hand over this headset when the HEADSET
		// profile is asked for.
		shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
		// The service is only built here. bindService on its component returns the binder at once,
		// while onCreate waits for bound().
		service = Robolectric.buildService(BluetoothService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
				service.get().onBind(null));
	}

	/** A sync screen has bound the service: it is created (BIND_AUTO_CREATE) and finds the band. */
	<T extends Activity> T bound(T screen) {
		service.create();
		return screen;
	}

	/**
	 * Posts to the server root with the JSON URL-encoded in the param field. Returns the parsed
	 * reply without checking errno, so setUp can read sid directly.
	 */
	JSONObject post(String json) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("param=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes next() return the whole body as one token.
			return JSON.parseObject(s.useDelimiter("\\A").next());
		}
	}

	/** The home screen, once it has loaded the profile and stride lengths. */
	ActivityController<MainActivity> home() throws InterruptedException {
		// setup() runs create, start and resume. The profile loads off the main thread, so this
		// polls for the run stride that setUp left empty.
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> "90".equals(Constants.userBean.getRunStepLength()));
		return home;
	}

	JSONArray days() throws IOException {
		// Request 108 returns the user's uploaded day records: the first page, up to 20.
		return post("{\"no\":\"108\",\"sid\":\"" + Constants.userBean.sessionId
				+ "\",\"curpage\":1,\"pagesize\":20,\"type\":\"\"}").getJSONArray("list");
	}

	/**
	 * Polls for up to 60 s of wall time. Each round sleeps 10 ms so background threads progress,
	 * then advances the paused main looper by 100 ms so their posted and delayed messages run.
	 * Fails with a plain assertion if the condition never holds.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Takes the next started intent from the queue and checks its target class. It then
		// launches that class with the same intent, so extras carry over.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static RotateProgressBar ring(Activity a) {
		// The ring is the first child of progressLayout; its getT2 text carries the outcome, such
		// as 同步成功 or 同步失败.
		return (RotateProgressBar) ((LinearLayout) a.findViewById(R.id.progressLayout)).getChildAt(0);
	}

	/** Opens the sync screen, waits for the band to connect, taps sync. */
	SyncDataActivity syncFrom(SyncDataActivity screen) throws InterruptedException {
		SyncDataActivity sync = bound(screen);
		View button = sync.findViewById(R.id.btn_sync);
		// Ready means the sync button has appeared and the loading dialog has closed.
		waitFor(() -> button.getVisibility() == View.VISIBLE && !sync.mProgressDialog.isShowing());
		button.performClick();
		return sync;
	}

	@Test
	public void syncFromHomeMovesTheBandsRecordsToTheHomeList() throws Exception {
		// Three walk days give the three home rows. Yesterday's 4000 and 4123 sum to the 8123
		// asserted below, and the 800 is row 0.
		band.walk(2, 3000, 2500, 1200).walk(1, 4000, 4123).walk(0, 800).sleep(1, 23, 10, 120, 60, 200);
		wearBand(true);
		ActivityController<MainActivity> homeScreen = home();
		MainActivity home = homeScreen.get();
		home.findViewById(R.id.rightTextView).performClick();
		// Home is paused while the sync screen runs, and resumed only after the sync finishes.
		homeScreen.pause();
		SyncDataActivity sync = syncFrom(next(home, SyncDataActivity.class));
		// The sync screen closes itself after a successful sync.
		waitFor(sync::isFinishing);
		assertEquals("同步成功", ring(sync).getT2());
		// Besides reading records, the sync wrote the user's nickname to the band.
		assertEquals("小明", band.nickName());

		homeScreen.resume();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.userSportListView)).getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter. The data adapter is unwrapped so that
		// rows index from 0 and the count covers data rows only.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The list refills in the background after resume, and its rows run newest first.
		waitFor(() -> rows.getCount() == 3);
		assertEquals("800", ((SportResultBean) rows.getItem(0)).getStep());
		assertEquals(LocalDate.now().minusDays(1).toString(), ((SportResultBean) rows.getItem(1)).getCreatetime());
		View yesterday = rows.getView(1, null, list);
		// 8123 × 75 cm is 609225 cm, which the next line expects as 6.09.
		assertEquals("8123", text(yesterday, R.id.sportDataTextView));
		assertEquals("6.09公里", text(yesterday, R.id.distanceTextView)); // 8123 steps of 75 cm
		assertEquals("3小时20分", text(yesterday, R.id.sleepLightTime));
		assertEquals("3小时0分", text(yesterday, R.id.sleepDeepTime));
	}

	@Test
	public void walkSyncsOnlySteps() throws Exception {
		band.walk(1, 5000).sleep(1, 22, 30, 100, 100, 100);
		wearBand(true);
		MainActivity home = home().get();
		// The walk entry goes through a hint screen before the sync screen.
		home.findViewById(R.id.walk).performClick();
		SyncHintActivity hint = next(home, SyncHintActivity.class);
		hint.findViewById(R.id.btn_sync_rightnow).performClick();
		// Tapping sync now closes the hint at once, before the sync screen starts.
		assertTrue(hint.isFinishing());
		SyncDataActivity sync = syncFrom(next(hint, SyncDataActivity.class));
		waitFor(sync::isFinishing);

		JSONObject day = days().getJSONObject(0);
		assertEquals("5000", day.getString("step"));
		// The steps arrived, but sleeptager stays "0" even though the band also held a sleep
		// record.
		assertEquals("0", day.getString("sleeptager"));
	}

	@Test
	public void alarmsReachTheBand() throws Exception {
		wearBand(true);
		MainActivity home = home().get();
		// The sleep entry opens the alarm list.
		home.findViewById(R.id.sleep).performClick();
		AlActivity al = next(home, AlActivity.class);
		al.findViewById(R.id.alarm_text1).performClick();
		// Tapping the first alarm's time opens the time picker.
		TimeSetActivity time = next(al, TimeSetActivity.class);
		((WheelView) time.findViewById(R.id.hour_set)).setCurrentItem(6); // 7 o'clock
		((WheelView) time.findViewById(R.id.minute_set)).setCurrentItem(15);
		((WheelView) time.findViewById(R.id.am_pm_set)).setCurrentItem(1); // PM
		time.findViewById(R.id.done).performClick();
		// Robolectric does not deliver activity results itself. The picker's result code and
		// intent are handed back to the alarm list here, under the intent it was started with.
		shadowOf(al).receiveResult(shadowOf(al).getNextStartedActivityForResult().intent,
				shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		// one_check enables the first alarm, which alarmOn(0) checks below.
		al.findViewById(R.id.one_check).performClick();
		// Hour item 6, minute 15 and PM read back as "7:15  PM", with two spaces.
		assertEquals("7:15  PM", text(al.findViewById(R.id.relative), R.id.alarm_text1));

		al.findViewById(R.id.button).performClick();
		// The alarm list's button opens the alarm sync screen, which binds the service.
		SyncAlarmClockActivity sync = bound(next(al, SyncAlarmClockActivity.class));
		View button = sync.findViewById(R.id.btn_sync);
		// Unlike syncFrom, only the button is awaited here.
		waitFor(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		waitFor(sync::isFinishing);
		// The band holds 24-hour time, so 7:15 PM arrives as 19:15.
		assertEquals(19, band.alarmHour(0));
		assertEquals(15, band.alarmMinute(0));
		assertTrue(band.alarmOn(0));
		// The second alarm was left untouched and arrives as 7:30, switched off.
		assertEquals(7, band.alarmHour(1));
		assertEquals(30, band.alarmMinute(1));
		assertFalse(band.alarmOn(1));
	}

	@Test
	public void alarmClockSettingReturnsTheTimeItShows() {
		AlarmClockSettingActivity set = Robolectric.buildActivity(AlarmClockSettingActivity.class,
				new Intent().putExtra("hour", 5).putExtra("min", 45)).setup().get();
		// The extras preset the wheels; the minutes wheel's current item equals the minute, 45.
		assertEquals(45, ((WheelView) set.findViewById(R.id.mins)).getCurrentItem());
		// rightTextView confirms, returning RESULT_OK with hour and min extras.
		set.findViewById(R.id.rightTextView).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
		assertEquals(5, shadowOf(set).getResultIntent().getIntExtra("hour", -1));
		assertEquals(45, shadowOf(set).getResultIntent().getIntExtra("min", -1));
		// without extras the wheels show the time now, and confirming at once returns it
		set = Robolectric.buildActivity(AlarmClockSettingActivity.class).setup().get();
		set.findViewById(R.id.rightTextView).performClick();
		Intent now = shadowOf(set).getResultIntent();
		// Hour and minute are compared together as minutes of the day. For example, wheels at 9
		// and 5 must return 9 × 60 + 5 = 545.
		assertEquals(((WheelView) set.findViewById(R.id.hour)).getCurrentItem() * 60
				+ ((WheelView) set.findViewById(R.id.mins)).getCurrentItem(),
				now.getIntExtra("hour", -1) * 60 + now.getIntExtra("min", -1));
	}

	@Test
	public void framesRoundTripThroughCmdUtil() {
		// a count of 0x0201: the body holds 01, 02 and 03 (the length), all escaped on the wire
		byte[] body = { 0x01, 0x03, 0x00, 0x04, 0x20, 0x55, 0x01, 0x02, 0, 0, 0x02 };
		// The checksum goes into byte 8 before encryptData builds the frame, so parseData accepts
		// it.
		body[8] = (byte) CMDUtil.checkSum(body, 1, 8);
		byte[] frame = CMDUtil.encryptData(body);
		assertEquals("01 03 06 00 04 20 55 03 04 03 05 7F 00 02", CMDUtil.byte2HexStr(frame));
		// parseData answers a good frame with a broadcast whose cmd and data extras are read back
		// here.
		CMDUtil.parseData(frame, app);
		Intent reply = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(0x20, reply.getByteExtra("cmd", (byte) 0));
		assertEquals(0x0201, reply.getIntExtra("data", 0));

		frame[11] = 0x7E; // checksum no longer matches: dropped
		CMDUtil.parseData(frame, app);
		// Still one broadcast: the damaged frame was dropped without sending one.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		// setAlarm's frame for these arguments must match byte for byte.
		assertEquals("01 0B 00 1A 06 1E FF 00 07 1E 7F 00 EC 03 04 02",
				CMDUtil.byte2HexStr(CMDUtil.setAlarm("6", "30", 1, "7", "30", 0)));
	}

	@Test
	public void aRecordTheBandRefusesStopsTheSync() throws Exception {
		band.walk(2, 1000).walk(1, 2000);
		// The band is made to refuse a record, and the toast below names the second one.
		band.damage(1);
		wearBand(true);
		// Started directly, without the home screen.
		SyncDataActivity sync = syncFrom(Robolectric.buildActivity(SyncDataActivity.class).setup().get());
		waitFor(() -> "同步失败".equals(ring(sync).getT2()));
		assertEquals("获取第2条记录失败", ShadowToast.getTextOfLatestToast());
		// After the failure the screen stays open, and days() shows that nothing was uploaded.
		assertFalse(sync.isFinishing());
		assertEquals(0, days().size());
	}

	@Test
	public void aLostLinkOffersScanAgain() throws Exception {
		wearBand(true);
		SyncDataActivity data = Robolectric.buildActivity(SyncDataActivity.class).setup().get();
		// Only the alarm screen goes through bound(). Both screens bind the same service, and its
		// single onCreate serves both.
		SyncAlarmClockActivity alarm = bound(Robolectric.buildActivity(SyncAlarmClockActivity.class).setup().get());
		View[] buttons = { data.findViewById(R.id.btn_scan), alarm.findViewById(R.id.btn_scan) };
		// Scan is hidden on both screens once the band is connected.
		waitFor(() -> buttons[0].getVisibility() == View.GONE && buttons[1].getVisibility() == View.GONE);
		// Closing the band ends the link, so both screens must offer scan again.
		band.close();
		waitFor(() -> buttons[0].getVisibility() == View.VISIBLE && buttons[1].getVisibility() == View.VISIBLE);
	}

	@Test
	public void withoutABandOnlyScanIsOffered() throws Exception {
		wearBand(false);
		Constants.userBean.setSessionId("expired"); // the server refuses 138: the loading dialog closes all the same
		SyncDataActivity sync = bound(Robolectric.buildActivity(SyncDataActivity.class).setup().get());
		waitFor(() -> !sync.mProgressDialog.isShowing());
		// Gives background threads 1.2 s of real time, then runs what they posted, before checking
		// that sync never appeared.
		Thread.sleep(1200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, sync.findViewById(R.id.btn_sync).getVisibility());
		sync.findViewById(R.id.btn_scan).performClick();
		// Scan opens the system Bluetooth settings.
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(sync).getNextStartedActivity().getAction());
	}
}
