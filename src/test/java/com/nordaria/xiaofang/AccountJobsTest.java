/*
 * Drives the splash, login, SMS-code, registration, agreement, password-reset, logout and
 * push-open flows under Robolectric through the real views. Each test then checks the next started
 * screen, the latest toast, values kept by SPUtil and table row counts. The static helpers type
 * into fields, click views, read the toast and name an intent's target, and code and passwordLogin
 * chain them into steps that several tests share. Replies come back asynchronously, so results are
 * waited for with await, or time is advanced with idleFor, both from TestSupport.
 */
package com.nordaria.xiaofang;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordaria.xiaofang.activity.login.ForgetPasswordActivity;
import com.nordaria.xiaofang.activity.login.LoginActivity;
import com.nordaria.xiaofang.activity.login.RegisterActivity;
import com.nordaria.xiaofang.activity.login.RegisterXieYiActivity;
import com.nordaria.xiaofang.activity.login.WelcomeActivity;
import com.nordaria.xiaofang.activity.mine.SettingActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.MD5Util;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogExitLogin;
import com.yuan.library.dmanager.download.DownloadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The account screens run as a user runs them, against the stand-in server (the restore after login is in SyncJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * server() is called before every test rather than once for the class.
	 */
	@Before
	public void setUp() throws Exception {
		server();
	}

	// ---- helpers (also used by AccountRulesTest) ----

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * performClick returns true only when a click listener is attached, so the assertion also
	 * catches a view that was never wired.
	 */
	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/**
	 * Gives the latest toast from any screen, so a check made after a new action may still see an
	 * older toast; tests that await a reply therefore wait for one specific text.
	 */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Returns the fully qualified class name the intent targets, or null when no activity was
	 * started.
	 */
	static String screen(Intent intent) {
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Asks for an SMS code on the screen and returns the code the server sent (what the user reads off the SMS). */
	static String code(Activity a) {
		// Polls the screen's private identifying field through reflection until it is non-null,
		// that is, until the code request has been answered; a timed-out await fails the test
		// here.
		click(a, R.id.tv_identifying);
		assertTrue(await(() -> ReflectionHelpers.getField(a, "identifying") != null));
		return ReflectionHelpers.getField(a, "identifying");
	}

	/**
	 * Opens a fresh login screen on each call, so repeated attempts share no field contents; the
	 * login is only submitted, and callers await the toast or the finishing themselves.
	 */
	static LoginActivity passwordLogin(String mobile, String pw) {
		LoginActivity login = start(LoginActivity.class, new Intent());
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, pw);
		click(login, R.id.tv_login);
		return login;
	}

	/**
	 * Fakes a running task whose base activity is SystemActivity; the logout test calls this
	 * before pressing back, so the login screen sees the main screen as running.
	 */
	static void systemRunning() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = new ComponentName(RuntimeEnvironment.getApplication(), SystemActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/**
	 * setup moves the splash through create, start, resume and visible, so its countdown and
	 * requests start as they do at launch.
	 */
	static WelcomeActivity welcome() {
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	// ---- jobs ----

	@Test
	public void splashSkipGoesAtOnceToLogin() {
		// Marks the user as returning; otherwise the splash takes the new-user path used in
		// firstRunImportsTheBankAndQueuesTheImages.
		SPUtil.setIsNewUser(false);
		WelcomeActivity w = welcome();
		click(w, R.id.ll_pass);
		assertEquals(LoginActivity.class.getName(), screen(next(w)));
		assertTrue(w.isFinishing());
		// Advancing past the countdown checks that skipping also stopped the timer, since a second
		// started intent would mean login opened twice.
		idleFor(1100);
		assertNull(next(w));
		// Only requires a positive value after the splash has run, not a particular one.
		assertTrue(SPUtil.isFirstLogin() > 0);
	}

	@Test
	public void splashAdvertShowsAndTapOpensItsPageAboveLogin() {
		SPUtil.setIsNewUser(false);
		WelcomeActivity w = welcome();
		ImageView iv = (ImageView) w.findViewById(R.id.iv_wel);
		// The advert image loads asynchronously, so the tap waits until a drawable is set.
		assertTrue(await(() -> iv.getDrawable() != null));
		click(w, R.id.iv_wel);
		// One tap starts two screens in order, the web page first and then login, read as two
		// consecutive next calls.
		Intent web = next(w);
		assertEquals(WebSchemeActivity.class.getName(), screen(web));
		assertEquals("http://app.example:1119/pages/ad.html?id=6", web.getStringExtra("url"));
		assertEquals(LoginActivity.class.getName(), screen(next(w)));
		assertTrue(w.isFinishing());
		idleFor(1100);
		assertNull(next(w));
		// Starting the web screen with the same intent checks that it loads exactly the url extra.
		WebView wb = (WebView) start(WebSchemeActivity.class, web).findViewById(R.id.wb);
		assertEquals(web.getStringExtra("url"), shadowOf(wb).getLastLoadedUrl());
	}

	@Test
	public void firstRunImportsTheBankAndQueuesTheImages() throws Exception {
		// A fresh install counts as a new user; welcome then imports the bank, and the test waits
		// for the exam version to become "1" before counting rows.
		assertTrue(SPUtil.isNewUser());
		welcome();
		assertTrue(await(() -> "1".equals(SPUtil.getExamVersion())));
		// The expected counts come from the same asset file in the source tree, so each JSON array
		// must match one table's row count, e.g. questions against exam and papers against
		// testinfo.
		JsonObject bank = JsonParser.parseString(new String(Files.readAllBytes(new File("src/main/assets/download.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(bank.getAsJsonArray("questions").size(), count("exam"));
		assertEquals(bank.getAsJsonArray("category").size(), count("category"));
		assertEquals(bank.getAsJsonArray("papersCategory").size(), count("rule"));
		assertEquals(bank.getAsJsonArray("papers").size(), count("testinfo"));
		assertEquals(bank.getAsJsonArray("questionscount").size(), count("questions_count"));
		assertEquals("1", SPUtil.getPdfVersion());
		JsonObject images = post("http://app.quizhost.example:1119/api/allthedata/getQuestionImgUrl");
		// The size check keeps the loop below from passing with nothing to check.
		assertTrue(images.getAsJsonArray("data").size() > 0);
		for (JsonElement e : images.getAsJsonArray("data")) {
			String url = e.getAsJsonObject().get("url").getAsString();
			// Each image must appear as a download task keyed by the decimal text of
			// url.hashCode(); the url is the assertion message, so a failure names the missing
			// image.
			assertTrue(url, await(() -> DownloadManager.getInstance().getTask("" + url.hashCode()) != null));
		}
	}

	@Test
	public void pdfCataloguesAreStoredPerCategory() {
		SPUtil.setIsNewUser(false);
		welcome();
		// Waits until category 43 has a stored list, then parses each of the four stored JSON
		// values into PDFLoad items and requires each to be non-empty.
		assertTrue(await(() -> SPUtil.getPDFList("43") != null && !SPUtil.getPDFList("43").isEmpty()));
		for (String type : new String[]{"37", "38", "24", "43"}) {
			ArrayList<PDFLoad> list = GsonUtil.jsonToList(SPUtil.getPDFList(type), PDFLoad.class);
			assertFalse(type, list.isEmpty());
		}
	}

	@Test
	public void passwordLoginSavesTheUserAndOpensTheMainScreen() throws Exception {
		String m = mobile();
		String id = register(m).getId();
		// A wrong password must leave the login screen open with no next screen; the toast is
		// awaited because the reply arrives later.
		LoginActivity wrong = passwordLogin(m, "abc124");
		assertTrue(await(() -> "密码错误".equals(toast())));
		assertFalse(wrong.isFinishing());
		assertNull(next(wrong));

		// On success the stored user must carry the id that register returned, and the number is
		// remembered, since a new login screen pre-fills it.
		LoginActivity login = passwordLogin(m, PW);
		assertTrue(await(login::isFinishing));
		assertEquals(SystemActivity.class.getName(), screen(next(login)));
		assertEquals(m, SPUtil.getUserInfo().getMobile());
		assertEquals(id, SPUtil.getUserInfo().getId());
		assertEquals(m, SPUtil.getUserTel());
		assertEquals(m, ((EditText) start(LoginActivity.class, new Intent()).findViewById(R.id.et_username)).getText().toString());
	}

	@Test
	public void smsCodeLogin() throws Exception {
		String m = mobile();
		register(m);
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_verifi_login);
		// Switching to code login shows the code row and hides the password row.
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_verifi_login).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.ll_password).getVisibility());
		type(login, R.id.et_username, m);
		String code = code(login);
		// Once a code has been requested, the request button is disabled.
		assertFalse(login.findViewById(R.id.tv_identifying).isEnabled());
		// Appending a digit makes the code wrong; the toast is read without await, so the mismatch
		// is caught on the screen itself before any login request.
		type(login, R.id.et_identifying, code + "0");
		click(login, R.id.tv_login);
		assertEquals("验证码不正确", toast());
		assertFalse(login.isFinishing());
		type(login, R.id.et_identifying, code);
		click(login, R.id.tv_login);
		assertTrue(await(login::isFinishing));
		assertEquals(SystemActivity.class.getName(), screen(next(login)));
		assertEquals(m, SPUtil.getUserInfo().getMobile());
	}

	@Test
	public void eyeShowsAndHidesThePassword() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		EditText pw = (EditText) login.findViewById(R.id.et_password);
		ImageView eye = (ImageView) login.findViewById(R.id.iv_is_can_see);
		type(login, R.id.et_password, PW);
		// The field starts masked; each tap on ll_eye toggles the transformation and the eye icon,
		// and the cursor moves to the end of the text, here PW.length().
		assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(login, R.id.ll_eye);
		assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		assertEquals(R.mipmap.can_see_press, shadowOf(eye.getDrawable()).getCreatedFromResId());
		assertEquals(PW.length(), pw.getSelectionEnd());
		click(login, R.id.ll_eye);
		assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(R.mipmap.can_see, shadowOf(eye.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void registerFromLogin() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_regist);
		Intent intent = next(login);
		assertEquals(RegisterActivity.class.getName(), screen(intent));
		RegisterActivity reg = start(RegisterActivity.class, intent);
		String m = mobile();
		type(reg, R.id.et_username, m);
		String code = code(reg);
		type(reg, R.id.et_identifying, code);
		type(reg, R.id.et_password, PW);
		type(reg, R.id.et_reinput_password, PW);
		click(reg, R.id.tv_regist);
		// Registration must finish the screen and make the account usable at once: a direct login
		// call with the MD5 of PW must return code "1".
		assertTrue(await(reg::isFinishing));
		assertEquals("注册成功", toast());
		assertEquals("1", post("http://app.exam-service.example:1119/api/user/login", "mobile", m, "password", MD5Util.getMD5Str(PW))
				.get("code").getAsString());

		// The same number is registered again: a form with only the number is rejected on the
		// screen before any request, then the full form gets the already-registered toast and the
		// screen stays open.
		RegisterActivity again = start(RegisterActivity.class, intent);
		type(again, R.id.et_username, m);
		click(again, R.id.tv_regist);
		assertEquals("请填写完整信息", toast());
		type(again, R.id.et_identifying, code(again));
		type(again, R.id.et_password, PW);
		type(again, R.id.et_reinput_password, PW);
		click(again, R.id.tv_regist);
		assertTrue(await(() -> "该手机号已注册".equals(toast())));
		assertFalse(again.isFinishing());
	}

	@Test
	public void agreementShowsTheServersHtml() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		click(reg, R.id.tv_regist_xieyi);
		Intent intent = next(reg);
		assertEquals(RegisterXieYiActivity.class.getName(), screen(intent));
		WebView wb = (WebView) start(RegisterXieYiActivity.class, intent).findViewById(R.id.wb);
		// The HTML is fetched straight from the server and compared with what the screen loaded as
		// text/html data, not as a url.
		String html = post("http://api.server.example:1119/api/general/config/getConfigProtocol").get("data").getAsString();
		assertTrue(await(() -> shadowOf(wb).getLastLoadDataWithBaseURL() != null));
		assertEquals(html, shadowOf(wb).getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", shadowOf(wb).getLastLoadDataWithBaseURL().mimeType);
	}

	@Test
	public void passwordResetThenTheNewPasswordLogsIn() throws Exception {
		String m = mobile();
		register(m);
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.tv_forget_psw);
		Intent intent = next(login);
		assertEquals(ForgetPasswordActivity.class.getName(), screen(intent));
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, intent);
		type(forget, R.id.et_username, m);
		String code = code(forget);
		type(forget, R.id.et_password, "new456");
		type(forget, R.id.et_reinput_password, "new456");
		// Submitting without the code is rejected on the screen; with the code the reset finishes
		// the screen, and afterwards the old PW fails while new456 logs in.
		click(forget, R.id.tv_sure);
		assertEquals("请填写完整信息", toast());
		type(forget, R.id.et_identifying, code);
		click(forget, R.id.tv_sure);
		assertTrue(await(forget::isFinishing));
		assertEquals("密码修改成功", toast());

		LoginActivity old = passwordLogin(m, PW);
		assertTrue(await(() -> "密码错误".equals(toast())));
		assertFalse(old.isFinishing());
		LoginActivity again = passwordLogin(m, "new456");
		assertTrue(await(again::isFinishing));
		assertEquals(SystemActivity.class.getName(), screen(next(again)));
	}

	@Test
	public void logoutOpensLoginAndBackThereClosesTheMainScreen() throws Exception {
		// An id built from mobile() is stored as the logged-in user, so SystemActivity and
		// SettingActivity open as in a real session.
		String uid = "u" + mobile();
		SPUtil.setIsNewUser(false);
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"" + uid + "\",\"mobile\":\"13800000000\"}", LoginInfo.class));
		ActivityController<SystemActivity> system = Robolectric.buildActivity(SystemActivity.class).setup();
		SettingActivity setting = start(SettingActivity.class, new Intent());
		click(setting, R.id.ll_login_out);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DialogExitLogin);
		assertEquals("确定退出登录?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		// Confirming must start login with exactly NEW_TASK and CLEAR_TASK and clear the stored
		// mobile.
		assertTrue(dialog.findViewById(R.id.tv_ok).performClick());
		Intent intent = next(setting);
		assertEquals(LoginActivity.class.getName(), screen(intent));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
		assertTrue(SPUtil.getUserInfo().getMobile() == null || SPUtil.getUserInfo().getMobile().isEmpty());

		LoginActivity login = start(LoginActivity.class, intent);
		systemRunning();
		// Back on the login screen must be consumed and must send SystemActivity an intent with
		// exit set to true; the main screen only finishes once that intent is delivered through
		// newIntent.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent exit = next(login);
		assertEquals(SystemActivity.class.getName(), screen(exit));
		assertTrue(exit.getBooleanExtra("exit", false));
		assertFalse(system.get().isFinishing());
		system.newIntent(exit);
		assertTrue(system.get().isFinishing());
	}

	@Test
	public void openedPushNotificationStartsTheMainScreen() {
		// A broadcast shaped like an opened push notification, with the app's package as its
		// category, must start SystemActivity in a new task; the short idle lets the receiver run
		// before the started activity is read.
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
		push.addCategory("com.nordaria.xiaofang");
		push.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		idleFor(10);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SystemActivity.class.getName(), screen(started));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
