/*
 * Home screen that shows a paged, pull-to-refresh list of job postings, filtered by area, posting
 * date and category, with a rotating banner above it. initData fetches the banner and starts a
 * location client. Each location fix looks up the city in cached city JSON and reloads page 0. The
 * area, time and category popups set locationId, dateFlag and code, which getDataTast reads when
 * building each request, and every selection restarts from page 0. The shared data list backs
 * HomeAdapter, and currentPageNum decides whether a response replaces that list or appends to it.
 */
package com.privenia.weigong.home;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.privenia.weigong.R;
import com.privenia.weigong.adapter.DatedictionAdapter;
import com.privenia.weigong.adapter.HomeAdapter;
import com.privenia.weigong.adapter.LocationAdapter;
import com.privenia.weigong.base.BaseFragment;
import com.privenia.weigong.bean.Datedictionary;
import com.privenia.weigong.bean.HomeViewPager;
import com.privenia.weigong.bean.LocationPopwindow;
import com.privenia.weigong.bean.WorkInformation;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.mine.NetAgreementActivity;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase.Mode;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.ui.ClearEditText;
import com.privenia.weigong.ui.RollViewPager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.DensityUtil;
import com.privenia.weigong.utils.NetworkRequest;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
public class HomeFragment extends BaseFragment implements
		View.OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private HomeAdapter adapter;
	private View loading, nodata, include, include2, include3;
	private TextView textView1, text_map, text_location, text_time, text_type, text_unlimited, text_today,
			text_this_yesterday, text_week;
	private GridView gd_location;
	/**
	 * Backs HomeAdapter. A page 0 response clears it and later pages append to it, so list item
	 * clicks index straight into it.
	 */
	private List<WorkInformation> data = new ArrayList<WorkInformation>();
	private List<Datedictionary> datedictionaries = new ArrayList<Datedictionary>();
	/**
	 * Banner entries appended by AdvertisementViewPager; the pager click handler reads actFlag,
	 * title and linkUrl from it by position.
	 */
	private LinkedList<HomeViewPager> adList = new LinkedList<HomeViewPager>();
	private List<LocationPopwindow> locationPopwindows = new ArrayList<LocationPopwindow>();
	/**
	 * Zero-based page sent as pageNum. It resets to 0 on pull-down or a filter change, grows by
	 * one on pull-up, and steps back by one when a later page fails.
	 */
	private int currentPageNum = 0;
	private PopupWindow popupWindow;
	private DatedictionAdapter datedictionAdapter;
	private LinearLayout top_news_viewpager, dots_ll;
	private List<View> pointList;
	private String linkUrl, title, actFlag;
	private RelativeLayout rl_location, rl_time, rl_type;
	/**
	 * onClick also uses 3 for the category popup; initPopupWindowView opens nothing for any other
	 * value.
	 */
	private int type;// 1.为地区弹框，2.为时间弹框
	/**
	 * Area filter sent as locationCodeId, with null sent as an empty value. It is set by a
	 * location match, the city picker result or the area popup.
	 */
	private Long locationId;
	/**
	 * Read by the area popup's first entry to go back from a district to the whole city.
	 */
	private Long cityId;// 地区弹窗所属城市ID
	/**
	 * Posting-date filter: 1 today, 2 this weekend, 3 within a week; null or 0 is sent as an empty
	 * value.
	 */
	private Integer dateFlag;
	private List<String> mImageUrlList = new ArrayList<String>();
	/**
	 * code is the category filter sent as markId, with null sent as an empty value.
	 */
	private String code, datedictionaryName, locationName;

	private ClearEditText filter_edit;
	// 第一次定位
	private boolean isFirstLoc = true;
	private LocationAdapter locationAdapter;
	private LinearLayout ll_home, ll_map, ll_location;
	/**
	 * Created in initLocation and stopped in onPause and onDestroy.
	 */
	private LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	private boolean isRequest = false;// 是否手动触发请求定位

	private LatLng llCircle;
	private double longitude, latitude;
	/**
	 * Address string of the latest fix; getLocation searches it for a cached city name.
	 */
	private String mLocation;
	
	/**
	 *  装置初始化view
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		// Inflated without a parent. Mode.BOTH lets the list handle both pull-down refresh and
		// pull-up loading.
		View view = inflater.inflate(R.layout.fragment_home, null);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_refresh_list);

		mPullRefreshListView.setMode(Mode.BOTH);

		// 下拉刷新 上拉加载的标签
		// 下拉状态
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label2));
		// 释放状态
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_release_label2));

		// 刷新监听，分为向上刷新和向下刷新
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// isHeaderShown tells a pull-down (stamp the update time and reload page
						// 0) from a pull-up (fetch the next page).
						if (mPullRefreshListView.isHeaderShown()) {
							String label = DateFormat.format(
									"yyyy-MM-dd kk:mm:ss",
									System.currentTimeMillis()).toString();
							// Update the LastUpdatedLabel
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							// 下拉刷新初始化数据
							getListData(true);
						} else {
							// 上拉加载更多数据
							getListData(false);
						}
					}
				});

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				LogManager.getLogger().d("list item click id:%s, position:%s",
						id, position);
				// 位置0为下拉刷新头部
				if (position > 0 && position <= data.size()) {
					// The offset of one maps list position to data index, e.g. position 1 opens
					// data.get(0); the bounds check skips the header and any rows past the data.
					WorkInformation workInformation = data.get(position - 1);

					Intent intent = new Intent(getActivity(),
							DetailsActivity.class);
					Bundle b = new Bundle();
					// DetailsActivity receives the job id under the key "id".
					b.putLong("id", workInformation.getEnterpriseJobId());
					intent.putExtras(b);
					startActivity(intent);
				}
			}

		});

		loading = view.findViewById(R.id.loading);
		nodata = view.findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		// 点击加载失败的View区域，重新加载数据
		nodata.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows the spinner before reloading page 0; the result handler hides it again.
				loading.setVisibility(View.VISIBLE);
				getListData(true);
			}
		});
		// include holds the top bar (city label, map link, search box), include2 the three filter
		// tabs, and include3 the banner with its dots.
		include = view.findViewById(R.id.include);

		text_map = (TextView) include.findViewById(R.id.text_map);
		text_map.setOnClickListener(this);
		ll_map = (LinearLayout) include.findViewById(R.id.ll_map);
		ll_map.setOnClickListener(this);
		ll_location = (LinearLayout) include.findViewById(R.id.ll_location);
		ll_location.setOnClickListener(this);

		filter_edit = (ClearEditText) include.findViewById(R.id.filter_edit);
		filter_edit.setOnClickListener(this);

		include2 = view.findViewById(R.id.include2);
		ll_home = (LinearLayout) include2.findViewById(R.id.ll_home);
		rl_location = (RelativeLayout) include2.findViewById(R.id.rl_location);
		text_location = (TextView) include2.findViewById(R.id.text_location);
		rl_time = (RelativeLayout) include2.findViewById(R.id.rl_time);
		text_time = (TextView) include2.findViewById(R.id.text_time);
		rl_type = (RelativeLayout) include2.findViewById(R.id.rl_type);
		text_type = (TextView) include2.findViewById(R.id.text_type);
		rl_location.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_type.setOnClickListener(this);

		include3 = view.findViewById(R.id.include3);
		dots_ll = (LinearLayout) include3.findViewById(R.id.dots_ll);
		top_news_viewpager = (LinearLayout) include3
				.findViewById(R.id.top_news_viewpager);

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// The adapter is built on the shared data list, so later changes to that list are shown
		// through notifyDataSetChanged.
		adapter = new HomeAdapter(ct, data);
		actualListView.setAdapter(adapter);

		return view;
	}
	/**
	 * 获取轮播图数据
	 */
	// 轮播图
	private void getAdvertisementViewPager() {
		// Each call starts a new task; its result is appended to adList and the banner is rebuilt
		// on the UI thread.
		AdvertisementViewPager advertisementViewPager = new AdvertisementViewPager();
		advertisementViewPager.execute();
	}

	/**
	 * Collects image URLs in banner order and builds a new RollViewPager with the dots from
	 * initPoint, so pointList must be built first. The new pager replaces any earlier one in
	 * top_news_viewpager.
	 */
	private void initPager(final LinkedList<HomeViewPager> adList) {
		mImageUrlList = new ArrayList<String>();
		for (int i = 0; i < adList.size(); i++) {
			mImageUrlList.add(adList.get(i).getImgUrl());
		}
		LogManager.getLogger().d("轮播图:%s", mImageUrlList);
		// 设置轮播
		RollViewPager mRollViewPager = new RollViewPager(ct, pointList,
				new RollViewPager.MyPagerOnClickListener() {
					@Override
					public void OnPagerClickListener(int postion) {
						// actFlag "1" opens the link in NetAgreementActivity under the entry's
						// title, with the user token and personal id appended as query parameters.
						// For example, a link ending in ?a=1 becomes ?a=1&token=T&pid=P when both
						// apply.
						if ("1".equals(adList.get(postion).getActFlag())) {
							Intent intent = new Intent(getActivity(),
									NetAgreementActivity.class);
							Bundle data = new Bundle();
							data.putString(
									NetAgreementActivity.KEY_TITLE_IN_BUNDLE,
									adList.get(postion).getTitle());
							String url = adList.get(postion).getLinkUrl();
							if (UserPreferencesUtil.getUserPhoneToken() != null) {
								url = url + "&token="
										+ UserPreferencesUtil.getUserPhoneToken();
							}
							// pid is appended only when the stored login headers are not an empty
							// string.
							if (!UserPreferencesUtil.getUserLoginHeaders().equals("")) {
								url = url + "&pid="
										+ UserPreferencesUtil.getUserPersonal();
							}
							data.putString(
									NetAgreementActivity.KEY_URL_IN_BUNDLE,
									url);
							intent.putExtras(data);
							getActivity().startActivity(intent);
							getActivity()
									.overridePendingTransition(
											R.anim.slide_in_from_right,
											R.anim.slide_out_to_left);
						}
						// actFlag "2" treats linkUrl as a numeric job id and opens the detail
						// screen with it; any other flag does nothing on click.
						if ("2".equals(adList.get(postion).getActFlag())) {
							Intent intent = new Intent(getActivity(),
									DetailsActivity.class);
							Bundle b = new Bundle();
							b.putLong(
									"id",
									Integer.parseInt(adList.get(postion)
											.getLinkUrl()));
							intent.putExtras(b);
							startActivity(intent);
						}
					}
				});
		mRollViewPager.setImageUrlLists(mImageUrlList);
		mRollViewPager.start();
		top_news_viewpager.removeAllViews();
		top_news_viewpager.addView(mRollViewPager);
	}

	/**
	 * 轮播点
	 * @param size
	 */
	private void initPoint(int size) {
		// Rebuilds the dot row with one 6dp dot per banner entry and 5px side margins, replacing
		// the old dots; only the first dot starts as selected.
		pointList = new ArrayList<View>();
		dots_ll.removeAllViews();
		// 加小白点
		for (int i = 0; i < size; i++) {
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(ct, 6), DensityUtil.dip2px(ct, 6));
			View view = new View(ct);
			mParams.setMargins(5, 0, 5, 0);
			view.setLayoutParams(mParams);
			if (i == 0) {// 这里控制默认停在哪张
				view.setBackgroundResource(R.drawable.dot_focus2);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			pointList.add(view);
			dots_ll.addView(view);
		}
	}

	/**
	 * Does nothing when offline, so the page number stays as it was. true restarts from page 0 and
	 * false moves to the next page; e.g. two pull-ups after a refresh request page 2.
	 */
	protected void getListData(Boolean isFirstClear) {
		if (NetworkRequest.Network(getActivity())) {
			if (!isFirstClear) {

				currentPageNum++;
			} else {
				currentPageNum = 0;
			}
			getDataTast();
		}
	}

	/**
	 * 异步任务请求首页数据
	 */
	private void getDataTast() {
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {

				String url = "http://m.jobs.example/api-ws/ws/0.1/person/home";

				// 请求参数
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("keyword", "");// 关键字搜索
				if (code == null) {
					param.put("markId", "");
				} else {
					param.put("markId", code);// 类型编码
				}
				// A null or 0 date flag means no date filter and is sent as an empty value.
				if (dateFlag != null && !dateFlag.toString().trim().equals("") && dateFlag != 0) {
					param.put("dateFlag", dateFlag);
				}else{
					param.put("dateFlag", "");
				}
				if (locationId != null && !locationId.toString().trim().equals("")) {
					param.put("locationCodeId", locationId);// 定位后得城市ID
				}else{
					param.put("locationCodeId", "");
				}
				LogManager.getLogger().d("定位后的ID: %s", locationId);
				// Pages are fixed at 10 items.
				param.put("pageNum", String.valueOf(currentPageNum));
				param.put("pageSize", String.valueOf(10));
				// Blocking GET on the background thread; the raw body is passed to onPostExecute.
				String json = AppHttpClientUtil.sendGet(url, param);
				LogManager.getLogger().d("请求首页数据:%s", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				try {

					if (!isCancelled()) {
						// On page 0 the old list is cleared before parsing, so a failed refresh
						// leaves an empty list and the catch block shows the no-data view.
						if (currentPageNum == 0) {
							data.clear();
							adapter.notifyDataSetChanged();
						}
						// A null or empty body is turned into an exception, so the catch block
						// handles it the same way as a parse error.
						if (result == null || "".equals(result)) {
							throw new RuntimeException(
									"/person/home 返回数据为null");
						}
						JSONObject object = new JSONObject(result);
						JSONArray items = object.getJSONArray("items");
						// Missing item fields fall back to the opt defaults (0 or an empty string)
						// and do not fail the item.
						if (items != null && items.length() > 0) {
							for (int i = 0; i < items.length(); i++) {
								WorkInformation wi = new WorkInformation();
								JSONObject jsonObject = items.getJSONObject(i);
								wi.setEnterpriseInfoId(jsonObject
										.optLong("enterpriseInfoId"));
								wi.setEnterpriseJobId(jsonObject
										.optLong("enterpriseJobId"));
								wi.setEnterpriseName(jsonObject
										.optString("enterpriseName"));
								wi.setJobName(jsonObject.optString("jobName"));
								wi.setJobType(jsonObject.optString("jobType"));
								wi.setJobCity(jsonObject.optString("jobCity"));
								wi.setRecruitNum(jsonObject
										.optInt("recruitNum"));
								wi.setSalary(jsonObject.optString("salary"));
								wi.setSalaryStandard(jsonObject
										.optString("salaryStandard"));
								wi.setPayCycleId(jsonObject
										.optString("payCycleId"));
								wi.setCheckFlag(jsonObject.optInt("checkFlag"));
								data.add(wi);
							}
							loading.setVisibility(View.GONE);
							nodata.setVisibility(View.GONE);
							LogManager.getLogger().d(
									"processOpenedNotification:%s", data.size());
							adapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else {
							// An empty page with no items loaded shows the no-data message and
							// turns off tap-to-retry; an empty later page only ends the refresh.
							if (data == null || data.size() == 0) {
								loading.setVisibility(View.GONE);
								nodata.setVisibility(View.VISIBLE);
								textView1.setText(R.string.no_data);
								nodata.setClickable(false);
								mPullRefreshListView.onRefreshComplete();
							} else {
								mPullRefreshListView.onRefreshComplete();
							}

						}
					}
				} catch (Exception e) {
					// Steps the page back so the next pull-up asks for the same page again; e.g. a
					// failed page 3 leaves currentPageNum at 2. Page 0 stays 0.
					if (currentPageNum > 0) {
						currentPageNum--;
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}

		};
		task.execute();
	}

	/**
	 * PopupWindow
	 * 
	 * @param type
	 */
	private void initPopupWindowView(int type) {

		// 1 opens the area popup, 2 the time popup and 3 the category popup.
		switch (type) {
		case 1:
			gridCityData();
			break;
		case 2:
			showTimePopwindow();
			break;
		case 3:
			gridTypeData();
			break;
		}
	}

	/**
	 * 加载类型数据
	 */
	private void gridTypeData() {
		// Category options come from a preference cache when one is present; otherwise
		// GridAsyncTask fetches them and opens the same popup.
		String json = UserPreferencesUtil.getObtainHomeType();
		datedictionaries.clear();
		if (json != null && !"".equals(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					Datedictionary datedictionary = new Datedictionary();
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					// The cached JSON names its fields id and typeId, while the network response
					// uses dataDictionaryId and parentId.
					datedictionary.setDataDictionaryId(jsonObject
							.optLong("id"));

					datedictionary.setCode(jsonObject.optString("code"));
					datedictionary.setParentId(jsonObject.optString("typeId"));
					datedictionary.setName(jsonObject.optString("name"));

					datedictionaries.add(datedictionary);
				}
				showPopwindow(datedictionaries);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 

		} else {
			loading.setVisibility(View.VISIBLE);
			GridAsyncTask gridAsyncTask = new GridAsyncTask();
			gridAsyncTask.execute();
		}
	}

	/**
	 * 加载城市数据
	 */
	private void gridCityData() {
		// District options come from cached city JSON. Only cities whose name occurs in the stored
		// location name add the entries of their item array.
		String json = UserPreferencesUtil.getObtainHomeData();
		locationPopwindows.clear();
		if (json != null && !"".equals(json)) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					
					String locationName = jsonObject.optString("name");
					// This is a substring match. If several cities match, cityId ends up as the
					// last match and the districts of every match are listed.
					if (UserPreferencesUtil.getLocationName().contains(locationName)) {
						cityId = jsonObject.optLong("id");
						JSONArray array = jsonObject.optJSONArray("item");
						for (int j = 0; j < array.length(); j++) {
							LocationPopwindow locationPopwindow = new LocationPopwindow();
							JSONObject object = array.getJSONObject(j);
							long areaId = object.optLong("id");
							locationPopwindow.setNameid(areaId);
							String areaName = object.optString("name");
							locationPopwindow.setLocationName(areaName);
							locationPopwindows.add(locationPopwindow);
						}
					}
					
				}
				// The popup opens even when no city matched, with an empty district list.
				locationPopwindow(locationPopwindows);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			loading.setVisibility(View.VISIBLE);
			// Without a cache, districts are fetched by locationId, and cityId takes that value so
			// the popup's first entry can restore the area.
			cityId = locationId;
			GridCityAsyncTask gridCityAsyncTask = new GridCityAsyncTask();
			gridCityAsyncTask.execute();
		}

	}

	/**
	 * 显示时间PoPupWindow
	 */
	private void showTimePopwindow() {
		// Builds the date-filter popup. Its four options route to this fragment's onClick, which
		// sets dateFlag and dismisses the popup.
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View inflate = mLayoutInflater.inflate(
				R.layout.fragment_home_time_popwindow, null);
		
		text_unlimited = (TextView) inflate.findViewById(R.id.text_unlimited);
		text_unlimited.setOnClickListener(this);
		text_today = (TextView) inflate.findViewById(R.id.text_today);
		text_today.setOnClickListener(this);
		text_this_yesterday = (TextView) inflate
				.findViewById(R.id.text_this_yesterday);
		text_this_yesterday.setOnClickListener(this);
		text_week = (TextView) inflate.findViewById(R.id.text_week);
		text_week.setOnClickListener(this);

		// popupWindow is shared by all three popups, so only the most recently shown one can be
		// dismissed through it.
		popupWindow = new PopupWindow(inflate);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		// Setting a background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Anchored below the filter tab bar.
		popupWindow.showAsDropDown(ll_home);
	}

	/**
	 * 地区
	 * 
	 * @param locationPopwindows
	 */
	private void locationPopwindow(final List<LocationPopwindow> locationPopwindows) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View inflate = mLayoutInflater.inflate(
				R.layout.fragment_home_popwindow, null);
		gd_location = (GridView) inflate.findViewById(R.id.gd_location);

		locationAdapter = new LocationAdapter(ct, locationPopwindows);
		gd_location.setAdapter(locationAdapter);

		popupWindow = new PopupWindow(inflate);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(ll_home);

		gd_location.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 goes back to cityId and the stored location name. Other positions map
				// to list index position - 1, e.g. position 2 picks the second district.
				if (position == 0) {
					locationId = cityId;
					LogManager.getLogger().d("定位后的地址:%s", UserPreferencesUtil.getLocationName());
					text_location.setText(UserPreferencesUtil.getLocationName());
					// Every choice reloads from page 0 before the popup closes.
					getListData(true);
					popupWindow.dismiss();
				}else{
					LocationPopwindow locationPopwindow = locationPopwindows.get(position - 1);
					locationId = locationPopwindow.getNameid();
					locationName = locationPopwindow.getLocationName();
					
					text_location.setText(String.valueOf(locationName));
					getListData(true);
					popupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * 类型
	 * 
	 * @param datedictionaries
	 */
	private void showPopwindow(final List<Datedictionary> datedictionaries) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View inflate = mLayoutInflater.inflate(
				R.layout.fragment_home_popwindow, null);
		gd_location = (GridView) inflate.findViewById(R.id.gd_location);

		datedictionAdapter = new DatedictionAdapter(ct, datedictionaries);
		gd_location.setAdapter(datedictionAdapter);
		popupWindow = new PopupWindow(inflate);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.showAsDropDown(ll_home);

		gd_location.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 clears the category filter; position n uses entry n-1's code as the
				// markId filter.
				if (position == 0) {
					code = null;
					text_type.setText("不限类别");
					getListData(true);
					popupWindow.dismiss();
				}else{
					Datedictionary datedictionary = datedictionaries
							.get(position - 1);
					code = datedictionary.getCode();
					datedictionaryName = datedictionary.getName();
					
					text_type.setText(datedictionaryName);
					getListData(true);
					popupWindow.dismiss();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// Filter tabs open their popups, and time options set dateFlag and reload page 0. The map
		// item opens the city picker, whose result arrives in onActivityResult. The search box
		// passes the current area id when one is set.
		switch (v.getId()) {
		case R.id.rl_location:// 地区
			type = 1;
			initPopupWindowView(type);
			break;
		case R.id.rl_time:// 时间
			type = 2;
			initPopupWindowView(type);
			break;
		case R.id.rl_type:// 类型
			type = 3;
			initPopupWindowView(type);
			break;
		case R.id.text_unlimited:// 不限-时间
			dateFlag = null;
			text_time.setText("不限时间");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.text_today:// 今天-时间
			dateFlag = 1;
			text_time.setText("今天");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.text_this_yesterday:// 本周末-时间
			dateFlag = 2;
			text_time.setText("本周末");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.text_week:// 一周内-时间
			dateFlag = 3;
			text_time.setText("一周内");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.ll_map:// 跳转到城市地区选择
			Intent intent2 = new Intent();
			intent2.setComponent(new ComponentName(
					getActivity(), LocationActivity.class));
			// Request code 0 must match the case handled in onActivityResult.
			startActivityForResult(intent2, 0);
			break;
		case R.id.filter_edit:// 搜索
			Intent intent = new Intent(getActivity(),
					SearchActivity.class);
			Bundle b = new Bundle();
			// With no area id chosen, the bundle is sent empty.
			if (locationId != null) {
				b.putLong("id", locationId);
			}
			intent.putExtras(b);
			startActivity(intent);
			break;
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		
		// When offline, neither the banner nor location is requested here.
		if (NetworkRequest.Network(getActivity())) {
			getAdvertisementViewPager();
			initLocation();
		}
	}
	/**
	 * 进入应用初始化定位
	 */
	private void initLocation(){
		// Every fix goes to myListener, which looks up the city and reloads the list.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		// Holds 0,0 until the first fix, because latitude and longitude still have their default
		// values.
		llCircle = new LatLng(latitude, longitude);
		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(1000000000);// 设置发起定位请求的间隔时间
		option.setIgnoreKillProcess(false);
		mLocClient.setLocOption(option);
		// Paired with the stop() calls in onPause and onDestroy.
		mLocClient.start();
	}
	/**
	 * 定位成功后加载正确得城市
	 */
	public void getLocation(){
		try {
			// Scans the cached city list for names found in the fix's address. Each match updates
			// locationId, both labels, and the stored name and id, so the last match wins.
			String json = UserPreferencesUtil.getObtainHomeData();
			if (json != null && !"".equals(json)) {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String locationName = jsonObject.optString("name");
					if (mLocation.contains(locationName)) {
						locationId = jsonObject.optLong("id");
						text_map.setText(locationName);
						text_location.setText(locationName);
						UserPreferencesUtil.setLocationName(locationName);
						UserPreferencesUtil.setLocationId(locationId);
					} 
				}
			}
			// Reloads page 0 whether or not the cache exists or a city matched.
			getListData(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onPause() {
		super.onPause();
		// Stops location updates while paused; initLocation runs only from initData.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		// When offline at pause, the banner list is cleared and a new banner request starts.
		if (!NetworkRequest.Network(getActivity())) {
			adList.clear();
			getAdvertisementViewPager();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 0:// 选择地区
			// A null result intent leaves every filter unchanged.
			if (data != null) {
				String locationName = data.getExtras().getString("name");
				LogManager.getLogger().d("定位后地址:%s", locationName);
				UserPreferencesUtil.setLocationName(locationName);
				text_map.setText(locationName);
				text_location.setText(locationName);
				locationId = data.getExtras().getLong("id");
				UserPreferencesUtil.setLocationId(locationId);
				LogManager.getLogger().d("定位后ID:%s", locationId);
				// A new city resets the time and category filters, both the labels and the request
				// fields, before page 0 reloads.
				text_time.setText("不限时间");
				text_type.setText("不限类别");
				code = null;
				dateFlag = null;
				getListData(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	// 异步请求轮播图
	private class AdvertisementViewPager extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.jobs.example/api-ws/ws/0.1/adpic/getPicByType";

			// 请求参数
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", "2001");// 轮播图类型
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("轮播图:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// An entry missing a field makes getLong or getString throw, which skips the rest
				// of the array and the banner rebuild.
				if (!isCancelled()) {
					if (result == null) {
						adList.clear();
						throw new RuntimeException(
								"/person/home 返回数据为null");
					}
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						HomeViewPager homeViewPager = new HomeViewPager();
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						homeViewPager.setAdPicId(jsonObject.getLong("id"));
						// After the loop, the title, linkUrl and actFlag fields hold the last
						// entry's values; the click handler reads each entry's own values from
						// adList.
						title = jsonObject.getString("title");
						homeViewPager.setTitle(title);
						homeViewPager.setImgUrl(jsonObject.getString("imgUrl"));
						linkUrl = jsonObject.getString("linkUrl");
						homeViewPager.setLinkUrl(linkUrl);
						homeViewPager
								.setDefaultFlag(jsonObject.getInt("defaultFlag"));
						actFlag = jsonObject.getString("actFlag");
						homeViewPager.setActFlag(actFlag);
						adList.add(homeViewPager);
					}
					// Dots come first, then the pager, because initPager passes pointList to the
					// new RollViewPager.
					initPoint(adList.size());
					initPager(adList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 地区异部请求
	private class GridCityAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.jobs.example/api-ws/ws/0.1/locationcode/sonLocation";

			// 请求参数
			Map<String, Object> param = new HashMap<String, Object>();
			// Asks for the child areas of the current locationId.
			param.put("parentId", locationId);// 地区ID
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("城区:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					// An empty result clears the options and falls into the catch, which shows the
					// no-data view instead of a popup.
					if (result == null || "".equals(result)) {
						locationPopwindows.clear();
						throw new RuntimeException(
								"/locationcode/sonLocation 返回数据为null");
					}
					if (locationPopwindows != null) {
						locationPopwindows.clear();
					}
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						LocationPopwindow locationPopwindow = new LocationPopwindow();
						// This response names the field locationName, and getLong/getString throw
						// if either field is missing.
						locationPopwindow.setNameid(jsonObject.getLong("id"));
						locationPopwindow.setLocationName(jsonObject
								.getString("locationName"));
						locationPopwindows.add(locationPopwindow);
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					locationPopwindow(locationPopwindows);
				}
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}

	// 类型异部请求
	private class GridAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String url = "http://m.jobs.example/api-ws/ws/0.1/datedictionary/list";

			// 请求参数
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("typeId", "11");// 字典类型ID
			param.put("sts", "1");
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("类型:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {

				if (!isCancelled()) {
					// Only null is rejected here; an empty string fails in the JSONArray
					// constructor and reaches the same catch.
					if (result == null) {
						datedictionaries.clear();
						throw new RuntimeException(
								"/datedictionary/list 返回数据为null");
					}
					if (datedictionaries != null) {
						datedictionaries.clear();
					}
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						Datedictionary datedictionary = new Datedictionary();
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						datedictionary.setDataDictionaryId(jsonObject
								.optLong("dataDictionaryId"));
						datedictionary.setName(jsonObject.optString("name"));
						datedictionary.setCode(jsonObject.optString("code"));

						datedictionary.setRemarks(jsonObject
								.optString("remarks"));
						datedictionary.setTypeName(jsonObject
								.optString("typeName"));
						datedictionary.setParentId(jsonObject
								.optString("parentId"));
						datedictionary.setSts(jsonObject.optInt("sts"));
						datedictionary.setSort(jsonObject.optInt("sort"));
						datedictionary
								.setNameUrl(jsonObject.optString("nameUrl"));

						datedictionaries.add(datedictionary);
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					// Also ends any pending list refresh, since the loading view was shown for
					// this fetch.
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();

					showPopwindow(datedictionaries);

				}
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored.
			if (location == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();

			latitude = location.getLatitude();
			longitude = location.getLongitude();

			llCircle = new LatLng(latitude, longitude);
			
			// The coordinates of every fix are saved to preferences as strings.
			UserPreferencesUtil.setLocationMap(String.valueOf(latitude), String.valueOf(longitude));
			
			mLocation = location.getAddrStr();
			// With an address, the city is looked up before the reload; without one, page 0
			// reloads with the current filters.
			if (mLocation != null) {
				getLocation();
			}else{
				getListData(true);
			}

			// Only the first fix, or one flagged by isRequest, enters this block; isRequest is
			// cleared so later automatic fixes skip it.
			if (isFirstLoc || isRequest) {
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdateFactory.newLatLng(ll);
			}
			isFirstLoc = false;
		}

		/**
		 * Left empty, so POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
