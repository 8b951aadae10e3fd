/*
 * Shows the signed-in user's saved favourites as a paged list. A pull-down reloads from page 0,
 * and a pull-up adds the next page of 10. getListData sets currentPageNum and starts
 * CollectDataTask, which reads that field in the background and adds the parsed rows to the shared
 * data list behind CollectAdapter. Results for page 0 replace the list, while later pages are
 * appended. The reply also toggles the loading and no-data views, and tapping a row opens
 * DetailsActivity with that row's enterpriseJobId.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.CollectAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.CollectBean;
import com.privenia.weigong.home.DetailsActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 
 * 我的收藏页面
 * 
 * 
 */

public class CollectActivity extends BaseActivity {
	private CollectAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	

	private View include;
	private ImageView imgStars;
	private TextView header_title;
	/**
	 * Shared with CollectAdapter, so each change is followed by notifyDataSetChanged in
	 * onPostExecute, which runs on the UI thread.
	 */
	private List<CollectBean> data = new ArrayList<CollectBean>();
	private View nodata;
	private View loading;
	private TextView textView1;
	/** 页数索引 */
	private int currentPageNum = 0; //pageNum=0	

	/**
	 * 刷新列表数据
	 * 
	 * @param isFirstClear
	 */
	protected void getListData(boolean isFirstClear) {
		// false means the next page, e.g. page 2 becomes 3; true restarts at 0, and the task then
		// clears the list before adding rows.
		if (!isFirstClear) {
			currentPageNum++;
		} else {
			currentPageNum = 0;
		}
		CollectDataTask task = new CollectDataTask();
		task.execute();

	}
	@Override
	public void onResume() {
		// Every resume restarts at page 0, which replaces the whole list rather than adding to it.
		getListData(true);
		super.onResume();
	}

	
	public void goBack(View view){
		
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, 
				R.anim.slide_out_to_right);
		
	}
	
	@Override
	protected int getId() {
		
		return R.layout.mine_collect;
	}
	
	
	@Override
	public void initView() {
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);//没有数据时默认显示
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap shows the loading view and retries from page 0; this stops working once
				// the task sets nodata unclickable.
				loading.setVisibility(View.VISIBLE);
				getListData(true);
			}
		});
		include = findViewById(R.id.include);
		imgStars = (ImageView) include.findViewById(R.id.img_stars);//五角星
		imgStars.setVisibility(View.GONE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的收藏");
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_to_refresh_pull_label2));// 上拉时显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
		
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {

						// The header is shown on a pull-down, which stamps the time and refreshes
						// from page 0; a pull-up loads the next page instead.
						if (mPullRefreshListView.isHeaderShown()) {
							// 修改上次刷新时间
							String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
							refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
							// 更新数据
							getListData(true);

						} else {
							getListData(false);
						}

					}
				});
		/** 点击收藏条目跳转到详情页 */
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list position is one above the data index, so the row at position 1 opens
				// data.get(0).
				CollectBean item = data.get(position - 1);

				Intent intent = new Intent(CollectActivity.this,DetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putLong("id", item.getEnterpriseJobId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		ListView CollectList = mPullRefreshListView.getRefreshableView();

		adapter = new CollectAdapter(this, data);

		CollectList.setAdapter(adapter);

	}

	


	@Override
	public void init() {
		// init also loads page 0, just as onResume does.
		getListData(true);
	}
	private class CollectDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// pageNum is taken from currentPageNum at the moment this background work runs, with a
			// fixed pageSize of 10.
			String url = "http://m.app-host.example/linggb-ws/ws/0.1/person/showFavorite";

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			param.put("pageNum", currentPageNum);
			param.put("pageSize", 10);
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("Collect收藏的数据:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					// The list is cleared before the reply is checked, so a failed refresh of page
					// 0 still empties it.
					if (currentPageNum == 0) {
						data.clear();
						adapter.notifyDataSetChanged();
					}
					if (result == null || result == "") {
						throw new RuntimeException("/person/showFavorite 返回的数据为null");
					}
					JSONObject json = new JSONObject(result);
					// getJSONArray throws when items is absent, which sends control to the catch
					// and shows the no-data view.
					JSONArray items = json.getJSONArray("items");
					// An empty page keeps the rows already loaded; only when nothing is loaded is
					// the no-data view shown, with clicks turned off so tapping it does not retry.
					if (items == null || items.length() <= 0) {
						if (data == null || data.size() == 0) {
							loading.setVisibility(View.GONE); // 加载完成数据后，隐藏loading
							nodata.setVisibility(View.VISIBLE);
							nodata.setClickable(false);
							textView1.setText(R.string.no_data);
							mPullRefreshListView.onRefreshComplete(); // 刷新完成
						}else {
							mPullRefreshListView.onRefreshComplete(); // 刷新完成
						}
						return;
					}
					for (int i = 0; i < items.length(); i++) {
						CollectBean collectBean = new CollectBean();
						JSONObject object = items.getJSONObject(i);
						collectBean.setEnterpriseInfoId(object.optLong("enterpriseInfoId"));
						collectBean.setEnterpriseJobId(object.optLong("enterpriseJobId"));
						collectBean.setPostFlag(object.optInt("postFlag"));
						collectBean.setDeleteFlag(object.optInt("deleteFlag"));
						collectBean.setEnterpriseName(object.optString("enterpriseName"));
						collectBean.setJobName(object.optString("jobName"));
						collectBean.setSalary(object.optString("salary"));
						collectBean.setSalaryStandard(object.optString("salaryStandard"));
						int checkFlag = object.optInt("checkFlag");
						collectBean.setCheckFlag(checkFlag);
						data.add(collectBean);
					}
					loading.setVisibility(View.GONE); // 返回加载普通布局，隐藏加载loading
					nodata.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete(); // 刷新完成
				}
			} catch (Exception e) {
				// Any failure, including a null reply, still ends the refresh so the list can be
				// pulled again.
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete(); // 刷新完成
			}
		}
	}
	
}
