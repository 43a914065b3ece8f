/*
 * Drives the account screens under Robolectric: the splash screen checking a stored login, logging
 * in from the My tab, registering with an SMS code, and resetting a password by SMS or by e-mail.
 * Each test sets up stored keys or a new user through Host, then taps the real views. Server
 * answers arrive asynchronously, so tests wait with Host.waitFor until a toast, a finishing
 * activity or a stored flag shows the answer was handled. Screen changes go through Host.follow,
 * and Host.handBack hands a closing screen's result back to the one that opened it.
 */
package com.solrovia;

import static com.solrovia.Host.sp;
import static com.solrovia.Host.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.solrovia.activity.LoginActivity;
import com.solrovia.activity.MainActivity;
import com.solrovia.activity.RegisterActivity;
import com.solrovia.activity.ResetActivity;
import com.solrovia.activity.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Launch with a saved login, log in, register, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Runs after every test, failing ones included, so each test starts its activities on a fresh
	 * event bus.
	 */
	@After
	public void newEventBus() {
		Host.newEventBus();
	}

	/**
	 * The number that logs in with password 123456; loginFromTheMyTabShowsTheUser expects this
	 * account's display name.
	 */
	private static final String DEMO = "13800000000";

	@Test
	public void launchClearsALoginTheServerRefuses() {
		// isFirst false keeps the splash off the first-run path, and the token value is one the
		// server refuses.
		sp().edit().putBoolean("isFirst", false).putBoolean("isLogin", true).putString("appToken", "expired").commit();
		Host.start(SplashActivity.class);
		// The refusal is handled asynchronously, so the test first waits for isLogin to turn false
		// and then checks that appToken was removed as well.
		Host.waitFor(() -> !sp().getBoolean("isLogin", false));
		assertNull(sp().getString("appToken", null));
	}

	@Test
	public void launchKeepsAnAcceptedLoginAndOpensTheTabs() {
		// Logs in for real first, so the stored appToken is one the server accepts.
		Host.login(DEMO, "123456");
		String token = sp().getString("appToken", null);
		// Marks the first run as done, so the splash goes on to MainActivity and not to the guide.
		sp().edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = Host.start(SplashActivity.class);
		// Lets the token check be answered, then passes the 2000 ms splash delay before the next
		// screen is expected.
		Host.answered();
		Host.pass(2000);
		Host.follow(splash, MainActivity.class);
		// An accepted token is kept unchanged and the login flag stays set.
		assertEquals(token, sp().getString("appToken", null));
		assertTrue(sp().getBoolean("isLogin", false));
	}

	@Test
	public void loginFromTheMyTabShowsTheUser() {
		MainActivity main = Host.start(MainActivity.class);
		// While logged out, opening the order row on the My tab leads to LoginActivity.
		main.findViewById(R.id.RB_my).performClick();
		main.findViewById(R.id.LL_myOrder).performClick();
		LoginActivity login = Host.follow(main, LoginActivity.class);
		type(login, R.id.ET_phone, DEMO);
		type(login, R.id.ET_passWord, "123456");
		login.findViewById(R.id.Btn_login).performClick();
		// The login screen closes only once the server has answered; the My tab behind it then
		// shows the account's name.
		Host.waitFor(login::isFinishing);
		assertEquals("体验用户", Host.text(main, R.id.user_name));
	}

	@Test
	public void loginRefusesAWrongPasswordOrEmptyFields() {
		LoginActivity login = Host.start(LoginActivity.class);
		type(login, R.id.ET_phone, DEMO);
		// Only the phone is filled, so the check fails before any request is sent and the toast is
		// already there.
		login.findViewById(R.id.Btn_login).performClick();
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		type(login, R.id.ET_passWord, "654321");
		login.findViewById(R.id.Btn_login).performClick();
		// A wrong password is refused by the server, so that toast comes later; the screen stays
		// open and nothing is marked logged in.
		Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(sp().getBoolean("isLogin", false));
	}

	@Test
	public void registerWithAnSmsCodeThenLogIn() {
		// Builds an 11-digit number that changes from run to run, e.g. a nanoTime of 123456789012
		// gives 16789012 + 10000000 = 26789012, so "13726789012".
		String mobile = "137" + (10000000 + (int) (System.nanoTime() % 80000000));
		LoginActivity login = Host.start(LoginActivity.class);
		login.findViewById(R.id.TV_register).performClick();
		RegisterActivity register = Host.follow(login, RegisterActivity.class);
		type(register, R.id.ET_phone, mobile);
		register.findViewById(R.id.Btn_ident).performClick();
		// The code exists only once the SMS request has been handled, so the test waits until the
		// backend holds one for this number.
		Host.waitFor(() -> Backend.smsCode(mobile) != null);
		type(register, R.id.ET_ident, Backend.smsCode(mobile));
		type(register, R.id.ET_passWord, "abc123");
		register.findViewById(R.id.Btn_register).performClick();
		Host.waitFor(register::isFinishing);
		// Once its result comes back, registration also closes the login screen behind it and
		// leaves the new number logged in.
		Host.handBack(login, register);
		assertTrue(login.isFinishing());
		assertTrue(sp().getBoolean("isLogin", false));
		assertEquals(mobile, sp().getString("mobile", null));
		// Clears every stored value, so the login that follows can only succeed with the
		// registered password.
		sp().edit().clear().commit();
		Host.login(mobile, "abc123");
		assertTrue(sp().getBoolean("isLogin", false));
	}

	@Test
	public void registerChecksItsFields() {
		RegisterActivity register = Host.start(RegisterActivity.class);
		// Five digits fail the phone check before any code is requested.
		type(register, R.id.ET_phone, "12345");
		register.findViewById(R.id.Btn_ident).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Each tap follows one more filled field, so the toast names the first check still
		// failing: empty fields, a five-character password, then a missing code.
		register.findViewById(R.id.Btn_register).performClick();
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ET_passWord, "abc12");
		register.findViewById(R.id.Btn_register).performClick();
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		type(register, R.id.ET_passWord, "abc123");
		register.findViewById(R.id.Btn_register).performClick();
		assertEquals("请输入验证码！", ShadowToast.getTextOfLatestToast());
		// A well-formed code the backend never issued is refused only after the request, so the
		// test waits for that toast.
		type(register, R.id.ET_ident, "000000");
		register.findViewById(R.id.Btn_register).performClick();
		Host.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void resetAForgottenPasswordBySms() {
		// A user registered with password old123.
		String mobile = Host.newUser("old123");
		LoginActivity login = Host.start(LoginActivity.class);
		login.findViewById(R.id.TV_forget).performClick();
		ResetActivity reset = Host.follow(login, ResetActivity.class);
		type(reset, R.id.ET_phone, mobile);
		reset.findViewById(R.id.Btn_ident).performClick();
		// The sent toast shows once the request was answered, so the backend has a code for this
		// number by then.
		Host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(reset, R.id.ET_code, Backend.smsCode(mobile));
		type(reset, R.id.ET_passWord, "new123");
		reset.findViewById(R.id.Btn_confirm).performClick();
		Host.waitFor(reset::isFinishing);
		// A second login screen proves the old password is now refused.
		LoginActivity old = Host.start(LoginActivity.class);
		type(old, R.id.ET_phone, mobile);
		type(old, R.id.ET_passWord, "old123");
		old.findViewById(R.id.Btn_login).performClick();
		Host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		Host.login(mobile, "new123");
		assertTrue(sp().getBoolean("isLogin", false));
	}

	@Test
	public void resetChecksItsFieldsAndMailsOverseasUsers() {
		ResetActivity reset = Host.start(ResetActivity.class);
		// Four digits fail the phone check.
		type(reset, R.id.ET_phone, "1234");
		reset.findViewById(R.id.Btn_ident).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// With code and password empty, the incomplete-information toast comes first; a
		// five-character password then gets the length toast.
		reset.findViewById(R.id.Btn_confirm).performClick();
		assertEquals("请完善信息后重试", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.ET_code, "123456");
		type(reset, R.id.ET_passWord, "12345");
		reset.findViewById(R.id.Btn_confirm).performClick();
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		// The overseas choice shows the e-mail row; "nobody" is refused, while a full address lets
		// the reset finish with the mail-sent toast.
		reset.findViewById(R.id.radio_foreign).performClick();
		assertTrue(reset.findViewById(R.id.LL_foreign).isShown());
		type(reset, R.id.ET_email, "nobody");
		reset.findViewById(R.id.Btn_confirm).performClick();
		assertEquals("请输入邮箱后重试", ShadowToast.getTextOfLatestToast());
		type(reset, R.id.ET_email, "demo@example.com");
		reset.findViewById(R.id.Btn_confirm).performClick();
		Host.waitFor(reset::isFinishing);
		assertEquals("重置密码邮件已发送，请查收", ShadowToast.getTextOfLatestToast());
	}
}
