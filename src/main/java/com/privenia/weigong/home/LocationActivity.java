/*
 * Shows a pull-to-refresh list of locations and lets the user pick one. getListData refills the
 * shared data list, either from the cached home-data JSON or, when there is no cache, from a
 * background GET whose result onPostExecute parses on the UI thread. A tap stores the picked name
 * in preferences and returns its id and name to the calling screen in the intent extras. The
 * adapter is created in initView and getListData uses it, so initView must run before init.
 */
package com.privenia.weigong.home;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.LocationBeanAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.LocationBean;
import com.privenia.weigong.constant.Constant;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity{
	private View include;
	private TextView textView1;
	//界面加载
	private View loading;//进入界面加载的dialog
	private View nodata;//界面没有数据自定义的界面
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list shared by the adapter, the cache parser, the network task and the click
	 * handler; it is changed only on the UI thread.
	 */
	private List<LocationBean> data = new ArrayList<LocationBean>();
	//适配器
	private LocationBeanAdapter adapter;
	
	
	
	@Override
	protected int getId() {
		return R.layout.fragment_home_location;
	}

	

	@Override
	public void initView() {
		
		include = findViewById(R.id.include);
		TextView title = (TextView) include.findViewById(R.id.header_title);
		title.setText("位置");
		
		
		loading = findViewById(R.id.loading);
		//界面没有数据加载方法
		nodata = findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		// Tapping the no-data view retries the load; an empty server result later turns this off
		// with setClickable(false), while an error leaves it clickable.
		nodata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getListData();				
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Both pull directions are enabled, and each one calls getListData, which reloads the
		// whole list instead of adding a page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		// Only the pull-up labels are replaced; the pull-down labels keep their defaults.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// When the header is shown (a pull-down), the last-updated label is stamped with
				// the current time before reloading.
				if (mPullRefreshListView.isHeaderShown()) {
					String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
					getListData();
				} else {
					getListData();
					
				}
			}
		});
		
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener (){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The refresh header takes list position 0, so data index is position - 1; for
				// example, tapping the first location gives position 1 and data index 0. The id
				// check keeps header and footer rows, whose id is negative, from reaching
				// data.get.
				if(id >= 0){
					LocationBean bean =  data.get(position-1);
					Bundle bundle = new Bundle();
					bundle.putLong("id", bean.getId());
					bundle.putString("name", bean.getLocationName());
					
					// The name is saved before returning, so it stays in preferences even if the
					// caller ignores the result.
					UserPreferencesUtil.setLocationName(bean.getLocationName());
					// The selection travels in the extras under RESULT_CANCELED, so a caller that
					// only acts on RESULT_OK will not see it.
					setResult(RESULT_CANCELED, getIntent().putExtras(bundle));
					finish();
				}
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		adapter = new LocationBeanAdapter(LocationActivity.this,data);
		actualListView.setAdapter(adapter);
	}

	@Override
	public void init() {
		getListData();
	}
	//获取位置信息，有缓存读缓存，否则访问网络
	protected void getListData() {
		JSONArray jsonarray;
		String json = UserPreferencesUtil.getObtainHomeData();
		// Clearing first and notifying at once empties the view immediately; without the clear,
		// each refresh would append duplicates.
		data.clear();
		adapter.notifyDataSetChanged();
		if ((json != null) && (json != "")) {
			//读缓存，更新界面
			try {
				jsonarray = new JSONArray(json);
				//解析json文件
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject jsonobject = jsonarray.getJSONObject(i);
					LocationBean bean = new LocationBean();
					// Cached entries use the key "name", while server entries use "locationName";
					// optLong gives 0 and optString gives an empty string when a key is absent.
					long id = jsonobject.optLong("id");
					String name = jsonobject.optString("name");
					bean.setId(id);
					bean.setLocationName(name);
					data.add(bean);
				}
				adapter.notifyDataSetChanged();
				// On the cache path the loading view is never shown, so only the refresh indicator
				// needs ending.
				mPullRefreshListView.onRefreshComplete();
				
			} catch (Exception e) {
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}

		} else {
			// The loading view is shown only on the network path and is hidden again in every
			// branch of onPostExecute.
			loading.setVisibility(View.VISIBLE);
			GetDataTask task = new GetDataTask();
			task.execute();
			//访问网络数据
		}
	}
	//异步获取网络数据
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread and returns the raw response body, or whatever sendGet gives
			// on failure, for onPostExecute to handle.
			String httpUrlString = Constant.BASE_URL+"/locationcode/parentLocation";
			String result = AppHttpClientUtil.sendGet(httpUrlString, null);
			LogManager.getLogger().d("定位数据:%s", result);
			return result;
		}

		@Override
		protected void onPostExecute(String str) {
			try {
				// A cancelled task skips all UI work, so the loading view and refresh indicator
				// are left as they are.
				if (!isCancelled() ) {
					if( str != null && str != ""){
						JSONArray jsonArray = new JSONArray(str);
						// An empty array shows the no-data text and turns off tap-to-retry, unlike
						// the error path below.
						if (jsonArray != null && jsonArray.length() > 0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								LocationBean location = new LocationBean();
								location.setId(jsonObject.optLong("id"));
								location.setLocationName(jsonObject.optString("locationName"));
								data.add(location);
							}
							//如果有数据就隐藏nodata界面，如果没有数据就显示nodata界面
							loading.setVisibility(View.GONE);//隐藏加载
							nodata.setVisibility(View.GONE);//隐藏无数据界面
							adapter.notifyDataSetChanged();
							// Call onRefreshComplete when the list has been
							// refreshed.
							mPullRefreshListView.onRefreshComplete();
						}else{
							loading.setVisibility(View.GONE);//隐藏加载
							nodata.setVisibility(View.VISIBLE);//显示无数据界面
							textView1.setText(R.string.no_data);
							nodata.setClickable(false);
							mPullRefreshListView.onRefreshComplete();
						}
					}else{
						// A null or empty body is thrown on purpose so that it falls into the
						// catch below, which shows the no-data view with retry still allowed.
						throw new RuntimeException("/person/home 返回数据为null");
					}
				}
			} catch (Exception e) {
				//出错时显示nodata界面
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}

		}

	}
	
	public void goBack(View v) {
		finish();
		// Slide animation for leaving this screen.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}
	
}
