/*
 * Lets the user withdraw account balance to a chosen payment account. init starts SpinnerAsync,
 * which loads the limits, balance and account list, fills data and the hint texts, and picks the
 * first account as the default. Only when checkFlag is 2 does the submit label get a listener,
 * which validates the amount and password before applyWithdrawal posts the request with the
 * password MD5-hashed. The account picker popup replaces paymentAccountId and the shown account
 * name. Both popups share the popupWindow field, and the loading view stays visible while either
 * request runs.
 */
package com.privenia.weigong.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.ApplyWithdrawalAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.ApplyWithdrawal;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:申请提现
 */
@SuppressLint("InflateParams")
public class ApplyWithdrawalActivity extends BaseActivity {
	private TextView text_apply;
	private TextView text_apply_one;
	private TextView text_apply_two;
	private String firstName;
	private TextView text_add_withdrawal;
	private EditText ed_apply;
	private EditText ed_apply_number;
	/**
	 * Set to the first account by SpinnerAsync and replaced when an item is picked in the account
	 * popup; sent as the payment account of the request.
	 */
	private Long paymentAccountId;
	private Double minMoney;
	private double accountBalance;
	/**
	 * Read from the account-info response. A dateFlag of 2 blocks submission, minDate only feeds
	 * the messages, and a checkFlag of 2 enables the submit button.
	 */
	private int dateFlag;
	private int minDate;
	private String selected;
	private PopupWindow popupWindow;
	private Animation animShow;
	private Animation animHide;
	private TextView text_add_hint;
	/**
	 * Filled only by SpinnerAsync, which appends to it without clearing; an empty list makes both
	 * the account picker and submit show a toast instead.
	 */
	private List<ApplyWithdrawal> data = new ArrayList<ApplyWithdrawal>();
	/**
	 * Set only by accountPopwindow; finishWithAnim animates this view, so it must run after
	 * accountPopwindow.
	 */
	private View inflate;
	private int checkFlag;
	private View loading;

