/*
 * Covers SettingActivity and the screens it opens: cache clearing, help and about, feedback,
 * password change and logout. Settings look different with and without a login, so each test
 * builds the activity after setting up the login state. Backend outcomes are read from
 * Backend.store() and from the login headers kept by UserPreferencesUtil, which are empty after a
 * logout or a password change. Toasts are reset before actions whose result arrives later, so
 * waitForToast sees only that action's message.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.constant.Constant;
import com.privenia.weigong.mine.NetAgreementActivity;
import com.privenia.weigong.mine.SettingActivity;
import com.privenia.weigong.mine.setting.AboutActivity;
import com.privenia.weigong.mine.setting.PwdChangeActivity;
import com.privenia.weigong.mine.setting.UserBackActivity;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/** 设置 and the screens it opens. */
public class SettingsTest extends AppTestCase {

	@Test
	public void settingsShowAndClearTheCacheAndOpenTheirScreens() throws Exception {
		// An empty file in the cache directory gives the size label something to measure, and the
		// label ends with "B" once computed.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pictures/1.jpg");
		cached.getParentFile().mkdirs();
		new FileOutputStream(cached).close();
		UserPreferencesUtil.setPersonalName("张三");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		waitFor(() -> text(settings, R.id.tv_clear).endsWith("B"));
		// Clearing empties the whole cache directory and sets the label to 0KB, but keeps
		// preferences such as the personal name.
		click(settings, R.id.rl_clear_cache);
		assertEquals("清理完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB", text(settings, R.id.tv_clear));
		assertEquals(0, RuntimeEnvironment.getApplication().getCacheDir().list().length);
		assertEquals("张三", UserPreferencesUtil.getPersonalName());

		click(settings, R.id.rl_user_help);
		Intent help = shadowOf(settings).getNextStartedActivity();
		assertEquals(NetAgreementActivity.class.getName(), help.getComponent().getClassName());
		// Help opens NetAgreementActivity with the help URL under its bundle key.
		assertEquals(Constant.NET_AGREEMENT_HELP, help.getExtras().getString(NetAgreementActivity.KEY_URL_IN_BUNDLE));
		click(settings, R.id.rl_mine_about);
		assertEquals(AboutActivity.class.getName(), nextStarted(settings));
		// While logged out there is no exit button, and feedback leads to LoginActivity instead.
		assertEquals(View.GONE, settings.findViewById(R.id.mine_setting_btn_exit).getVisibility());
		click(settings, R.id.rl_user_back);
		assertEquals(LoginActivity.class.getName(), nextStarted(settings));

		// After login, a new settings screen sends feedback and password change to their own
		// screens.
		logInAs(addUser("13900000301", "abc123"));
		SettingActivity loggedIn = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(loggedIn, R.id.rl_user_back);
		assertEquals(UserBackActivity.class.getName(), nextStarted(loggedIn));
		click(loggedIn, R.id.rl_mine_pwdchange);
		assertEquals(PwdChangeActivity.class.getName(), nextStarted(loggedIn));
	}

