/*
 * Walks orders through their states with CostAffirmActivity, chosen by the "num" extra ("1" to
 * confirm, "2" to evaluate, "3" evaluated), then checks the evaluation screens and
 * MyCreditActivity. Each test logs in a new user and waits for an expected row count before
 * acting. State changes are read back from user.orders, whose "flag" field holds the order's
 * current state. Paging uses pull: false adds the next page, and true reloads the first page of
 * ten.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.privenia.weigong.mine.CostAffirmActivity;
import com.privenia.weigong.mine.EvaluateActivity;
import com.privenia.weigong.mine.MyCreditActivity;
import com.privenia.weigong.mine.OverEvaluateActivity;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.Backend;

/** Orders to confirm, to evaluate and evaluated, and my credit (the seed gives 11, 2 and 1 orders). */
public class OrdersTest extends AppTestCase {

	/** CostAffirmActivity as the 我的 tab starts it, for orders in one state. */
	private static CostAffirmActivity orders(String num, int count) {
		// The state goes as a string extra. count is the row total the list must reach before the
		// screen is returned, for example 10 for the first page of the 11 orders to confirm.
		Intent intent = new Intent().putExtra("num", num);
		CostAffirmActivity orders = Robolectric.buildActivity(CostAffirmActivity.class, intent).setup().get();
		waitFor(() -> rows(orders).getCount() == count);
		return orders;
	}

	/**
	 * Scans the orders in the map's iteration order and returns the id of the first one in that
	 * state; if none matches, the test fails with an AssertionError naming the flag.
	 */
	private static long firstOrderId(Backend.User user, int flag) {
		for (JsonObject o : user.orders.values()) {
			if (o.get("flag").getAsInt() == flag) {
				return o.get("enterpriseOrderId").getAsLong();
			}
		}
		throw new AssertionError("no order in state " + flag);
	}

	@Test
	public void confirmedOrderMovesToBeEvaluated() {
		Backend.User user = logInAs(addUser("13900000701", "abc123"));
		CostAffirmActivity toConfirm = orders("1", 10);
		assertEquals("待确认", text(toConfirm.getWindow().getDecorView(), R.id.header_title));
		View first = rows(toConfirm).getView(0, null, list(toConfirm));
		assertEquals("超市促销员", text(first, R.id.text_jobname));
		assertEquals("1天", text(first, R.id.text_workday));
		assertEquals("150.0元", text(first, R.id.text_money));
		// The eleventh order arrives only with the next page, giving 11 rows.
		pull(toConfirm.findViewById(R.id.pull_refresh_list), false);
		waitFor(() -> rows(toConfirm).getCount() == 11);

		// Position 1 is the first row here: after confirming, the first row no longer reads 超市促销员.
		list(toConfirm).performItemClick(null, 1, 0); // with the second page shown
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// Clearing toasts first lets waitForToast see only the confirm result, and idle runs the
		// dialog click's work.
		ShadowToast.reset();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("确认成功", waitForToast());
		// Confirming reloads from the first page: 10 rows for the 10 orders still to confirm, with
		// the confirmed one gone.
		waitFor(() -> rows(toConfirm).getCount() == 10 && !"超市促销员".equals(
				text(rows(toConfirm).getView(0, null, list(toConfirm)), R.id.text_jobname)));
		// The two seeded orders to evaluate plus the confirmed one make three, which the state-2
		// list must then show.
		assertEquals(3, user.orders.values().stream().filter(o -> o.get("flag").getAsInt() == 2).count());
		pull(toConfirm.findViewById(R.id.pull_refresh_list), true);
		// After a refresh and finishTasks the list still has 10 rows, so the confirmed order is
		// not listed again.
		finishTasks();
		assertEquals(10, rows(toConfirm).getCount());
		orders("2", 3);
	}

