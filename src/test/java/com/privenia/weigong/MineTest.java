/*
 * Robolectric tests for the 我的 tab of MainFragment: logging in from the tab, the header with the
 * user's details and order badges, the work-status toggle, the avatar upload and the entries that
 * open other screens. openMine keeps the ActivityController so a test can pause and resume the
 * main screen around another activity, and stores the tab's view in the tab field that text,
 * waitForHeader and toggleImage read. Users are added to the in-process Backend, and logInAs
 * returns the backend record, which tests change directly to set up server state or read to check
 * what the app wrote.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.mine.AccountActivity;
import com.privenia.weigong.mine.AddPersonTitle;
import com.privenia.weigong.mine.ApplyActivity;
import com.privenia.weigong.mine.CollectActivity;
import com.privenia.weigong.mine.ConsumptionActivity;
import com.privenia.weigong.mine.CostAffirmActivity;
import com.privenia.weigong.mine.InvitationActivity;
import com.privenia.weigong.mine.MyCreditActivity;
import com.privenia.weigong.mine.MyWallet;
import com.privenia.weigong.mine.PersonActivity;
import com.privenia.weigong.mine.SecondWorkActivity;
import com.privenia.weigong.mine.SettingActivity;
import com.privenia.weigong.mine.UploadIDActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The 我的 tab. */
public class MineTest extends AppTestCase {
	private ActivityController<MainFragment> controller;
	private MainFragment main;
	private View tab;

	/** Starts the main screen and switches to the 我的 tab. */
	private void openMine() {
		// The controller is kept, not just the activity, so the login test can pause and resume
		// the main screen.
		controller = Robolectric.buildActivity(MainFragment.class).setup();
		main = controller.get();
		click(main, R.id.tab_mine);
		main.getSupportFragmentManager().executePendingTransactions();
		// As in the map tests, index 1 is the tab fragment added after home.
		tab = ((ViewGroup) main.findViewById(R.id.main_content)).getChildAt(1);
		idle();
	}

	private String text(int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	private void waitForHeader() {
		// Both the logged-in block and a badge must be visible, so a test cannot read a header
		// that is only half loaded.
		waitFor(() -> tab.findViewById(R.id.ll_mine_logining).getVisibility() == View.VISIBLE
				&& tab.findViewById(R.id.tv_daiqueren).getVisibility() == View.VISIBLE);
	}

	private int toggleImage() {
		// The toggle shows its state by image, so the drawable's source resource id is compared.
		return shadowOf(((ImageView) tab.findViewById(R.id.img_mine_toggle)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void logInFromTheTabThenItShowsMyHeader() {
		addUser("13900000801", "abc123");
		openMine();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_mine_unlogin).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ll_mine_logining).getVisibility());

		tab.findViewById(R.id.login).performClick();
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		// The main screen is paused while LoginActivity is in front and resumed after the result
		// arrives, so the header reloads in onResume.
		controller.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request).setup().get();
		type(login, R.id.ed_login_phone, "13900000801");
		type(login, R.id.ed_login_password, "abc123");
		click(login, R.id.tv_login);
		waitFor(login::isFinishing);
		// The login result goes back with the code and intent LoginActivity set.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		controller.resume();
		waitForHeader();
		assertEquals("13900000801", text(R.id.text_online_phone));
		assertEquals("张三", text(R.id.user_online_name));
	}

