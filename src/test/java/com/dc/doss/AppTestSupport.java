package com.dc.doss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.activity.LoginActivity;
import com.dc.doss.activity.MainActivity;
import com.dc.doss.activity.ProvinceCityProfessionActivity;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshBase;
import com.yi.lib.ui.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Helpers the screen tests share: the replacement server, the media store, typing, reading and waiting. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/**
	 * The media store in tests: an in-memory SQLite table that runs MusicInfoController's query and
	 * order as they are; and the media scanner that the platform asks to turn a camera intent's file
	 * Uri into a content Uri (an app targeting below API 30), keeping the file.
	 */
	public static class MediaProvider extends ContentProvider {
		public SQLiteDatabase db;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table audio(_id integer primary key, title text, title_key text, artist text,"
					+ " artist_key text, album text, album_id integer, _data text, duration integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query("audio", projection, selection, args, null, null, sort);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return Uri.withAppendedPath(uri, "" + db.insert("audio", null, values));
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** starts the replacement server and points the app at it */
	public static StubServer startServer() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("server.url", server.url());
		return server;
	}

	public static void stopServer(StubServer server) {
		System.clearProperty("server.url");
		server.stop();
	}

	/** one call to the server as the app makes it; it must succeed */
	public static JSONObject post(StubServer server, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/cx/api/service.shtml")
				.openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("param=" + json).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject r = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
			assertEquals(r.getString("errmsg"), 0, r.getIntValue("errno"));
			return r;
		}
	}

	/** the registration request (101) of a user with password secret1 */
	public static String registration(String name) {
		return "{\"no\":\"101\",\"username\":\"" + name + "\",\"userpwd\":\"secret1\",\"sex\":1,"
				+ "\"age\":30,\"height\":175,\"weight\":70,\"city\":\"北京\",\"province\":\"\"}";
	}

	/** logs in on the login screen; home once it has loaded the user's profile */
	public static MainActivity home(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		shadowOf(login).clearNextStartedActivities();
		type(login, R.id.name, name);
		type(login, R.id.password, password);
		login.findViewById(R.id.login_btn).performClick();
		Constants.userBean.setNickName(null);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent toHome = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
		waitFor(() -> name.equals(Constants.userBean.getNickName()));
		return home;
	}

	public static void clickRow(ProvinceCityProfessionActivity picker, int row) {
		ListView list = picker.findViewById(R.id.lv_choose);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	public static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** runs the main looper until the screen starts another one (requests run in the background) */
	public static Intent waitForStart(Activity a) {
		Intent[] started = new Intent[1];
		waitFor(() -> started[0] != null || (started[0] = shadowOf(a).getNextStartedActivity()) != null);
		return started[0];
	}

	/** pulls the list down at its head or up at its foot, as a finger does */
	public static void pull(Activity a, int id, boolean head) {
		PullToRefreshListView v = (PullToRefreshListView) a.findViewById(id);
		ListView list = v.refreshableView;
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		list.setSelection(head ? 0 : list.getCount() - 1);
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		pull(v, !head);
	}

	/** drags a pull-to-refresh view by hand: up at the foot, down at the head */
	public static void pull(PullToRefreshBase<?> v, boolean up) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			y += up ? -40 : 40;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** whether a pulled list still shows its head or foot as refreshing */
	public static boolean refreshing(Activity a, int id) {
		return a.findViewById(id).getScrollY() != 0;
	}

	public static void idle(int rounds) {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			LockSupport.parkNanos(25_000_000L);
		}
	}

	/** runs the main looper while background requests finish, up to 10 s */
	public static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle(1);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