	/**
	 * @Description:上传身份弹框
	 */
	protected void popwindowUpload() {
		// Builds a centred popup whose confirm button opens UploadIDActivity; both buttons dismiss
		// it. It overwrites the shared popupWindow field and uses a local inflate view, so
		// finishWithAnim does not apply to it.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View inflate = inflater.inflate(
				R.layout.activity_withdrawal_popwindow, null);
		TextView text_popwindow_determine = (TextView) inflate
				.findViewById(R.id.text_popwindow_determine);
		TextView text_popwindow_cancel = (TextView) inflate
				.findViewById(R.id.text_popwindow_cancel);
		text_popwindow_determine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ApplyWithdrawalActivity.this,
						UploadIDActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
			}
		});

		text_popwindow_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(inflate);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);

	}

	/**
	 * @Description:展示选择账户的pop窗口
	 */
	private void accountPopwindow(final List<ApplyWithdrawal> data) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// initAnim must run before the popup is shown, because animShow starts below and
		// finishWithAnim needs animHide.
		initAnim();
		inflate = inflater.inflate(R.layout.person_popwindow, null);
		TextView text_back = (TextView) inflate.findViewById(R.id.text_back);
		ListView list_person = (ListView) inflate
				.findViewById(R.id.list_person);
		ApplyWithdrawalAdapter adapter = new ApplyWithdrawalAdapter(this, data);
		list_person.setAdapter(adapter);
		list_person.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes data directly because the adapter is built from the same list.
				ApplyWithdrawal applyWithdrawa = data.get(pos);
				text_apply.setText(applyWithdrawa.getAccountName());
				paymentAccountId = applyWithdrawa.getPaymentAccountId();
				popupWindow.dismiss();
			}
		});
		text_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		// Tapping anywhere on the popup's root view closes it with the slide-out animation, the
		// same as the back text.
		inflate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		popupWindow = new PopupWindow(inflate);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x55000000);
		popupWindow.setBackgroundDrawable(dw);
		// The view is shown at the bottom and slides up: animShow moves it from one own height
		// below its place (Y factor 1) to 0 over 300 ms.
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		inflate.clearAnimation();
		inflate.startAnimation(animShow);
	}

	private void initAnim() {
		animShow = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
				Animation.RELATIVE_TO_SELF, 0);
		animShow.setDuration(300);
		animHide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1);
		animHide.setDuration(300);
	}

	private void finishWithAnim() {
		// Dismissing in onAnimationEnd keeps the popup on screen until the 300 ms slide-down
		// finishes; dismissing at once would cut the animation off.
		animHide.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				popupWindow.dismiss();
			}
		});
		inflate.clearAnimation();
		inflate.startAnimation(animHide);
	}

	/**
	 * @Description:提交申请
	 */
	private void applyWithdrawal() {
		// The loading view is shown before the task starts and hidden in every onPostExecute
		// branch that is not cancelled.
		loading.setVisibility(View.VISIBLE);
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String uri = "https://app.example/linggb-ws/ws/0.1/cashRecord/addCashRecord";
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("personalInfoId",
						UserPreferencesUtil.getUserPersonal());
				param.put("paymentAccountId", paymentAccountId);
				// The amount is sent as typed; the validation in SpinnerAsync's listener has
				// already checked its format and range.
				param.put("cashMoney", ed_apply.getText().toString());
				String mdpassword = Md5Util.getMD5String(ed_apply_number
						.getText().toString());
				param.put("paymentPassword", mdpassword);
				param.put("adminUserId", UserPreferencesUtil.getUserId());
				String res = AppHttpClientUtil.sendPost(uri, param);
				LogManager.getLogger().d("提交申请:%s", res);
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (isCancelled()) {
						return;
					}
					

					// A response with "common" equal to 1 closes the screen and toasts "content";
					// any other value only toasts "content". A response without "common" just
					// hides the loading view.
					if (result != null && result != "") {
						JSONObject object = new JSONObject(result);
						if (object.has("common")) {
							int common = object.optInt("common");
							if (common == 1) {
								finish();
								ToastShow.showToast(
										getApplicationContext(),
										object.optString("content"));
							} else {
								ToastShow.showToast(
										getApplicationContext(),
										object.optString("content"));
							}
						}
						loading.setVisibility(View.GONE);
					} else {
						loading.setVisibility(View.GONE);
					}
				} catch (final Exception e) {
					e.printStackTrace();
					loading.setVisibility(View.GONE);
					// When parsing fails, the raw response text is shown as the toast.
					ToastShow.showToast(getApplicationContext(), result);
				}

			}
		};
		asyncTask.execute();
	}

	@Override
	protected int getId() {
		return R.layout.activity_mine_apply;
	}

	@Override
	public void initView() {
		loading = findViewById(R.id.loading);
		View include = findViewById(R.id.include);
		TextView header_title = (TextView) include
				.findViewById(R.id.header_title);
		header_title.setText("申请提现");
		text_apply = (TextView) findViewById(R.id.text_apply);
		text_apply.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (data != null && !data.isEmpty()) {
					accountPopwindow(data);
				} else {
					ToastShow.showToast(getApplicationContext(), "请先创建账户,以便提现使用");
				}

			}
		});
		text_add_hint = (TextView) findViewById(R.id.text_add_hint);
		ed_apply = (EditText) findViewById(R.id.ed_apply);
		ed_apply_number = (EditText) findViewById(R.id.ed_apply_number);
		text_add_withdrawal = (TextView) findViewById(R.id.text_add_withdrawal);
		text_apply_one = (TextView) findViewById(R.id.text_apply_one);
		text_apply_two = (TextView) findViewById(R.id.text_apply_two);
		// Shows a phone-style numeric keypad for the amount field.
		ed_apply.setInputType(InputType.TYPE_CLASS_PHONE);

	}

	@Override
	public void init() {
		// Starts the account-info request; the submit listener is attached only after it returns.
		loading.setVisibility(View.VISIBLE);
		SpinnerAsync spinnerAsync = new SpinnerAsync();
		spinnerAsync.execute();
	}

	/**
	 * @Description:获取账户数据
	 */
	public class SpinnerAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://app.example/linggb-ws/ws/0.1/cashRecord/cashInfo";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId",
					UserPreferencesUtil.getUserPersonal());

			String res = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("获取账户数据:%s", res);
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (isCancelled()) {
					return;
				}

				// An empty or null response is thrown into the catch below, which only hides the
				// loading view, so no submit listener is ever attached.
				if (result == null || result == "") {
					throw new RuntimeException("/cashRecord/cashInfo 返回数据为null");
				}
				JSONObject jsonObject = new JSONObject(result);
				minMoney = jsonObject.optDouble("minMoney");
				dateFlag = jsonObject.optInt("dateFlag");
				minDate = jsonObject.optInt("minDate");
				checkFlag = jsonObject.optInt("checkFlag");
				accountBalance = jsonObject.optDouble("accountBalance");
				// getJSONArray throws when "list" is missing, which ends in the same catch after
				// the limit fields are already stored.
				JSONArray jsonArray = jsonObject.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					ApplyWithdrawal applyWithdrawal = new ApplyWithdrawal();
					JSONObject object = jsonArray.getJSONObject(i);
					// The first account becomes the default selection: its name goes into
					// text_apply and its id into paymentAccountId, so the user can submit without
					// opening the picker.
					if (i == 0) {
						firstName = object.optString("accountId");
						text_apply.setText(firstName);
						paymentAccountId = object.optLong("paymentAccountId");
						applyWithdrawal.setAccountName(firstName);
						applyWithdrawal.setPaymentAccountId(paymentAccountId);
					} else {
						String accountId = object.optString("accountId");
						applyWithdrawal.setAccountName(accountId);
						applyWithdrawal.setPaymentAccountId(object
								.optLong("paymentAccountId"));
					}
					data.add(applyWithdrawal);
				}
				ed_apply.setHint("当前余额为:" + accountBalance + "元");
				text_apply_one.setText("1.单笔提现金额" + String.valueOf(minMoney)
						+ "元以上;");
				text_apply_two.setText("2.每" + minDate + "天可以申请提现一次;");
				loading.setVisibility(View.GONE);
				// Checks run in this order: non-empty account list, amount format via
				// RegularUtil.isMoney, non-blank password, dateFlag, minimum, then balance. For
				// example, with minMoney 100 and accountBalance 500, an amount of 50 shows the
				// minimum toast, 600 shows the balance toast, and 200 calls applyWithdrawal.
				if (checkFlag == 2) {
					text_add_hint.setVisibility(View.GONE);
					text_add_withdrawal.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (data != null && !data.isEmpty()) {
								if (RegularUtil.isMoney(ed_apply.getText()
										.toString())) {
									if (!ed_apply_number.getText().toString()
											.trim().equals("")
											&& ed_apply_number.getText()
													.toString() != null) {
										if (dateFlag == 2) {
											ToastShow.showToast(
													getApplicationContext(),
													"暂时无法提现,每" + minDate + "天可以提现一次");
										} else {
											if (ed_apply.getText().toString() != ""
													&& Double.valueOf(ed_apply
															.getText()
															.toString()) < minMoney) {
												ToastShow.showToast(
														getApplicationContext(),
														"提现金额不能少于"
																+ String.valueOf(minMoney)
																+ "元");
											} else {
												if (ed_apply.getText()
														.toString() != ""
														&& Double.valueOf(ed_apply
																.getText()
																.toString()) > accountBalance) {
													ToastShow
															.showToast(
																	getApplicationContext(),
																	"提现金额不能超过您的账户余额"
																			+ accountBalance
																			+ "元");
												} else {
													applyWithdrawal();
												}
											}
										}

									} else {
										ToastShow.showToast(
												getApplicationContext(),
												"请输入密码!!!");
									}

								} else {
									ToastShow.showToast(getApplicationContext(),
											"请输入正确的金额");
								}
							} else {
								ToastShow.showToast(getApplicationContext(),
										"请选择账户");
							}

						}
					});
				} else {
					// With any checkFlag other than 2, submit stays without a listener and the
					// account picker and both inputs are disabled, leaving the hint visible.
					text_add_hint.setVisibility(View.VISIBLE);
					text_add_withdrawal.setClickable(false);
					ToastShow.showToast(getApplicationContext(), "身份认证审核通过后才能提现");
					text_apply.setClickable(false);
					ed_apply_number.setFocusable(false);
					ed_apply_number.setFocusableInTouchMode(false);
					ed_apply.setFocusable(false);
					ed_apply.setFocusableInTouchMode(false);
				}

			} catch (Exception e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
			}
		}

	}

	private void initData() {
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

}
