/*
 * Shows the first-run guide pages in a ViewPager tied to a circle indicator. On creation it stores
 * the push registration id, then starts two AsyncTasks. The first fetches the dictionary code list
 * and, like the splash screen, groups the entries by typeId into six lists, saving them as JSON
 * strings in user preferences along with the location array. The second uploads the stored token
 * with fixed type values and a device description. Back key presses are kept from the default
 * Activity handling.
 */
package com.privenia.weigong.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.privenia.weigong.R;
import com.privenia.weigong.adapter.GuideViewPagerAdapter;
import com.privenia.weigong.bean.HomeDictionaries;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.ui.CirclePageIndicator;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.UmengRegistrar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 * 
 */
public class GuideActivity extends Activity {
	private ViewPager guide_viewpager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);

		guide_viewpager = (ViewPager) findViewById(R.id.guide_viewpager);
		GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(this);
		guide_viewpager.setAdapter(adapter);

		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(guide_viewpager);

		// 推送
		UserPreferencesUtil.setUserPhoneToken(UmengRegistrar
				.getRegistrationId(this));
		LogManager.getLogger().d("设备的Token:%s",
				UserPreferencesUtil.getUserPhoneToken());

		// Both tasks start here; init's upload reads the token from preferences, so storing the
		// token above must stay before this call.
		ObtainData();
		init();
	}
	
	/**
	 * Fetch results grouped by typeId, filled in onPostExecute on the main thread.
	 */
	private List<HomeDictionaries> dataTpey = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataTime = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataMoneyTime = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataMoneyType = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataEducation = new ArrayList<HomeDictionaries>();
	private List<HomeDictionaries> dataMoneyPay = new ArrayList<HomeDictionaries>();
	
	/**
	 * Same request and parsing as the splash screen, but run on every creation of this screen
	 * without a cache check; a successful run overwrites the stored values.
	 */
	private void ObtainData() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.app-server.example/linggb-ws/ws/0.1/common/locationAndDataCode";

				String returnInfo = AppHttpClientUtil.sendGet(url, null);
				LogManager.getLogger().d("processOpenedNotification:%s", returnInfo);
				return returnInfo;
			}

			@Override
			protected void onPostExecute(String result) {
				// A cancelled task stores nothing.
				if (isCancelled()) {
					return;

				}
				// A null response throws on the main thread, outside the try below.
				if (result == null) {
					throw new RuntimeException(
							"/common/locationAndDataCode 返回数据为null");
				}

				try {
					Gson gson = new Gson();
					JSONObject jo = new JSONObject(result);
					// A missing or non-array dataCode makes length() throw; the catch prints the
					// trace and nothing is stored.
					JSONArray jsonArray = jo.optJSONArray("dataCode");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.optJSONObject(i);
						String typeId = item.optString("typeId");
						// Items with a typeId outside the six strings are skipped, and each
						// matching item lands in exactly one list.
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
					// Empty lists are saved as "[]", which counts as cached for the splash
					// screen's length check.
					UserPreferencesUtil.setObtainHomeType(gson.toJson(dataTpey));
					UserPreferencesUtil.setObtainHomeTime(gson.toJson(dataTime));
					UserPreferencesUtil.setObtainHomeMoneyTime(gson.toJson(dataMoneyTime));
					UserPreferencesUtil.setObtainHomeMoneyType(gson.toJson(dataMoneyType));
					UserPreferencesUtil.setObtainHomeEducation(gson.toJson(dataEducation));
					UserPreferencesUtil.setObtainHomeMoneyPay(gson.toJson(dataMoneyPay));

					// Written after the lists. A missing location throws here, leaving the six
					// lists stored without it.
					UserPreferencesUtil.setObtainHomeData(jo.optJSONArray("location").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

	private void init() {
		// 推送
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.app-server.example/linggb-ws/ws/0.1/token/uploadDeviceInfo";
				Map<String, Object> param = new HashMap<String, Object>();
				LogManager.getLogger().d("TOKEN:%s",
						UserPreferencesUtil.getUserPhoneToken());
				// Read from preferences on the background thread, after onCreate stored it.
				param.put("deviceToken",
						UserPreferencesUtil.getUserPhoneToken());
				param.put("typeId", "2");
				param.put("deviceType", "1");
				// Joins brand, model and release with commas; for example, brand "B", model "M"
				// and release "4.4" give "B,M,4.4".
				param.put("deviceVersion", Build.BRAND + "," + Build.MODEL
						+ "," + Build.VERSION.RELEASE);
				String returnInfo = AppHttpClientUtil.sendPost(url, param);
				LogManager.getLogger().d("processOpenedNotification:%s",
						returnInfo);
				return returnInfo;
			}

			@Override
			protected void onPostExecute(String result) {
				if (isCancelled()) {
					return;

				}
				// A null reply throws on the main thread.
				if (result == null) {
					throw new RuntimeException("/token/uploadDeviceInfo 返回数据为null");
				}

				try {
					JSONObject jo = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume to bracket this screen's foreground time for analytics.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/** 屏蔽返回键 **/
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back presses return false without calling super, so Activity's default back handling
			// does not run for them; other keys go to super.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