	@Test
	public void logOutEndsTheSession() {
		Backend.User user = logInAs(addUser("13900000302", "abc123"));
		EMChatManager.getInstance().login(user.huanxinUserName);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.mine_setting_btn_exit).getVisibility());
		// While person/logout fails, the server's message is shown as a toast, the screen stays
		// open and the login headers are kept.
		Backend.Handler logout = Backend.route("person/logout", r -> {
			throw new Backend.Fail("服务器忙");
		});
		try {
			click(settings, R.id.mine_setting_btn_exit);
			assertEquals("服务器忙", waitForToast());
		} finally {
			Backend.route("person/logout", logout);
		}
		assertFalse(settings.isFinishing());
		assertFalse(UserPreferencesUtil.getUserLoginHeaders().isEmpty());
		ShadowToast.reset();
		// A successful logout clears the headers, finishes the screen and removes the user from
		// the backend's sessions.
		click(settings, R.id.mine_setting_btn_exit);
		assertEquals("注销成功", waitForToast());
		assertTrue(settings.isFinishing());
		assertEquals("", UserPreferencesUtil.getUserLoginHeaders());
		assertFalse(Backend.store().sessions.containsValue(user));
	}

	@Test
	public void aboutShowsTheVersionAndSendsItsLinks() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The version label starts with a space.
		assertEquals(" v1.0", text(about, R.id.text_version));
		click(about, R.id.text_about_url);
		assertEquals("http://www.service.example", shadowOf(about).getNextStartedActivity().getDataString());
		click(about, R.id.text_about_weibo);
		assertEquals(Intent.ACTION_VIEW, shadowOf(about).getNextStartedActivity().getAction());
		// The customer service phone link dials with ACTION_CALL.
		click(about, R.id.text_about_kfphone);
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-0000-000", call.getDataString());
	}

	/**
	 * Fills the three fields and saves, clearing toasts first so a later waitForToast reads only
	 * this save's result; the screen is returned so callers can check whether it finished.
	 */
	private static PwdChangeActivity changePassword(String current, String fresh, String confirm) {
		PwdChangeActivity change = Robolectric.buildActivity(PwdChangeActivity.class).setup().get();
		type(change, R.id.edit_currentpwd, current);
		type(change, R.id.edit_newpwd, fresh);
		type(change, R.id.edit_qrnewpwd, confirm);
		ShadowToast.reset();
		click(change, R.id.tv_pwd_save);
		return change;
	}

	@Test
	public void passwordChangeNeedsTheCurrentOneThenLogsOut() {
		Backend.User user = logInAs(addUser("13900000303", "abc123"));
		// Mismatched new passwords are refused locally, so the toast is there at once without
		// waiting.
		changePassword("abc123", "new123", "new456");
		assertEquals("密码两次输入不一致", ShadowToast.getTextOfLatestToast());

		// A wrong current password is refused by the backend, and the screen stays open.
		PwdChangeActivity wrong = changePassword("bad123", "new123", "new123");
		assertEquals("原密码错误", waitForToast());
		assertFalse(wrong.isFinishing());

		PwdChangeActivity change = changePassword("abc123", "new123", "new123");
		// On success the screen finishes, LoginActivity opens, the user's password becomes the MD5
		// of the new one and the login headers are cleared.
		waitFor(change::isFinishing);
		assertEquals("修改成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), nextStarted(change));
		assertEquals(Md5Util.getMD5String("new123"), user.passWord);
		assertEquals("", UserPreferencesUtil.getUserLoginHeaders());
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void feedbackIsSentWithAContactAndCountedUpTo1000() {
		Backend.User user = logInAs(addUser("13900000304", "abc123"));
		UserBackActivity back = Robolectric.buildActivity(UserBackActivity.class).setup().get();
		// The counter shows the characters typed: this nine-character text gives "9".
		type(back, R.id.edit_back, "希望增加周末的岗位");
		assertEquals("9", text(back, R.id.text_num));
		click(back, R.id.btn_save);
		// Saving with neither email nor phone filled in is refused locally.
		assertEquals("邮箱或者手机号码至少选填一个", ShadowToast.getTextOfLatestToast());

		type(back, R.id.edit_phone, "13800138000");
		ShadowToast.reset();
		click(back, R.id.btn_save);
		assertEquals("反馈成功", waitForToast());
		assertTrue(back.isFinishing());
		// The newest feedback entry must hold the description sent.
		assertEquals("希望增加周末的岗位", Backend.store().feedback.get(Backend.store().feedback.size() - 1)
				.get("description").getAsString());

		UserBackActivity longText = Robolectric.buildActivity(UserBackActivity.class).setup().get();
		EditText edit = (EditText) longText.findViewById(R.id.edit_back);
		StringBuilder thousand = new StringBuilder();
		for (int i = 0; i < 1000; i++) {
			thousand.append('字');
		}
		// A thousand characters reach the limit, so one more inserted at the end is dropped,
		// leaving length 1000 and the counter at "1000".
		edit.setText(thousand);
		edit.setSelection(1000);
		edit.getText().insert(1000, "多");
		assertEquals(1000, edit.length());
		assertEquals("1000", text(longText, R.id.text_num));
	}
}
