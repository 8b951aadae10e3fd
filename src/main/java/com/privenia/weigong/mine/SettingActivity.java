/*
 * Settings screen whose rows open password change and feedback (login required), a help web page,
 * an about page, cache clearing and logout. On init an AsyncTask measures the cache directory and
 * writes the size to tv_clear. Logout posts the user id on a background thread, then on the main
 * thread logs out of the chat SDK, clears the stored login headers, shows the server message and
 * closes the screen. The exit button is visible only while the login headers are non-blank; this
 * is checked in both initView and onResume, so returning from login updates it.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.privenia.weigong.R;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.mine.setting.AboutActivity;
import com.privenia.weigong.mine.setting.PwdChangeActivity;
import com.privenia.weigong.mine.setting.UserBackActivity;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.CleanManagerUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout rl_mine_pwdchange;
	private RelativeLayout rl_user_back;
	private RelativeLayout rl_user_help;
	private RelativeLayout rl_mine_about;
	private Button btnExit;
	private View loading;
	private RelativeLayout rl_clear_cache;
	private TextView tv_clear;
	/**
	 * Holds the "content" message from the last logout response; it is shown as a toast.
	 */
	private String content;
	private View include;
	private TextView header_title;
	/**
	 * Computes the cache size once, from init; its result replaces the tv_clear text.
	 */
	private AsyncTask<Void, Void, String> getCacheTask;
	private ImageView imgStars;
	private TextView tvTitle;

	public void goBack(View v)
	{
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 密码修改
		case R.id.rl_mine_pwdchange:
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim()
							.length() > 0)
			{
				Intent intent = new Intent(this, PwdChangeActivity.class);
				startActivity(intent);
			} else
			{
				goLogin();
			}
			break;
		// 用户反馈
		case R.id.rl_user_back:
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim()
							.length() > 0)
			{
				Intent intent = new Intent(this, UserBackActivity.class);
				startActivity(intent);
			} else
			{
				goLogin();
			}
			break;
			//帮助中心
		case R.id.rl_user_help:
			// The help screen gets its title and page URL through bundle extras under
			// NetAgreementActivity's keys, with a right-to-left slide.
			Intent i = new Intent(this, NetAgreementActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString(NetAgreementActivity.KEY_TITLE_IN_BUNDLE, "帮助");
			bundle.putString(NetAgreementActivity.KEY_URL_IN_BUNDLE, UserPreferencesUtil.getHelpUrl());
			i.putExtras(bundle);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_from_right,
					R.anim.slide_out_to_left);
			break;
		// 关于
		case R.id.rl_mine_about:
			Intent intent3 = new Intent(this, AboutActivity.class);
			startActivity(intent3);

			break;
			//清理缓存
		case R.id.rl_clear_cache:
			// The toast is shown before clearing, and the label is set to "0KB" directly instead
			// of being measured again.
			ToastShow.showToast(getApplicationContext(), "清理完毕");
			CleanManagerUtil.cleanInternalCache(getApplicationContext());
			tv_clear.setText("0KB");
			break;
			//退出
		case R.id.mine_setting_btn_exit:
			setLogout();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the loading view, then runs the logout request off the main thread; onPostExecute
	 * hides it on both the success path and the exception path.
	 */
	private void setLogout()
	{
		loading.setVisibility(View.VISIBLE);
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				// 封装请求参数
				String url = "http://m.jobsite.example/linggb-ws/ws/0.1/person/logout";
				Map<String, Object> param = new HashMap<String, Object>();
				// The server identifies the session to end by this user id.
				param.put("adminUserId", UserPreferencesUtil.getUserId());

				// 发送Post请求并获取结果
				String json = AppHttpClientUtil.sendPost(url, param);

				LogManager.getLogger().d("注销登录:%s", json);

				return json;
			}

			@Override
			protected void onPostExecute(String result)
			{
				try
				{
					// A cancelled task skips every UI change, including hiding the loading view.
					if (!isCancelled())
					{
						if (result == null || result == "")
						{
							loading.setVisibility(View.GONE);
							throw new RuntimeException(
									"/person/getEvalById 返回数据为null");
						}
						
						// A response that is not a JSON object throws here and goes to the catch
						// block, which toasts the raw response instead.
						JSONObject jsonObject = new JSONObject(result);
							content = jsonObject.optString("content");
						// The chat session is logged out before the headers are cleared. The empty
						// header makes every later login check fail, which hides the exit button
						// and routes guarded rows to login.
						EMChatManager.getInstance().logout();
						//清空登录状态请求头
						UserPreferencesUtil.setUserLoginHeaders("");
						LogManager.getLogger().d("清空请求头:%s", UserPreferencesUtil.getUserLoginHeaders());
						
						ToastShow.showToast(getApplicationContext(), content);
						loading.setVisibility(View.GONE);
						//销毁当前页面
						finish();
					} 
				} catch (Exception e)
				{
					// On any failure the stored headers stay as they were, so the user still
					// counts as logged in.
					loading.setVisibility(View.GONE);
					e.printStackTrace();
					ToastShow.showToast(getApplicationContext(), result);
				}
			}

		};
		task.execute();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Repeats the initView check, because login state can change while another screen is in
		// front, for example after goLogin.
		if (UserPreferencesUtil.getUserLoginHeaders() != null
				&& UserPreferencesUtil.getUserLoginHeaders().trim()
						.length() > 0)
		{
			btnExit.setVisibility(View.VISIBLE);
		} else
		{
			btnExit.setVisibility(View.GONE);
		}
	}

	// 跳转登录
	protected void goLogin()
	{
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected int getId()
	{
		return R.layout.mine_setting;
	}
	
	@Override
	public void initView()
	{
		loading = findViewById(R.id.loading);
		rl_mine_pwdchange = (RelativeLayout) findViewById(R.id.rl_mine_pwdchange);
		rl_mine_pwdchange.setOnClickListener(this);
		rl_user_back = (RelativeLayout) findViewById(R.id.rl_user_back);
		rl_user_back.setOnClickListener(this);
		rl_user_help = (RelativeLayout) findViewById(R.id.rl_user_help);
		rl_user_help.setOnClickListener(this);
		rl_mine_about = (RelativeLayout) findViewById(R.id.rl_mine_about);
		rl_mine_about.setOnClickListener(this);
		rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		rl_clear_cache.setOnClickListener(this);
		tv_clear = (TextView) findViewById(R.id.tv_clear);
		include = findViewById(R.id.include);
		 // The header views are looked up inside the included layout rather than the whole window.
		 imgStars = (ImageView) include.findViewById(R.id.img_stars);
		 tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView)include.findViewById(R.id.header_title);
		header_title.setText("设置");
		btnExit = (Button) findViewById(R.id.mine_setting_btn_exit);
		btnExit.setOnClickListener(this);
		if (UserPreferencesUtil.getUserLoginHeaders() != null
				&& UserPreferencesUtil.getUserLoginHeaders().trim()
						.length() > 0)
		{
			btnExit.setVisibility(View.VISIBLE);
		} else
		{
			btnExit.setVisibility(View.GONE);
		}
	}

	@Override
	public void init()
	{
		getCacheTask = new AsyncTask<Void, Void, String>()
		{
			@Override
			protected String doInBackground(Void... params)
			{
				// If getCacheSize throws, the label shows the literal "error" in place of a size.
				String result = "error";
				try
				{
					result = CleanManagerUtil
							.getCacheSize(getCacheDir());
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				tv_clear.setText(result);

			}

		};
		getCacheTask.execute();
	}
}