	@Test
	public void evaluationNeedsARatingAndMovesTheOrder() {
		Backend.User user = logInAs(addUser("13900000702", "abc123"));
		CostAffirmActivity toEvaluate = orders("2", 2);
		// Position 1 opens the first order to evaluate, and its id must match the first state-2
		// order found in user.orders.
		list(toEvaluate).performItemClick(null, 1, 0);
		Intent intent = shadowOf(toEvaluate).getNextStartedActivity();
		long orderId = intent.getExtras().getLong("orderId");
		assertEquals(firstOrderId(user, 2), orderId);

		EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		View screen = evaluate.getWindow().getDecorView();
		// The screen fills from a request, and an empty job name means the answer hasn't arrived
		// yet.
		waitFor(() -> text(screen, R.id.evaluate_text_job).length() > 0);
		assertEquals("餐厅服务员", text(screen, R.id.evaluate_text_job));
		assertEquals("某某餐饮", text(screen, R.id.evaluate_text_unit));
		assertEquals("合计: 160.0", text(screen, R.id.text_totals));
		// Saving with no face chosen is refused locally with a toast.
		click(evaluate, R.id.text_evaluate_save);
		assertEquals("请选择评价结果", ShadowToast.getTextOfLatestToast());

		// Choosing cry and then laugh leaves only laugh selected, shown by its laugh2 drawable.
		click(evaluate, R.id.iv_evaluate_cry);
		click(evaluate, R.id.iv_evaluate_laugh);
		assertEquals(R.drawable.laugh2,
				shadowOf(((ImageView) screen.findViewById(R.id.iv_evaluate_laugh)).getDrawable()).getCreatedFromResId());
		type(evaluate, R.id.edit_content, "结算很快");
		ShadowToast.reset();
		click(evaluate, R.id.text_evaluate_save);
		assertEquals("评价成功", waitForToast());
		// A successful save finishes the screen and stores flag 3, evalSum 3 and the typed text on
		// the order.
		assertTrue(evaluate.isFinishing());
		JsonObject order = user.orders.get(orderId);
		assertEquals(3, order.get("flag").getAsInt());
		assertEquals(3, order.get("evalSum").getAsInt());
		assertEquals("结算很快", order.get("evalDesc").getAsString());

		// Opening the same intent again and saving is refused by the backend, so the screen stays
		// open.
		EvaluateActivity again = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
		click(again, R.id.iv_evaluate_cry);
		ShadowToast.reset();
		click(again, R.id.text_evaluate_save);
		assertEquals("该订单已评价", waitForToast());
		assertFalse(again.isFinishing());
		assertEquals(3, order.get("evalSum").getAsInt()); // a second evaluation is refused
	}

	@Test
	public void evaluatedOrderShowsItsRatingReadOnly() {
		logInAs(addUser("13900000703", "abc123"));
		CostAffirmActivity evaluated = orders("3", 1);
		// An evaluated order opens OverEvaluateActivity, which shows the stored text and the laugh
		// face read-only.
		list(evaluated).performItemClick(null, 1, 0);
		Intent intent = shadowOf(evaluated).getNextStartedActivity();
		assertEquals(OverEvaluateActivity.class.getName(), intent.getComponent().getClassName());
		OverEvaluateActivity over = Robolectric.buildActivity(OverEvaluateActivity.class, intent).setup().get();
		View screen = over.getWindow().getDecorView();
		waitFor(() -> text(screen, R.id.text_content).length() > 0);
		assertEquals("老板人很好，结算及时", text(screen, R.id.text_content));
		assertEquals(R.drawable.laugh2,
				shadowOf(((ImageView) screen.findViewById(R.id.iv_evaluate_laugh)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void creditListsTheEvaluationsIReceived() {
		logInAs(addUser("13900000704", "abc123"));
		MyCreditActivity credit = Robolectric.buildActivity(MyCreditActivity.class).setup().get();
		// The first page holds 10 of the 12 evaluations.
		waitFor(() -> rows(credit).getCount() == 10);
		View first = rows(credit).getView(0, null, list(credit));
		assertEquals("超市促销员", text(first, R.id.list_item_content));
		assertEquals("工作认真，准时到岗", text(first, R.id.text_comment));
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.rb_attitude)).getRating(), 0);
		// A failing next-page load must keep the rows already shown rather than switch to nodata;
		// the previous route returns in finally.
		Backend.Handler evaluations = Backend.route("person/getEvalById", r -> {
			throw new Backend.Fail("服务器忙");
		});
		try {
			pull(credit.findViewById(R.id.pull_refresh_list), false);
			finishTasks();
		} finally {
			Backend.route("person/getEvalById", evaluations);
		}
		assertTrue(credit.findViewById(R.id.nodata).getVisibility() != View.VISIBLE);
		// With the route back, paging adds the last two (12), and a refresh returns to 10.
		pull(credit.findViewById(R.id.pull_refresh_list), false);
		waitFor(() -> rows(credit).getCount() == 12);
		pull(credit.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> rows(credit).getCount() == 10);
		assertTrue(credit.findViewById(R.id.nodata).getVisibility() != View.VISIBLE);

		PullToRefreshListView pulled = (PullToRefreshListView) credit.findViewById(R.id.pull_refresh_list);
		// An empty first page must show nodata, and the refresh header must be hidden again
		// afterwards.
		evaluations = Backend.route("person/getEvalById", r -> Backend.items(Collections.emptyList()));
		try {
			pull(pulled, true);
			waitFor(() -> credit.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		} finally {
			Backend.route("person/getEvalById", evaluations);
		}
		assertFalse(pulled.isHeaderShown());
		// The backend's cleartext list must still be empty after all these requests.
		assertEquals("[]", Backend.store().cleartext.toString());
	}
}
