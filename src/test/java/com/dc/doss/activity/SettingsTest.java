/*
 * Runs the settings screens end to end under Robolectric against a stub server. Before each test,
 * alice is seeded on the server and logs in, and the home screen is built from the intent that
 * login started. Each test then walks from the home panel into a settings screen: it clicks a row
 * and builds the activity from the intent the click started. Results are checked three ways: on
 * screen, through toasts, and by posting numbered queries back to the server. The tests also read
 * the "userInfo" preferences and the static Constants.userBean, which the app and the test share.
 */
package com.dc.doss.activity;

import static com.dc.doss.AppTestSupport.clickRow;
import static com.dc.doss.AppTestSupport.getString;
import static com.dc.doss.AppTestSupport.post;
import static com.dc.doss.AppTestSupport.text;
import static com.dc.doss.AppTestSupport.type;
import static com.dc.doss.AppTestSupport.waitFor;
import static com.dc.doss.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.AppTestSupport;
import com.dc.doss.service.NotificeService;
import com.dc.doss.util.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;

import server.StubServer;

/**
 * J10 settings (profile with area and avatar, stride, password, about) and J11 (switch account,
 * quit), from the home screen's panel through the real screens against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A fresh stub server per test; posting JSON to it both seeds accounts and reads saved data
	 * back.
	 */
	private StubServer server;
	/**
	 * Kept as a controller rather than only the activity, so the profile test can pause and resume
	 * home to make it reload.
	 */
	private ActivityController<MainActivity> homeScreen;
	private MainActivity home;

	/** alice logs in on the login screen; home loads her profile */
	@Before
	public void logIn() throws Exception {
		// Starts a new server for every test, so one test's saved changes never reach the next.
		server = AppTestSupport.startServer();
		// Seeds the account with sex 1 and province and city 北京; the form's initial radio button
		// and area text are checked against these values.
		post(server, "{\"no\":\"101\",\"username\":\"alice\",\"userpwd\":\"secret1\",\"sex\":1,\"age\":30,"
				+ "\"height\":175,\"weight\":70,\"city\":\"北京\",\"province\":\"北京\"}");
		// Clears the shared bean's city so the wait below can only pass once home has fetched the
		// profile, not from a value an earlier test left behind.
		Constants.userBean.setCity(null);
		// waitForStart returns the intent the login screen started; building home from it gives
		// home the same extras a real login would.
		Intent toHome = waitForStart(login("secret1"));
		homeScreen = Robolectric.buildActivity(MainActivity.class, toHome).setup();
		home = homeScreen.get();
		// Blocks until home's profile request has answered, so every test starts with a loaded
		// user and a session id.
		waitFor(() -> "北京".equals(Constants.userBean.getCity()));
	}

	@After
	public void stopServer() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lets the panel's slide finish
		AppTestSupport.stopServer(server);
	}

	@Test
	public void profileEditSavesFieldsAreaAndAvatar() throws Exception {
		// open builds the new screen without stopping its opener, so us stays usable to open the
		// profile form a second time.
		UserSettingActivity us = open(settings(), R.id.user_setting_linear, UserSettingActivity.class);
		UserBaseSettingActivity base = open(us, R.id.relative1, UserBaseSettingActivity.class);
		assertEquals("alice", text(base, R.id.nicknameEt));
		assertEquals("北京", ((Button) base.findViewById(R.id.areaBt)).getText().toString());
		// The seeded sex 1 shows as radioButton1.
		assertTrue(((RadioButton) base.findViewById(R.id.radioButton1)).isChecked());
		type(base, R.id.nicknameEt, "小丽");
		type(base, R.id.ageEt, "28");
		type(base, R.id.highEt, "165");
		type(base, R.id.weightEt, "50");
		// radioButton2 is saved as sex 0, as the server query below confirms.
		base.findViewById(R.id.radioButton2).performClick();
		ShadowActivity sb = shadowOf(base);

		// area: province 河北, then its city 唐山
		base.findViewById(R.id.areaBt).performClick();
		// Screens started for a result are not run automatically; the test builds the picker
		// itself and later hands its result back with receiveResult.
		ShadowActivity.IntentForResult area = sb.getNextStartedActivityForResult();
		ProvinceCityProfessionActivity picker = Robolectric
				.buildActivity(ProvinceCityProfessionActivity.class, area.intent).setup().get();
		// Row 4 of the first list and row 1 of the one that follows give 河北 and then 唐山, as the
		// button text asserted below shows.
		clickRow(picker, 4);
		clickRow(picker, 1);
		// Delivers the picker's result code and intent to base's onActivityResult, as the system
		// would.
		sb.receiveResult(area.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The button shows province and city joined with no separator.
		assertEquals("河北唐山", ((Button) base.findViewById(R.id.areaBt)).getText().toString());

		// avatar: a picture from the album, cropped
		base.findViewById(R.id.headImageSelectButton).performClick();
		// Item 1 of the photo dialog is the album, as the ACTION_PICK check on the next started
		// activity proves.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult album = sb.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		// Answering the pick with an image URI makes the form start a crop, whose result carries
		// the bitmap in the "data" extra.
		sb.receiveResult(album.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = sb.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap face = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		sb.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", face));
		// assertSame checks that the view shows the very bitmap returned by the crop.
		assertSame(face, ((BitmapDrawable) ((ImageView) base.findViewById(R.id.headImageSelectButton))
				.getDrawable()).getBitmap());

		// rightTextView is the save action on each form these tests fill in.
		base.findViewById(R.id.rightTextView).performClick();
		// Saving is asynchronous; the form finishes only after the server has answered.
		waitFor(base::isFinishing);
		assertEquals(getString(R.string.update_succ), ShadowToast.getTextOfLatestToast());
		// Request 118 with the session id returns the stored profile, so each field is checked on
		// the server side.
		JSONObject me = post(server, "{\"no\":\"118\",\"sid\":\"" + Constants.userBean.getSessionId() + "\"}");
		assertEquals("小丽", me.getString("nickname"));
		assertEquals(0, me.getIntValue("sex"));
		assertEquals(28, me.getIntValue("age"));
		assertEquals(165, me.getIntValue("height"));
		assertEquals(50, me.getIntValue("weight"));
		assertEquals("河北", me.getString("province"));
		assertEquals("唐山", me.getString("city"));
		// The portrait is stored as a URL under the stub server's address, showing that the avatar
		// went through an upload.
		assertTrue(me.getString("portrait").startsWith(server.url()));
		assertEquals(me.getString("portrait"), Constants.userBean.getHeadImageUrl());

		// opened again, the form shows what was saved
		UserBaseSettingActivity again = open(us, R.id.relative1, UserBaseSettingActivity.class);
		// A newly built form reads back the saved values rather than the ones it was seeded with.
		assertEquals("小丽", text(again, R.id.nicknameEt));
		assertEquals("165", text(again, R.id.highEt));
		assertEquals("河北唐山", ((Button) again.findViewById(R.id.areaBt)).getText().toString());
		assertTrue(((RadioButton) again.findViewById(R.id.radioButton2)).isChecked());
		us.findViewById(R.id.leftIcon).performClick();
		assertTrue(us.isFinishing());

		// back on the home screen, the avatar shows the uploaded picture
		homeScreen.pause().resume();
		// After resume, the avatar counts only once its bitmap is one the image loader cached for
		// the portrait URL, so a default or older image does not pass.
		ImageView avatar = home.findViewById(R.id.head_img);
		waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(
				me.getString("portrait"), ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) avatar.getDrawable()).getBitmap()));
	}

	@Test
	public void strideLengthsAreSaved() throws Exception {
		// Opens the stride screen through the same settings path as the profile form.
		UserSettingActivity us = open(settings(), R.id.user_setting_linear, UserSettingActivity.class);
		StrideSettingActivity stride = open(us, R.id.relative3, StrideSettingActivity.class);
		type(stride, R.id.edit, "70");
		type(stride, R.id.run_edit, "95");
		stride.findViewById(R.id.rightTextView).performClick();
		waitFor(stride::isFinishing);
		// This toast text is a literal in the test, not a string resource.
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// Request 106 returns both stride lengths as strings.
		JSONObject lengths = post(server, "{\"no\":\"106\",\"sid\":\"" + Constants.userBean.getSessionId() + "\"}");
		assertEquals("70", lengths.getString("walkStepLength"));
		assertEquals("95", lengths.getString("runStepLength"));
		// A newly opened stride screen fills its run field from the saved value.
		assertEquals("95", text(open(us, R.id.relative3, StrideSettingActivity.class), R.id.run_edit));
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		UserSettingActivity us = open(settings(), R.id.user_setting_linear, UserSettingActivity.class);
		PasswordModifyActivity pw = open(us, R.id.relative2, PasswordModifyActivity.class);
		type(pw, R.id.old_edit, "secret1");
		type(pw, R.id.new_edit, "secret2");
		type(pw, R.id.confirm_new_edit, "secret2");
		pw.findViewById(R.id.rightTextView).performClick();
		waitFor(pw::isFinishing);
		assertEquals(getString(R.string.modify_succ), ShadowToast.getTextOfLatestToast());
		// Both remember-password and auto-login flags are cleared after the change; defaulting to
		// true makes a missing key fail the test too.
		assertFalse(prefs().getBoolean("ischeck", true));
		assertFalse(prefs().getBoolean("auto_ischeck", true));

		// The new password logs in and reaches MainActivity.
		assertEquals(MainActivity.class.getName(), waitForStart(login("secret2")).getComponent().getClassName());
		// The same account with the old password must now be refused: a login_fail toast and no
		// screen started.
		LoginActivity old = login("secret1");
		waitFor(() -> ShadowToast.getTextOfLatestToast().equals(getString(R.string.login_fail)));
		assertNull(shadowOf(old).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = open(settings(), R.id.about_linear, AboutActivity.class);
		// The version line is a fixed prefix plus the version name.
		assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.v_version)).getText().toString());
		about.findViewById(R.id.leftIconLayout).performClick();
		assertTrue(about.isFinishing());
	}

	/** J11: with the password remembered and auto-login turned on, switching account turns it off */
	@Test
	public void switchAccountOpensLoginWithoutAutoLogin() throws Exception {
		SettingActivity settings = settings();
		UserSettingActivity us = open(settings, R.id.user_setting_linear, UserSettingActivity.class);
		((CheckBox) us.findViewById(R.id.auto_login_cb)).setChecked(true);
		// Ticking the checkbox writes auto_ischeck to the preferences at once, with no save step.
		assertTrue(prefs().getBoolean("auto_ischeck", false));
		// The logout screen is opened from settings, not from the user settings screen.
		LogoutCurrentUserActivity logout = open(settings, R.id.logout_linear, LogoutCurrentUserActivity.class);
		logout.findViewById(R.id.logout_bt).performClick();
		Intent next = shadowOf(logout).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Every screen opened so far finishes, leaving only the login screen the logout started.
		assertTrue(home.isFinishing() && settings.isFinishing() && us.isFinishing() && logout.isFinishing());
		assertFalse(prefs().getBoolean("auto_ischeck", true));
		// Logging out resets the shared user bean, so its nickname becomes empty.
		assertEquals("", Constants.userBean.getNickName());

		// the login screen shows the remembered account and waits for the user
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The fields come prefilled because login() ticked pw_checkbox when alice first logged in.
		assertEquals("alice", text(login, R.id.name));
		assertEquals("secret1", text(login, R.id.password));
		// Pumps the main looper for about half a second (20 rounds of 25 ms), giving any
		// auto-login a chance to start a screen; none may start.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void exitClosesEveryScreen() {
		SettingActivity settings = settings();
		// Exit is a separate row from logout, and its button has the same id.
		ExitActivity exit = open(settings, R.id.exit_linear, ExitActivity.class);
		exit.findViewById(R.id.logout_bt).performClick();
		assertTrue(home.isFinishing() && settings.isFinishing() && exit.isFinishing());
		// Exiting stops NotificeService along with finishing the screens.
		assertEquals(NotificeService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
	}

	// ---- the checks the forms make ----

	@Test
	public void passwordFormChecksItsFields() throws Exception {
		PasswordModifyActivity pw = open(open(settings(), R.id.user_setting_linear, UserSettingActivity.class),
				R.id.relative2, PasswordModifyActivity.class);
		type(pw, R.id.old_edit, "secret1");
		type(pw, R.id.new_edit, "secret2");
		// With the confirm field still empty, the form stops locally with psw_not_null.
		pw.findViewById(R.id.rightTextView).performClick();
		assertEquals(getString(R.string.psw_not_null), ShadowToast.getTextOfLatestToast());
		type(pw, R.id.confirm_new_edit, "secret3");
		// A confirm value that differs from the new password gives password_not_same, again
		// without a request.
		pw.findViewById(R.id.rightTextView).performClick();
		assertEquals(getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());

		// a wrong old password is refused by the server
		type(pw, R.id.old_edit, "wrong12");
		// Now the two new fields match, so the request is sent and only the server can refuse it.
		type(pw, R.id.confirm_new_edit, "secret2");
		pw.findViewById(R.id.rightTextView).performClick();
		waitFor(() -> getString(R.string.modify_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pw.isFinishing());
		// Request 100 still answers code 0 for the old password, showing that the refused change
		// left the password as it was.
		assertEquals(0, post(server, "{\"no\":\"100\",\"username\":\"alice\",\"userpwd\":\"secret1\"}")
				.getIntValue("code"));
	}

	/** empty and out-of-range fields are not sent; a save without a new area keeps the old one */
	@Test
	public void profileAndStrideFormsCheckTheirFields() throws Exception {
		UserSettingActivity us = open(settings(), R.id.user_setting_linear, UserSettingActivity.class);
		UserBaseSettingActivity base = open(us, R.id.relative1, UserBaseSettingActivity.class);
		type(base, R.id.nicknameEt, "");
		base.findViewById(R.id.rightTextView).performClick();
		assertEquals(getString(R.string.nickname_cannt_none), ShadowToast.getTextOfLatestToast());
		type(base, R.id.nicknameEt, "阿丽");
		// An eleven-digit age, beyond the int range, is reported as age_error rather than crashing
		// the form.
		type(base, R.id.ageEt, "99999999999");
		base.findViewById(R.id.rightTextView).performClick();
		assertEquals(getString(R.string.age_error), ShadowToast.getTextOfLatestToast());
		type(base, R.id.ageEt, "30");
		// A weight of 300 is out of range and gives weight_error.
		type(base, R.id.weightEt, "300");
		base.findViewById(R.id.rightTextView).performClick();
		assertEquals(getString(R.string.weight_error), ShadowToast.getTextOfLatestToast());
		// None of the refused saves reached the server; the nickname is still the seeded one.
		assertEquals("alice", post(server, "{\"no\":\"118\",\"sid\":\"" + Constants.userBean.getSessionId() + "\"}")
				.getString("nickname"));
		type(base, R.id.weightEt, "60");
		// a server answering with an error saves nothing, and the form says so and stays
		HttpServer down = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// The second server answers every path with status 500 and no body.
		down.createContext("/", ex -> {
			ex.sendResponseHeaders(500, -1);
			ex.close();
		});
		down.start();
		// The app reads its server address from this system property, so the next save goes to the
		// failing server.
		System.setProperty("server.url", "http://127.0.0.1:" + down.getAddress().getPort());
		base.findViewById(R.id.rightTextView).performClick();
		waitFor(() -> getString(R.string.update_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(base.isFinishing());
		down.stop(0);
		// Points the app back at the stub server before saving again.
		System.setProperty("server.url", server.url());
		base.findViewById(R.id.rightTextView).performClick();
		waitFor(base::isFinishing);
		JSONObject me = post(server, "{\"no\":\"118\",\"sid\":\"" + Constants.userBean.getSessionId() + "\"}");
		assertEquals("阿丽", me.getString("nickname"));
		// No new area was picked, so the saved province is still the seeded one.
		assertEquals("北京", me.getString("province"));

		StrideSettingActivity stride = open(us, R.id.relative3, StrideSettingActivity.class);
		type(stride, R.id.edit, "70");
		stride.findViewById(R.id.rightTextView).performClick();
		// Only the walk field is filled; the form requires both fields.
		assertEquals("请输入步幅数据", ShadowToast.getTextOfLatestToast());
		assertFalse(stride.isFinishing());
		// leftIcon closes the form without saving.
		stride.findViewById(R.id.leftIcon).performClick();
		assertTrue(stride.isFinishing());
	}

	// ---- helpers ----

	/** the home panel's "settings" row */
	private SettingActivity settings() {
		// relative6 is the home panel row that opens settings.
		return open(home, R.id.relative6, SettingActivity.class);
	}

	/** clicks a view and starts the screen it opens */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		// The click must start exactly one screen; start() collects that screen and builds it.
		from.findViewById(id).performClick();
		return start(from, screen);
	}

	private static <T extends Activity> T start(Activity from, Class<T> screen) {
		Intent intent = waitForStart(from);
		// Asserting the started class makes a wrong row id fail here rather than later, when an id
		// lookup comes back empty.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Each call builds a fresh login screen and presses login; the caller waits for the outcome,
	 * either a started screen or a toast.
	 */
	private static LoginActivity login(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, "alice");
		type(login, R.id.password, password);
		((CheckBox) login.findViewById(R.id.pw_checkbox)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	private static SharedPreferences prefs() {
		// The same preferences file the app keeps its login flags in.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}
}
