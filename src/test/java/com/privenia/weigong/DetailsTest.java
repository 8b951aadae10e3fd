/*
 * Tests the job details screen and the screens and popups it opens, under Robolectric against the
 * stub backend's seeded jobs. Each test opens a job by id as the lists do and waits for its load
 * to end; tests that need a login first add and log in a user, so that user's backend record can
 * be checked after each action. Failures are forced by swapping a backend route and restoring it
 * in a finally block. Flows that start other activities are checked through the started intents,
 * and the test builds the next activity from that intent itself.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.communication.ChatActivity;
import com.privenia.weigong.home.AlertDialog;
import com.privenia.weigong.home.DetailsActivity;
import com.privenia.weigong.home.SingleDetailsActivity;
import com.privenia.weigong.home.TrafficRouteActivty;
import com.privenia.weigong.mine.PersonActivity;
import com.privenia.weigong.popwindow.ShareSDKPopWindow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.Backend;

/** 职位详情 and what it opens. */
public class DetailsTest extends AppTestCase {

	/** Opens the details of a job as the lists do, and waits for them. */
	static DetailsActivity openJob(long id) {
		// The job id goes in as a long extra named "id".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("id", id);
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// Loading ends on failure as well as success, so callers check the no-data view or the
		// fields themselves.
		waitFor(() -> details.findViewById(R.id.loading).getVisibility() == View.GONE);
		return details;
	}

	/** The day that many days from today, as the screen shows it (the seed's dates count from today). */
	private static String day(int fromToday) {
		// Adds the offset to today's date and formats it as yyyy-MM-dd; for example, -11 gives the
		// date eleven days ago.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static String clickForToast(Activity activity, int id) {
		// Resets first so that a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		click(activity, id);
		return waitForToast();
	}

	@Test
	public void showsTheJobItsDescriptionAndAddresses() {
		DetailsActivity details = openJob(101);
		assertEquals("超市促销员", text(details, R.id.text_details_people));
		assertEquals("150元/天", text(details, R.id.text_details_money));
		assertEquals("日结", text(details, R.id.text_details_settlement));
		assertEquals("09:00~18:00", text(details, R.id.text_work_time));
		// Validity shows as start~end, here from day(-11) to day(78).
		assertEquals(day(-11) + "~" + day(78), text(details, R.id.text_effective_time));
		assertEquals("示例超市", text(details, R.id.text_enterprise_name));
		assertEquals("不限", text(details, R.id.text_details_sex));
		assertEquals(View.VISIBLE, details.findViewById(R.id.img_mark).getVisibility());

		// The company description starts collapsed, and each click on its row toggles it between
		// shown and gone.
		assertEquals(View.GONE, details.findViewById(R.id.text_content).getVisibility());
		click(details, R.id.rl_content_details);
		assertEquals("连锁超市，门店遍布全城。", text(details, R.id.text_content));
		assertEquals(View.VISIBLE, details.findViewById(R.id.text_content).getVisibility());
		click(details, R.id.rl_content_details);
		assertEquals(View.GONE, details.findViewById(R.id.text_content).getVisibility());

		// Three addresses show at first; the more-addresses button fills the second list with
		// three and hides itself.
		assertEquals(3, ((ListView) details.findViewById(R.id.list)).getAdapter().getCount());
		click(details, R.id.sime_address);
		assertEquals(3, ((ListView) details.findViewById(R.id.list2)).getAdapter().getCount());
		assertEquals(View.GONE, details.findViewById(R.id.sime_address).getVisibility());
	}

	@Test
	public void failedLoadShowsNoDataAndRetries() {
		// Job detail requests fail while this handler is in place; the finally block puts the old
		// one back even if opening throws.
		Backend.Handler detail = Backend.route("job/jobDetail", r -> {
			throw new Backend.Fail("服务器忙");
		});
		DetailsActivity details;
		try {
			details = openJob(102);
		} finally {
			Backend.route("job/jobDetail", detail);
		}
		assertEquals(View.VISIBLE, details.findViewById(R.id.nodata).getVisibility());
		click(details, R.id.nodata);
		// The retry loads the real data and hides the no-data view.
		waitFor(() -> details.findViewById(R.id.nodata).getVisibility() == View.GONE);
		assertEquals("餐厅服务员", text(details, R.id.text_details_people));
	}

