/*
 * Tests logging in, registering, resetting a forgotten password and opening the terms page under
 * Robolectric against the stub backend. The helpers fill a screen's fields, click, and wait until
 * the screen finishes or a toast appears, so each test can check either outcome. SMS codes are
 * read from the backend with Backend.smsCode, and the wrong code is chosen so that it can never
 * equal the sent one. Successful flows are then checked by logging in with the new credentials.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.constant.Constant;
import com.privenia.weigong.mine.ForgetActivity;
import com.privenia.weigong.mine.NetAgreementActivity;
import com.privenia.weigong.mine.RegisteredActivity;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Log in, register, forgotten password and the terms page. */
public class AccountTest extends AppTestCase {

	/** Logs in through LoginActivity as a caller does for a result; gives the finished screen. */
	private static LoginActivity logIn(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
		type(login, R.id.ed_login_phone, phone);
		type(login, R.id.ed_login_password, password);
		ShadowToast.reset();
		click(login, R.id.tv_login);
		// Returns on either outcome: success finishes the screen and failure leaves a toast; the
		// toast was reset just before, so an older one cannot end the wait.
		waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
		return login;
	}

	@Test
	public void registeredUserLogsInAndTheCallerGetsTheResult() {
		Backend.User user = addUser("13900000001", "abc123");
		LoginActivity login = logIn("13900000001", "abc123");

		assertTrue(login.isFinishing());
		// The screen finishes with result code 0 and a double extra "type" of 10.0 for the caller
		// to read.
		assertEquals(0, shadowOf(login).getResultCode());
		assertEquals(10.0, shadowOf(login).getResultIntent().getDoubleExtra("type", 0), 0);
		// Login saves the user id, personal id, names, chat user name and a SESSION cookie header
		// in the preferences.
		assertEquals(user.adminUserId, UserPreferencesUtil.getUserId().longValue());
		assertEquals(user.personalInfoId, UserPreferencesUtil.getUserPersonal().longValue());
		assertEquals("13900000001", UserPreferencesUtil.getUserName());
		assertEquals("张三", UserPreferencesUtil.getPersonalName());
		assertEquals(user.huanxinUserName, UserPreferencesUtil.getHXUserName());
		assertTrue(UserPreferencesUtil.getUserLoginHeaders().startsWith("SESSION="));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginErrorsAreShownAndNothingIsSaved() {
		addUser("13900000002", "abc123");
		LoginActivity login = logIn("13900000002", "wrong123");
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
		// An empty login header shows that the failed login saved no session.
		assertEquals("", UserPreferencesUtil.getUserLoginHeaders());

		ShadowToast.reset();
		// A ten-digit number fails the phone check on the click itself: the toast is read with no
		// wait, and the loading view never shows.
		type(login, R.id.ed_login_phone, "2390000000");
		click(login, R.id.tv_login);
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, login.findViewById(R.id.loading).getVisibility());
	}

	/** Asks for a code on a registration-like screen and gives the code the backend sent. */
	private static String requestCode(android.app.Activity screen, String phone) {
		type(screen, R.id.ed_phone, phone);
		ShadowToast.reset();
		click(screen, R.id.text_code);
		assertEquals("验证码已发送", waitForToast());
		// The code button is disabled once a code is sent.
		assertFalse(screen.findViewById(R.id.text_code).isEnabled());
		return Backend.smsCode(phone);
	}

	private static void submit(android.app.Activity screen, String code, String password) {
		type(screen, R.id.ed_verification, code);
		type(screen, R.id.ed_passwrod, password);
		ShadowToast.reset();
		click(screen, R.id.text_registered);
		waitFor(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		String code = requestCode(register, "13900000003");
		// Picks a code that differs from the sent one: "111111" if the sent code is "000000", else
		// "000000".
		submit(register, code.equals("000000") ? "111111" : "000000", "pass123");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());

		submit(register, code, "pass123");
		assertTrue(register.isFinishing());
		assertTrue(logIn("13900000003", "pass123").isFinishing());
		// cleartext was cleared after the previous test, so it stays empty only if this flow
		// recorded nothing there.
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void forgottenPasswordIsReplacedWithTheSmsCode() {
		addUser("13900000004", "old123");
		ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
		type(forget, R.id.ed_phone, "13900000005");
		click(forget, R.id.text_code);
		// An unregistered number is refused, and the code button stays enabled for another try.
		assertEquals("该手机号未注册", waitForToast());
		assertTrue(forget.findViewById(R.id.text_code).isEnabled());
		String code = requestCode(forget, "13900000004");
		submit(forget, code.equals("000000") ? "111111" : "000000", "new123");
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(forget.isFinishing());
		submit(forget, code, "new123");
		assertTrue(forget.isFinishing());
		assertEquals("[]", Backend.store().cleartext.toString());

		// After the reset the old password is refused and the new one logs in.
		assertFalse(logIn("13900000004", "old123").isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(logIn("13900000004", "new123").isFinishing());
	}

	@Test
	public void termsLinkOpensTheTermsPage() {
		RegisteredActivity register = Robolectric.buildActivity(RegisteredActivity.class).setup().get();
		click(register, R.id.text_netAgreement);
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(NetAgreementActivity.class.getName(), intent.getComponent().getClassName());

		NetAgreementActivity page = Robolectric.buildActivity(NetAgreementActivity.class, intent).setup().get();
		assertEquals("服务条款", ((TextView) page.findViewById(R.id.header_title)).getText().toString());
		// The terms page loads the agreement URL constant into its web view.
		assertEquals(Constant.NET_AGREEMENT_URL,
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
