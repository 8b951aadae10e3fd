/*
 * Drives the 我的工作 screens through Robolectric against the in-process Backend, and each test logs
 * in a fresh user before building any screen. The application tests read rows through tabList and
 * waitForRows, which look inside the fragment placed in R.id.fragment. The favourites test pages
 * its list with pull. The shift tests follow an arrangement from the WorkActivity list into
 * WorkArrangementActivity and its sign-in state. Arrangement ids are built as personalInfoId * 100
 * + n, and the same key reads back from user.arrangements what the backend stored.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privenia.weigong.mine.ApplyActivity;
import com.privenia.weigong.mine.CollectActivity;
import com.privenia.weigong.mine.SecondWorkActivity;
import com.privenia.weigong.mine.WorkActivity;
import com.privenia.weigong.mine.WorkArrangementActivity;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import backend.Backend;

/** 我的工作: applications, favourites and work arrangements with sign-in. */
public class MyWorkTest extends AppTestCase {

	/**
	 * Each click must start exactly the screen asserted, compared by class name, and nextStarted
	 * consumes that intent so the next check can't see it.
	 */
	@Test
	public void hubOpensApplicationsFavouritesAndArrangements() {
		logInAs(addUser("13900000601", "abc123"));
		SecondWorkActivity hub = Robolectric.buildActivity(SecondWorkActivity.class).setup().get();
		click(hub, R.id.rl_apply);
		assertEquals(ApplyActivity.class.getName(), nextStarted(hub));
		click(hub, R.id.rl_collect);
		assertEquals(CollectActivity.class.getName(), nextStarted(hub));
		click(hub, R.id.rl_work);
		assertEquals(WorkActivity.class.getName(), nextStarted(hub));
	}

	/** The application list of the tab shown. */
	private static ListView tabList(ApplyActivity apply) {
		// Switching tabs is a fragment transaction, so pending ones run first; child 0 of the
		// container is then the view of the tab just chosen, and its R.id.lv is the list.
		apply.getSupportFragmentManager().executePendingTransactions();
		return (ListView) ((ViewGroup) apply.findViewById(R.id.fragment)).getChildAt(0).findViewById(R.id.lv);
	}