	@Test
	public void addressOpensItsRoute() {
		DetailsActivity details = openJob(101);
		ListView list = (ListView) details.findViewById(R.id.list);
		// The item click at position 1 starts the route screen with that address and its latitude
		// as string extras.
		list.performItemClick(null, 1, 1);
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(TrafficRouteActivty.class.getName(), route.getComponent().getClassName());
		assertEquals("北京朝阳区朝阳北路101号", route.getStringExtra("ADDRESS"));
		assertEquals("39.924", route.getStringExtra("BAIDULAT"));

		// The route screen shows the address it was given.
		Activity map = Robolectric.buildActivity(TrafficRouteActivty.class, route).setup().get();
		assertEquals("北京朝阳区朝阳北路101号", text(map, R.id.text_address));

		click(details, R.id.sime_address);
		((ListView) details.findViewById(R.id.list2)).performItemClick(null, 2, 2);
		assertEquals("北京海淀区海淀大街1号", shadowOf(details).getNextStartedActivity().getStringExtra("ADDRESS"));
	}

	@Test
	public void favouriteNeedsLoginThenFollowsTheBackend() {
		DetailsActivity details = openJob(102);
		// Without a login the star sends the user to the login screen.
		details.findViewById(R.id.img_stars).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(details));

		Backend.User user = logInAs(addUser("13900000201", "abc123"));
		details = openJob(102);
		ImageView star = (ImageView) details.findViewById(R.id.img_stars);
		assertEquals("收藏成功", clickForToast(details, R.id.img_stars));
		assertTrue(user.favorites.contains(102L));
		// After saving, the star shows the favourite drawable, and it still shows it after the job
		// is reopened.
		assertEquals(R.drawable.img_details_stars, shadowOf(star.getDrawable()).getCreatedFromResId());

