/*
 * Drives the account screen and the screens it opens under Robolectric against the stub backend,
 * each test starting from a user added and logged in through the AppTestCase helpers. The tests
 * cover the links from the account screen, the phone change flow with its SMS code, the tag picker
 * with its save and failure paths, the invitation QR code and sharing, and the identity photo
 * upload. Backend routes swapped in to force failures are put back in finally blocks, so later
 * tests see the normal handlers. Toasts are reset before each awaited one so that waitForToast
 * cannot return a stale text.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.mine.AccountActivity;
import com.privenia.weigong.mine.AddPersonTitle;
import com.privenia.weigong.mine.ChangeActivity;
import com.privenia.weigong.mine.InvitationActivity;
import com.privenia.weigong.mine.PersonActivity;
import com.privenia.weigong.mine.UploadIDActivity;
import com.privenia.weigong.mine.setting.PwdChangeActivity;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import backend.Backend;

/** 我的账户 and the screens it opens. */
public class AccountScreensTest extends AppTestCase {

	@Test
	public void accountLinksOpenTheirScreens() {
		// Each test uses a distinct phone number, the key under which addUser stores the user.
		logInAs(addUser("13900000401", "abc123"));
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		// links and screens are parallel arrays: the click on links[i] must start screens[i], so
		// both must keep the same order and length.
		int[] links = { R.id.rl_person, R.id.rl_wrok, R.id.rl_uploadIdentity, R.id.rl_invitation, R.id.change,
				R.id.rl_mine_pwdchange };
		Class<?>[] screens = { PersonActivity.class, AddPersonTitle.class, UploadIDActivity.class,
				InvitationActivity.class, ChangeActivity.class, PwdChangeActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(account, links[i]);
			// nextStarted takes the started intent off the shadow's queue, so each pass checks
			// only the screen opened by its own click.
			assertEquals(screens[i].getName(), nextStarted(account));
		}
	}

