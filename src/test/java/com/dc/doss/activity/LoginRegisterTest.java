/*
 * Drives LoginActivity, RegisterActivity and the area picker under Robolectric against a
 * StubServer started before each test and stopped after it. The shared Constants.userBean session
 * id is cleared before each test, so a null session afterwards shows no login happened; toasts and
 * started-activity intents show the other outcomes. Accounts are seeded and read back by posting
 * raw JSON to the server through AppTestSupport, which also types text, clicks rows and waits on
 * the looper.
 */
package com.dc.doss.activity;

import static com.dc.doss.AppTestSupport.clickRow;
import static com.dc.doss.AppTestSupport.getString;
import static com.dc.doss.AppTestSupport.post;
import static com.dc.doss.AppTestSupport.registration;
import static com.dc.doss.AppTestSupport.text;
import static com.dc.doss.AppTestSupport.type;
import static com.dc.doss.AppTestSupport.waitFor;
import static com.dc.doss.AppTestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.dc.doos.R;
import com.dc.doss.AppTestSupport;
import com.dc.doss.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.StubServer;

/** J2 register and J3 log in, driven through the real screens against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	/**
	 * A new server per test, so accounts registered in one test never exist in another.
	 */
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = AppTestSupport.startServer();
		// Cleared so the tests' session checks see only what this test's login or registration
		// did.
		Constants.userBean.setSessionId(null);
	}

	@After
	public void stopServer() {
		AppTestSupport.stopServer(server);
	}

	/** J2: login's "register" link, the form, the camera avatar cropped, the area picker, then home. */
	@Test
	public void registerWithAvatarAndAreaOpensHome() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.toRegisterTextView).performClick();
		// The intent from the register link is reused to build the form, as the app would.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), toRegister.getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		ShadowActivity sreg = shadowOf(reg);

		type(reg, R.id.nickName, "小明");
		type(reg, R.id.password, "secret1");
		type(reg, R.id.passwordAgain, "secret1");
		type(reg, R.id.et_age, "30");
		type(reg, R.id.heightEdit, "175");
		type(reg, R.id.weightEdit, "70");
		// This sex choice is what later reads back from the server as sex 0.
		reg.findViewById(R.id.radioButton2).performClick();

		// avatar: take a photo, then crop it
		Robolectric.setupContentProvider(AppTestSupport.MediaProvider.class, MediaStore.AUTHORITY);
		reg.findViewById(R.id.headImageSelectButton).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the avatar choice dialog leads to the camera.
		shadowOf(choice).clickOnItem(0);
		ShadowActivity.IntentForResult camera = sreg.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 1600×1200 PNG at the camera's output path and returns RESULT_OK with no data,
		// the way a camera app hands back a full-size photo; the screen then asks for a crop.
		writePng(new File(out.getPath()), 1600, 1200);
		sreg.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = sreg.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The crop result carries a 200×200 bitmap under the "data" extra.
		sreg.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));

		// area: province 河北, then its city 唐山
		reg.findViewById(R.id.areaEdit).performClick();
		ShadowActivity.IntentForResult area = sreg.getNextStartedActivityForResult();
		assertEquals(RegisterActivity.CALL_PROVINCE_CITY_FLAG, area.requestCode);
		ProvinceCityProfessionActivity picker = Robolectric
				.buildActivity(ProvinceCityProfessionActivity.class, area.intent).setup().get();
		// Row 4 picks the province and row 1 its city; the picker finishes after the second
		// choice.
		clickRow(picker, 4);
		clickRow(picker, 1);
		assertTrue(picker.isFinishing());
		// Hands the picker's result back to the form, which writes province and city onto the area
		// button.
		sreg.receiveResult(area.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("河北唐山", ((Button) reg.findViewById(R.id.areaEdit)).getText().toString());

		// Drops earlier intents so waitForStart sees only what the register click starts.
		sreg.clearNextStartedActivities();
		reg.findViewById(R.id.registerBt).performClick();
		Intent home = waitForStart(reg);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(getString(R.string.reg_succ), ShadowToast.getTextOfLatestToast());
		assertTrue(reg.isFinishing());
		assertNotNull(Constants.userBean.getSessionId());
		assertEquals("小明", Constants.userBean.getUserName());

		// the new account logs in with the area, sex and avatar it was given
		JSONObject me = post(server, "{\"no\":\"100\",\"username\":\"小明\",\"userpwd\":\"secret1\"}");
		JSONObject info = post(server, "{\"no\":\"118\",\"sid\":\"" + me.getString("sid") + "\"}");
		assertEquals("河北", info.getString("province"));
		assertEquals("唐山", info.getString("city"));
		assertEquals(0, info.getIntValue("sex"));
		// A portrait URL on the stub server shows the cropped avatar was uploaded with the
		// registration.
		assertTrue(me.getString("portrait").startsWith(server.url()));
	}

	/** J3: the right password opens home with the server's session. */
	@Test
	public void loginWithRightPasswordOpensHome() throws Exception {
		// The id from the seed registration must match the one login puts in the shared user.
		String id = post(server, registration("alice")).getString("id");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, "alice");
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		Intent home = waitForStart(login);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertNotNull(Constants.userBean.getSessionId());
		assertEquals(id, Constants.userBean.getUserid());
		assertEquals("alice", Constants.userBean.getUserName());
	}

	/** J3: remember password and auto-login; the next start logs in by itself. */
	@Test
	public void rememberedPasswordLogsInAutomaticallyNextTime() throws Exception {
		post(server, registration("bob"));
		LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(first, R.id.name, "bob");
		type(first, R.id.password, "secret1");
		((CheckBox) first.findViewById(R.id.autoLoginCheckbox)).setChecked(true);
		// The remember-password box must be checked for the password to be stored, which the next
		// assert checks.
		assertTrue(((CheckBox) first.findViewById(R.id.pw_checkbox)).isChecked());
		first.findViewById(R.id.login_btn).performClick();
		assertNotNull(waitForStart(first));
		SharedPreferences sp = RuntimeEnvironment.getApplication()
				.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		assertEquals("secret1", sp.getString("password", null));
		// it stays on the device: the app's data is kept out of backups
		assertEquals(0, RuntimeEnvironment.getApplication().getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);

		// Cleared so a session on the next start can only come from its automatic login.
		Constants.userBean.setSessionId(null);
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("bob", text(next, R.id.name));
		assertEquals("secret1", text(next, R.id.password));
		// No click is made; the stored name and password alone start home.
		Intent home = waitForStart(next);
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertNotNull(Constants.userBean.getSessionId());
	}

	// ---- the rules the jobs rest on ----

	@Test
	public void emptyFieldsAreNotSent() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, "alice");
		// The password is empty, so login is refused before anything is sent and no activity
		// starts.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(getString(R.string.null_name), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		post(server, registration("alice"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, "alice");
		type(login, R.id.password, "wrong12");
		login.findViewById(R.id.login_btn).performClick();
		// The refusal comes only after the server replies, hence the wait for the toast.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertNull(Constants.userBean.getSessionId());
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		post(server, registration("alice"));
		RegisterActivity reg = filledForm("alice");
		reg.findViewById(R.id.registerBt).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server refuses the registration because the name is taken, and the screen shows that
		// as a toast.
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertNull(Constants.userBean.getSessionId());
	}

	@Test
	public void registerFormChecksItsFields() {
		RegisterActivity reg = filledForm("carol");
		// Each rule is broken in turn and then fixed, so every later toast comes from the next
		// rule alone.
		type(reg, R.id.passwordAgain, "other12");
		reg.findViewById(R.id.registerBt).performClick();
		assertEquals(getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.passwordAgain, "secret1");
		// An age too long to fit in an int.
		type(reg, R.id.et_age, "99999999999");
		reg.findViewById(R.id.registerBt).performClick();
		assertEquals(getString(R.string.age_error), ShadowToast.getTextOfLatestToast());
		type(reg, R.id.et_age, "30");
		// A height of 300 is refused.
		type(reg, R.id.heightEdit, "300");
		reg.findViewById(R.id.registerBt).performClick();
		assertEquals(getString(R.string.hight_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void noNetworkShowsNetworkError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, both screens should refuse before sending anything.
		shadowOf(cm).setActiveNetworkInfo(null);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.name, "alice");
		type(login, R.id.password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

		RegisterActivity reg = filledForm("alice");
		reg.findViewById(R.id.registerBt).performClick();
		// Waits for the second network-error toast, the one from the register screen; the first
		// came from login.
		waitFor(() -> getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast())
				&& ShadowToast.shownToastCount() == 2);
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void serverOutOfReachShowsNetworkError() {
		// An address the app cannot reach, so the request fails rather than being refused.
		System.setProperty("server.url", "http://127.0.0.1:1");
		RegisterActivity reg = filledForm("alice");
		reg.findViewById(R.id.registerBt).performClick();
		waitFor(() -> getString(R.string.network_error).equals(ShadowToast.getTextOfLatestToast()));
		// The loading dialog must be dismissed once the failure is reported.
		assertFalse(reg.mProgressDialog.isShowing());
	}

	// ---- helpers ----

	private RegisterActivity filledForm(String name) {
		// Fills every field with valid values, so a test can break just one rule; the area is
		// written onto its button directly instead of going through the picker.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(reg, R.id.nickName, name);
		type(reg, R.id.password, "secret1");
		type(reg, R.id.passwordAgain, "secret1");
		type(reg, R.id.et_age, "30");
		type(reg, R.id.heightEdit, "175");
		type(reg, R.id.weightEdit, "70");
		((Button) reg.findViewById(R.id.areaEdit)).setText("北京");
		return reg;
	}

	private static void writePng(File file, int w, int h) throws Exception {
		// Creates the output Uri's folders first; the PNG encoder ignores the quality argument.
		file.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