		details = openJob(102);
		assertEquals(R.drawable.img_details_stars,
				shadowOf(((ImageView) details.findViewById(R.id.img_stars)).getDrawable()).getCreatedFromResId());
		// A second click removes the favourite.
		assertEquals("已取消收藏", clickForToast(details, R.id.img_stars));
		assertFalse(user.favorites.contains(102L));
	}

	@Test
	public void applyOnceThenTheBackendRefuses() {
		Backend.User user = logInAs(addUser("13900000202", "abc123"));
		DetailsActivity details = openJob(103);
		// The first application is accepted and recorded; a second one is refused by the backend
		// with its message.
		assertEquals("申请成功", clickForToast(details, R.id.rl_details_auxiliary));
		assertTrue(user.applications.containsKey(103L));
		assertEquals("您已申请过该职位", clickForToast(details, R.id.rl_details_auxiliary));

		// The backend refuses job 117 as expired.
		details = openJob(117);
		assertEquals("您好！您选择的职位已经过期！请您重新选择！", clickForToast(details, R.id.rl_details_auxiliary));
	}

	@Test
	public void applyingWithoutANameAsksToCompleteTheProfileThenApplies() {
		Backend.User user = addUser("13900000203", "abc123");
		// An empty personal name makes applying first ask, through a dialog, for the profile to be
		// completed.
		user.personalName = "";
		logInAs(user);
		DetailsActivity details = openJob(103);
		click(details, R.id.rl_details_auxiliary);
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button leads to the profile screen.
		dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(PersonActivity.class.getName(), nextStarted(details));

		PersonActivity person = ProfileTest.openProfile();
		type(person, R.id.et_name, "王五");
		// Fills the name, the gender and the social-status choice from its popup, then saves.
		click(person, R.id.ll_man);
		click(person, R.id.text_social_people);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.text_sociology).performClick();
		ShadowToast.reset();
		click(person, R.id.tv_peson_save);
		assertEquals("保存成功", waitForToast());
		// The same details screen now applies successfully without being reopened.
		assertEquals("申请成功", clickForToast(details, R.id.rl_details_auxiliary));
		assertTrue(user.applications.containsKey(103L));
	}

	@Test
	public void recommendToAFriendByPhone() {
		logInAs(addUser("13900000204", "abc123"));
		DetailsActivity details = openJob(104);
		click(details, R.id.rl_details_shared);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View view = popup.getContentView();
		// The popup prefills the message from the personal name and the job title.
		assertEquals("您的好友[张三]向您推荐职位[展会礼仪].",
				((TextView) view.findViewById(R.id.text_popwindow_details)).getText().toString());
		((TextView) view.findViewById(R.id.ed_popwindow_details)).setText("1380000");
		view.findViewById(R.id.text_popwindow_determine).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());

		((TextView) view.findViewById(R.id.ed_popwindow_details)).setText("13800001111");
		ShadowToast.reset();
		view.findViewById(R.id.text_popwindow_determine).performClick();
		assertEquals("推荐成功", waitForToast());
		// A valid number sends the recommendation and closes the popup, and the backend records
		// the phone as sendMobile.
		assertFalse(popup.isShowing());
		assertEquals("13800001111", Backend.store().recommendations.get(Backend.store().recommendations.size() - 1)
				.get("sendMobile").getAsString());

		// A name with a percent sign must reach the sent content unchanged.
		UserPreferencesUtil.setPersonalName("张三100%");
		click(details, R.id.rl_details_shared);
		view = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((TextView) view.findViewById(R.id.ed_popwindow_details)).setText("13800001111");
		ShadowToast.reset();
		view.findViewById(R.id.text_popwindow_determine).performClick();
		assertEquals("推荐成功", waitForToast());
		assertEquals("您的好友[张三100%]向您推荐职位[展会礼仪].", Backend.store().recommendations
				.get(Backend.store().recommendations.size() - 1).get("sendContent").getAsString());
	}

	@Test
	public void sharePanelReportsSuccess() {
		logInAs(addUser("13900000205", "abc123"));
		DetailsActivity details = openJob(101);
		click(details, R.id.img_share);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The share icon opens the ShareSDK popup; choosing the weixin friend target toasts
		// success and closes it.
		assertTrue(popup instanceof ShareSDKPopWindow);
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.iv_weixin_friend).performClick();
		assertEquals("分享成功", waitForToast());
		assertFalse(popup.isShowing());
	}

	/** Opens the employer's group chat from job 101 as the logged-in user does. */
	private static ChatActivity openChat(Backend.User user) {
		DetailsActivity details = openJob(101);
		click(details, R.id.rl_details_recommend);
		// The chat screen is started only after an asynchronous step, so the test waits for the
		// started intent before taking it.
		waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
		Intent chat = shadowOf(details).getNextStartedActivity();
		// Job 101's employer group is "g-7", and by now the user must be in its member list.
		assertEquals("g-7", chat.getStringExtra("groupId"));
		assertTrue(Backend.store().groupMembers.get("g-7").contains(user.personalInfoId));
		return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
	}

	@Test
	public void chatWithTheEmployersGroup() {
		// Without a login the chat button only toasts, and job 103's employer has no chat.
		assertEquals("请登录后访问", clickForToast(openJob(101), R.id.rl_details_recommend));
		assertEquals("商家未开通此功能", clickForToast(openJob(103), R.id.rl_details_recommend));

		ChatActivity chat = openChat(logInAs(addUser("13900000206", "abc123")));
		assertEquals("示例超市", text(chat, R.id.header_title));
		type(chat, R.id.ed_message, "请问周末招人吗");
		click(chat, R.id.text_send);
		ListView messages = (ListView) chat.findViewById(R.id.list_messages);
		// The sent text becomes the last list item and the input box is cleared.
		assertEquals("请问周末招人吗", messages.getAdapter().getItem(messages.getAdapter().getCount() - 1));
		assertEquals("", text(chat, R.id.ed_message));
	}

	@Test
	public void chatSettingsBlockUnblockAndClearTheHistory() {
		ChatActivity chat = openChat(logInAs(addUser("13900000207", "abc123")));
		type(chat, R.id.ed_message, "你好");
		click(chat, R.id.text_send);
		click(chat, R.id.mine_title_editor);
		Intent settingsIntent = shadowOf(chat).getNextStartedActivity();
		SingleDetailsActivity settings = Robolectric.buildActivity(SingleDetailsActivity.class, settingsIntent).setup().get();

		// Each click toggles blocking of the group's messages, and the matching icon shows once
		// the change ends.
		click(settings, R.id.rl_switch_block_groupmsg);
		waitFor(() -> settings.findViewById(R.id.iv_switch_block_groupmsg).getVisibility() == View.VISIBLE);
		// Blocking marks chat user "hx_e7" as blocked and saves "yes" in the preference read by
		// getOpen.
		assertTrue(EMContactManager.getInstance().isBlocked("hx_e7"));
		assertEquals("yes", UserPreferencesUtil.getOpen());
		click(settings, R.id.rl_switch_block_groupmsg);
		waitFor(() -> settings.findViewById(R.id.iv_switch_unblock_groupmsg).getVisibility() == View.VISIBLE);
		assertFalse(EMContactManager.getInstance().isBlocked("hx_e7"));

		click(settings, R.id.clear_all_history);
		// Clearing the history asks for confirmation in a dialog activity started for a result.
		Intent confirm = shadowOf(settings).getNextStartedActivityForResult().intent;
		AlertDialog dialog = Robolectric.buildActivity(AlertDialog.class, confirm).setup().get();
		assertEquals("确定清空聊天记录吗？", text(dialog, R.id.alert_message));
		click(dialog, R.id.btn_ok);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
		// Activities built separately do not pass results to each other, so the test hands
		// RESULT_OK back to the settings screen itself.
		shadowOf(settings).receiveResult(confirm, Activity.RESULT_OK, null);
		// The conversation is emptied, and both the settings and the chat screens finish.
		assertTrue(EMChatManager.getInstance().getConversation("g-7").isEmpty());
		assertTrue(settings.isFinishing());
		assertTrue(chat.isFinishing());
	}
}
