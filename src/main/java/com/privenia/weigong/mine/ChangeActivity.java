/*
 * Lets a signed-in user replace their login name. The new login must be a phone number, and that
 * number is sent a verification code before the change is made. The click handler copies the text
 * boxes into shared String fields, and the two AsyncTask subclasses read those fields, so each
 * task must start after they are set. A successful code request starts a Timer that counts down 60
 * seconds through the Handler while the code button stays disabled. After the server accepts the
 * change, setLogout calls the logout service, clears the saved login headers and closes both this
 * screen and AccountActivity's instance.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ChangeActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_old1;
	private TextView save;
	private EditText et_tvNewLogin,et_tvoldPassword,et_tvNewPassword,et_codeText;
	private ImageView imgStars;
	private TextView tvTitle;//编辑文本
	private View include;
	private TextView header_title;//标题
	/**
	 * Recreated for each successful code request; any earlier timer is cancelled first so two
	 * countdowns do not run together.
	 */
	private Timer timer;
	private Button bt_code;//发送验证码
	/**
	 * Decremented on the timer thread after each send, so the values posted run 60, 59, and so on
	 * down to 0.
	 */
	private int phoneCode;//倒计时秒数
	private String tvNewLogin,tvoldPassword,tvNewPassword,codeText;
	/**
	 * Built while the activity is constructed, so handleMessage runs on that thread and may update
	 * bt_code; msg.what carries the seconds left, and 0 restores the button and cancels the timer
	 * so the ticks stop.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				bt_code.setEnabled(true);
				bt_code.setText("免费获取验证码");
				bt_code.setBackgroundResource(R.color.orange_bg);
				timer.cancel();
			}else{
				bt_code.setText(msg.what+"秒");
			}
		}
	};
	@Override
	protected int getId() {
		return R.layout.mine_change_activity;
	}

	@Override
	public void initView() {
		include = findViewById(R.id.include);//头部
		imgStars = (ImageView) include.findViewById(R.id.img_stars);	//五角星隐藏
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);//编辑隐藏
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("更换账号");
		tv_old1 = (TextView) findViewById(R.id.tv_old1);
		tv_old1.setText(UserPreferencesUtil.getUserName());
		et_tvNewLogin = (EditText) findViewById(R.id.et_tvNewLogin);
		et_tvoldPassword = (EditText) findViewById(R.id.et_tvoldPassword);
		et_tvNewPassword = (EditText) findViewById(R.id.et_tvNewPassword);
		et_codeText = (EditText) findViewById(R.id.et_codeText);
		// Only a starting value; both click paths read the box again before the value is used.
		codeText = et_codeText.getText().toString();
		bt_code = (Button) findViewById(R.id.bt_code);
		bt_code.setBackgroundResource(R.color.orange_bg);
		bt_code.setOnClickListener(this);
		save = (TextView) findViewById(R.id.save);
		save.setOnClickListener(this);
	}

	@Override
	public void init() {
		
	}
	public void goBack(View view){
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, 
				R.anim.slide_out_to_right);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_code://获取验证码
			tvNewLogin = et_tvNewLogin.getText().toString();
			tvoldPassword = et_tvoldPassword.getText().toString();
			tvNewPassword = et_tvNewPassword.getText().toString();
			// Only a number that passes the mobile check is sent a code; the password boxes are
			// captured here too, but the code request sends only the number.
			boolean mobile = RegularUtil.isMobile(tvNewLogin);
			if (mobile) {
				et_tvNewLogin.clearFocus();
				et_tvNewLogin.requestFocus();
				//调取验证码接口
				
				UserCodeAsyncTask usercode = new UserCodeAsyncTask();
				
				// UserCodeAsyncTask reads tvNewLogin in the background, which is why it is
				// assigned above, before execute.
				usercode.execute();
			} else {
				String text="请输入电话号码";
				ToastShow.showToast(getApplicationContext(), text);
			}
			break;
		case R.id.save://保存
			tvNewLogin = et_tvNewLogin.getText().toString();
			tvoldPassword = et_tvoldPassword.getText().toString();
			tvNewPassword = et_tvNewPassword.getText().toString();
			codeText = et_codeText.getText().toString();
			// Fields are checked in this order and only the first empty one is reported, e.g. with
			// both old password and code blank only the old-password toast appears.
			if(tvoldPassword==null||tvoldPassword.length()==0){
				ToastShow.showToast(getApplicationContext(), "旧密码不能为空");
				
			}else if(tvNewLogin==null||tvNewLogin.length()==0){
				ToastShow.showToast(getApplicationContext(), "新账号不能为空");
				
			}else if(tvNewPassword==null||tvNewPassword.length()==0){
				ToastShow.showToast(getApplicationContext(), "新密码不能为空");
				
			}else if(codeText==null||codeText.length()==0){
				ToastShow.showToast(getApplicationContext(), "验证码不能为空");
				
			}else{
				save();
			}
			
			
			break;
		}
	}
	
	
	private void save(){
		SaveAsyncTask saveAsyncTask = new SaveAsyncTask();
		saveAsyncTask.execute();
		
	}
	/**
	 * Runs only after the server accepts the change; it posts the user id to the logout service
	 * and, when the reply parses as JSON, clears the stored login headers and finishes both
	 * AccountActivity's static instance and this activity.
	 */
	private void setLogout() {
		new AsyncTask<Void, Void, String>() {
			private String content;

			@Override
			protected String doInBackground(Void... params) {
				String url = "https://m.app-host.example/linggb-ws/ws/0.1/person/logout";
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("adminUserId", UserPreferencesUtil.getUserId());
				String json = AppHttpClientUtil.sendPost(url, param);
				LogManager.getLogger().d("注销登录:%s", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					if (!isCancelled()) {
						// A null reply throws into the catch below, so the headers stay set and no
						// screen is closed.
						if (result == null || result == "") {
							throw new RuntimeException(
									"/person/getEvalById 返回数据为null");
						}
						JSONObject json = new JSONObject(result);
						content = json.optString("content");
						UserPreferencesUtil.setUserLoginHeaders("");
						LogManager.getLogger().d("清空请求头:%s", UserPreferencesUtil.getUserLoginHeaders());
						AccountActivity.instance.finish();
						ChangeActivity.this.finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
	/**
	 * Posts the change to the reset-login-name service. Both passwords go as MD5 hashes, the old
	 * and new login names and the code go as typed, and typeId is fixed at 2.
	 */
	public class SaveAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.app-host.example/linggb-ws/ws/0.1/adminuser/resetLoginName";
			Map<String, Object> param = new HashMap<String, Object>();
			// The boxes are read again here when the task runs, so the values sent are those
			// present at that moment, not necessarily those checked in onClick.
			tvoldPassword = et_tvoldPassword.getText().toString();
			String oldPassword = Md5Util.getMD5String(tvoldPassword);
			tvNewLogin = et_tvNewLogin.getText().toString();
			tvNewPassword = et_tvNewPassword.getText().toString();
			codeText = et_codeText.getText().toString();
			String newPassword = Md5Util.getMD5String(tvNewPassword);
			
			param.put("oldLoginName", UserPreferencesUtil.getUserName());
			param.put("newLoginName", tvNewLogin);
			param.put("oldPassword", oldPassword);
			param.put("typeId", 2);
			param.put("newPassword", newPassword);
			param.put("regCode", codeText);
			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("更换账户:%s", json);
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					// A null or empty reply is ignored without any message, leaving the screen
					// unchanged.
					if (result == null || result.length() == 0) {
						return;
					}
					JSONObject json = new JSONObject(result);
					int common = json.optInt("common");
					String content =  json.optString("content");
					
					// Both branches toast the server's content text; only common == 1 goes on to
					// log out and close this screen.
					if (common != 1) {
						ToastShow.showToast(getApplicationContext(), content);
					}else {
						ToastShow.showToast(getApplicationContext(), content);
						// setLogout starts its own request; this activity finishes now without
						// waiting for that reply.
						setLogout();
						finish();
					}
					
				}
			} catch (Exception e) {
				e.printStackTrace();
				// When parsing fails, the raw reply itself becomes the toast text.
				ToastShow.showToast(getApplicationContext(), result);
			}
		}
	}
	/**
	 * 发送短信验证码
	 * 
	 */
	public class UserCodeAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Sends a GET with the new number and the fixed values typeId 2 and tag 4.
			String url = "https://m.app-host.example/linggb-ws/ws/0.1/regcode/getcode";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("phoneNum", tvNewLogin);
			param.put("typeId", 2);
			param.put("tag", 4);
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("获取验证码:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if (result == null || result.length() == 0) {
						return;
					}
					JSONObject json = new JSONObject(result);
					int common = json.optInt("common");
					// Only common == 1 starts the countdown; the server's content is toasted in
					// every case that parses.
					if (common == 1) {
						bt_code.setBackgroundResource(R.color.grey_bg);
						phoneCode = 60;
						bt_code.setEnabled(false);
						if (timer != null) {
							timer.cancel();
						}
						timer = new Timer();
						// Fires at once, then every 1000 ms: 60 is shown immediately, and about 60
						// seconds later the 0 message re-enables the button.
						timer.schedule(new TimerTask() {
							public void run() {
								handler.sendEmptyMessage(phoneCode--);
							}
						}, 0, 1000);
					}
					String content =  json.optString("content");
					ToastShow.showToast(getApplicationContext(), content);
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastShow.showToast(getApplicationContext(), result);
			}
		}
	}
}
