/*
 * Shows one work arrangement and lets the worker sign in and sign out from the current location.
 * init starts DataTask, which fetches the arrangement by personalWorkId, fills the views, picks
 * which buttons and times are visible, starts the one-second clock thread and, on first load, the
 * location client. MyLocationListener writes the shared latitude and longitude fields and the
 * distance to the work site. The sign buttons refuse to act until those fields hold a fix, and
 * then post them through SignTask or SignOutTask, which differ only in the flag sent. Each task's
 * onPostExecute confirms the button layout or restores it through signFailed or signOutFailed.
 */
package com.privenia.weigong.mine;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.Utils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkArrangementActivity extends BaseActivity implements OnGetGeoCoderResultListener {
	private View include;
	private View loading;
	private TextView enterpriseName;
	private TextView jobName;
	private TextView contactName;
	private TextView contactMobile;
	private TextView time;
	private TextView header_title;
	private TextView sign;
	private TextView signOut;
	private TextView signtime;
	private TextView signtimeText;
	private TextView signOuttimeText;
	private TextView signOuttime;
	private TextView tishi;
	private TextView address;
	private ImageView reLocation;
	private TextView nowLocationview;
	private TextView distance;
	public MyLocationListener mMyLocationListener;
	private TextView tvTitle;
	public Vibrator mVibrator;
	private int personalWorkId;
	private double baiduLatitude;
	private double baiduLongitude;
	private LocationClient mLocClient;
	private double latitude = 0.0;
	private double longitude = 0.0;
	private boolean isFirstLoc = true;
	private TimeThread timeThread;
	private static final int msgKey = 1;
	private LatLng llCircle;
	private GeoCoder mSearch = null;

	@Override
	protected int getId() {
		return R.layout.activity_work_arrangement;
	}

	@Override
	public void initView() {

		// The launching intent must carry extras with an int "personalWorkId"; without any extras
		// getExtras returns null and this line throws. The id is read later on background threads
		// by every request task.
		personalWorkId = getIntent().getExtras().getInt("personalWorkId");

		include = findViewById(R.id.include);
		loading = findViewById(R.id.loading);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("工作安排");
		enterpriseName = (TextView) findViewById(R.id.enterpriseName);
		jobName = (TextView) findViewById(R.id.jobName);
		contactName = (TextView) findViewById(R.id.contactName);
		contactMobile = (TextView) findViewById(R.id.contactMobile);
		contactMobile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials straight away rather than opening the dialer, and it uses
				// whatever text the view holds, which DataTask sets from the server's
				// contactMobile.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + contactMobile.getText()));
				startActivity(intent);
			}
		});
		time = (TextView) findViewById(R.id.time);
		sign = (TextView) findViewById(R.id.sign);
		signOut = (TextView) findViewById(R.id.signOut);
		signtime = (TextView) findViewById(R.id.signtime);
		signtimeText = (TextView) findViewById(R.id.signtimeText);
		signOuttimeText = (TextView) findViewById(R.id.signOuttimeText);
		signOuttime = (TextView) findViewById(R.id.signOuttime);
		tishi = (TextView) findViewById(R.id.tishi);
		address = (TextView) findViewById(R.id.address);
		nowLocationview = (TextView) findViewById(R.id.nowLocation);
		distance = (TextView) findViewById(R.id.distance);
		reLocation = (ImageView) findViewById(R.id.reLocation);
		reLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Zeroing both coordinates makes sign and signOut refuse until a new fix arrives.
				// Setting isFirstLoc to false keeps the listener running after its first fix so
				// the distance keeps updating, and makes the reloaded DataTask skip its own
				// location start.
				latitude = 0.0;
				longitude = 0.0;
				isFirstLoc = false;
				nowLocationview.setText("请稍后,正在加载...");
				distance.setText("");
				initLocation();
				mLocClient.start();
				mLocClient.requestLocation();
				getListData(true);
			}
		});
		signOuttime.setVisibility(View.INVISIBLE);
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value of exactly 0.0 in either coordinate means no fix has been received yet,
				// since the fields start at 0.0 and the relocate button resets them to 0.0.
				if (longitude == 0.0 || latitude == 0.0) {
					ToastShow.showToast(WorkArrangementActivity.this, "请定位完成之后再签到");
				} else {
					// The layout switches to the signed-in state before the server answers;
					// SignTask.onPostExecute either fills in the confirmed time or calls
					// signFailed to bring the sign button back.
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signOuttimeText.setVisibility(View.INVISIBLE);
					sign.setVisibility(View.GONE);
					signOut.setVisibility(View.VISIBLE);
					signOuttime.setVisibility(View.VISIBLE);
					signtimeText.setText("");
					getsignData(true);
				}
			}
		});
		signOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (longitude == 0.0 || latitude == 0.0) {
					ToastShow.showToast(WorkArrangementActivity.this, "请定位完成之后再签退");
				} else {
					// As with sign, the signed-out layout is shown at once, and
					// SignOutTask.onPostExecute fills the time or calls signOutFailed.
					sign.setVisibility(View.INVISIBLE);
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signOut.setVisibility(View.INVISIBLE);
					signOuttime.setVisibility(View.INVISIBLE);
					signOuttimeText.setVisibility(View.VISIBLE);
					signOuttimeText.setText("");
					getsignOutData(true);
				}
			}
		});
	}

	@Override
	public void init() {
		loading.setVisibility(View.VISIBLE);
		// DataTask's onPostExecute is queued on the main thread, so it cannot run before init
		// returns; by then mLocClient below exists, which the first-load branch of DataTask needs.
		getListData(true);
		nowLocationview.setText("正在定位，请稍后");
		mLocClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mMyLocationListener = new MyLocationListener();
		mLocClient.registerLocationListener(mMyLocationListener); // 注册监听函数
		mVibrator = (Vibrator) getApplicationContext().getSystemService(Service.VIBRATOR_SERVICE);
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * A new task is built on each call because an AsyncTask instance can be executed only once.
	 */
	protected void getListData(boolean isFirstClear) {
		DataTask task = new DataTask();
		task.execute();
	}

	// 签到请求
	protected void getsignData(boolean isFirstClear) {
		SignTask signTask = new SignTask();
		signTask.execute();
	}

	// 签退请求
	protected void getsignOutData(boolean isFirstClear) {
		SignOutTask signOutTask = new SignOutTask();
		signOutTask.execute();
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A successful reverse geocode is not used here; only failures change the screen, by
		// showing a toast and replacing the location text.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastShow.showToast(WorkArrangementActivity.this, "抱歉，未能找到结果");
			nowLocationview.setText("抱歉，未能找到结果");
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			ToastShow.showToast(WorkArrangementActivity.this, "抱歉，未能找到结果");
			nowLocationview.setText("抱歉，未能找到结果");
		} else {
			// A successful forward geocode overwrites the shared coordinates and chains a reverse
			// geocode for the same point, whose result arrives in onGetReverseGeoCodeResult.
			latitude = result.getLocation().latitude;
			longitude = result.getLocation().longitude;
			LogManager.getLogger().d("longitude:%s, latitude:%s", longitude, latitude);
			llCircle = new LatLng(latitude, longitude);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llCircle));
		}
	}

	private class DataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// doInBackground runs off the main thread and returns the raw response body, or
			// whatever sendGet returns on failure, to onPostExecute.
			String url = "http://m.workapp.example/linggb-ws/ws/0.1/newArrange/naAttendanceDetail";

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalWorkId", personalWorkId);
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("列表数据:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (isCancelled()) {
					return;
				}
				// A missing body hides the loading view and jumps to the catch below, leaving
				// every field at its layout default.
				if (result == null || result == "") {
					loading.setVisibility(View.GONE);
					throw new RuntimeException("/person/newArrange/naAttendanceDetail 返回的数据为null");
				}
				JSONObject jsonObject = new JSONObject(result);
				String addressString = jsonObject.optString("address");
				String contactMobileString = jsonObject.optString("contactMobile");
				String contactNameString = jsonObject.optString("contactName");
				// The clock thread is started once per activity, even when DataTask runs again
				// from the relocate button.
				if (timeThread == null) {
					timeThread = new TimeThread();
					timeThread.start();
				}
				String enterpriseNameString = jsonObject.optString("enterpriseName");
				String jobNameString = jsonObject.optString("jobName");
				String serverDateString = jsonObject.optString("serverDate");
				String startDateString = jsonObject.optString("startDate");
				String startTimeString = jsonObject.optString("startTime");
				String stopDateString = jsonObject.optString("stopDate");
				String stopTimeString = jsonObject.optString("stopTime");
				String workDateString = jsonObject.optString("workDate");
				// optDouble yields NaN when the key is absent, and these values become the target
				// point for every distance shown.
				baiduLatitude = jsonObject.optDouble("baiduLatitude");
				baiduLongitude = jsonObject.optDouble("baiduLongitude");

				// The blocks below run in order, and a later one overrides an earlier one. A start
				// date without a stop date shows the sign-out button. No start date shows the
				// sign-in button. A stop date shows both recorded times. A server date different
				// from the work date hides all of these and shows the notice. A work date before
				// the server date then shows the recorded times again without buttons.
				if (!startDateString.equals("") && stopDateString.equals("")) {
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signtimeText.setText(startDateString);
					signOuttimeText.setVisibility(View.INVISIBLE);
					sign.setVisibility(View.GONE);
					signOut.setVisibility(View.VISIBLE);
					signOuttime.setVisibility(View.VISIBLE);
				}
				if (startDateString.equals("")) {
					signtime.setVisibility(View.VISIBLE);
					sign.setVisibility(View.VISIBLE);
					signtimeText.setVisibility(View.GONE);
					signOut.setVisibility(View.INVISIBLE);
					signOuttime.setVisibility(View.INVISIBLE);
					signOuttimeText.setVisibility(View.INVISIBLE);
				}
				if (!stopDateString.equals("")) {
					sign.setVisibility(View.INVISIBLE);
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signtimeText.setText(startDateString);
					signOut.setVisibility(View.INVISIBLE);
					signOuttime.setVisibility(View.INVISIBLE);
					signOuttimeText.setVisibility(View.VISIBLE);
					signOuttimeText.setText(stopDateString);
				}
				if (!serverDateString.equals(workDateString)) {
					tishi.setVisibility(View.VISIBLE);
					sign.setVisibility(View.GONE);
					signtime.setVisibility(View.GONE);
					signtimeText.setVisibility(View.GONE);
					signOut.setVisibility(View.GONE);
					signOuttime.setVisibility(View.GONE);
					signOuttimeText.setVisibility(View.GONE);
				}

				// compare returns true only when the server date's digits form a larger number
				// than the work date's. With workDate "12-3" and serverDate "124", 123 < 124 gives
				// true. A non-numeric value throws and lands in the catch.
				if (compare(workDateString, serverDateString)) {
					sign.setVisibility(View.GONE);
					signOut.setVisibility(View.GONE);
					signOuttime.setVisibility(View.INVISIBLE);
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signtimeText.setText(startDateString);
					signOuttimeText.setVisibility(View.VISIBLE);
					signOuttimeText.setText(stopDateString);
				}
				enterpriseName.setText(enterpriseNameString);
				jobName.setText(jobNameString);
				contactName.setText(contactNameString);
				contactMobile.setText(contactMobileString);
				// The work date is split into 4-, 2- and 2-character groups joined by dashes, so
				// it must have at least 8 characters; a shorter value throws
				// StringIndexOutOfBoundsException, which the catch below swallows.
				if (workDateString == null || "".equals(workDateString)) {
				} else {
					String dataString = workDateString.substring(0, 4) + "-" + workDateString.substring(4, 6) + "-"
							+ workDateString.substring(6, 8);

					time.setText(dataString + " " + startTimeString + "~" + stopTimeString);
				}
				address.setText(addressString);

				// 定位并计算与工作地点的距离
				if (isFirstLoc) {
					initLocation();
					mLocClient.start();
					mLocClient.requestLocation();

					if (longitude != 0.0 && latitude != 0.0) {
						double distanceMeters = Utils.getTwoPointDistance(longitude, latitude, baiduLongitude,
								baiduLatitude);
						// ROUND_HALF_UP at scale 0 gives whole metres: a distance of 152.5 shows
						// as "153米" and 152.49 as "152米".
						BigDecimal roundedDistance = new BigDecimal(distanceMeters).setScale(0, BigDecimal.ROUND_HALF_UP);
						distance.setText(roundedDistance + "米");
					}
				}
				loading.setVisibility(View.GONE);
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 获取纬度信息
			latitude = location.getLatitude();
			// 获取经度信息
			longitude = location.getLongitude();
			String addrStr = location.getAddrStr();
			nowLocationview.setText(addrStr);
			// After a relocation the client is left running, so every new fix refreshes the
			// distance.
			if (!isFirstLoc) {
				if (longitude != 0.0 && latitude != 0.0) {
					double distanceMeters = Utils.getTwoPointDistance(longitude, latitude, baiduLongitude,
							baiduLatitude);
					BigDecimal roundedDistance = new BigDecimal(distanceMeters).setScale(0, BigDecimal.ROUND_HALF_UP);
					distance.setText(roundedDistance + "米");
				}
			}
			if (isFirstLoc) {
				if (longitude != 0.0 && latitude != 0.0) {
					double distanceMeters = Utils.getTwoPointDistance(longitude, latitude, baiduLongitude,
							baiduLatitude);
					BigDecimal roundedDistance = new BigDecimal(distanceMeters).setScale(0, BigDecimal.ROUND_HALF_UP);
					distance.setText(roundedDistance + "米");
				}
				// On first load the client is stopped after the first callback, so only one fix is
				// taken until the relocate button starts it again.
				mLocClient.stop();
			}
		}
	}

	private class SignTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.workapp.example/linggb-ws/ws/0.1/newArrange/naUpdatePersonAttendance";

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalWorkId", personalWorkId);
			// The same endpoint serves sign-in and sign-out; this task sends flag 1 and
			// SignOutTask sends flag 2 with the same other fields.
			param.put("baiduLongitude", longitude);
			param.put("baiduLatitude", latitude);
			param.put("flag", 1);
			param.put("deviceFlag", "1");
			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("列表数据:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String common = jsonObject.optString("common");
				// Only a "common" value of "1" counts as success; the server's currentTime then
				// becomes the shown sign-in time, and any other value shows the server's content
				// text in a toast.
				if (common.equals("1")) {
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signOuttimeText.setVisibility(View.INVISIBLE);
					sign.setVisibility(View.GONE);
					signOut.setVisibility(View.VISIBLE);
					signOuttime.setVisibility(View.VISIBLE);
					signtimeText.setText(jsonObject.optString("currentTime"));

				} else {
					signFailed(jsonObject.optString("content"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON is shown as is in the failure toast.
				signFailed(result);
			}
		}

	}

	private class SignOutTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.workapp.example/linggb-ws/ws/0.1/newArrange/naUpdatePersonAttendance";

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalWorkId", personalWorkId);
			param.put("baiduLongitude", longitude);
			param.put("baiduLatitude", latitude);
			param.put("flag", 2);
			param.put("deviceFlag", "1");
			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("列表数据:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				String common = jsonObject.optString("common");
				if (common.equals("1")) {
					sign.setVisibility(View.INVISIBLE);
					signtime.setVisibility(View.INVISIBLE);
					signtimeText.setVisibility(View.VISIBLE);
					signOut.setVisibility(View.INVISIBLE);
					signOuttime.setVisibility(View.INVISIBLE);
					signOuttimeText.setVisibility(View.VISIBLE);
					signOuttimeText.setText(jsonObject.optString("currentTime"));

				} else {
					signOutFailed(jsonObject.optString("content"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				signOutFailed(result);
			}
		}

	}

	// 签到失败: 恢复签到按钮
	private void signFailed(String message) {
		// Brings the sign button back and hides the sign-out button that the click handler showed
		// before the request.
		sign.setVisibility(View.VISIBLE);
		signOut.setVisibility(View.GONE);
		signOuttime.setVisibility(View.INVISIBLE);
		signOuttimeText.setVisibility(View.VISIBLE);
		ToastShow.showToast(WorkArrangementActivity.this, message);
	}

	// 签退失败: 恢复签退按钮
	private void signOutFailed(String message) {
		// Brings the sign-out button and its live clock back after the click handler hid them.
		sign.setVisibility(View.GONE);
		signOut.setVisibility(View.VISIBLE);
		signOuttime.setVisibility(View.VISIBLE);
		signOuttimeText.setVisibility(View.INVISIBLE);
		ToastShow.showToast(WorkArrangementActivity.this, message);
	}

	public class TimeThread extends Thread {
		@Override
		public void run() {
			// The loop ticks once a second until the activity is finishing. It posts to mHandler
			// instead of setting text directly because views may be changed only on the main
			// thread. An interrupt is logged and the loop keeps going.
			do {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.what = msgKey;
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (!isFinishing());
		}
	}

	/**
	 * Created during field initialisation on the main thread, so its messages are handled there;
	 * each tick writes the current device time to both live clock views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case msgKey:
				long sysTime = System.currentTimeMillis();
				CharSequence sysTimeStr = DateFormat.format("yyyy-MM-dd HH:mm:ss", sysTime);
				signtime.setText(sysTimeStr);
				signOuttime.setText(sysTimeStr);
				break;
			default:
				break;
			}
		}
	};

	/*
	 * 比较startTime是否早于endTime
	 */
	public boolean compare(String startTime, String endTime) {
		// 将时间转成long类型
		Long s = Long.parseLong(startTime.replaceAll("-", ""));
		// Dashes are stripped and both strings are parsed as longs, so the compare works on
		// numbers rather than text: "2-05" becomes 205. Equal values return false, and a
		// non-numeric string throws NumberFormatException.
		Long e = Long.parseLong(endTime.replaceAll("-", ""));
		if (e > s) {
			return true;
		}
		return false;

	}

	private void initLocation() {
		// The options are rebuilt before each start. The address is requested because the listener
		// displays getAddrStr. The "bd09ll" coordinate type is what the listener stores and the
		// sign tasks send as baiduLongitude and baiduLatitude.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死

		mLocClient.setLocOption(option);
	}

	@Override
	public void onPause() {
		super.onPause();
		// mLocClient is null only if init has not run. Once stopped here it is started again only
		// by the relocate button.
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