	private static void waitForRows(ApplyActivity apply, String... jobs) {
		// The polled condition is false while the row count differs or any row's job name differs
		// at its index. It passes only when the list holds exactly these jobs in this order, so a
		// stale three-row list fails when a one-row tab is expected.
		waitFor(() -> {
			ListView list = tabList(apply);
			if (list.getAdapter().getCount() != jobs.length) {
				return false;
			}
			for (int i = 0; i < jobs.length; i++) {
				if (!text(list.getAdapter().getView(i, null, list), R.id.text_apply_jobName).equals(jobs[i])) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void applicationsAreListedByStateAndOpenTheirJobs() {
		logInAs(addUser("13900000602", "abc123"));
		// Applying to job 103 adds an application, so the all-states list grows from a fresh
		// user's two rows to three, the new one first.
		click(DetailsTest.openJob(103), R.id.rl_details_auxiliary);
		assertEquals("申请成功", waitForToast());

		ActivityController<ApplyActivity> screen = Robolectric.buildActivity(ApplyActivity.class).setup();
		ApplyActivity apply = screen.get();
		waitForRows(apply, "初中数学家教", "展会礼仪", "地铁口派单");
		ListView all = tabList(apply);
		// The first row's counter must read 应聘1/录用0.
		assertEquals("应聘1/录用0", text(all.getAdapter().getView(0, null, all), R.id.text_apple_application));
		// The click must hand job id 105 to the started screen under the "id" extra.
		all.performItemClick(null, 2, 0);
		assertEquals(105L, shadowOf(apply).getNextStartedActivity().getExtras().getLong("id"));

		// Each state tab narrows the list: the pending tab keeps only the new application, and the
		// standby tab only 展会礼仪.
		click(apply, R.id.rl_apply_appling);
		waitForRows(apply, "初中数学家教");
		click(apply, R.id.rl_apply_standby);
		waitForRows(apply, "展会礼仪");

		ApplyActivity turned = screen.recreate().get(); // as after a rotation
		turned.getSupportFragmentManager().executePendingTransactions();
		// After recreation the container must hold a single fragment view, not a restored one plus
		// a new one, and the list shows all three rows again.
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.fragment)).getChildCount());
		waitForRows(turned, "初中数学家教", "展会礼仪", "地铁口派单");
	}

	@Test
	public void applicationsRetryAfterAFailure() {
		logInAs(addUser("13900000603", "abc123"));
		// While person/jobManager fails, the first load must end on the nodata view; the handler
		// route returned is put back in finally even if the wait throws.
		Backend.Handler list = Backend.route("person/jobManager", r -> {
			throw new Backend.Fail("服务器忙");
		});
		ApplyActivity apply;
		try {
			apply = Robolectric.buildActivity(ApplyActivity.class).setup().get();
			View nodata = ((ViewGroup) apply.findViewById(R.id.fragment)).getChildAt(0).findViewById(R.id.nodata);
			waitFor(() -> nodata.getVisibility() == View.VISIBLE);
		} finally {
			Backend.route("person/jobManager", list);
		}
		((ViewGroup) apply.findViewById(R.id.fragment)).getChildAt(0).findViewById(R.id.nodata).performClick();
		// With the normal route back, tapping nodata reloads, and a user with no new application
		// sees the two seeded rows.
		waitForRows(apply, "展会礼仪", "地铁口派单");
	}

	@Test
	public void favouritesPageAndOpenTheRightJob() {
		Backend.User user = logInAs(addUser("13900000604", "abc123"));
		// Twelve favourites, ids 101 to 112, is two more than a page of ten. A pull with false
		// then loads the next page (10 to 12), and a pull with true reloads only the first page
		// (back to 10).
		for (long id = 101; id <= 112; id++) {
			user.favorites.add(id);
		}
		CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
		waitFor(() -> rows(favourites).getCount() == 10);
		pull(favourites.findViewById(R.id.pull_refresh_list), false);
		waitFor(() -> rows(favourites).getCount() == 12);
		pull(favourites.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> rows(favourites).getCount() == 10);
		ListView list = ((PullToRefreshListView) favourites.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		list.performItemClick(null, 2, 0);
		assertEquals(111L, shadowOf(favourites).getNextStartedActivity().getExtras().getLong("id"));
	}

	/** My shifts: yesterday's, today's and tomorrow's. */
	private static WorkActivity openShifts() {
		WorkActivity shifts = Robolectric.buildActivity(WorkActivity.class).setup().get();
		waitFor(() -> ((ListView) shifts.findViewById(R.id.lv)).getAdapter().getCount() == 3);
		return shifts;
	}

	@Test
	public void arrangementsListMyShiftsAndCallTheirContact() {
		Backend.User user = logInAs(addUser("13900000605", "abc123"));
		WorkActivity shifts = openShifts();
		ListView list = (ListView) shifts.findViewById(R.id.lv);
		// Row 1 of the three is today's shift, so its date must equal today formatted as yyyyMMdd.
		View today = list.getAdapter().getView(1, null, list);
		assertEquals("地铁口派单", text(today, R.id.text_jobname));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), text(today, R.id.text_date));

		// The phone icon only asks; the dialog's positive button dials, and idle runs that click's
		// work before the started intent is read.
		today.findViewById(R.id.iv_phone).performClick();
		AlertDialog call = (AlertDialog) ShadowDialog.getLatestDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent dial = shadowOf(shifts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13911112222", dial.getDataString());

		// Opening the row passes personalWorkId = personalInfoId * 100 + 1, so personalInfoId 7
		// would give 701.
		list.performItemClick(today, 1, 1);
		Intent shift = shadowOf(shifts).getNextStartedActivity();
		assertEquals(WorkArrangementActivity.class.getName(), shift.getComponent().getClassName());
		assertEquals((int) user.personalInfoId * 100 + 1, shift.getIntExtra("personalWorkId", 0));
	}

	@Test
	public void shiftLocatesMeThenSignsInAndOut() {
		Backend.User user = logInAs(addUser("13900000606", "abc123"));
		// Builds the same id directly, opening today's shift without the list.
		Intent intent = new Intent().putExtra("personalWorkId", (int) user.personalInfoId * 100 + 1);
		WorkArrangementActivity shift = Robolectric.buildActivity(WorkArrangementActivity.class, intent).setup().get();
		View screen = shift.getWindow().getDecorView();
		// Loading is over once the distance is shown in metres; the job, contact, address and time
		// fields are checked after that.
		waitFor(() -> text(screen, R.id.distance).endsWith("米"));
		assertEquals("地铁口派单", text(screen, R.id.jobName));
		assertEquals("13911112222", text(screen, R.id.contactMobile));
		assertEquals("北京市朝阳区建国路88号", text(screen, R.id.nowLocation));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 09:00~18:00", text(screen, R.id.time));
		// Waiting for 19 characters means a full date and time to the second has been written at
		// least once.
		waitFor(() -> text(screen, R.id.signtime).length() == 19); // the live clock
		// The backend's record for this shift holds startDate and stopDate as "" until a sign-in
		// or sign-out is accepted.
		com.google.gson.JsonObject state = user.arrangements.get((int) user.personalInfoId * 100 + 1);

		click(shift, R.id.signOut); // before signing in: refused by the backend
		// finishTasks lets the refused request complete, so the unchanged stopDate shows a refusal
		// rather than a call still pending.
		finishTasks();
		assertEquals("", state.get("stopDate").getAsString());
		click(shift, R.id.contactMobile);
		assertEquals("tel:13911112222", shadowOf(shift).getNextStartedActivity().getDataString());

		// Relocating clears the fix, so signing in at once is refused locally and startDate stays
		// empty; once the distance is back, sign-in goes through.
		click(shift, R.id.reLocation);
		click(shift, R.id.sign);
		assertEquals("请定位完成之后再签到", ShadowToast.getTextOfLatestToast());
		waitFor(() -> text(screen, R.id.distance).endsWith("米"));
		assertEquals("", state.get("startDate").getAsString());

		click(shift, R.id.sign);
		waitFor(() -> text(screen, R.id.signtimeText).length() == 19);
		// The time shown after signing in must be exactly the stored startDate. Sign-out then
		// fills stopDate the same way.
		assertEquals(text(screen, R.id.signtimeText), state.get("startDate").getAsString());
		assertEquals("", state.get("stopDate").getAsString());
		click(shift, R.id.signOut);
		waitFor(() -> text(screen, R.id.signOuttimeText).length() == 19);
		assertEquals(text(screen, R.id.signOuttimeText), state.get("stopDate").getAsString());

		// Id + 2 is tomorrow's shift. Signing in is refused with a toast, the sign button stays
		// visible and sign-out stays hidden.
		intent = new Intent().putExtra("personalWorkId", (int) user.personalInfoId * 100 + 2);
		WorkArrangementActivity tomorrow = Robolectric.buildActivity(WorkArrangementActivity.class, intent).setup().get();
		waitFor(() -> text(tomorrow.getWindow().getDecorView(), R.id.distance).endsWith("米"));
		ShadowToast.reset();
		click(tomorrow, R.id.sign);
		assertEquals("今天没有这个工作安排", waitForToast());
		assertEquals(View.VISIBLE, tomorrow.findViewById(R.id.sign).getVisibility());
		assertEquals(View.GONE, tomorrow.findViewById(R.id.signOut).getVisibility());

		// Finishing both screens must stop every WorkArrangementActivity.TimeThread; the wait
		// scans all live threads, so a clock left running keeps this test waiting.
		shift.finish();
		tomorrow.finish();
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t instanceof WorkArrangementActivity.TimeThread && t.isAlive()));
	}
}
