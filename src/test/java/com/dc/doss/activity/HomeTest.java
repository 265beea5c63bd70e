/*
 * Drives MainActivity and the screens reached from its slide panel under Robolectric, against a
 * local StubServer that the test seeds by posting requests in the app's own form. post starts one
 * server for the whole class on first use and points the app's "server.url" property at it. signIn
 * builds a user with daily step and sleep records, then copies the login reply into the shared
 * Constants.userBean the way the app does; signOut resets that bean and the property after every
 * test. openHome and waitFor run the main looper until background loads reach the UI, and settle
 * advances the clock so panel animations finish.
 */
package com.dc.doss.activity;

import static com.dc.doss.AppTestSupport.text;
import static com.dc.doss.AppTestSupport.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.bean.SportResultBean;
import com.dc.doss.bean.UserBean;
import com.dc.doss.httpclient.response.EasyTreasureResponse;
import com.dc.doss.service.NotificeService;
import com.dc.doss.ui.RotatView;
import com.dc.doss.util.Constants;
import com.nineoldandroids.animation.ValueAnimator;
import com.yi.lib.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** J4 home, J5 user card, J6 step target, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Started by the first post call and then shared by every test in the class; nothing in this
	 * class stops it.
	 */
	static StubServer server;
	/**
	 * Counter that gives each signIn a fresh user name on the shared server; tests read it back to
	 * build the expected nickname.
	 */
	static int users;
	/**
	 * Taken once, so seeded record dates and expected dates all come from the same day.
	 */
	static final LocalDate TODAY = LocalDate.now();

	/** a reply of the server to one request of the app's form */
	static JSONObject post(String sid, Object... kv) throws Exception {
		// Port 0 lets the server take any free port, which url() then reports.
		if (server == null) {
			server = StubServer.start(0);
		}
		// Set on every call because signOut clears it after each test.
		System.setProperty("server.url", server.url());
		JSONObject p = new JSONObject();
		p.put("sid", sid);
		// kv holds key/value pairs: keys at even indexes, values at odd ones, so an odd-length kv
		// throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			p.put((String) kv[i], kv[i + 1]);
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/cx/api/service.shtml").openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The body is "param=" followed by the raw JSON text, which is not URL-encoded.
			out.write(("param=" + p.toJSONString()).getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// HttpURLConnection throws an IOException here for an error status, so a failing seed
		// request fails the test instead of returning a reply.
		try (InputStream in = c.getInputStream()) {
			in.transferTo(b);
		}
		return JSON.parseObject(b.toString("UTF-8"));
	}

	/** steps on the day `back` days before today */
	static int step(int back) {
		// Gives each day a distinct count, e.g. today 1000 and four days back 1004, so rows can be
		// matched to their dates.
		return 1000 + back;
	}

	/**
	 * A user with `days` days of steps up to today (sleep on every other day), signed in as
	 * LoginActivity leaves it.
	 */
	static void signIn(int days) throws Exception {
		// Pre-increment, so the first user is "home1".
		String name = "home" + ++users;
		// Sent without a sid; the sid in the reply authorises every seed request that follows.
		String sid = post(null, "no", "101", "username", name, "userpwd", "pw", "sex", 1, "age", 30, "height", 170,
				"weight", 60, "city", "", "province", "").getString("sid");
		post(sid, "no", "116", "nickname", "小" + name, "city", "杭州", "province", "浙江", "sex", "1", "age", "30",
				"height", "170", "weight", "60");
		post(sid, "no", "105", "walkStepLength", "70", "runStepLength", "90", "id", "");
		// For days = 5 the dates run from today back to 4 days ago; sleep is posted for i = 0, 2
		// and 4, which is three days.
		for (int i = 0; i < days; i++) {
			String day = TODAY.minusDays(i).toString();
			post(sid, "no", "107", "today", day, "step", "" + step(i), "distance", "0.5", "calories", "30");
			if (i % 2 == 0) {
				post(sid, "no", "123", "today", day, "deepsleep", "100", "sleeptime", "400");
			}
		}
		// A second sid-less request returns a fresh sid and the id; only these and the name are
		// copied, so the home screen has to fetch profile and stride on its own.
		JSONObject login = post(null, "no", "100", "username", name, "userpwd", "pw", "token", "");
		Constants.userBean.setSessionId(login.getString("sid"));
		Constants.userBean.setUserid(login.getString("id"));
		Constants.userBean.setNickName(name);
		Constants.userBean.setUserName(name);
	}

	/** leaves the shared user as new as the app starts it, for the tests that come after */
	@After
	public void signOut() throws Exception {
		UserBean fresh = new UserBean();
		// Copies each public field's value from a new UserBean onto the shared instance, keeping
		// the same object the app already holds.
		for (Field f : UserBean.class.getFields()) {
			f.set(Constants.userBean, f.get(fresh));
		}
		// Cleared so a test that set the property to an unreachable address does not affect the
		// next test.
		System.clearProperty("server.url");
	}

	/** a/b as the server writes fractions: 4 places, no trailing zeros */
	static String frac(int a, int b) {
		// For example 1000/6000 gives 0.1667, and 1000/8000 gives 0.1250, which is stripped to
		// 0.125.
		return new BigDecimal(a).divide(new BigDecimal(b), 4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls at most 1000 times with 10 ms sleeps, about 10 s; each pass runs queued
		// main-looper tasks so results posted from background threads reach the views.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle and then the assert, so a timeout fails the test rather than letting it go
		// on with stale views.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	/** lets animations run their course (and the clock pass 2 s) */
	static void settle() {
		for (int i = 0; i < 20; i++) {
			// Twenty steps of 100 ms move the looper clock forward by 2 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	static Intent nextStarted() {
		// Each call removes the intent it returns, so calls must come in the same order the
		// activities were started.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs the activity through create, start and resume, so its views exist and its
		// loads have begun.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static ListView homeList(MainActivity a) {
		// The pull-to-refresh wrapper holds the plain ListView in this field.
		return ((PullToRefreshListView) a.findViewById(R.id.userSportListView)).refreshableView;
	}

	static SportResultBean row(ListView list, int i) {
		// Adapter position 0 is not a record, so record i sits at i + 1; with 5 records the
		// adapter counts 6.
		return (SportResultBean) list.getAdapter().getItem(i + 1);
	}

	static MainActivity openHome() throws InterruptedException {
		// an earlier test may have left the panel's animation unfinished; the animation library then
		// waits for a frame that Robolectric's reset dropped
		ValueAnimator.clearAllAnimations();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = homeList(a);
		// Waits for at least one record and for the stride, the two loads the home screen starts.
		waitFor(() -> list.getAdapter().getCount() > 1 && Constants.userBean.getWalkStepLength() != null);
		return a;
	}

	@Test
	public void home() throws Exception {
		signIn(5);
		// Cleared so the wait in openHome succeeds only after the home screen has fetched the
		// stride itself.
		Constants.userBean.setWalkStepLength(null);
		MainActivity a = openHome();
		// profile (118) and stride (106) reach the shared user
		assertEquals("小home" + users, Constants.userBean.getNickName());
		assertEquals("杭州", Constants.userBean.getCity());
		assertEquals("70", Constants.userBean.getWalkStepLength());
		assertEquals("90", Constants.userBean.getRunStepLength());
		// the daily records (108), newest first; today's circle measures its steps against 6000
		ListView list = homeList(a);
		// Five seeded days plus the leading entry.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(TODAY.toString(), row(list, 0).getCreatetime());
		assertEquals("" + step(0), row(list, 0).getStep());
		// step(0) = 1000 against the 6000 default gives 0.1667.
		assertEquals(frac(step(0), 6000), row(list, 0).getSteptager());
		// Child 0 is the leading entry, so child 1 shows today's record.
		View first = list.getChildAt(1);
		assertEquals("" + step(0), text(first, R.id.sportDataTextView));
		assertEquals(View.VISIBLE, first.findViewById(R.id.sleepLayout).getVisibility());
		// Position 2 is yesterday (i = 1), which got no sleep record because sleep is only seeded
		// on even days.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.sleepLayout).getVisibility());
		// the notice service is started
		assertEquals(NotificeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedService().getComponent().getClassName());

		// the slide panel opens from the title bar and leads to the other screens
		View panel = a.findViewById(R.id.view);
		// The panel starts pushed off-screen to the left.
		assertTrue(panel.getX() < 0);
		int[] ids = { R.id.relative1, R.id.relative2, R.id.relative3, R.id.relative4, R.id.relative5,
				R.id.relative6, R.id.relative8 };
		Class<?>[] screens = { UserDialogActivity.class, DossClubActivity.class, DOSSTargetActivity.class,
				HistoryActivity.class, NoticeActivity.class, SettingActivity.class, AlActivity.class };
		// The ids and screens arrays are paired by index. Each round opens the panel from the
		// title icon, checks it sits at x 0, taps one entry and checks that the panel slid back
		// and the expected screen was started.
		for (int i = 0; i < ids.length; i++) {
			a.findViewById(R.id.leftIconLayout).performClick();
			settle();
			assertEquals(0f, panel.getX(), 0);
			a.findViewById(ids[i]).performClick();
			settle();
			assertTrue(panel.getX() < 0);
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}

		// back closes an open panel first, then twice quits
		a.findViewById(R.id.leftIconLayout).performClick();
		settle();
		// The same key event is reused for all three presses.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		settle();
		// The first press only closes the panel, which the missing toast shows.
		assertTrue(panel.getX() < 0);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出DOSS", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(a.isFinishing());
		// Quitting also stops the notice service that opening home started.
		assertEquals(NotificeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void userCard() throws Exception {
		signIn(5);
		MainActivity a = openHome();
		// Panel entry 1 starts UserDialogActivity, as the first pair in home() shows.
		a.findViewById(R.id.relative1).performClick();
		settle();
		// Built from the intent the home screen started, so the card gets whatever extras the app
		// passes.
		UserDialogActivity card = start(UserDialogActivity.class, nextStarted());
		// Waits for the card's own load: 5 sport days, and 3 sleep days from i = 0, 2 and 4.
		waitFor(() -> text(card.getWindow().getDecorView(), R.id.sportsRecordBt).contains("5"));
		View v = card.getWindow().getDecorView();
		assertEquals("小home" + users, text(v, R.id.username_tv));
		assertEquals("运动记录 5天", text(v, R.id.sportsRecordBt));
		assertEquals("睡眠记录 3天", text(v, R.id.sleepRecordBt));
		card.findViewById(R.id.leftIcon).performClick();
		assertTrue(card.isFinishing());

		// with the server out of reach the card still drops its loading dialog
		System.setProperty("server.url", "http://127.0.0.1:1");
		// Started from a plain intent; only its load against the unreachable address matters here.
		UserDialogActivity off = start(UserDialogActivity.class, new Intent(a, UserDialogActivity.class));
		// The toast shows the failed load has been handled before the dialog is checked.
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		assertFalse(off.mProgressDialog.isShowing());
	}

	@Test
	public void easyTreasureReplyFillsItsThreeValues() throws Exception {
		// parse returns the base response type, hence the cast; the three fields are read as
		// strings from the nested result object.
		EasyTreasureResponse t = (EasyTreasureResponse) new EasyTreasureResponse()
				.parse("{\"errno\":0,\"result\":{\"cumvalue\":\"12.5\",\"multiple\":\"2\",\"bankvalue\":\"0.35\"}}");
		assertEquals("12.5 2 0.35", t.cumvalue + " " + t.multiple + " " + t.bankvalue);
	}

	@Test
	public void stepTarget() throws Exception {
		signIn(3);
		// Stores a step target of 5000 before home opens, so the dial has a non-default value to
		// load.
		post(Constants.userBean.getSessionId(), "no", "127", "sleepnum", "-1", "stepnum", "5000", "id", "");
		MainActivity a = openHome();
		a.findViewById(R.id.relative3).performClick();
		settle();
		DOSSTargetActivity target = start(DOSSTargetActivity.class, nextStarted());
		RotatView dial = (RotatView) target.findViewById(R.id.cs1);
		// The dial reports 5000 only once the stored target has arrived.
		waitFor(() -> dial.getCurrentTarget() == 5000);

		// tapping the dial's centre types a new target
		long t = SystemClock.uptimeMillis();
		// The centre of the dial; down then up 50 ms later at the same point counts as a tap, not
		// a drag.
		float x = dial.getWidth() / 2f, y = dial.getHeight() / 2f;
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The dial starts SetTargetActivity for a result; that intent is reused to build it and
		// later to deliver its result.
		Intent typing = shadowOf(target).getNextStartedActivityForResult().intent;
		SetTargetActivity set = start(SetTargetActivity.class, typing);
		assertEquals("5000", text(set.getWindow().getDecorView(), R.id.et_step));
		((TextView) set.findViewById(R.id.et_step)).setText("8000");
		set.findViewById(R.id.rightTextView).performClick();
		assertTrue(set.isFinishing());
		// Delivers the typed value back to the target screen as Android would, which moves the
		// dial to 8000.
		shadowOf(target).receiveResult(typing, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertEquals(8000, dial.getCurrentTarget());

		// leaving with the change by the back arrow asks to save it
		target.findViewById(R.id.leftIcon).performClick();
		assertTrue(target.isFinishing());
		TargetDialogActivity confirm = start(TargetDialogActivity.class, nextStarted());
		confirm.findViewById(R.id.confim_bt).performClick();
		waitFor(confirm::isFinishing);
		assertEquals("目标设置成功", ShadowToast.getTextOfLatestToast());
		// Reads the stored target straight from the server, so the check does not rely on the
		// app's own state.
		assertEquals(8000, post(Constants.userBean.getSessionId(), "no", "132").getIntValue("stepnum"));

		// back home, today's circle measures against the new target
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = homeList(c.get());
		waitFor(() -> list.getAdapter().getCount() > 1);
		assertEquals(frac(step(0), 8000), row(list, 0).getSteptager());
	}

	@Test
	public void pagingPastTheFirstPage() throws Exception {
		// Twenty-five days, from today back to 24 days ago.
		signIn(25);
		// One extra record dated tomorrow, which must not appear on the first page.
		post(Constants.userBean.getSessionId(), "no", "107", "today", TODAY.plusDays(1).toString(), "step", "1",
				"distance", "0", "calories", "0");
		MainActivity a = openHome();
		PullToRefreshListView view = (PullToRefreshListView) a.findViewById(R.id.userSportListView);
		ListView list = view.refreshableView;
		// the first page holds 20 records: the future-dated one is left out
		assertEquals(20, list.getAdapter().getCount());
		assertEquals(TODAY.toString(), row(list, 0).getCreatetime());

		// pulling up at the foot loads the rest, each day once
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		pull(view, true);
		waitFor(() -> list.getAdapter().getCount() > 20);
		Set<String> days = new HashSet<String>();
		// Collecting the dates into a set and comparing its size with the row count shows that no
		// day was repeated across pages.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			days.add(row(list, i).getCreatetime());
		}
		assertEquals(25, list.getAdapter().getCount() - 1);
		assertEquals(25, days.size());
		// The last row is the oldest seeded day.
		assertEquals(TODAY.minusDays(24).toString(), row(list, 24).getCreatetime());

		// pulling down at the head starts again from the first page
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pull(view, false);
		waitFor(() -> list.getAdapter().getCount() == 20);
	}

	@Test
	public void targetRules() throws Exception {
		// No target is stored for this user, so the dial shows the 6000 default.
		signIn(1);
		DOSSTargetActivity target = Robolectric.buildActivity(DOSSTargetActivity.class).setup().get();
		RotatView dial = (RotatView) target.findViewById(R.id.cs1);
		waitFor(() -> dial.getCurrentTarget() == 6000);
		// a target of 0 is refused before anything is sent
		target.findViewById(R.id.resetBt).performClick();
		target.findViewById(R.id.rightTextView).performClick();
		assertEquals("目标不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(target.isFinishing());
		// no more than 30000 steps
		Intent i = new Intent().putExtra("step", 6000).putExtra("type", 0);
		SetTargetActivity set = Robolectric.buildActivity(SetTargetActivity.class,
				i.setClass(RuntimeEnvironment.getApplication(), SetTargetActivity.class)).setup().get();
		((TextView) set.findViewById(R.id.et_step)).setText("30001");
		set.findViewById(R.id.rightTextView).performClick();
		assertEquals("步数目标不能超过30000步", ShadowToast.getTextOfLatestToast());
		assertFalse(set.isFinishing());
		// dragging the dial to 3 o'clock (a quarter of 30000) and saving straight from it
		long t = SystemClock.uptimeMillis();
		// The right edge at half height is the 3 o'clock point; a quarter turn of a 30000 dial is
		// 7500.
		float x = dial.getWidth() - 1, y = dial.getHeight() / 2f;
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		dial.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		assertEquals(7500, dial.getCurrentTarget());
		// Saving from the target screen itself goes without a confirm dialog and finishes once the
		// server replies.
		target.findViewById(R.id.rightTextView).performClick();
		waitFor(target::isFinishing);
		assertEquals(7500, post(Constants.userBean.getSessionId(), "no", "132").getIntValue("stepnum"));
		// the confirm screen's back arrow leaves without saving
		TargetDialogActivity confirm = start(TargetDialogActivity.class,
				new Intent(target, TargetDialogActivity.class).putExtra("stepnum", 9000));
		confirm.findViewById(R.id.leftIcon).performClick();
		assertTrue(confirm.isFinishing());
		assertEquals(7500, post(Constants.userBean.getSessionId(), "no", "132").getIntValue("stepnum"));

		// offline, loading the target says so and drops the loading dialog
		shadowOf((ConnectivityManager) target.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		DOSSTargetActivity off = Robolectric.buildActivity(DOSSTargetActivity.class).setup().get();
		waitFor(() -> off.getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(off.mProgressDialog.isShowing());
	}
}
