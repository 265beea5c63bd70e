package com.dc.doss.activity;

import static com.dc.doss.AppTestSupport.getString;
import static com.dc.doss.AppTestSupport.idle;
import static com.dc.doss.AppTestSupport.post;
import static com.dc.doss.AppTestSupport.pull;
import static com.dc.doss.AppTestSupport.refreshing;
import static com.dc.doss.AppTestSupport.registration;
import static com.dc.doss.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.AppTestSupport;
import com.dc.doss.util.Constants;
import com.yi.lib.ui.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import server.StubServer;

/**
 * J12 club menu, J13 community feed, J14 publishing, J15 my friends' feed, J16 comments on me and my
 * replies: the real screens against the replacement server, with two users whose posts, likes and
 * comments cross.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

	private StubServer server;
	private JSONObject alice, bob;

	@Before
	public void startServer() throws Exception {
		server = AppTestSupport.startServer();
		alice = register("alice");
		bob = register("bob");
	}

	@After
	public void stopServer() {
		AppTestSupport.stopServer(server);
	}

	/** J12: the home panel's club entry; the club's three rows open the ranking, the community and the music list. */
	@Test
	public void clubMenuOpensRankingCommunityAndMusic() throws Exception {
		DossClubActivity club = next(home(alice), R.id.relative2, DossClubActivity.class);
		assertEquals(getString(R.string.doss_club), text(club, R.id.titleBarTextView));
		next(club, R.id.linear1, RankActivity.class);
		FriendCommunityActivity empty = next(club, R.id.linear2, FriendCommunityActivity.class);
		waitFor(() -> !empty.mProgressDialog.isShowing());
		next(club, R.id.linear3, MusicActivity.class);
		club.findViewById(R.id.leftIconLayout).performClick();
		assertTrue(club.isFinishing());
	}

	/**
	 * J13 and J16: bob likes and comments alice's post from his feed (with a face from the picker);
	 * alice sees both in her feed and in "comments on me", answers bob, and bob finds the answer in
	 * his own "comments on me" and in "my replies".
	 */
	@Test
	public void likeAndCommentCrossBetweenUsers() throws Exception {
		call(alice, "{\"no\":\"117\",\"type\":3,\"msg\":\"今天跑了十公里\",\"city\":\"北京\"}");

		FriendCommunityActivity bobs = feed(bob);
		View row = listRow(bobs, 0);
		assertEquals("alice", text(row, R.id.authorNameTextView));
		assertEquals("今天跑了十公里", text(row, R.id.msgTextView));
		assertEquals(getString(R.string.praise_me), text(row, R.id.praiseTextView));
		row.findViewById(R.id.praiseTextView).performClick();
		waitFor(() -> likers(bobs, 0).equals("bob"));
		assertEquals(getString(R.string.cancel_praise_me), text(listRow(bobs, 0), R.id.praiseTextView));

		listRow(bobs, 0).findViewById(R.id.commentTextView).performClick();
		// an empty comment is not sent: the bar stays open
		bobs.findViewById(R.id.btnSend).performClick();
		assertEquals(View.VISIBLE, bobs.findViewById(R.id.commentLayout).getVisibility());
		((EditText) bobs.findViewById(R.id.contentEditText)).setText("加油/s999");
		pickFace(bobs, "/s001");
		bobs.findViewById(R.id.btnSend).performClick();
		waitFor(() -> comments(bobs).getChildCount() == 1);
		assertEquals(getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bobs.findViewById(R.id.commentLayout).getVisibility());
		assertEquals("bob:加油/s999/s001", text(comments(bobs).getChildAt(0)));
		// the picked face shows as an image; an unknown code stays text
		Spanned shown = (Spanned) ((TextView) ((ViewGroup) comments(bobs).getChildAt(0)).getChildAt(0)).getText();
		assertEquals(1, shown.getSpans(0, shown.length(), ImageSpan.class).length);
		assertEquals("1", text(bobs, R.id.myReplyCountTextView));

		// alice finds bob's like and comment on her post and in "comments on me", and answers
		FriendCommunityActivity alices = feed(alice);
		assertEquals("1", text(alices, R.id.commentMeCountTextView));
		assertEquals("bob", likers(alices, 0));
		assertEquals(getString(R.string.praise_me), text(listRow(alices, 0), R.id.praiseTextView));
		View first = listRow(open(alices, R.id.commentMeLayout, CommentMeActivity.class), 0);
		assertEquals("bob", text(first, R.id.userTextView));
		assertEquals("加油/s999/s001", text(first, R.id.contentTextView));
		comments(alices).getChildAt(0).performClick();
		EditText input = alices.findViewById(R.id.contentEditText);
		assertEquals(getString(R.string.replay) + "bob:", input.getHint().toString());
		input.setText("谢谢");
		alices.findViewById(R.id.btnSend).performClick();
		waitFor(() -> comments(alices).getChildCount() == 2);
		assertEquals("alice回复bob:谢谢", text(comments(alices).getChildAt(1)));

		// bob finds the answer in his "comments on me" and his comment in "my replies"
		FriendCommunityActivity again = feed(bob);
		assertEquals("1", text(again, R.id.commentMeCountTextView));
		assertEquals("alice", text(listRow(open(again, R.id.commentMeLayout, CommentMeActivity.class), 0),
				R.id.userTextView));
		assertEquals("bob回复alice:加油/s999/s001",
				text(listRow(open(again, R.id.myRelayLayout, MyReplayActivity.class), 0), R.id.msgText));

		// and takes his like back
		listRow(again, 0).findViewById(R.id.praiseTextView).performClick();
		waitFor(() -> likers(again, 0).isEmpty());
		assertEquals(getString(R.string.praise_me), text(listRow(again, 0), R.id.praiseTextView));
	}

	/** J13: past the six names the likers line counts the rest, and a like among them is still mine. */
	@Test
	public void likeBeyondTheNamedLikersIsMine() throws Exception {
		call(alice, "{\"no\":\"117\",\"type\":3,\"msg\":\"大家来点赞\",\"city\":\"北京\"}");
		String like = "{\"no\":\"121\",\"msgid\":\"" + call(alice, "{\"no\":\"120\",\"city\":\"\"}")
				.getJSONArray("list").getJSONObject(0).getString("msgid") + "\"}";
		for (int i = 1; i <= 7; i++) {
			call(register("fan" + i), like);
		}
		call(bob, like);
		FriendCommunityActivity bobs = feed(bob);
		assertEquals("fan1,fan2,fan3,fan4,fan5,fan6 " + bobs.getString(R.string.praise_count, 8), likers(bobs, 0));
		assertEquals(getString(R.string.cancel_praise_me), text(listRow(bobs, 0), R.id.praiseTextView));
	}

	/** J13: the area picker changes the feed's city; a city without posts empties the list. */
	@Test
	public void areaPickerFiltersTheFeed() throws Exception {
		call(alice, "{\"no\":\"117\",\"type\":3,\"msg\":\"北京的早晨\",\"city\":\"北京\"}");
		call(bob, "{\"no\":\"117\",\"type\":3,\"msg\":\"上海的夜\",\"city\":\"上海\"}");
		FriendCommunityActivity feed = feed(bob);
		assertEquals("北京", text(feed, R.id.areaTextView));
		assertEquals("北京的早晨", feed.communityBeanList.get(0).getMessage());

		pickArea(feed, 1);
		assertEquals("上海", text(feed, R.id.areaTextView));
		waitFor(() -> "上海的夜".equals(feed.communityBeanList.get(0).getMessage()));
		assertEquals(1, feed.communityBeanList.size());
		pickArea(feed, 2);
		waitFor(() -> feed.communityBeanList.isEmpty());
	}

	/**
	 * J14: a feeling with a face, a sport day and a music recommendation, each published from the
	 * feed's buttons, then shown in the feed; the share buttons share nothing and say so.
	 */
	@Test
	public void publishFeelingSportAndMusic() throws Exception {
		call(alice, "{\"no\":\"107\",\"distance\":\"3.2\",\"step\":\"4321\",\"calories\":\"150\",\"today\":\""
				+ LocalDate.now() + "\"}");
		FriendCommunityActivity feed = feed(alice);
		assertEquals(0, feed.communityBeanList.size());

		PublishFeelingActivity feeling = openForResult(feed, R.id.writeInfoImageButton,
				FriendCommunityActivity.PUBLISH_FEEL, PublishFeelingActivity.class);
		feeling.findViewById(R.id.btn_weixin).performClick();
		assertEquals(getString(R.string.share_content_notnull), ShadowToast.getTextOfLatestToast());
		EditText text = feeling.findViewById(R.id.contentEditText);
		text.setText("好心情");
		text.setSelection(3);
		feeling.findViewById(R.id.btn_weixin).performClick();
		assertEquals(getString(R.string.wx_notinstall), ShadowToast.getTextOfLatestToast());
		feeling.findViewById(R.id.btn_sina).performClick();
		assertEquals(getString(R.string.share_fail), ShadowToast.getTextOfLatestToast());
		feeling.findViewById(R.id.faceImageButton).performClick();
		pickFace(feeling, "/s024");
		feeling.findViewById(R.id.rightTextView).performClick();
		finishInto(feed, feeling);
		waitFor(() -> feed.communityBeanList.size() == 1);
		assertEquals("好心情/s024", feed.communityBeanList.get(0).getMessage());

		PublishSportActivity sport = openForResult(feed, R.id.sportWriteImageButton,
				FriendCommunityActivity.PUBLISH_SPORT, PublishSportActivity.class);
		waitFor(() -> sport.userSportData.size() == 1);
		// the session runs out: a pull ends on the error, a publish fails; the next one stands alone
		String sid = Constants.userBean.sessionId;
		Constants.userBean.sessionId = "过期";
		pull(sport, R.id.contentListView, true);
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(refreshing(sport, R.id.contentListView));
		View day = listRow(sport, 0);
		assertEquals("4321", text(day, R.id.sportDataTextView));
		day.findViewById(R.id.isVisiblecheckBox).performClick();
		sport.findViewById(R.id.rightTextView).performClick();
		waitFor(() -> !sport.mProgressDialog.isShowing());
		Constants.userBean.sessionId = sid;
		sport.findViewById(R.id.rightTextView).performClick();
		finishInto(feed, sport);
		waitFor(() -> feed.communityBeanList.size() == 2);
		View row = listRow(feed, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sportLayout).getVisibility());
		assertEquals("4321", text(row, R.id.sportDataTextView));

		PublishMusicActivity music = openForResult(feed, R.id.musicRecommendTextView,
				FriendCommunityActivity.PUBLISH_MUSIC, PublishMusicActivity.class);
		assertEquals(View.GONE, music.findViewById(R.id.share_layout).getVisibility());
		((EditText) music.findViewById(R.id.contentEditText)).setText("夜色安眠曲");
		music.findViewById(R.id.rightTextView).performClick();
		finishInto(feed, music);
		waitFor(() -> feed.communityBeanList.size() == 3);
		row = listRow(feed, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.music_layout).getVisibility());
		assertEquals("夜色安眠曲", text(row, R.id.musicNameTextView));

		// bob sees all three in his feed; two likes in a row each land on their own post
		FriendCommunityActivity bobs = feed(bob);
		assertEquals(3, bobs.communityBeanList.size());
		listRow(bobs, 0).findViewById(R.id.praiseTextView).performClick();
		listRow(bobs, 1).findViewById(R.id.praiseTextView).performClick();
		waitFor(() -> likers(bobs, 0).equals("bob") && likers(bobs, 1).equals("bob"));
	}

	/**
	 * J15: my friends' feed holds my friends' posts only; a like and a comment there reach the
	 * author; the badge counts friend requests waiting for me.
	 */
	@Test
	public void myFriendsFeedShowsFriendsPosts() throws Exception {
		JSONObject carol = register("carol"), dave = register("dave");
		call(bob, "{\"no\":\"110\",\"userid\":\"" + alice.getString("id") + "\"}");
		call(alice, "{\"no\":\"142\",\"userid\":\"" + bob.getString("id") + "\"}");
		call(carol, "{\"no\":\"110\",\"userid\":\"" + alice.getString("id") + "\"}");
		call(dave, "{\"no\":\"110\",\"userid\":\"" + alice.getString("id") + "\"}");
		call(bob, "{\"no\":\"117\",\"type\":3,\"msg\":\"早安\",\"city\":\"北京\"}");
		call(bob, "{\"no\":\"117\",\"type\":3,\"msg\":\"朋友的动态\",\"city\":\"北京\"}");
		call(carol, "{\"no\":\"117\",\"type\":3,\"msg\":\"陌生人的动态\",\"city\":\"北京\"}");

		FriendCommunityActivity feed = feed(alice);
		assertEquals(3, feed.communityBeanList.size());
		assertEquals("2", text(feed, R.id.countTextView));
		assertEquals("1", text(feed, R.id.myFrendsCountTextView));
		MyFriendCommunityActivity friends = next(feed, R.id.myfriendLayout, MyFriendCommunityActivity.class);
		assertEquals(2, friends.getIntent().getIntExtra("count", 0));
		waitFor(() -> friends.communityBeanList.size() == 2);
		assertEquals("2", text(friends, R.id.countTextView));
		View row = listRow(friends, 0);
		assertEquals("朋友的动态", text(row, R.id.msgTextView));

		// the comment box opens on the other post before the like's answer: the like stays put
		row.findViewById(R.id.praiseTextView).performClick();
		listRow(friends, 1).findViewById(R.id.commentTextView).performClick();
		waitFor(() -> likers(friends, 0).equals("alice"));
		assertEquals("", likers(friends, 1));
		((EditText) friends.findViewById(R.id.contentEditText)).setText("赞一个");
		friends.findViewById(R.id.btnSend).performClick();
		waitFor(() -> friends.communityBeanList.get(1).getPlList().size() == 1);

		next(friends, R.id.rightIconLayout, MyFriendsActivity.class);
		// alice accepts one request; back on the feed, the badge counts the other
		call(alice, "{\"no\":\"142\",\"userid\":\"" + dave.getString("id") + "\"}");
		new Instrumentation().callActivityOnResume(feed);
		waitFor(() -> "1".equals(text(feed, R.id.countTextView)));

		CommentMeActivity commentMe = open(feed(bob), R.id.commentMeLayout, CommentMeActivity.class);
		assertEquals("alice", text(listRow(commentMe, 0), R.id.userTextView));
		assertEquals("赞一个", text(listRow(commentMe, 0), R.id.contentTextView));
	}

	/** J13, J15, J16: a load from the foot that fails is asked again by the next one. */
	@Test
	public void failedFootLoadIsAskedAgain() throws Exception {
		for (int i = 0; i < 11; i++) {
			call(alice, "{\"no\":\"117\",\"type\":3,\"msg\":\"第" + i + "条\",\"city\":\"北京\"}");
		}
		String msgid = call(alice, "{\"no\":\"119\"}").getJSONArray("list").getJSONObject(0).getString("msgid");
		for (int i = 0; i < 11; i++) {
			call(bob, "{\"no\":\"124\",\"replyuserid\":\"\",\"content\":\"好\",\"msgid\":\"" + msgid + "\"}");
		}
		FriendCommunityActivity feed = feed(alice);
		failThenLoadMore(feed);
		failThenLoadMore(next(feed, R.id.myfriendLayout, MyFriendCommunityActivity.class));
		failThenLoadMore(next(feed, R.id.commentMeLayout, CommentMeActivity.class));
	}

	/** A face code from the picker becomes its face; the delete key takes it away whole, then one letter. */
	@Test
	public void faceCodeShownAsFaceAndDeletedWhole() throws Exception {
		PublishFeelingActivity feeling = Robolectric.buildActivity(PublishFeelingActivity.class).setup().get();
		EditText input = feeling.findViewById(R.id.contentEditText);
		input.setText("ab");
		input.setSelection(2);
		feeling.findViewById(R.id.faceImageButton).performClick();
		assertEquals(View.VISIBLE, feeling.findViewById(R.id.viewPager).getVisibility());
		pickFace(feeling, "/s005");
		assertEquals("ab/s005", input.getText().toString());
		ImageSpan[] faces = input.getText().getSpans(0, input.length(), ImageSpan.class);
		assertEquals(1, faces.length);
		assertEquals(2, input.getText().getSpanStart(faces[0]));
		assertEquals(7, input.getText().getSpanEnd(faces[0]));
		feeling.findViewById(R.id.btnDell).performClick();
		assertEquals("ab", input.getText().toString());
		feeling.findViewById(R.id.btnDell).performClick();
		assertEquals("a", input.getText().toString());
	}

	/** A recommendation stops at 140 characters and says so. */
	@Test
	public void recommendationLongerThan140IsCut() throws Exception {
		PublishMusicActivity music = Robolectric.buildActivity(PublishMusicActivity.class).setup().get();
		EditText input = music.findViewById(R.id.contentEditText);
		String full = new String(new char[140]).replace('\0', '歌');
		input.setText(full);
		input.append("多");
		assertEquals(full, input.getText().toString());
		assertEquals(getString(R.string.text_toolong_140), ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	private JSONObject register(String name) throws Exception {
		JSONObject r = post(server, registration(name));
		return post(server, "{\"no\":\"100\",\"username\":\"" + name + "\",\"userpwd\":\"secret1\",\"token\":\"\"}")
				.fluentPut("name", name).fluentPut("id", r.getString("id"));
	}

	/** logs in on the login screen; home once it has loaded the user's profile */
	private static MainActivity home(JSONObject user) {
		return AppTestSupport.home(user.getString("name"), "secret1");
	}

	private JSONObject call(JSONObject user, String json) throws Exception {
		JSONObject p = JSON.parseObject(json);
		p.put("sid", user.getString("sid"));
		return post(server, p.toJSONString());
	}

	/** the feed as home's "friend" entry opens it for this user, loaded */
	private static FriendCommunityActivity feed(JSONObject user) {
		FriendCommunityActivity feed = next(home(user), R.id.friend, FriendCommunityActivity.class);
		waitFor(() -> !feed.communityBeanList.isEmpty() || !text(feed, R.id.commentMeCountTextView).isEmpty());
		return feed;
	}

	/** the screen a tap on `link` starts */
	private static <T extends Activity> T next(Activity from, int link, Class<T> type) {
		shadowOf(from).clearNextStartedActivities();
		from.findViewById(link).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** the list screen a tap on `link` starts, loaded */
	private static <T extends Activity> T open(Activity from, int link, Class<T> type) {
		T to = next(from, link, type);
		waitFor(() -> list(to).getAdapter().getCount() > 0);
		return to;
	}

	private <T extends Activity> T openForResult(Activity from, int link, int requestCode, Class<T> type) {
		shadowOf(from).clearNextStartedActivities();
		from.findViewById(link).performClick();
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** a list's first 10 rows; a foot load offline ends, and the next one brings row 11 */
	private static void failThenLoadMore(Activity a) {
		ListView list = list(a);
		waitFor(() -> list.getAdapter().getCount() == 10 + list.getHeaderViewsCount());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		pull(a, R.id.contentListView, false);
		waitFor(() -> !refreshing(a, R.id.contentListView));
		shadowOf(cm).setActiveNetworkInfo(online);
		pull(a, R.id.contentListView, false);
		waitFor(() -> list.getAdapter().getCount() == 11 + list.getHeaderViewsCount());
	}

	/** picks a row of the area list (a city without a list of its own) for the feed */
	private static void pickArea(FriendCommunityActivity feed, int row) {
		shadowOf(feed).clearNextStartedActivities();
		feed.findViewById(R.id.areaTextView).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
		assertEquals(FriendCommunityActivity.CHANGE_CITY, pick.requestCode);
		ProvinceCityProfessionActivity picker = Robolectric
				.buildActivity(ProvinceCityProfessionActivity.class, pick.intent).setup().get();
		((ListView) picker.findViewById(R.id.lv_choose)).performItemClick(null, row, row);
		assertTrue(picker.isFinishing());
		shadowOf(feed).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/** waits for a publish screen to close and hands its result to the feed */
	private void finishInto(FriendCommunityActivity feed, Activity publish) {
		waitFor(publish::isFinishing);
		assertEquals(getString(R.string.publish_success), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		shadowOf(feed).receiveResult(publish.getIntent(), Activity.RESULT_OK, shadowOf(publish).getResultIntent());
	}

	/** taps a face in the picker, turning to its page first */
	private static void pickFace(Activity a, String code) {
		ViewPager pager = a.findViewById(R.id.viewPager);
		int page = (Integer.parseInt(code.substring(2)) - 1) / 21;
		pager.setCurrentItem(page);
		idle(1);
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView grid = (GridView) pager.getChildAt(i);
			for (int cell = 0; cell < grid.getAdapter().getCount(); cell++) {
				if (code.equals(grid.getAdapter().getItem(cell))) {
					grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
					return;
				}
			}
		}
		throw new AssertionError(code + " not on page " + page);
	}

	private static ListView list(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.contentListView)).refreshableView;
	}

	/** row `i` of a screen's list, freshly bound (the feed's header is skipped) */
	private static View listRow(Activity a, int i) {
		ListAdapter adapter = list(a).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter.getView(i, null, list(a));
	}

	/** the comments under the first post */
	private static ViewGroup comments(Activity a) {
		return (ViewGroup) listRow(a, 0).findViewById(R.id.comment_layout);
	}

	/** the text of a comment row */
	private static String text(View replay) {
		return ((TextView) ((ViewGroup) replay).getChildAt(0)).getText().toString();
	}

	private static String likers(Activity a, int i) {
		View praise = listRow(a, i).findViewById(R.id.praiseText);
		return praise.getVisibility() == View.VISIBLE ? ((TextView) praise).getText().toString() : "";
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
