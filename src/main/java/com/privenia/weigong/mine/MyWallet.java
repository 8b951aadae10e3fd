/*
 * Wallet screen: init fetches the account figures once through MoneyAsyncTask and writes four
 * amounts into text views, and the four rows open the set-password, transaction, account and
 * withdrawal screens. Amounts are filled only in onPostExecute, so until the reply arrives, or if
 * it fails, the labels keep their layout text.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWallet extends BaseActivity implements View.OnClickListener {
	private TextView text_money_total, text_balance, text_line, text_withdrawal;
	private RelativeLayout rl_withdrawals;
	private RelativeLayout rl_lock, rl_expenditure, rl_account;
	private View include;
	private ImageView imgStars;
	private TextView tvTitle, header_title;

	// 获取余额信息
	protected void getData() {
		// A new task each time, since one AsyncTask instance can be executed only once.
		MoneyAsyncTask moneyAsyncTask = new MoneyAsyncTask();
		moneyAsyncTask.execute();
	}

	// 获取余额信息
	public class MoneyAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.jobs.example/linggb-ws/ws/0.1/account/getAccountById";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("money:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if (result != null && result != "") {
					} else {
						// An empty reply is thrown into the catch, which only prints the trace, so
						// the labels are left as they were.
						throw new RuntimeException(
								"/account/getAccountById 返回数据为null");
					}

				} else {
					return;
				}

				JSONObject object = new JSONObject(result);
				// optDouble gives NaN for a missing or non-numeric key, so the label would read
				// "NaN"; joining with "" prints the double as Java does, for example 100 as
				// "100.0".
				text_money_total.setText("" + object.optDouble("total"));
				text_balance.setText("" + object.optDouble("balance"));
				text_line.setText("" + object.optDouble("offline"));
				// The cashRecord value fills the withdrawal label.
				text_withdrawal.setText("" + object.optDouble("cashRecord"));

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		// Each row only starts its screen; nothing is returned here, and the amounts are not
		// fetched again after returning.
		switch (v.getId()) {
		// 锁定密码
		case R.id.rl_lock:
			Intent lockIntent = new Intent(MyWallet.this,
					LockPasswordActivity.class);
			startActivity(lockIntent);
			break;
		// 交易记录
		case R.id.rl_expenditure:
			Intent record = new Intent(MyWallet.this, ExpenditureActivity.class);
			startActivity(record);
			break;
		// 账户管理
		case R.id.rl_account:
			Intent accountInformation = new Intent(MyWallet.this,
					UserAdministrationActivity.class);
			startActivity(accountInformation);
			break;
		// 提现
		case R.id.rl_withdrawals:
			Intent intent = new Intent(MyWallet.this, WithdrawalsActivity.class);
			startActivity(intent);
			break;

		}

	}

	public void goBack(View view) {
		finish();
		// Applies the slide-from-left exit animation to the finish above.
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	protected int getId() {
		return R.layout.mine_mywallet;
	}

	@Override
	public void init() {
		// 加载数据
		getData();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		include = findViewById(R.id.include);
		imgStars = (ImageView) include.findViewById(R.id.img_stars);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		header_title = (TextView) include.findViewById(R.id.header_title);
		// In the shared header the star icon and edit label are hidden and only the title is
		// shown.
		header_title.setText("我的钱包");
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		text_money_total = (TextView) findViewById(R.id.text_money_total);
		text_balance = (TextView) findViewById(R.id.text_balance);
		text_line = (TextView) findViewById(R.id.text_line);
		text_withdrawal = (TextView) findViewById(R.id.text_withdrawal);
		rl_lock = (RelativeLayout) findViewById(R.id.rl_lock);
		rl_lock.setOnClickListener(this);
		rl_expenditure = (RelativeLayout) findViewById(R.id.rl_expenditure);
		rl_expenditure.setOnClickListener(this);
		rl_account = (RelativeLayout) findViewById(R.id.rl_account);
		rl_account.setOnClickListener(this);
		rl_withdrawals = (RelativeLayout) findViewById(R.id.rl_withdrawals);
		rl_withdrawals.setOnClickListener(this);
	}

}
