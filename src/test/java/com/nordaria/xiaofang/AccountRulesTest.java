/*
 * Drives the login, SMS-login, register and reset-password screens under Robolectric against the
 * stub server, and checks that each bad input is refused with its toast while the screen stays
 * open. Every test types into the form with the statically imported helpers, clicks, and then
 * reads the latest toast. A failing step shows up as a missing toast or as a started activity
 * returned by next(). The last test covers the back key on login, a new intent to a running
 * SystemActivity, and a notification-opened broadcast.
 */
package com.nordaria.xiaofang;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.nordaria.xiaofang.activity.login.ForgetPasswordActivity;
import com.nordaria.xiaofang.activity.login.LoginActivity;
import com.nordaria.xiaofang.activity.login.RegisterActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.login.LoginInfo;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.nordaria.xiaofang.AccountJobsTest.*;
import static com.nordaria.xiaofang.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The refusals and branches the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	@Before
	public void setUp() throws Exception {
		// Each test runs against the stub server brought up here, so unknown-mobile refusals come
		// from its answers.
		server();
	}

	/**
	 * Clicks login and polls until the latest toast equals message. The message is also the
	 * assertion text, so a failure names the refusal that never appeared. Login must still be open
	 * after any refusal.
	 */
	private static void refused(LoginActivity login, String message) {
		click(login, R.id.tv_login);
		// A direct toast read would miss refusals that only arrive after the server replies, such
		// as the unregistered-mobile one, so this waits.
		assertTrue(message, await(() -> message.equals(toast())));
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginRefusesBadInputUnknownMobileAndNoNetwork() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent());
		refused(login, "请填写用户名密码");
		// An 11-digit number the screen rejects as a mobile, paired with a valid password,
		// isolates the mobile-format check.
		type(login, R.id.et_username, "12345678901");
		type(login, R.id.et_password, PW);
		refused(login, "请输入正确的手机号");
		// With a well-formed mobile, the three-character password trips the password-format rule
		// before any server call.
		type(login, R.id.et_username, mobile());
		type(login, R.id.et_password, "ab1");
		refused(login, "密码格式：6-32位字母+数字，区分大小写，不可输入特殊字符");
		type(login, R.id.et_password, PW);
		// Both inputs now pass the local checks, so the refusal comes from the server for a mobile
		// that was never registered.
		refused(login, "该手机号未注册");
		// A null active network makes the same click fail on the connectivity check.
		shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		refused(login, "请连接网络");
		assertNull(next(login));
	}

	@Test
	public void smsLoginRefusesAChangedMobileAndAnUnknownOne() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// Switches the screen to SMS login, whose code button and field are used below.
		click(login, R.id.tv_verifi_login);
		type(login, R.id.et_username, "1234");
		click(login, R.id.tv_identifying);
		assertEquals("请输入正确的手机号", toast());
		String m = mobile();
		type(login, R.id.et_username, m);
		String code = code(login);
		type(login, R.id.et_identifying, code);
		// Changing the mobile after the code was fetched invalidates the code, so the screen asks
		// for a new one. Typing the first mobile back makes the code match again, and the refusal
		// moves on to the server.
		type(login, R.id.et_username, mobile());
		refused(login, "请重新获取验证码");
		type(login, R.id.et_username, m);
		refused(login, "该手机号未注册");
		assertNull(next(login));
	}

	@Test
	public void registerAndResetRefuseMismatchWrongCodeAndUnknownMobile() throws Exception {
		RegisterActivity reg = start(RegisterActivity.class, new Intent());
		type(reg, R.id.et_username, mobile());
		String code = code(reg);
		type(reg, R.id.et_identifying, code);
		type(reg, R.id.et_password, PW);
		type(reg, R.id.et_reinput_password, PW + "x");
		click(reg, R.id.tv_regist);
		assertEquals("两次输入密码不一致", toast());
		type(reg, R.id.et_reinput_password, PW);
		// Appending a digit gives a code that differs from the fetched one while every other field
		// is valid.
		type(reg, R.id.et_identifying, code + "0");
		click(reg, R.id.tv_regist);
		assertEquals("验证码不正确", toast());
		type(reg, R.id.et_identifying, code);
		// A different mobile than the one the code was sent to triggers the ask-for-a-new-code
		// refusal, as on login.
		type(reg, R.id.et_username, mobile());
		click(reg, R.id.tv_regist);
		assertEquals("请重新获取验证码", toast());
		assertFalse(reg.isFinishing());

		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
		String m = mobile();
		type(forget, R.id.et_username, m);
		type(forget, R.id.et_identifying, code(forget));
		type(forget, R.id.et_password, "new456");
		type(forget, R.id.et_reinput_password, "new457");
		click(forget, R.id.tv_sure);
		assertEquals("两次输入密码不一致", toast());
		type(forget, R.id.et_reinput_password, "new456");
		type(forget, R.id.et_username, mobile());
		click(forget, R.id.tv_sure);
		assertEquals("请重新获取验证码", toast());
		type(forget, R.id.et_username, m);
		// With the original mobile restored, every local check passes and the server's
		// unregistered answer arrives asynchronously.
		click(forget, R.id.tv_sure);
		assertTrue(await(() -> "该手机号未注册".equals(toast())));
		assertFalse(forget.isFinishing());
	}

	@Test
	public void backOnLoginAndPushWhenTheMainScreenIsOrIsNotRunning() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		// The back key is consumed (returns true) and finishes login without starting another
		// screen.
		assertTrue(login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(login.isFinishing());
		assertNull(next(login));

		// A stored returning user lets SystemActivity set up without redirecting, and a new intent
		// to it must not finish it.
		SPUtil.setIsNewUser(false);
		SPUtil.setUserInfo(GsonUtil.GsonToBean("{\"id\":\"1\",\"mobile\":\"13800000000\"}", LoginInfo.class));
		ActivityController<SystemActivity> system = Robolectric.buildActivity(SystemActivity.class).setup();
		system.newIntent(new Intent(RuntimeEnvironment.getApplication(), SystemActivity.class));
		assertFalse(system.get().isFinishing());

		// With systemRunning() called, a notification-opened broadcast in the app's category
		// starts no activity within the idled time.
		systemRunning();
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.nordaria.xiaofang");
		RuntimeEnvironment.getApplication().sendBroadcast(push);
		idleFor(10);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
