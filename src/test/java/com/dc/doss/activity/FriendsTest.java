/*
 * Drives the friends, step ranking, notice and music screens end to end under Robolectric. Each
 * test registers users and seeds data by posting requests straight to the stub server over HTTP.
 * It then opens real activities, either by following the intent one screen started (open and next)
 * or by building them directly, and reads list rows through each adapter. Requests finish off the
 * main thread, so waitFor and settle sleep and drain the main looper until the screens catch up.
 * The logged-in user lives in the static Constants.userBean, which home and as replace to switch
 * users between screens.
 */
package com.dc.doss.activity;

import static com.dc.doss.AppTestSupport.pull;
import static com.dc.doss.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.AppTestSupport;
import com.dc.doss.db.DBHelper;
import com.dc.doss.httpclient.HttpManager;
import com.dc.doss.service.NotificeService;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * J17 friends (request, accept, refuse, delete, search, recommended), J18 step ranking by area,
 * J19 notices (polled, stored, notified, listed, read) and J20 the recommended music list,
 * through the real screens and the notice service against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	/**
	 * Started before and stopped after each test; post, the notice seeding and the music test's
	 * server.url all point at it.
	 */
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppTestSupport.startServer();
		// Resets the static DBHelper.sDB, which otherwise keeps its value across tests run in the
		// same JVM.
		DBHelper.sDB = null;
	}

	@After
	public void stopServer() {
		AppTestSupport.stopServer(server);
	}

	// ------------------------------------------------------------------ J17 friends

	@Test
	public void requestSentByOneUserIsAcceptedByTheOther() throws Exception {
		// Each array holds sid, id and name in the order register returns them.
		String[] alice = register("alice", "北京"), bob = register("bob", "上海");
		// The controller is kept, not just the activity, so the list can later be paused and
		// resumed to make it reload.
		ActivityController<MyFriendsActivity> back = myFriends(home(alice));
		MyFriendsActivity mine = back.get();
		ListView list = list(mine, R.id.contentListView);
		mine.findViewById(R.id.rightTextView).performClick();
		AddFriendActivity add = next(mine, AddFriendActivity.class);
		ListView found = list(add, R.id.contentListView);
		// Before any search, the add screen already lists one user, the only other one registered.
		waitFor(() -> found.getCount() == 1);
		// searching an empty name sends nothing and drops the loading dialog
		add.findViewById(R.id.btn_search).performClick();
		// Checked without waiting: the empty search must close the dialog at once, before any
		// request could return.
		assertFalse(add.mProgressDialog.isShowing());
		((EditText) add.findViewById(R.id.et_content)).setText("bo");
		add.findViewById(R.id.btn_search).performClick();
		waitFor(() -> !add.mProgressDialog.isShowing());
		View row = row(found, 0);
		assertEquals("bob", text(row, R.id.nickNameTextView));
		// a pull with the box cleared sends nothing and ends the refresh
		((EditText) add.findViewById(R.id.et_content)).setText("");
		// true is the head pull; the foot pulls that load further pages pass false.
		pull(add, R.id.contentListView, true);
		assertFalse(AppTestSupport.refreshing(add, R.id.contentListView));
		row.findViewById(R.id.AddButton).performClick();
		// Sending the request finishes the search screen, so waiting on isFinishing means the
		// server answered.
		waitFor(add::isFinishing);
		assertEquals(add.getString(R.string.add_request), ShadowToast.getTextOfLatestToast());
		// Pausing and resuming makes MyFriendsActivity load again, and alice's own request then
		// shows the waiting label.
		back.pause().resume();
		waitFor(() -> list.getCount() == 1);
		assertEquals(mine.getString(R.string.waitting_accept), text(row(list, 0), R.id.btn_left));

		// bob sees alice's request and accepts it
		MyFriendsActivity his = myFriends(home(bob)).get();
		ListView hisList = list(his, R.id.contentListView);
		waitFor(() -> hisList.getCount() == 1);
		row = row(hisList, 0);
		assertEquals("alice", text(row, R.id.nickNameTextView));
		assertEquals(his.getString(R.string.accept_label), text(row, R.id.btn_right));
		row.findViewById(R.id.btn_right).performClick();
		waitFor(() -> his.getString(R.string.submit_succ).equals(ShadowToast.getTextOfLatestToast()));
		// Rows are rebuilt on each check, because row() asks the adapter for a fresh view that
		// reflects the current data.
		waitFor(() -> row(hisList, 0).findViewById(R.id.btn_right).getVisibility() == View.GONE);
		row = row(hisList, 0);
		assertEquals("alice", text(row, R.id.nickNameTextView));
		// the friend's detail shows the friend, to the one who was asked as to the one who asked
		row.performClick();
		DelFriendActivity detail = next(his, DelFriendActivity.class);
		assertEquals("alice", text(detail.getWindow().getDecorView(), R.id.tv_user));

		ActivityController<MyFriendsActivity> again = myFriends(home(alice));
		ListView aliceList = list(again.get(), R.id.contentListView);
		// Waiting on the dialog as well ensures the single row comes from the finished load.
		waitFor(() -> aliceList.getCount() == 1 && !again.get().mProgressDialog.isShowing());
		row = row(aliceList, 0);
		assertEquals("bob", text(row, R.id.nickNameTextView));
		row.performClick();
		detail = next(again.get(), DelFriendActivity.class);
		assertEquals("bob", text(detail.getWindow().getDecorView(), R.id.tv_user));

		// alice deletes bob: delete asks first, then her list is empty again
		detail.findViewById(R.id.btn_del).performClick();
		// The first tap only shows the confirmation layout; btn_ok sends the delete.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.delLayout).getVisibility());
		detail.findViewById(R.id.btn_ok).performClick();
		waitFor(detail::isFinishing);
		assertEquals(detail.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
		again.pause().resume();
		waitFor(() -> aliceList.getCount() == 0);
	}

	@Test
	public void refusedRequestShowsToTheAskerWhoCancelsIt() throws Exception {
		String[] alice = register("alice", "北京"), bob = register("bob", "上海");
		as(alice);
		// Seeds the request straight on the server, so only the screens after it run through the
		// UI.
		post("{\"no\":\"110\",\"sid\":\"" + alice[0] + "\",\"userid\":\"" + bob[1] + "\"}");
		// Built directly rather than reached from home, because as(alice) has already set the user
		// the screen reads.
		ActivityController<MyFriendsActivity> back = Robolectric.buildActivity(MyFriendsActivity.class).setup();
		MyFriendsActivity mine = back.get();
		ListView list = list(mine, R.id.contentListView);
		waitFor(() -> list.getCount() == 1);
		// a user already asked is not offered again
		mine.findViewById(R.id.rightTextView).performClick();
		AddFriendActivity add = next(mine, AddFriendActivity.class);
		((EditText) add.findViewById(R.id.et_content)).setText("bob");
		add.findViewById(R.id.btn_search).performClick();
		ListView found = list(add, R.id.contentListView);
		waitFor(() -> found.getCount() == 1);
		// A user already asked comes back from the search with a pending label on his add button.
		assertEquals("处理中", text(row(found, 0), R.id.AddButton));

		as(bob);
		MyFriendsActivity his = start(MyFriendsActivity.class, null);
		ListView hisList = list(his, R.id.contentListView);
		waitFor(() -> hisList.getCount() == 1);
		// On the receiving side, btn_left refuses the request.
		row(hisList, 0).findViewById(R.id.btn_left).performClick();
		waitFor(() -> his.getString(R.string.submit_succ).equals(ShadowToast.getTextOfLatestToast()));
		// the one who refused no longer lists it
		waitFor(() -> !his.mProgressDialog.isShowing() && hisList.getCount() == 0);

		as(alice);
		// The user is switched back before the resume, so the reload asks for alice's list.
		back.pause().resume();
		waitFor(() -> !mine.mProgressDialog.isShowing());
		View row = row(list, 0);
		// After the refusal, alice's row shows the refused label, and btn_right then removes the
		// request, emptying her list.
		assertEquals(mine.getString(R.string.refusedMe_label), text(row, R.id.btn_left));
		row.findViewById(R.id.btn_right).performClick();
		waitFor(() -> list.getCount() == 0);
	}

	/** a row the list shows again for another item acts on that item: bob's waiting request, then his friend */
	@Test
	public void recycledRowActsOnItsNewItem() throws Exception {
		// The seeding below gives bob three rows: alice's request to him, his request to carol,
		// and dave.
		String[] alice = register("alice", "北京"), bob = register("bob", "上海"), carol = register("carol", "北京"),
				dave = register("dave", "北京");
		post("{\"no\":\"110\",\"sid\":\"" + bob[0] + "\",\"userid\":\"" + dave[1] + "\"}");
		post("{\"no\":\"142\",\"sid\":\"" + dave[0] + "\",\"userid\":\"" + bob[1] + "\"}");
		post("{\"no\":\"110\",\"sid\":\"" + alice[0] + "\",\"userid\":\"" + bob[1] + "\"}");
		post("{\"no\":\"110\",\"sid\":\"" + bob[0] + "\",\"userid\":\"" + carol[1] + "\"}");
		as(bob);
		MyFriendsActivity mine = start(MyFriendsActivity.class, null);
		ListView list = list(mine, R.id.contentListView);
		waitFor(() -> list.getCount() == 3);
		// alice's request row shows the waiting request to carol: its left label refuses nothing
		View row = list.getAdapter().getView(0, row(list, 1), list);
		assertEquals(mine.getString(R.string.waitting_accept), text(row, R.id.btn_left));
		row.findViewById(R.id.btn_left).performClick();
		// No dialog means the tap sent no request.
		assertFalse(mine.mProgressDialog.isShowing());
		// dave's row shows it: a tap, which the list takes from a row that takes none, opens carol
		row = list.getAdapter().getView(0, row(list, 2), list);
		// If the row takes no clicks itself, the tap goes through the list's item click, the way a
		// real ListView routes it.
		if (row.isClickable()) {
			row.performClick();
		} else {
			list.performItemClick(row, 0, 0);
		}
		assertEquals("carol", text(next(mine, DelFriendActivity.class).getWindow().getDecorView(), R.id.tv_user));
	}

	@Test
	public void recommendedUsersPageTenAtATime() throws Exception {
		String[] alice = register("alice", "北京");
		// This makes twelve users in other cities plus user12 in alice's city, while a page holds
		// ten.
		for (int i = 1; i <= 12; i++) {
			register("user" + i, i == 12 ? "北京" : "上海");
		}
		as(alice);
		AddFriendActivity add = start(AddFriendActivity.class, null);
		ListView found = list(add, R.id.contentListView);
		waitFor(() -> found.getCount() == 10);
		// users of my city come first
		assertEquals("user12", text(row(found, 0), R.id.nickNameTextView));
		// The foot pull loads the second page, so all 12 show, with user11 last.
		pull(add, R.id.contentListView, false);
		waitFor(() -> found.getCount() == 12);
		assertEquals("user11", text(row(found, 11), R.id.nickNameTextView));
	}

	// ------------------------------------------------------------------ J18 ranking

	@Test
	public void rankingOrdersUsersByStepsNationwideOrByArea() throws Exception {
		String[] alice = register("alice", "北京"), bob = register("bob", "上海"), carol = register("carol", "北京");
		// The uploads give the order bob (9000), carol (7000), alice (5000).
		steps(alice, 5000);
		steps(bob, 9000);
		steps(carol, 7000);
		MainActivity home = home(alice);
		home.findViewById(R.id.relative2).performClick();
		DossClubActivity club = next(home, DossClubActivity.class);
		club.findViewById(R.id.linear1).performClick();
		RankActivity rank = next(club, RankActivity.class);
		ListView list = list(rank, R.id.contentListView);
		waitFor(() -> list.getCount() == 3);
		assertEquals("bob carol alice", names(list, R.id.tv_name));
		assertEquals(rank.getString(R.string.club_step, 9000), text(row(list, 0), R.id.tv_content));
		assertEquals("3", text(row(list, 2), R.id.tv_ranking));
		// The current user's row, alice in third place, is drawn opaque red (ARGB 0xFFFF0000).
		assertEquals(0xFFFF0000, ((TextView) row(list, 2).findViewById(R.id.tv_name)).getCurrentTextColor());

		rank.findViewById(R.id.rightTextView).performClick();
		// The area picker is a popup whose content view is the list of areas, with nationwide
		// first.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView areas = (ListView) popup.getContentView();
		assertEquals(rank.getString(R.string.nationwide), areas.getAdapter().getItem(0));
		assertEquals("北京", areas.getAdapter().getItem(1));
		// Choosing the second entry keeps only the two users of that city, still ordered by steps.
		areas.performItemClick(null, 1, 1);
		waitFor(() -> list.getCount() == 2);
		assertEquals("carol alice", names(list, R.id.tv_name));
	}

	@Test
	public void userBelowTheFirstPageGetsOwnRowAfterIt() throws Exception {
		String[] alice = register("alice", "北京");
		for (int i = 1; i <= 14; i++) {
			// 14 users with 1001 to 1014 steps, plus alice with 10, make 15 users with alice last.
			steps(register("user" + i, "上海"), 1000 + i);
		}
		steps(alice, 10);
		// a first load that fails (the session has run out) drops the loading dialog
		Constants.userBean.sessionId = "过期";
		RankActivity rank = start(RankActivity.class, null);
		waitFor(() -> !rank.mProgressDialog.isShowing());
		// The real session is restored before the head pull reloads.
		as(alice);
		pull(rank, R.id.contentListView, true);
		ListView list = list(rank, R.id.contentListView);
		// 15th of 15, alice is on the first page and gets no row of her own
		waitFor(() -> list.getCount() == 15);
		// A 16th user pushes alice to rank 16, past the first page: 15 rows plus her own row make
		// 16.
		steps(register("user15", "上海"), 1015);
		pull(rank, R.id.contentListView, true);
		waitFor(() -> list.getCount() == 16);
		View me = row(list, 15);
		assertEquals("alice", text(me, R.id.tv_name));
		assertEquals("16", text(me, R.id.tv_ranking));
		assertEquals(rank.getString(R.string.club_step, 10), text(me, R.id.tv_content));
		// a foot refresh that fails keeps its page: the next one brings page 2, alice's row
		Constants.userBean.sessionId = "过期";
		// This foot pull fails, and the one after it must still ask for page 2; its single entry,
		// alice, makes 17 rows.
		pull(rank, R.id.contentListView, false);
		waitFor(() -> !AppTestSupport.refreshing(rank, R.id.contentListView));
		as(alice);
		pull(rank, R.id.contentListView, false);
		waitFor(() -> list.getCount() == 17);
		assertEquals("alice", text(row(list, 16), R.id.tv_name));
	}

	// ------------------------------------------------------------------ J19 notices

	@Test
	public void polledNoticesAreStoredNotifiedListedAndRead() throws Exception {
		MainActivity home = home(register("alice", "北京"));
		server.notice("周末活动", "周六上午公园健步走");
		wifi(true);
		// the service home started
		Intent started;
		// Home can start other services first, so started intents are drained until the notice
		// service's one appears.
		do {
			started = shadowOf(home).getNextStartedService();
		} while (!started.getComponent().getClassName().equals(NotificeService.class.getName()));
		// Started with the intent home used, and with the 50 ms delay that poll sets.
		ServiceController<NotificeService> service = poll(started);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(0) != null);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("您好，您有3条通知，请查收", n.tickerText.toString());

		// Opening the notification's saved intent starts the notice list the way a tap on it
		// would.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		NoticeActivity notices = start(NoticeActivity.class, open);
		ListView list = list(notices, R.id.noticeListView);
		assertEquals(3, list.getCount());
		// a notice broadcast to the open list leaves it showing
		notices.regReceiver();
		// A broadcast carrying an empty list must not clear the list already shown; idle delivers
		// it.
		notices.sendBroadcast(new Intent(NoticeActivity.NOTICE_ACTION).putExtra("list", new ArrayList<>()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, list.getCount());
		View row = row(list, 2);
		assertEquals("周末活动", text(row, R.id.titlle_tv));
		list.performItemClick(row, 2, 0);
		NoticeInfoActivity info = next(notices, NoticeInfoActivity.class);
		assertEquals("周末活动", text(info.getWindow().getDecorView(), R.id.titleTv));
		assertEquals("周六上午公园健步走", text(info.getWindow().getDecorView(), R.id.contentTv));
		service.destroy();
	}

	@Test
	public void noNoticesWithoutWifiOrWhenNothingIsNew() throws Exception {
		String[] alice = register("alice", "北京");
		as(alice);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// off wifi the timer asks nothing
		wifi(false);
		// With a mobile network as the active one, the timer runs but requests nothing, so no
		// notification and no stored notice appear.
		ServiceController<NotificeService> service = poll(null);
		settle(300);
		service.destroy();
		assertNull(shadowOf(nm).getNotification(0));
		assertEquals(0, list(start(NoticeActivity.class, null), R.id.noticeListView).getCount());

		// the first poll on wifi brings the two notices, the next ones nothing new
		wifi(true);
		// Tasks already queued by earlier tests' screens are counted, so the later wait compares
		// against this baseline, not zero.
		int running = HttpManager.getInstance().getTasksSize(); // left by earlier tests' screens
		service = poll(null);
		waitFor(() -> shadowOf(nm).getNotification(0) != null);
		nm.cancelAll();
		// A second start while the service runs; after destroy, the queued tasks must drain back
		// to the baseline.
		service.startCommand(0, 2); // started again while running
		settle(300);
		service.destroy();
		waitFor(() -> HttpManager.getInstance().getTasksSize() <= running);
		// once stopped, no timer asks for a new notice
		server.notice("周末活动", "周六上午公园健步走");
		settle(300);
		assertNull(shadowOf(nm).getNotification(0));
		assertEquals(2, list(start(NoticeActivity.class, null), R.id.noticeListView).getCount());
	}

	@Test
	public void storedNoticesOutliveAnUpgradeAndStayWithTheirUser() {
		// an older version's database, whose notice table had no userid
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("database.db"), null);
		// The table has no userid column and the version is set to 3. DBHelper.getInstance then
		// opens this file, and the userid inserts below must succeed on it.
		old.execSQL("create table notice (id,title,content,createtime)");
		old.setVersion(3);
		old.close();
		DBHelper db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
		// alice and bob both receive notice 1, and bob saves it once more
		for (String user : new String[] { "1", "2", "2" }) {
			Constants.userBean.userid = user;
			ContentValues v = new ContentValues();
			v.put("id", "1");
			v.put("userid", user);
			db.updateOrInsert("notice", v, "id");
		}
		Constants.userBean.userid = "1";
		// With user 1 current, exactly one notice is returned: bob's copies neither show for alice
		// nor replace hers.
		assertEquals(1, db.querNotices().size());
	}

	// ------------------------------------------------------------------ J20 music

	@Test
	public void musicListPagesAndReloads() throws Exception {
		MainActivity home = home(register("alice", "北京"));
		home.findViewById(R.id.relative2).performClick();
		DossClubActivity club = next(home, DossClubActivity.class);
		club.findViewById(R.id.linear3).performClick();
		MusicActivity music = next(club, MusicActivity.class);
		ListView list = list(music, R.id.contentListView);
		waitFor(() -> list.getCount() == 10);
		assertEquals("晨光慢跑", text(row(list, 0), R.id.musicNameTextView));
		// a foot pull that fails skips no page
		System.setProperty("server.url", "http://127.0.0.1:1");
		pull(music, R.id.contentListView, false);
		waitFor(() -> music.findViewById(R.id.contentListView).getScrollY() == 0);
		System.setProperty("server.url", server.url());
		pull(music, R.id.contentListView, false);
		// Restored, the next foot pull must bring page 2, not page 3: 12 rows.
		waitFor(() -> list.getCount() == 12);
		assertEquals("归途", text(row(list, 11), R.id.musicNameTextView));
		// A head pull reloads from the first page, back to 10 rows.
		pull(music, R.id.contentListView, true);
		waitFor(() -> list.getCount() == 10);
		music.findViewById(R.id.leftIcon).performClick();
		assertTrue(music.isFinishing());
	}

	// ------------------------------------------------------------------ helpers

	/** a user registered on the server: sid, id */
	private String[] register(String name, String city) throws Exception {
		// The password is always pw, which home() reuses to log in with the name.
		JSONObject r = post("{\"no\":\"101\",\"username\":\"" + name + "\",\"userpwd\":\"pw\",\"city\":\""
				+ city + "\",\"province\":\"" + city + "\"}");
		// as and home read this array by index: 0 the sid, 1 the id, 2 the name.
		return new String[] { r.getString("sid"), r.getString("id"), name };
	}

	/** home, the community, my friends' feed, my friends */
	private static ActivityController<MyFriendsActivity> myFriends(MainActivity home) {
		home.findViewById(R.id.friend).performClick();
		FriendCommunityActivity community = next(home, FriendCommunityActivity.class);
		community.findViewById(R.id.myfriendLayout).performClick();
		MyFriendCommunityActivity feed = next(community, MyFriendCommunityActivity.class);
		feed.findViewById(R.id.rightIconLayout).performClick();
		// The last screen is returned as a controller so callers can pause and resume it.
		return open(feed, MyFriendsActivity.class);
	}

	/** the user logs in on the login screen and reaches home, which loads his profile */
	private static MainActivity home(String[] user) throws Exception {
		return AppTestSupport.home(user[2], "pw");
	}

	/** the logged-in user, as the login screen leaves it */
	private static void as(String[] user) {
		// Sets only the three fields the tests read; no login request is made.
		Constants.userBean.sessionId = user[0];
		Constants.userBean.userid = user[1];
		Constants.userBean.nickName = user[2];
	}

	private void steps(String[] user, int step) throws Exception {
		// Posts steps for LocalDate.now(), so they count for today's ranking.
		post("{\"no\":\"107\",\"sid\":\"" + user[0] + "\",\"today\":\"" + LocalDate.now() + "\",\"step\":" + step
				+ ",\"distance\":1,\"calories\":10}");
	}

	private JSONObject post(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			// The JSON goes URL-encoded as a single form field named param, in UTF-8.
			out.write(("param=" + URLEncoder.encode(json, "UTF-8")).getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			JSONObject r = JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
			// Any errno other than 0 fails the test at once, with the whole response as the
			// message.
			assertEquals(r.toString(), 0, r.getIntValue("errno"));
			return r;
		}
	}

	private static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network becomes connected Wi-Fi when on is true, else connected mobile.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** the notice service started, its 15-minute timer cut to 50 ms */
	private static ServiceController<NotificeService> poll(Intent intent) throws Exception {
		ServiceController<NotificeService> c = Robolectric.buildService(NotificeService.class, intent).create();
		// TimeDelay is a field of the instance, so it is set after create but before startCommand,
		// when the timer is scheduled.
		Field delay = NotificeService.class.getDeclaredField("TimeDelay");
		delay.setAccessible(true);
		delay.setInt(c.get(), 50);
		return c.startCommand(0, 1);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup runs create, start and resume; idling then runs what the screen posted to the main
		// thread.
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** the screen that from started, started as the app starts it */
	private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		// Takes the intent from started and checks its target class, then builds the screen from
		// it so its extras arrive.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		return open(from, cls).get();
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh view wraps the ListView that holds the adapter.
		return ((PullToRefreshListView) a.findViewById(id)).refreshableView;
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a new view each call, so reads never see a
		// stale row.
		return list.getAdapter().getView(i, null, list);
	}

	private static String names(ListView list, int id) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(text(row(list, i), id));
		}
		return String.join(" ", names);
	}

	/** runs the main looper while background requests finish, up to 10 s */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 rounds of 20 ms give about 10 s. The last check fails the test if the condition
		// never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static void settle(int ms) throws InterruptedException {
		// Runs ms/20 rounds, so settle(300) sleeps and idles 15 times.
		for (int i = 0; i < ms / 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
