/*
 * Runs a keyword job search with three optional filters and pages the results into a
 * pull-to-refresh list. The search header tap or the keyboard action stores the typed text in
 * edit. getListData then resets or advances currentPageNum, and getDataTast fetches one page from
 * /person/home. Each page is appended to the data list that HomeAdapter shows; page 0 empties it
 * first. The filter bar ll_home opens a location, time or type popup, and any choice there sets
 * code, dateFlag or locationId and restarts at page 0. initView must run before any search because
 * it creates the views and the adapter the tasks use.
 */
package com.privenia.weigong.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.DatedictionAdapter;
import com.privenia.weigong.adapter.HomeAdapter;
import com.privenia.weigong.adapter.LocationAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.Datedictionary;
import com.privenia.weigong.bean.LocationPopwindow;
import com.privenia.weigong.bean.WorkInformation;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.ui.ClearEditText;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述:搜索.
 *
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

	/** 类型. */
	private TextView text_type;

	/** 无数据. */
	private View nodata;

	/** 加载中. */
	private View loading;

	/** 时间. */
	private TextView text_time;

	/** 地点. */
	private TextView text_location;

	/** 文本 1. */
	private TextView textView1;

	/** 时间框. */
	private RelativeLayout rl_time;

	/** 地点框. */
	private RelativeLayout rl_location;

	/** 类型框. */
	private RelativeLayout rl_type;

	/** Popwindow. */
	private PopupWindow popupWindow;

	/** 布局. */
	private LinearLayout ll_home;

	/** 地点Adapter. */
	private LocationAdapter locationAdapter;

	/** 表格. */
	private GridView gd_location;

	/** 字典Adapter. */
	private DatedictionAdapter datedictionAdapter;

	/** PullToRefresh. */
	private PullToRefreshListView mPullRefreshListView;

	/** 弹窗类型. */
	private int type;

	/** InputMethodManager. */
	private InputMethodManager imm;

	/** ClearEditText. */
	private ClearEditText filter_edit;

	/** The header_title_search. */
	private TextView header_title_search;

	/** 编辑框内容. */
	private String edit = null;

	/** HomeAdapter. */
	private HomeAdapter adapter;

	/** 地点名称. */
	private String locationName;

	/** 地点ID. */
	private Long locationId;
	/**
	 * Set by gridCityData: from cache it is the id of the city whose name the stored location name
	 * contains, and on the network path it is the intent's locationId. Choosing position 0 in the
	 * location popup copies it back into locationId.
	 */
	private Long cityId;// 地点弹窗所属城市ID
	/**
	 * Holds only the most recently started type or location loader, which onDestroy cancels; a
	 * loader started earlier is replaced here and no longer tracked.
	 */
	private AsyncTask<Void, Void, String> popupTask;// 类型或地点加载

	/** 类型ID. */
	private String code;

	/** 不限时间. */
	private TextView text_unlimited;

	/** 当天. */
	private TextView text_today;

	/** 本周末. */
	private TextView text_this_yesterday;

	/** 一周内. */
	private TextView text_week;

	/** dateFlag. */
	private Integer dateFlag;
	
	/**
	 * Name of the chosen type entry, shown in text_type; cleared only by choosing another entry,
	 * since position 0 sets the label directly.
	 */
	private String datedictionaryName;

	/** The current page num. */
	private int currentPageNum = 0;


	/** The data. */
	private List<WorkInformation> data = new ArrayList<WorkInformation>();

	/** 地点Popwindow. */
	private List<LocationPopwindow> locationPopwindows = new ArrayList<LocationPopwindow>();

	/** 类型字典数据. */
	private List<Datedictionary> datedictionaries = new ArrayList<Datedictionary>();

	/**
	 * 首次加载和刷新方法.
	 *
	 * @param isFirstClear
	 *            the is first clear
	 */
	protected void getListData(Boolean isFirstClear) {
		// true starts a fresh search at page 0, and onPostExecute then clears data; false asks for
		// the next page to append. For example, a fresh search followed by two pull-ups leaves
		// currentPageNum at 2. The counter changes even when no request is sent below.
		if (!isFirstClear) {
			currentPageNum++;
		} else {
			currentPageNum = 0;
		}
		// A request is sent only once edit holds a keyword; the header tap and the editor action
		// set edit only after checking for non-blank text.
		if ((edit != null) && (edit != "")) {
				getDataTast();				
		} else {			
			ToastShow.showToast(getApplicationContext(), "请输入查找内容");
		}		
	}

	/**
	 * 数据加载.
	 */
	private void getDataTast() {
		// Every call starts a new, untracked task. doInBackground reads edit, code, dateFlag,
		// locationId and currentPageNum when it runs, not when the task is created, so a filter
		// changed in between is the one sent.
		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.jobsearch.example/linggb-ws/ws/0.1/person/home";
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("keyWord", edit);
				// Each filter key is always sent; an unset filter goes as an empty string rather
				// than being left out.
				if (code == null) {
					param.put("markId", "");
				} else {
					param.put("markId", code);
				}
				// null or 0 means no time limit; the time popup sets 1, 2 or 3 for today, this
				// weekend and within a week.
				if ((dateFlag == null)||
						(dateFlag.toString().trim().equals("")) ||
						(dateFlag ==0)) {
					param.put("dateFlag", "");
				} else {
					param.put("dateFlag", dateFlag);
				}
				if (locationId == null) {
					param.put("locationCodeId", "");
				} else {
					param.put("locationCodeId", locationId);
				}
				// Pages are zero-based with a fixed size of 10, so pageNum 2 asks for results 21
				// to 30.
				param.put("pageNum", String.valueOf(currentPageNum));
				param.put("pageSize", String.valueOf(10));

				String json = AppHttpClientUtil.sendGet(url, param);
				LogManager.getLogger().d("数据:%s", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// A cancelled task leaves the list and views untouched.
					if (!this.isCancelled()) {
						// The clear happens before the null check, so a failed fresh search still
						// leaves the list empty instead of showing the previous keyword's results.
						if (currentPageNum == 0) {
							data.clear();
							adapter.notifyDataSetChanged();
						}
						// Raising here sends a null response into the catch below, which shows the
						// no-data view.
						if (null == result) {
							throw new RuntimeException("/person/home 返回数据为null");
						}
						JSONObject jObject = new JSONObject(result);
						// getJSONArray throws when "items" is missing, which is also handled by
						// the catch.
						JSONArray items = jObject.getJSONArray("items");
						// Three outcomes: new items are appended and shown; no items and an empty
						// list shows the no-data view; no items while earlier pages are present
						// only ends the refresh, as for running past the last page.
						if (items != null && items.length() > 0) {
							for (int i = 0; i < items.length(); i++) {
								WorkInformation wi = new WorkInformation();
								JSONObject jsonObject = items.getJSONObject(i);
								wi.setEnterpriseInfoId(jsonObject.optLong("enterpriseInfoId"));
								wi.setEnterpriseJobId(jsonObject.optLong("enterpriseJobId"));
								wi.setEnterpriseName(jsonObject.optString("enterpriseName"));
								wi.setJobName(jsonObject.optString("jobName"));
								wi.setJobType(jsonObject.optString("jobType"));
								wi.setJobCity(jsonObject.optString("jobCity"));
								wi.setRecruitNum(jsonObject.optInt("recruitNum"));
								wi.setSalary(jsonObject.optString("salary"));
								wi.setSalaryStandard(jsonObject.optString("salaryStandard"));
								wi.setPayCycleId(jsonObject.optString("payCycleId"));
								data.add(wi);
							}
							
							loading.setVisibility(View.GONE);
							nodata.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else if (data == null || data.size() == 0) {
							loading.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
							textView1.setText(R.string.no_data);
							// After an empty result the placeholder stops reacting to taps, so the
							// retry listener from initView does not rerun the same empty search.
							nodata.setClickable(false);
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
						// The keyboard is hidden after each response that is not cancelled and
						// does not throw.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								filter_edit.getWindowToken(), 0);
					}
				} catch (Exception e) {
					// Any failure (null response, bad JSON, missing "items") shows the no-data
					// view and ends the refresh indicator so the list can be pulled again.
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					e.printStackTrace();
					mPullRefreshListView.onRefreshComplete();
				}
			}
		};
		task.execute();
	}

	/**
	 * 返回.
	 *
	 * @param view
	 *            the view
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	/**
	 * (non-Javadoc).
	 *
	 * @param v
	 *            the v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The three filter boxes record which popup is open and build it; the time options and the
		// search header handle their own results below.
		switch (v.getId()) {
		case R.id.rl_location:
			type = 1;
			initPopupWindowView(type);
			break;
		case R.id.rl_time:
			type = 2;
			initPopupWindowView(type);
			break;
		case R.id.rl_type:
			type = 3;
			initPopupWindowView(type);
			break;
		// The four time options exist only inside the popup built by showTimePopwindow, so
		// popupWindow here is that time popup. Each option stores dateFlag, updates the label and
		// restarts at page 0.
		case R.id.text_unlimited:
			dateFlag = null;
			text_time.setText("不限时间");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.text_today:
			dateFlag = 1;
			text_time.setText("今天");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.text_this_yesterday:
			dateFlag = 2;
			text_time.setText("本周末");
			getListData(true);
			popupWindow.dismiss();
			break;
		case R.id.text_week:
			dateFlag = 3;
			text_time.setText("一周内");
			getListData(true);
			popupWindow.dismiss();
			break;
		// The bar is shown first and hidden again if the trimmed text is empty. edit keeps the
		// untrimmed text, so surrounding spaces are sent to the server.
		case R.id.header_title_search:
			setSearchVisible();
			if (filter_edit.getText().toString() != null
					&& filter_edit.getText().toString().trim().length() > 0) {
				ll_home.setVisibility(View.VISIBLE);
				edit = filter_edit.getText().toString();
				filter_edit.setCursorVisible(false);
				getListData(true);
			} else {
				ll_home.setVisibility(View.GONE);
				ToastShow.showToast(getApplicationContext(),
						"请在输入框中输入关键字");
			}
			break;
		}
	}

	/**
	 * 设置搜索可见.
	 */
	private void setSearchVisible() {
		ll_home.setVisibility(View.VISIBLE);
		// Only the label is reset to the stored location name; locationId keeps whatever was last
		// chosen or passed in the intent.
		String locationName = UserPreferencesUtil.getLocationName();
		text_location.setText(locationName);

	}

	/**
	 * Popwindow.
	 *
	 * @param type
	 *            the type
	 */
	private void initPopupWindowView(int type) {
		// 1 is location, 2 is time, 3 is type; any other value opens nothing.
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
	 * 类型.
	 */
	private void gridTypeData() {
		// Cached type JSON is read with opt* getters under the keys "id", "code", "typeId" and
		// "name", so a missing key gives a default value instead of an error. GridAsyncTask reads
		// different keys from the server reply.
		String json = UserPreferencesUtil.getObtainHomeType();
		if (datedictionaries != null) {
			datedictionaries.clear();
		}
		// With no cached types, the list is fetched and the popup opens when the task finishes;
		// the loading view stays visible until then.
		if ((json != null) && (json != "")) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					Datedictionary datedictionary = new Datedictionary();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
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
			popupTask = gridAsyncTask;
		}

	}

	/**
	 * 地点.
	 */
	private void gridCityData() {
		// The cached JSON is an array of cities, each with an "item" array of districts.
		String json = UserPreferencesUtil.getObtainHomeData();
		if (locationPopwindows != null) {
			locationPopwindows.clear();
		}
		// Cached location data is used when present. Otherwise GridCityAsyncTask loads the child
		// locations of the current locationId.
		if ((json != null) && (json != "")) {
			try {
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String locationName = jsonObject.optString("name");
					// The stored location name must contain the city name for that city's
					// districts to load. The matching city's id is kept for the popup's first
					// cell, which puts it in place of the id passed in the intent.
					if (UserPreferencesUtil.getLocationName().contains(locationName)) {
						cityId = jsonObject.optLong("id");
						JSONArray array = jsonObject.optJSONArray("item");
						for (int j = 0; j < array.length(); j++) {
							LocationPopwindow locationPopwindow = new LocationPopwindow();
							jsonObject = array.getJSONObject(j);
							long areaId = jsonObject.optLong("id");
							locationPopwindow.setNameid(areaId);
							String areaName = jsonObject.optString("name");
							locationPopwindow.setLocationName(areaName);
							locationPopwindows.add(locationPopwindow);
						}
					}
				}
				locationPopwindow(locationPopwindows);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			loading.setVisibility(View.VISIBLE);
			// On the network path the intent's locationId is both the parent id the task requests
			// and the id that position 0 restores.
			cityId = locationId;
			GridCityAsyncTask gridCityAsyncTask = new GridCityAsyncTask();
			gridCityAsyncTask.execute();
			popupTask = gridCityAsyncTask;
		}
	}

	/**
	 * 地点Popwindow.
	 *
	 * @param locationPopwindows
	 *            the location popwindows
	 */
	private void locationPopwindow(final List<LocationPopwindow> locationPopwindows) {
		// A new popup is built on every open and replaces popupWindow, so the item listener and
		// the time options always dismiss the latest one.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view_popwindow = inflater.inflate(
				R.layout.fragment_home_popwindow, null);
		gd_location = (GridView) view_popwindow
				.findViewById(R.id.gd_location);
		locationAdapter = new LocationAdapter(SearchActivity.this,
				locationPopwindows);
		gd_location.setAdapter(locationAdapter);
		popupWindow = new PopupWindow(view_popwindow);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		// A background drawable together with setOutsideTouchable lets a touch outside the popup
		// close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The popup drops down under the filter bar.
		popupWindow.showAsDropDown(ll_home);
		gd_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid position 0 is a fixed first cell, so list entry i appears at position i +
				// 1. Choosing position 0 goes back to the popup's city and shows the stored
				// location name again.
				if(position == 0){
					locationId = cityId;
					String locationName = UserPreferencesUtil.getLocationName();
					LogManager.getLogger().d("定位后地址:%s",locationName);
					text_location.setText(locationName);
					getListData(true);
					popupWindow.dismiss();
				}else{
					// Grid position 3, for example, maps to list entry 2. The field locationName
					// is updated here, while the position 0 branch uses a local of the same name
					// and leaves the field alone.
					LocationPopwindow locationPopwindow = locationPopwindows
							.get(position - 1);
					locationId = locationPopwindow.getNameid();
					locationName = locationPopwindow.getLocationName();
					text_location.setText(locationName);
					getListData(true);
					popupWindow.dismiss();
				}
				
				
				
			}
		});
	}

	/**
	 * 时间.
	 */
	private void showTimePopwindow() {
		// The time choices are fixed in the layout, so this popup needs no data loading.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View time_popwindow = inflater.inflate(
				R.layout.fragment_home_time_popwindow, null);
		text_unlimited = (TextView) time_popwindow
				.findViewById(R.id.text_unlimited);
		// The time options use the activity's onClick, which stores dateFlag and restarts the
		// search at page 0.
		text_unlimited.setOnClickListener(this);
		text_today = (TextView) time_popwindow.findViewById(R.id.text_today);
		text_today.setOnClickListener(this);
		text_this_yesterday = (TextView) time_popwindow
				.findViewById(R.id.text_this_yesterday);
		text_this_yesterday.setOnClickListener(this);
		text_week = (TextView) time_popwindow.findViewById(R.id.text_week);
		text_week.setOnClickListener(this);
		popupWindow = new PopupWindow(time_popwindow);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(ll_home);
	}

	/**
	 * 类型Popwindow.
	 *
	 * @param datedictionaries
	 *            the datedictionaries
	 */
	private void showPopwindow(final List<Datedictionary> datedictionaries) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view_popwindow = inflater.inflate(
				R.layout.fragment_home_popwindow, null);
		gd_location = (GridView) view_popwindow
				.findViewById(R.id.gd_location);
		datedictionAdapter = new DatedictionAdapter(getApplicationContext(),
				datedictionaries);
		gd_location.setAdapter(datedictionAdapter);
		popupWindow = new PopupWindow(view_popwindow);
		popupWindow.setFocusable(true);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(ll_home);
		gd_location.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first cell clears the type filter, so markId is sent empty.
				if(position == 0){
					code = null;	
					text_type.setText("不限类别");
					getListData(true);
					popupWindow.dismiss();
				}else{
					// Same offset as the location grid: position p shows entry p - 1.
					Datedictionary dictionary = datedictionaries.get(position - 1);
					code = dictionary.getCode();
					datedictionaryName = dictionary.getName();
					text_type.setText(datedictionaryName);
					getListData(true);
					popupWindow.dismiss();
				}				
			}
		});
	}

	/**
	 * 销毁方法.
	 */
	@Override
	protected void onDestroy() {
		// Only the popup loader is cancelled; search tasks from getDataTast are not held in a
		// field.
		finish();
		if (popupTask != null) {
			popupTask.cancel(true);
		}
		super.onDestroy();
	}
	
	@Override
	protected int getId() {
		return R.layout.search_activity;
	}

	/**
	 * The starting intent must carry extras with a Long under "id"; it becomes the initial
	 * locationCodeId and the parent id for GridCityAsyncTask. Missing extras make getExtras()
	 * return null and this line throws.
	 */
	@Override
	public void initView() {
		// 地点ID
		locationId = (Long) this.getIntent().getExtras().get("id");
		LogManager.getLogger().d("user", locationId);
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		// Tapping the no-data view retries from page 0 with the current filters.
		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				getListData(true);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables both directions: pulling down from the top reloads page 0, and pulling up
		// from the bottom loads the next page; the bottom labels get their own text.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setPullLabel(
						getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_release_label2));
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The header being shown tells a pull-down apart from a pull-up; only a
						// pull-down stamps the last-updated time.
						if(mPullRefreshListView.isHeaderShown()){
							String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
							refreshView.getLoadingLayoutProxy()
							.setLastUpdatedLabel(label);
							getListData(true);
						}else{
							getListData(false);
						}
					}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// position 0 is the list header, so data items start at 1
				if(position >= 1 && position <= data.size()){
					WorkInformation workInformation = data.get(position-1);
					Intent intent = new Intent(SearchActivity.this, DetailsActivity.class);
					Bundle b = new Bundle();
					// The details screen receives the job id, not the enterprise id, under "id".
					b.putLong("id",workInformation.getEnterpriseJobId());
					intent.putExtras(b);
					startActivity(intent);
				}
			}
		});

		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View include = findViewById(R.id.include);
		filter_edit = (ClearEditText) include.findViewById(R.id.filter_edit);
		filter_edit.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogManager.getLogger().d("输入框1:%s", "filter_edit:");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				LogManager.getLogger().d("输入框改变:%s", "filter_edit:");
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field hides the filter bar and empties the list.
				if (s.length() == 0 ){
					ll_home.setVisibility(View.GONE);
					data.clear();
					adapter.notifyDataSetChanged();
				}
			}
			
		});
		
		
		
		filter_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every action id other than the value of KeyEvent.KEYCODE_ENTER runs the search
				// and returns false; that one value returns true without searching.
				if (actionId != KeyEvent.KEYCODE_ENTER) {
					edit = filter_edit.getText().toString();
					if (edit != null && edit.trim().length() > 0) {
						ll_home.setVisibility(View.VISIBLE);
						edit = filter_edit.getText().toString();
						filter_edit.setCursorVisible(false);
						getListData(true);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									filter_edit.getWindowToken(), 0);
						}
					} else {
						ll_home.setVisibility(View.GONE);
						ToastShow.showToast(
								getApplicationContext(),
								"请在输入框中输入关键字");
					}
					return false;
				}
				return true;
			}
		});
		// Searching hides the cursor; tapping the field shows it again for editing.
		filter_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				filter_edit.setCursorVisible(true);
			}
		});
		header_title_search = (TextView) include
				.findViewById(R.id.header_title_search);
		header_title_search.setOnClickListener(this);

		View include2 = findViewById(R.id.include2);
		ll_home = (LinearLayout) include2.findViewById(R.id.ll_home);
		// The filter bar stays hidden until a non-empty search is made.
		ll_home.setVisibility(View.GONE);
		rl_location = (RelativeLayout) include2
				.findViewById(R.id.rl_location);
		rl_time = (RelativeLayout) include2.findViewById(R.id.rl_time);
		rl_type = (RelativeLayout) include2.findViewById(R.id.rl_type);
		text_location = (TextView) include2
				.findViewById(R.id.text_location);
		text_time = (TextView) include2.findViewById(R.id.text_time);
		text_type = (TextView) include2.findViewById(R.id.text_type);

		rl_location.setOnClickListener(this);
		rl_time.setOnClickListener(this);
		rl_type.setOnClickListener(this);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// The adapter works from the same data list the tasks change, so each change is followed
		// by notifyDataSetChanged on the main thread.
		adapter = new HomeAdapter(getApplicationContext(), data);
		actualListView.setAdapter(adapter);
	}

	@Override
	public void init() {
	}

	/**
	 * 类型加载.
	 */
	private class GridAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The query parameters typeId and sts are fixed, and the result is not written to the
			// preference cache, so every type popup opened without a cache fetches again.
			String url = "http://m.jobsearch.example/linggb-ws/ws/0.1/datedictionary/list";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("typeId", "11");
			param.put("sts", "1");
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("类型:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!this.isCancelled()) {
					if (null == result) {
						throw new RuntimeException("/datedictionary/list 返回数据为null");
					}
					if (datedictionaries != null) {
						datedictionaries.clear();
					}
					// Strict getX getters are used here: an item missing any of these fields
					// throws, the catch shows the no-data view and no popup opens. The list has
					// already been cleared by then.
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						Datedictionary datedictionary = new Datedictionary();
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						datedictionary.setDataDictionaryId(jsonObject
								.getLong("dataDictionaryId"));
						datedictionary.setName(jsonObject.getString("name"));
						datedictionary.setCode(jsonObject.getString("code"));
						datedictionary.setRemarks(jsonObject
								.getString("remarks"));
						datedictionary.setTypeName(jsonObject
								.getString("typeName"));
						datedictionary.setSts(jsonObject.getInt("sts"));
						datedictionary.setSort(jsonObject.getInt("sort"));
						datedictionaries.add(datedictionary);
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					showPopwindow(datedictionaries);
				}
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 地点加载.
	 */
	private class GridCityAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// locationId is read when the task runs, so it matches the value gridCityData copied
			// into cityId only if no selection changed it in between.
			String url = "http://m.jobsearch.example/linggb-ws/ws/0.1/locationcode/sonLocation";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parentId", locationId);
			String json = AppHttpClientUtil.sendGet(url, param);
			Log.e("user", String.valueOf(json));
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!this.isCancelled()) {
					if (null == result) {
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
						locationPopwindow.setNameid(jsonObject.optLong("id"));
						// The server reply names the field "locationName", while the cached JSON
						// uses "name".
						locationPopwindow.setLocationName(jsonObject.optString("locationName"));
						locationPopwindows.add(locationPopwindow);
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					// The popup opens only after a successful parse; on failure the catch shows
					// the no-data view and leaves no popup.
					locationPopwindow(locationPopwindows);
				}
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}
}
