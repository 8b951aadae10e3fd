/*
 * Runs the splash screen. On start it initialises the map, share, analytics and push libraries and
 * stores the push registration id. It installs a launcher shortcut once, and posts a delayed
 * handler message that later switches to the guide or home screen. When no cached dictionary data
 * is stored, it also fetches a code list in the background, groups the entries by typeId into six
 * lists, and saves each list and the location array as JSON strings in user preferences. The
 * screen switch does not wait for this fetch.
 */
package com.privenia.weigong;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.privenia.weigong.activity.GuideActivity;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.HomeDictionaries;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;
import com.privenia.weigong.utils.hxutils.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 闪屏界面
 */
public class MainActivity extends BaseActivity {
	/**
	 * 去的目标
	 */
	private static final int GO_HOME = 0;
	/**
	 * Message codes for mHandler: init picks one from the first-run flag, and handleMessage maps
	 * it to goHome or goGuide.
	 */
	private static final int GO_GUIDE = 1;

	/**
	 * Holds the activity through a weak reference, so a pending delayed message does not keep a
	 * finished activity reachable; if the activity is gone when the message arrives, the message
	 * is ignored.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<MainActivity> ref;

		public MyHandler(MainActivity activity) {
			ref = new WeakReference<MainActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity activity = ref.get();
			if (activity != null) {
				// A what value other than the two codes does nothing.
				switch (msg.what) {
				case GO_HOME:
					activity.goHome();
					break;
				case GO_GUIDE:
					activity.goGuide();
					break;
				}
			}
		}
	}

	/**
	 * Built during construction on the main thread, so the no-argument Handler binds to the main
	 * looper and the delayed messages run there.
	 */
	private Handler mHandler = new MyHandler(this);

	/**
	 * 应用快捷按钮
	 */
	private void createShortCut() {
		// Uses the launcher's install-shortcut broadcast action; the wrapped intent starts this
		// activity as a MAIN/LAUNCHER entry.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");

		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Names the component explicitly by package and class name, the same class the constructor
		// already set.
		intent.setClassName(getPackageName(), MainActivity.class.getName());

		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
		// 快捷方式的标题
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 快捷方式的图标
		Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		sendBroadcast(shortcut);

		// Records the flag right after sending, whatever any launcher did with the broadcast; init
		// reads this flag to decide whether to call this method again.
		UserPreferencesUtil.setAppShortcut();
	}

	@Override
	public void init() {
		//百度地图
		SDKInitializer.initialize(this);
		// 初始化分享
		ShareSDK.initSDK(getApplicationContext());
		// 统计
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
		// 推送
		UserPreferencesUtil.setUserPhoneToken(UmengRegistrar
				.getRegistrationId(this));
		LogManager.getLogger().d("获取设备TOKEN:%s",
				UserPreferencesUtil.getUserPhoneToken());

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		boolean pushStatus = mPushAgent.isEnabled();
		LogManager.getLogger().d("友盟推送状态:%s", pushStatus);

		PushAgent.getInstance(this).onAppStart();
		// 创建桌面
		boolean appShortcut = UserPreferencesUtil.isAppShortcut();
		LogManager.getLogger().d("创建快捷图标:%s", appShortcut);
		if (!appShortcut)
			createShortCut();
		// First runs go to the guide and later runs go home, both after a fixed 3000 ms delay that
		// keeps the splash visible.
		if (UserPreferencesUtil.isUserFirst()) {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, 3000);
		} else {
			LogManager.getLogger().d("跳转登录检查");
			mHandler.sendEmptyMessageDelayed(GO_HOME, 3000);
		}

