/*
 * Lets the user set a withdrawal password in two steps: request an SMS code for the phone number,
 * then submit that code with the new password. The phone field is filled from the stored user name
 * and cannot be edited. Tapping the send button runs UserCodeAsyncTask; on any non-empty reply it
 * disables the button and starts a Timer whose once-a-second ticks reach the main thread through
 * the Handler, which shows a countdown. Tapping "完成" checks the three fields and runs
 * LockPasswordAsync, which posts the digested password, closing the screen when the reply's common
 * value is 1. The code, passw and userPhone fields are written in onClick and read by the
 * background tasks.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 锁定密码
 */
public class LockPasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView text_registered, text_code;// 完成、发送验证码
	private EditText ed_verification, ed_phone, ed_passwrod;// 验证码、手机号码、提现密码
	private String code, passw, userPhone;// 验证码、密码、手机号码
	private View loading;
	private Timer timer;
	/**
	 * Seconds left in the resend countdown; set to 60 before each timer start, decremented on the
	 * Timer thread, and each value is posted as the message's what.
	 */
	int phoneCode = 60;
	/**
	 * Created during construction on the main thread, so handleMessage runs there and the Timer
	 * thread touches the views only through it. A what of 0 ends the countdown and restores the
	 * send button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				text_code.setEnabled(true);
				text_code.setText("发送验证码");
				text_code.setBackgroundResource(R.color.orange_bg);
				// Cancelling stops further ticks; otherwise phoneCode would keep posting -1, -2
				// and overwrite the restored label with negative seconds.
				timer.cancel();
			} else {
				text_code.setText(msg.what + "秒");
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Needs a non-blank phone number; the untrimmed text is what gets sent.
		case R.id.text_code:
			// 获取验证码
			if (ed_phone.getText().toString().trim() == null
					|| ed_phone.getText().toString().trim().equals("")) {
				ToastShow
						.showToast(getApplicationContext(), "请输入电话号码");
			} else {
				userPhone = ed_phone.getText().toString();
				if (userPhone == null && userPhone == "") {
				} else {
					UserCodeAsyncTask usercode = new UserCodeAsyncTask();
					usercode.execute();
				}
			}

			break;

		// Fields are checked in the order code, password, phone, so only the first empty one is
		// reported; the values are sent untrimmed.
		case R.id.text_registered:
			// 完成
			code = ed_verification.getText().toString();
			passw = ed_passwrod.getText().toString();
			userPhone = ed_phone.getText().toString();

			if (code.trim().length() == 0) {
				ToastShow
						.showToast(getApplicationContext(), "请输入短信验证码");
			} else if (passw.trim().length() == 0) {
				ToastShow.showToast(getApplicationContext(), "请输入密码");
			} else if (userPhone.trim().length() == 0) {
				ToastShow
						.showToast(getApplicationContext(), "请输入手机号码");
			} else {
				getLockPassword();
			}
			break;
		}

	}

	/** 请求接口获取数据 */
	private void getLockPassword() {
		// The overlay is hidden again by LockPasswordAsync.onPostExecute on a reply, an empty
		// reply and a parse failure alike.
		loading.setVisibility(View.VISIBLE);
		LockPasswordAsync lockPasswordAsync = new LockPasswordAsync();
		lockPasswordAsync.execute();
	}

	public class LockPasswordAsync extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.jobs.example/linggb-ws/ws/0.1/person/setRechargePwd";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			param.put("phoneNum", userPhone);
			// 密文
			String passwmd = Md5Util.getMD5String(passw);
			param.put("paymentPassword", passwmd);
			param.put("regCode", code);
			param.put("adminUserId", UserPreferencesUtil.getUserId());

			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("提现密码:%s", json);
			return json;
		}

		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if (result != null && result != "") {
						// A reply with a common key always shows its content text; only common
						// equal to 1 closes the screen, and any other value leaves the form open
						// for another try.
						JSONObject object = new JSONObject(result);
						if (object.has("common")) {
							ToastShow.showToast(getApplicationContext(),
									object.optString("content"));
							if (object.optInt("common") == 1) {
								finish();
							}
						}
						loading.setVisibility(View.GONE);
					} else {
						loading.setVisibility(View.GONE);
					}
				}
			} catch (Exception e) {
				// On a parse failure the raw reply text is shown as the toast.
				loading.setVisibility(View.GONE);
				e.printStackTrace();
				ToastShow.showToast(getApplicationContext(), result);
			}

		}
	}

	// 获取验证码
	public class UserCodeAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.jobs.example/linggb-ws/ws/0.1/regcode/getcode";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("phoneNum", userPhone);
			param.put("typeId", "2");
			param.put("tag", 2);
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("获取验证码:%s", json);
			return json;
		}

		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if (result != null && result != "") {

						// The countdown starts as soon as a non-empty reply arrives, before it is
						// parsed, so even a reply that fails to parse locks the button for the
						// full countdown.
						text_code.setBackgroundResource(R.color.grey_bg);
						phoneCode = 60;
						text_code.setEnabled(false);
						// Any earlier timer is stopped first so two timers never decrement
						// phoneCode at the same time.
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						// The first tick fires at once, then every 1000 ms: it posts 60, 59 … 1 as
						// labels, and the tick posting 0 restores the button.
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(phoneCode--);
							}
						}, 0, 1000);

						JSONObject object = new JSONObject(result);
						String content = object.optString("content");
						ToastShow.showToast(getApplicationContext(),
								content);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastShow.showToast(getApplicationContext(), result);
			}

		}
	}

	/**
	 * Closes with a slide-from-left animation; overridePendingTransition is called after finish so
	 * that the transition applies to this exit.
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	protected int getId() {
		return R.layout.mine_registered;
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		loading = findViewById(R.id.loading);
		// The layout's ll_forget row is hidden and the title and button text replaced, turning the
		// screen into the set-password form.
		LinearLayout ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
		ll_forget.setVisibility(View.GONE);
		TextView header_title = (TextView) findViewById(R.id.include)
				.findViewById(R.id.header_title);
		header_title.setText("设置提现密码");
		text_registered = (TextView) findViewById(R.id.text_registered);
		text_registered.setOnClickListener(this);
		text_registered.setText("完成");
		ed_phone = (EditText) findViewById(R.id.ed_phone);
		// The number comes from stored preferences and focus is disabled, so the code is always
		// requested for that stored number.
		ed_phone.setText(UserPreferencesUtil.getUserName());
		ed_phone.setFocusable(false);
		ed_phone.setFocusableInTouchMode(false);
		ed_verification = (EditText) findViewById(R.id.ed_verification);
		ed_passwrod = (EditText) findViewById(R.id.ed_passwrod);
		text_code = (TextView) findViewById(R.id.text_code);
		text_code.setOnClickListener(this);

	}
}
