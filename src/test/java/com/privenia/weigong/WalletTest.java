/*
 * Exercises the wallet screens against the Backend seed ledger, with each test logging in its own
 * phone number. The screens covered are the overview, the ledger, the withdrawal password, the
 * payout accounts, withdrawal requests and their list, and vouchers. Several tests swap a Backend
 * route for one that throws Backend.Fail and put the previous handler back in a finally block, so
 * a failed wait never leaves the broken route for later tests. Most tests end by checking that the
 * store's cleartext record is still empty.
 */
package com.privenia.weigong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privenia.weigong.mine.ApplyWithdrawalActivity;
import com.privenia.weigong.mine.CompileUserActivity;
import com.privenia.weigong.mine.ConsumptionActivity;
import com.privenia.weigong.mine.ExpenditureActivity;
import com.privenia.weigong.mine.LockPasswordActivity;
import com.privenia.weigong.mine.MyWallet;
import com.privenia.weigong.mine.UserAdministrationActivity;
import com.privenia.weigong.mine.WithdrawalsActivity;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.utils.Md5Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import backend.Backend;

/** 我的钱包 and its screens, on the seed's ledger (12 incomes of 150, 11 withdrawals of 100, one failed). */
public class WalletTest extends AppTestCase {

	@Test
	public void walletShowsTheBalancesAndOpensItsScreens() {
		logInAs(addUser("13900000501", "abc123"));
		MyWallet wallet = Robolectric.buildActivity(MyWallet.class).setup().get();
		// The balances load asynchronously; the test waits until the balance text is filled.
		waitFor(() -> text(wallet.getWindow().getDecorView(), R.id.text_balance).length() > 0);
		View screen = wallet.getWindow().getDecorView();
		// From the seed: 12 incomes of 150 give a total of 1800.
		assertEquals("1800.0", text(screen, R.id.text_money_total));
		// 1800 minus the 1000 withdrawn leaves 800.
		assertEquals("800.0", text(screen, R.id.text_balance));
		assertEquals("50.0", text(screen, R.id.text_line));
		// 11 withdrawals of 100, one of them failed, give 10 × 100 = 1000.
		assertEquals("1000.0", text(screen, R.id.text_withdrawal));
		// The links and screens arrays pair by index, so each new link needs its screen class at
		// the same position.
		int[] links = { R.id.rl_expenditure, R.id.rl_lock, R.id.rl_account, R.id.rl_withdrawals };
		Class<?>[] screens = { ExpenditureActivity.class, LockPasswordActivity.class, UserAdministrationActivity.class,
				WithdrawalsActivity.class };
		for (int i = 0; i < links.length; i++) {
			click(wallet, links[i]);
			assertEquals(screens[i].getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void transactionsPageAndRefresh() {
		logInAs(addUser("13900000502", "abc123"));
		ExpenditureActivity list = Robolectric.buildActivity(ExpenditureActivity.class).setup().get();
		// The first page holds 10 rows.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("外卖打包员 工资", text(row(list, 0), R.id.text_account_name));
		assertEquals("+150.00", text(row(list, 0), R.id.text_account_money));
		assertEquals("余额: 800.0", text(row(list, 0), R.id.text_account_balance));
		assertEquals("-100.00", text(row(list, 1), R.id.text_account_money));
		// A pull with false loads the next page: 10 rows become 20, then the third page adds only
		// 2, giving 22. A pull with true reloads from the top, back to 10 rows.
		pull(list.findViewById(R.id.pull_refresh_list), false);
		waitFor(() -> rows(list).getCount() == 20);
		pull(list.findViewById(R.id.pull_refresh_list), false);
		waitFor(() -> rows(list).getCount() == 22);
		assertEquals("+150.00", text(row(list, 21), R.id.text_account_money));
		pull(list.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> rows(list).getCount() == 10);

		// route returns the handler it replaces; the test keeps it here to restore it in the
		// finally block.
		Backend.Handler ledger = Backend.route("account/accountList", r -> {
			throw new Backend.Fail("服务器忙");
		});
		ExpenditureActivity failed;
		try {
			failed = Robolectric.buildActivity(ExpenditureActivity.class).setup().get();
			waitFor(() -> failed.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		} finally {
			// The route is restored before the retry, so the click on the no-data view loads real
			// rows again.
			Backend.route("account/accountList", ledger);
		}
		// After the failure the spinner is hidden and the no-data view is shown; clicking that
		// view retries.
		assertEquals(View.GONE, failed.findViewById(R.id.loading).getVisibility());
		click(failed, R.id.nodata);
		waitFor(() -> rows(failed).getCount() == 10);
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void withdrawalPasswordIsSetWithTheSmsCode() {
		Backend.User user = logInAs(addUser("13900000503", "abc123"));
		LockPasswordActivity lock = Robolectric.buildActivity(LockPasswordActivity.class).setup().get();
		assertEquals("13900000503", text(lock.getWindow().getDecorView(), R.id.ed_phone));
		// Resetting before each action makes the next toast read come only from that click.
		ShadowToast.reset();
		click(lock, R.id.text_code);
		assertEquals("验证码已发送", waitForToast());
		type(lock, R.id.ed_passwrod, "654321");
		// A wrong code is rejected and the screen stays open.
		type(lock, R.id.ed_verification, "000000");
		ShadowToast.reset();
		click(lock, R.id.text_registered);
		assertEquals("验证码错误", waitForToast());
		assertFalse(lock.isFinishing());

		// Backend.smsCode gives the code that was sent for this phone.
		type(lock, R.id.ed_verification, Backend.smsCode("13900000503"));
		ShadowToast.reset();
		click(lock, R.id.text_registered);
		assertEquals("设置成功", waitForToast());
		assertTrue(lock.isFinishing());
		// The backend keeps the MD5 of the password rather than the typed digits.
		assertEquals(Md5Util.getMD5String("654321"), Backend.wallet(user).paymentPassword);
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	@Test
	public void payoutAccountsAreAddedAndDeleted() {
		Backend.User user = logInAs(addUser("13900000504", "abc123"));
		UserAdministrationActivity accounts = Robolectric.buildActivity(UserAdministrationActivity.class).setup().get();
		// The seed gives each user one Alipay account.
		waitFor(() -> rows(accounts).getCount() == 1);
		assertEquals("支付宝", text(row(accounts, 0), R.id.text_account_type));

		click(accounts, R.id.text_administration);
		assertEquals(CompileUserActivity.class.getName(),
				shadowOf(accounts).getNextStartedActivity().getComponent().getClassName());
		// Robolectric does not launch the started intent itself, so the test builds the screen
		// directly.
		CompileUserActivity add = Robolectric.buildActivity(CompileUserActivity.class).setup().get();
		waitFor(() -> add.findViewById(R.id.ll_mine_compile).getVisibility() == View.VISIBLE);
		assertEquals("张三", text(add.getWindow().getDecorView(), R.id.ed_apply));
		click(add, R.id.text_apply);
		PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) types.getContentView().findViewById(R.id.list_person)).performItemClick(null, 1, 1);
		assertEquals("银行卡", text(add.getWindow().getDecorView(), R.id.text_apply));
		type(add, R.id.ed_apply_number, "6222020000000000001");
		ShadowToast.reset();
		click(add, R.id.text_add_withdrawal);
		assertEquals("添加成功", waitForToast());
		assertTrue(add.isFinishing());

		UserAdministrationActivity again = Robolectric.buildActivity(UserAdministrationActivity.class).setup().get();
		waitFor(() -> rows(again).getCount() == 2);
		assertEquals("6222020000000000001", text(row(again, 1), R.id.text_account_number));
		row(again, 0).findViewById(R.id.img_user_delete).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		ShadowToast.reset();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the deletion's queued work before the toast is awaited.
		idle();
		assertEquals("删除成功", waitForToast());
		assertEquals(1, rows(again).getCount());
		assertEquals(1, Backend.wallet(user).accounts.size());
		assertEquals("银行卡", Backend.wallet(user).accounts.get(0).get("accountType").getAsString());
		assertEquals("[]", Backend.store().cleartext.toString());
	}

	/**
	 * Builds the withdrawal screen, waits until loading is done, types the amount and the
	 * password, clears old toasts and submits. It returns the screen so the caller can check the
	 * resulting toast and whether the screen finished.
	 */
	private static ApplyWithdrawalActivity withdraw(String amount, String password) {
		ApplyWithdrawalActivity apply = Robolectric.buildActivity(ApplyWithdrawalActivity.class).setup().get();
		waitFor(() -> apply.findViewById(R.id.loading).getVisibility() == View.GONE);
		type(apply, R.id.ed_apply, amount);
		type(apply, R.id.ed_apply_number, password);
		ShadowToast.reset();
		click(apply, R.id.text_add_withdrawal);
		return apply;
	}

	@Test
	public void withdrawalIsRecordedAndLowersTheBalance() {
		Backend.User user = addUser("13900000505", "abc123");
		user.personalName = "";
		// checkFlag 2 passes the identity check that the default user from addUser fails in
		// unverifiedUsersCannotWithdraw.
		user.checkFlag = 2;
		logInAs(user);
		// The password is stored as its MD5, as the password screen stores it.
		Backend.wallet(user).paymentPassword = Md5Util.getMD5String("123456");
		// This name later shows as the row name in the withdrawals list.
		Backend.wallet(user).accounts.get(0).addProperty("accountName", "李四");

		withdraw("900", "123456");
		// 900 is above the 800 balance.
		assertEquals("提现金额不能超过您的账户余额800.0元", ShadowToast.getTextOfLatestToast());
		// An amount with three decimals is rejected.
		withdraw("12.345", "123456");
		assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
		ApplyWithdrawalActivity wrong = withdraw("50", "111111");
		assertEquals("提现密码错误", waitForToast());
		assertFalse(wrong.isFinishing());

		ApplyWithdrawalActivity apply = withdraw("50", "123456");
		assertEquals("提现申请已提交", waitForToast());
		assertTrue(apply.isFinishing());
		// 800 − 50 = 750.
		assertEquals(750.0, Backend.wallet(user).balance, 0);
		// The new withdrawal is first in the list, with its amount written to two decimals.
		assertEquals("50.00", Backend.wallet(user).withdrawals.get(0).get("cachMoney").getAsString());
		WithdrawalsActivity list = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("李四", text(row(list, 0), R.id.text_account_name));
		assertEquals("[]", Backend.store().cleartext.toString());

		// A second request straight after the first hits the once-every-7-days limit.
		withdraw("50", "123456");
		assertEquals("暂时无法提现,每7天可以提现一次", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unverifiedUsersCannotWithdraw() {
		logInAs(addUser("13900000506", "abc123"));
		ApplyWithdrawalActivity apply = Robolectric.buildActivity(ApplyWithdrawalActivity.class).setup().get();
		assertEquals("身份认证审核通过后才能提现", waitForToast());
		assertEquals(View.VISIBLE, apply.findViewById(R.id.text_add_hint).getVisibility());
		assertFalse(apply.findViewById(R.id.text_add_withdrawal).isClickable());
	}

	@Test
	public void withdrawalsListTheirStatesAndPage() {
		logInAs(addUser("13900000507", "abc123"));
		WithdrawalsActivity list = Robolectric.buildActivity(WithdrawalsActivity.class).setup().get();
		// In the seed list, row 0 is pending, row 1 succeeded and row 7 failed.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals("申请中", text(row(list, 0), R.id.text_account_cashResults));
		assertEquals("成功[已到账]", text(row(list, 1), R.id.text_account_cashResults));
		assertEquals("失败[账户信息有误]", text(row(list, 7), R.id.text_account_cashResults));
		Backend.Handler page = Backend.route("cashRecord/getCashRecordList", r -> {
			throw new Backend.Fail("服务器忙");
		});
		try {
			pull(list.findViewById(R.id.pull_refresh_list), false);
			finishTasks();
		} finally {
			Backend.route("cashRecord/getCashRecordList", page);
		}
		// A failed next-page load keeps the rows already shown, so the no-data view stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.nodata).getVisibility());
		pull(list.findViewById(R.id.pull_refresh_list), false);
		// With the route restored, the next page adds one row, giving 11.
		waitFor(() -> rows(list).getCount() == 11);
		pull(list.findViewById(R.id.pull_refresh_list), true);
		waitFor(() -> rows(list).getCount() == 10);
	}

	@Test
	public void vouchersShowTheirValidity() {
		logInAs(addUser("13900000508", "abc123"));
		ConsumptionActivity vouchers = Robolectric.buildActivity(ConsumptionActivity.class).setup().get();
		waitFor(() -> rows(vouchers).getCount() == 2);
		// The expected date is today plus 30 days, in the screen's date format.
		Calendar stop = Calendar.getInstance();
		stop.add(Calendar.DAY_OF_MONTH, 30);
		assertEquals("有效期至" + new SimpleDateFormat("yyyy年MM月dd日").format(stop.getTime()),
				text(row(vouchers, 0), R.id.text_consumption_stopDate));
		assertEquals("新人券", text(row(vouchers, 0), R.id.text_consumption_cachName));
		assertEquals("¥10.0", text(row(vouchers, 0), R.id.text_consumption_cachMoney));

		// An empty list from the server empties the screen; the no-data view then shows and the
		// refresh header is hidden.
		Backend.Handler vouchersList = Backend.route("cash/getCashList", r -> new com.google.gson.JsonArray());
		PullToRefreshListView pulled = (PullToRefreshListView) vouchers.findViewById(R.id.pull_refresh_list);
		try {
			pull(pulled, true);
			waitFor(() -> vouchers.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		} finally {
			Backend.route("cash/getCashList", vouchersList);
		}
		assertEquals(0, rows(vouchers).getCount());
		assertFalse(pulled.isHeaderShown());
		assertEquals("[]", Backend.store().cleartext.toString());
	}
}