	@Test
	public void headerShowsMyDetailsAndBadgesAndSwitchingTabsRefreshesThem() {
		Backend.User user = logInAs(addUser("13900000802", "abc123"));
		// Status 2 is the state the toggle test reaches with the 勿扰 toast, so the toggle image
		// starts as nodisturbing.
		user.status = 2;
		openMine();
		waitForHeader();
		assertEquals("13900000802", text(R.id.text_online_phone));
		assertEquals(R.drawable.img_mine_nodisturbing, toggleImage());
		assertEquals("11", text(R.id.tv_daiqueren));
		assertEquals("2", text(R.id.tv_daipingjia));

		user.orders.values().iterator().next().addProperty("flag", 2); // the employer's side moved one on
		// Leaving and returning to the tab reloads the header, moving the badges from 11 to 10 and
		// from 2 to 3.
		click(main, R.id.tab_home);
		click(main, R.id.tab_mine);
		waitFor(() -> "10".equals(text(R.id.tv_daiqueren)) && "3".equals(text(R.id.tv_daipingjia)));
	}

	@Test
	public void workStatusToggleStoresTheChosenState() {
		Backend.User user = logInAs(addUser("13900000803", "abc123"));
		openMine();
		waitForHeader();
		finishTasks(); // the header loads twice (initData and onResume); the second must not land after the toggle
		assertEquals(R.drawable.img_mine_free, toggleImage());
		ShadowToast.reset();
		tab.findViewById(R.id.img_mine_toggle).performClick();
		assertEquals("已切换为勿扰", waitForToast());
		// The first tap writes status 2 to the backend user, and the second tap writes 1.
		assertEquals(2, user.status);
		assertEquals(R.drawable.img_mine_nodisturbing, toggleImage());
		ShadowToast.reset();
		tab.findViewById(R.id.img_mine_toggle).performClick();
		assertEquals("已切换为空闲", waitForToast());
		assertEquals(1, user.status);
	}

	@Test
	public void avatarIsPickedCroppedAndUploaded() {
		Backend.User user = logInAs(addUser("13900000804", "abc123"));
		openMine();
		waitForHeader();
		tab.findViewById(R.id.user_photo).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		// The dialog's camera_phone button starts an ACTION_PICK request for a result.
		choose.getWindow().findViewById(R.id.camera_phone).performClick();
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));

		// The picked image leads to a crop request; its result carries a 250 by 250 bitmap in the
		// data extra, which the tab uploads.
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap picture = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		ShadowToast.reset();
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		assertEquals("上传成功", waitForToast());
		assertNotNull(user.portrait);
		assertTrue(user.portrait.length > 0);
		assertNotNull(((ImageView) tab.findViewById(R.id.user_photo)).getDrawable());
	}

	@Test
	public void entriesOpenTheirScreensAndAskForLoginFirst() {
		// entries and screens are parallel arrays: once logged in, entry i must open screens[i].
		int[] entries = { R.id.mine_account, R.id.rl_person, R.id.rl_wrok, R.id.rl_uploadIdentity, R.id.rl_mycredit,
				R.id.rl_invitation, R.id.rl_apply, R.id.rl_work, R.id.rl_collect, R.id.rl_consumption, R.id.rl_wallet,
				R.id.daiqueren, R.id.daipingjia, R.id.yipingjia };
		Class<?>[] screens = { AccountActivity.class, PersonActivity.class, AddPersonTitle.class, UploadIDActivity.class,
				MyCreditActivity.class, InvitationActivity.class, ApplyActivity.class, SecondWorkActivity.class,
				CollectActivity.class, ConsumptionActivity.class, MyWallet.class, CostAffirmActivity.class,
				CostAffirmActivity.class, CostAffirmActivity.class };
		openMine();
		// While logged out, each entry opens LoginActivity instead.
		for (int entry : entries) {
			tab.findViewById(entry).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Settings open without logging in.
		tab.findViewById(R.id.rl_setting).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logInAs(addUser("13900000805", "abc123"));
		for (int i = 0; i < entries.length; i++) {
			tab.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// The last three entries all open CostAffirmActivity and differ only in the num extra:
			// i 11, 12 and 13 give 1, 2 and 3.
			if (i >= 11) {
				assertEquals(String.valueOf(i - 10), intent.getStringExtra("num"));
			}
		}
		// The rl view also opens settings.
		tab.findViewById(R.id.rl).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