	@Test
	public void changePhoneWithACodeLogsOutAndClosesTheAccountScreen() {
		Backend.User user = logInAs(addUser("13900000402", "abc123"));
		// A second registered number, used below to get the already-registered refusal.
		addUser("13900000403", "abc123");
		// The account screen is kept open so the test can check that a successful change finishes
		// it too.
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		ChangeActivity change = Robolectric.buildActivity(ChangeActivity.class).setup().get();
		assertEquals("13900000402", ((TextView) change.findViewById(R.id.tv_old1)).getText().toString());

		type(change, R.id.et_tvNewLogin, "13900000403");
		ShadowToast.reset();
		click(change, R.id.bt_code);
		assertEquals("手机号已注册", waitForToast());

		type(change, R.id.et_tvNewLogin, "13900000404");
		ShadowToast.reset();
		click(change, R.id.bt_code);
		assertEquals("验证码已发送", waitForToast());
		// The SMS code written twice in a row does not match the sent code, which gives the
		// wrong-code path; the screen must stay open.
		type(change, R.id.et_codeText, Backend.smsCode("13900000404") + Backend.smsCode("13900000404"));
		type(change, R.id.et_tvoldPassword, "abc123");
		type(change, R.id.et_tvNewPassword, "new123");
		ShadowToast.reset();
		click(change, R.id.save);
		assertEquals("验证码错误", waitForToast());
		assertFalse(change.isFinishing());

		type(change, R.id.et_codeText, Backend.smsCode("13900000404"));
		ShadowToast.reset();
		click(change, R.id.save);
		// Success is asynchronous: the wait ends once the screen finishes and the saved login
		// headers are empty, meaning the user was logged out.
		waitFor(() -> change.isFinishing() && UserPreferencesUtil.getUserLoginHeaders().isEmpty());
		// The backend user object is changed in place, so its name and MD5 password hash show the
		// new values.
		assertEquals("13900000404", user.adminUserName);
		assertEquals(Md5Util.getMD5String("new123"), user.passWord);
		assertTrue(account.isFinishing());
		// AppTestCase clears cleartext after every test, so an empty list here covers only this
		// test's requests.
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	/** The tag rows and their ticks. */
	private static boolean[] ticks(ListView list) {
		// Builds each row view through the adapter with no recycled view and reads its checkbox,
		// so the result has one entry per adapter row, in order.
		boolean[] ticks = new boolean[list.getAdapter().getCount()];
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.cb_add_title)).isChecked();
		}
		return ticks;
	}

	private static AddPersonTitle openTags() {
		AddPersonTitle tags = Robolectric.buildActivity(AddPersonTitle.class).setup().get();
		// Returns once the loading view is gone, which happens after a failed load as well as a
		// successful one; the retry test relies on this.
		waitFor(() -> tags.findViewById(R.id.loading).getVisibility() == View.GONE);
		return tags;
	}

	@Test
	public void tagsAreTickedSavedAndShownAgain() {
		Backend.User user = logInAs(addUser("13900000405", "abc123"));
		// Mark "102" shows as the second row ticked.
		user.marks.add("102");
		AddPersonTitle tags = openTags();
		ListView list = (ListView) tags.findViewById(R.id.list_add_title);
		assertArrayEquals(new boolean[] { false, true, false, false, false, false, false }, ticks(list));

		// Clicking rows 1, 3 and 4 unticks "102" and ticks the fourth and fifth rows, which the
		// save sends as "104" and "105".
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
		click(tags, R.id.mine_title_editor);
		assertEquals("完善工作经验成功", waitForToast());
		// The saved marks replace the earlier ones rather than being added to them.
		assertEquals(Arrays.asList("104", "105"), new java.util.ArrayList<String>(user.marks));

		// A fresh screen reads the marks back from the backend, so its ticks match what was saved.
		AddPersonTitle again = openTags();
		assertArrayEquals(new boolean[] { false, false, false, true, true, false, false },
				ticks((ListView) again.findViewById(R.id.list_add_title)));
	}

	@Test
	public void tagsRetryAfterAFailure() {
		logInAs(addUser("13900000406", "abc123"));
		// route returns the handler it replaces, and the finally block puts it back even if
		// opening the screen fails.
		Backend.Handler marks = Backend.route("person/getPersonalMarksInfo", r -> {
			throw new Backend.Fail("服务器忙");
		});
		AddPersonTitle tags;
		try {
			tags = openTags();
		} finally {
			Backend.route("person/getPersonalMarksInfo", marks);
		}
		assertEquals(View.VISIBLE, tags.findViewById(R.id.nodata).getVisibility());
		click(tags, R.id.nodata);
		// Clicking the no-data view retries the load; with the normal handler back, all seven rows
		// arrive.
		waitFor(() -> ((ListView) tags.findViewById(R.id.list_add_title)).getAdapter().getCount() == 7);

		Backend.Handler save = Backend.route("person/addMark", r -> {
			// A reply with common set to 0 counts as a refusal: its message is toasted and the
			// screen stays open.
			com.google.gson.JsonObject refused = Backend.msg("保存失败");
			refused.addProperty("common", 0);
			return refused;
		});
		try {
			ShadowToast.reset();
			click(tags, R.id.mine_title_editor);
			assertEquals("保存失败", waitForToast());
			assertFalse(tags.isFinishing());
			// A thrown Fail, unlike the refused reply, makes the save show the no-data view.
			Backend.route("person/addMark", r -> {
				throw new Backend.Fail("服务器忙");
			});
			click(tags, R.id.mine_title_editor);
			waitFor(() -> tags.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		} finally {
			Backend.route("person/addMark", save);
		}
		// After the handler is restored, the no-data view reloads the list and the screen recovers
		// with its seven rows.
		click(tags, R.id.nodata);
		waitFor(() -> tags.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(7, ((ListView) tags.findViewById(R.id.list_add_title)).getAdapter().getCount());
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void invitationShowsItsQrCodeAndShares() {
		logInAs(addUser("13900000407", "abc123"));
		InvitationActivity invitation = Robolectric.buildActivity(InvitationActivity.class).setup().get();
		ImageView qr = (ImageView) invitation.findViewById(R.id.iv_invitation_quickMark);
		waitFor(() -> qr.getDrawable() != null);
		// The QR code image is drawn 200 pixels wide.
		assertEquals(200, qr.getDrawable().getIntrinsicWidth());

		ShadowToast.reset();
		// Both share targets answer with the same success toast.
		click(invitation, R.id.weixin);
		assertEquals("分享成功", waitForToast());
		ShadowToast.reset();
		click(invitation, R.id.pengyouquan);
		assertEquals("分享成功", waitForToast());
	}

	/** A picture file the gallery hands back. */
	private static Intent picked(String name) throws Exception {
		// Writes six bytes to a file in the app's files dir and wraps its URI as the data of a
		// result intent, as a gallery pick returns; the upload test compares these exact bytes
		// with what the backend stored.
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4 });
		out.close();
		return new Intent().setData(Uri.fromFile(file));
	}

	@Test
	public void identityPhotosArePickedAndUploaded() throws Exception {
		Backend.User user = logInAs(addUser("13900000408", "abc123"));
		UploadIDActivity upload = Robolectric.buildActivity(UploadIDActivity.class).setup().get();
		click(upload, R.id.tv_upload);
		// Uploading with no photos chosen toasts at once, so the text is read without waiting.
		assertEquals("请选择身份证正反面照片", ShadowToast.getTextOfLatestToast());

		click(upload, R.id.iv_id_front);
		// The click starts a pick for a result; the test answers it itself with receiveResult,
		// since no gallery runs.
		Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, picked("front.jpg"));
		click(upload, R.id.iv_id_back);
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				picked("back.jpg"));
		ShadowToast.reset();
		click(upload, R.id.tv_upload);
		assertEquals("上传成功", waitForToast());
		assertTrue(upload.isFinishing());
		// The back image, picked second, is stored under "2" with its bytes unchanged, and the
		// upload sets checkFlag to 1.
		assertNotNull(user.identityPhotos.get("1"));
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4 }, user.identityPhotos.get("2"));
		assertEquals(1, user.checkFlag);
		assertFalse(user.identityPhotos.isEmpty());
	}
}