		// The stored type list marks cached dictionary data, and the fetch starts only when it is
		// null or empty. A saved empty list is the two-character string "[]", so it counts as
		// cached and does not trigger another fetch.
		if (UserPreferencesUtil.getObtainHomeType() == null
				|| UserPreferencesUtil.getObtainHomeType().length() == 0) {
			
			 ObtainData();
		}

	}
	
	/**
	 * Fetch results grouped by typeId. They are filled on the main thread in onPostExecute and
	 * then written to preferences as JSON.
	 */
	private List<HomeDictionaries> dataTpey = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataTime = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataMoneyTime = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataMoneyType = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataEducation = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataMoneyPay = new ArrayList<HomeDictionaries>();
	
	private void ObtainData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.app-server.example/linggb-ws/ws/0.1/common/locationAndDataCode";

				// Runs on a background thread; a null return is handled in onPostExecute.
				String returnInfo = AppHttpClientUtil.sendGet(url, null);
				LogManager.getLogger().d("首页数据:%s", returnInfo);
				return returnInfo;
			}

			@Override
			protected void onPostExecute(String result) {
				// A cancelled task stores nothing.
				if (isCancelled()) {
					return;

				}
				// A null response throws here, on the main thread, outside the try below, so the
				// catch does not handle it.
				if (result == null) {
					throw new RuntimeException(
							"/common/locationAndDataCode 返回数据为null");
				}

				try {
					Gson gson = new Gson();
					JSONObject jo = new JSONObject(result);
					// optJSONArray returns null when dataCode is missing or is not an array.
					// length() then throws, the catch prints the trace, and no preference is
					// written.
					JSONArray jsonArray = jo.optJSONArray("dataCode");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.optJSONObject(i);
						String typeId = item.optString("typeId");
						// Each item is checked against six typeId strings. For example, an item
						// with typeId "13" goes only into dataMoneyTime. Items with any other
						// typeId are skipped.
						if(typeId.equals("11")){
							HomeDictionaries hdType = new HomeDictionaries();
							hdType.setId(item.optLong("id"));
							hdType.setName(item.optString("name"));
							hdType.setCode(item.optString("code"));
							hdType.setTypeId(item.optString("typeId"));
							dataTpey.add(hdType);
						}
						if(typeId.equals("12")){
							HomeDictionaries hdTime = new HomeDictionaries();
							hdTime.setId(item.optLong("id"));
							hdTime.setName(item.optString("name"));
							hdTime.setCode(item.optString("code"));
							hdTime.setTypeId(item.optString("typeId"));
							dataTime.add(hdTime);
						}
						if(typeId.equals("13")){
							HomeDictionaries hdMoneyTime = new HomeDictionaries();
							hdMoneyTime.setId(item.optLong("id"));
							hdMoneyTime.setName(item.optString("name"));
							hdMoneyTime.setCode(item.optString("code"));
							hdMoneyTime.setTypeId(item.optString("typeId"));
							dataMoneyTime.add(hdMoneyTime);
						}
						if(typeId.equals("14")){
							HomeDictionaries hdMoneyType = new HomeDictionaries();
							hdMoneyType.setId(item.optLong("id"));
							hdMoneyType.setName(item.optString("name"));
							hdMoneyType.setCode(item.optString("code"));
							hdMoneyType.setTypeId(item.optString("typeId"));
							dataMoneyType.add(hdMoneyType);
						}
						if(typeId.equals("15")){
							HomeDictionaries hdEducation = new HomeDictionaries();
							hdEducation.setId(item.optLong("id"));
							hdEducation.setName(item.optString("name"));
							hdEducation.setCode(item.optString("code"));
							hdEducation.setTypeId(item.optString("typeId"));
							dataEducation.add(hdEducation);
						}
						if(typeId.equals("16")){
							HomeDictionaries hdMoneyPay = new HomeDictionaries();
							hdMoneyPay.setId(item.optLong("id"));
							hdMoneyPay.setName(item.optString("name"));
							hdMoneyPay.setCode(item.optString("code"));
							hdMoneyPay.setTypeId(item.optString("typeId"));
							dataMoneyPay.add(hdMoneyPay);
						}
					}
					// Lists are saved even when empty, so a typeId that is absent from the
					// response stores "[]".
					UserPreferencesUtil.setObtainHomeType(gson.toJson(dataTpey));
					UserPreferencesUtil.setObtainHomeTime(gson.toJson(dataTime));
					UserPreferencesUtil.setObtainHomeMoneyTime(gson.toJson(dataMoneyTime));
					UserPreferencesUtil.setObtainHomeMoneyType(gson.toJson(dataMoneyType));
					UserPreferencesUtil.setObtainHomeEducation(gson.toJson(dataEducation));
					UserPreferencesUtil.setObtainHomeMoneyPay(gson.toJson(dataMoneyPay));

					// Written last. If location is missing, toString on null throws after the six
					// lists are already stored, and this value stays unset.
					UserPreferencesUtil.setObtainHomeData(jo.optJSONArray("location").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

	// 去向引导页
	public void goGuide() {
		Intent i = new Intent(this, GuideActivity.class);
		startActivity(i);
		this.finish();
	}

	// 去向主页
	public void goHome() {
		boolean isLogin = true;
		if (isLogin) {
			Intent intent = new Intent(this, MainFragment.class);
			this.startActivity(intent);
			this.finish();
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			this.startActivity(intent);
			this.finish();
		}

	}

	@Override
	protected int getId() {
		return R.layout.activity_main;
	}

	@Override
	public void initView() {
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, so analytics brackets the time this screen is in the foreground.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the HXSDKHelper notifier each time this screen resumes, before the analytics
		// calls.
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}
}
