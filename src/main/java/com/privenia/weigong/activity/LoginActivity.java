/*
 * Login screen that checks the typed phone number and password, sends them to the login service on
 * a background task, stores the returned account fields in user preferences and then closes with a
 * result for the screen that opened it. initView binds the views and makes this activity the click
 * listener. A login click copies both inputs into the phone and edpass fields, which
 * LoginAsyncTask later reads on its worker thread. doInBackground posts the request, onPostExecute
 * parses the reply on the main thread, and finishTask sets the result and closes the screen.
 */
package com.privenia.weigong.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.mine.ForgetActivity;
import com.privenia.weigong.mine.RegisteredActivity;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.HXLogin;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*****************************************************************************
 * Title : LoginActivity
 * Description :登录
 ******************************************************************************/

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/** 输入手机号码的布局. */
	private EditText edPhone;
	/** 输入密码的布局. */
	private EditText edPwd;
	/** 登陆的按钮. */
	private TextView tv_login;
	/** 返回的按钮. */
	private ImageView img_back;
	/** 进入注册界面. */
	private TextView tv_login_regist;
	/** 忘记密码. */
	private TextView tv_forget_password;
	/** 电话号码. */
	private String phone;
	/** 登录密码. */
	private String edpass;
	/** 正在加载的图标. */
	private View loading;

	/**
	 * Each click is routed by view id. Login checks the phone first and the password second, so
	 * only the first failed check is shown as a toast. Register and forgot-password open their
	 * screens without asking for a result.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;
			case R.id.tv_login:
				// The values are kept in fields because the background task reads them after this
				// handler returns. A later click overwrites them.
				phone = edPhone.getText().toString();
				edpass = edPwd.getText().toString();
				if (RegularUtil.isMobile(phone)) {
					if (RegularUtil.isPasswrod(edpass)) {
						getLogin();
					} else
						ToastShow.showToast(LoginActivity.this, "请输入正确格式的密码");
				} else
					ToastShow.showToast(LoginActivity.this, "请输入正确的手机号");
				break;
			case R.id.tv_login_regist:{
				//进入注册界面
				Intent intent = new Intent(LoginActivity.this,
						RegisteredActivity.class);
				startActivity(intent);
				break;
			}
			case R.id.tv_forget_password:{
				//进入忘记密码
				Intent intent = new Intent(LoginActivity.this,
						ForgetActivity.class);
				startActivity(intent);
				break;
			}
		}

	}

	/** 显示加载图标并开始登录. */
	private void getLogin() {
		// The loading view is hidden again only by the parsing path or the catch block in
		// onPostExecute.
		loading.setVisibility(View.VISIBLE);
		// 执行异步任务开始登录
		LoginAsyncTask loginAsyncTask = new LoginAsyncTask();
		// A new task object is made for each login because an AsyncTask instance can run only
		// once.
		loginAsyncTask.execute();
	}

	/**
	 * LoginAsyncTask.登录异步任务
	 */
	public class LoginAsyncTask extends AsyncTask<Void, Void, String> {
		/**
		 * Builds the form map: userName is the phone, passWord is the MD5 string, automaticLogin
		 * and deviceType are fixed at "1", enterpriseJobId is empty and deviceToken comes from
		 * preferences. The raw reply goes unchanged to onPostExecute.
		 */
		protected String doInBackground(Void... params) {
			String url = "https://m.example/linggb-ws/ws/0.1/person/login";
			/** 将用户输入的密码进行MD5加密. */
			String pass = Md5Util.getMD5String(edpass);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("userName", phone);
			param.put("passWord", pass);
			param.put("automaticLogin", "1");
			param.put("enterpriseJobId", "");
			param.put("deviceToken",
					UserPreferencesUtil.getUserPhoneToken());
			param.put("deviceType", "1");
			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("processOpenedNotification:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A cancelled task or a null reply does nothing here. No preferences are written
				// and the screen stays open.
				if (isCancelled() || result == null) {
				} else {
					if (result == "content") {
						loading.setVisibility(View.GONE);
						ToastShow.showToast(getApplicationContext(), result);
					}
					// A reply that is not a JSON object throws here, and the catch block shows the
					// raw reply text as a toast.
					JSONObject object = new JSONObject(result);
					// optLong gives 0 and optString gives "" for a missing key, so absent fields
					// are saved as 0 or an empty string rather than failing.
					Long adminUserId = object.optLong("adminUserId");
					Long personalInfoId = object.optLong("personalInfoId");
					UserPreferencesUtil.saveUserId(adminUserId, personalInfoId);

					// 管理者账号
					String adminUserName = object.optString("adminUserName");
					UserPreferencesUtil.setUserName(adminUserName);
					String typeId = object.optString("typeId");
					UserPreferencesUtil.setUserTypeId(typeId);

					// 管理者真实名称
					String personalName = object.optString("personalName");
					UserPreferencesUtil.setPersonalName(personalName);
					// 获取环信用户名
					String huanxinUserName = object
							.optString("huanxinUserName");
					UserPreferencesUtil.setHXUserName(huanxinUserName);
					ToastShow.showToast(getApplicationContext(), "登录成功");
					// Runs only after the Huanxin user name has been stored in preferences.
					HXLogin.getHXLogin();
					loading.setVisibility(View.GONE);
					finishTask();
				}

			} catch (Exception e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
				ToastShow.showToast(getApplicationContext(), result);
			}

		}

	}

	/** 返回到进入登录界面的类.*/
	public void finishTask() {
		// The caller receives result code 0 and a "type" extra stored as the double 10.0, so it
		// must read it with getDouble. The extra is added to the intent that started this screen.
		Bundle bundle = new Bundle();
		bundle.putDouble("type", 10);
		setResult(0, getIntent().putExtras(bundle));
		finish();
	}

	@Override
	protected int getId() {
		return R.layout.activity_main_login;
	}

	@Override
	public void initView() {
		// The ids of the four views given this listener are the same ids that onClick switches on.
		loading = findViewById(R.id.loading);
		edPhone = (EditText) findViewById(R.id.ed_login_phone);
		edPwd = (EditText) findViewById(R.id.ed_login_password);
		tv_login = (TextView) findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setOnClickListener(this);
		tv_login_regist = (TextView) findViewById(R.id.tv_login_regist);
		tv_login_regist.setOnClickListener(this);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_forget_password.setOnClickListener(this);
	}

	/**
	 * Nothing is needed after the views are bound.
	 */
	@Override
	public void init() {
	}

}
