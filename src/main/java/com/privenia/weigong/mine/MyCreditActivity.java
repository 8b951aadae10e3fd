/*
 * Shows the current user's evaluations as a paged list with pull-down refresh and pull-up
 * load-more. getListData either resets to page 0 and empties the list or moves to the next page,
 * then starts CreadAsyncTask, which fetches ten items for that page and appends them to the list
 * the CreadAdapter renders. The task also toggles the loading and no-data views and ends the pull
 * animation on every outcome. A failed load undoes the page increment so the next pull-up asks for
 * the same page again. getListData uses the adapter created in initView.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.CreadAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.MineCread;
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
 * 我的信誉
 */
public class MyCreditActivity extends BaseActivity{
	private PullToRefreshListView mPullRefreshListView;
	private CreadAdapter adapter;
	private View loading;// 加载frame
	private View nodata;// 无数据
	private TextView textView1;
	/**
	 * The list the adapter renders; changed only on the main thread in getListData and
	 * onPostExecute, each time followed by notifyDataSetChanged.
	 */
	private List<MineCread> data = new ArrayList<MineCread>();
	private View include;
	private ImageView imgStars;
	private TextView tvTitle, header_title;
	/**
	 * Zero-based page sent as pageNum; it rises by one on each load-more and drops back by one if
	 * that load fails.
	 */
	private int currentPageNum = 0;

	// 重载加载函数
	protected void getListData(boolean isFirstClear) {
		// Example: a refresh sets page 0 and empties the list at once, then two pull-ups request
		// pages 1 and 2.
		if (!isFirstClear) {
			currentPageNum++;
		} else {
			// 初始化参数
			currentPageNum = 0;
			data.clear();
			// Notifying right after the clear keeps the ListView from drawing rows for items just
			// removed.
			adapter.notifyDataSetChanged();
		}
		CreadAsyncTask creadAsyncTask = new CreadAsyncTask();
		creadAsyncTask.execute();
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	protected int getId() {
		return R.layout.mine_mycredit;
	}

	@Override
	public void init() {
		// 加载数据
		getListData(true);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		// Tapping the no-data view shows the loading view and reloads from page 0.
		nodata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				// 没有数据时，点击刷新控件
				getListData(true);
			}
		});
		include = findViewById(R.id.include);
		imgStars = (ImageView) include.findViewById(R.id.img_stars);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("我的信誉");
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(
						getString(R.string.pull_to_refresh_release_label2));
		// 监听设置刷新数据的方法
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A top pull refreshes from page 0 and stamps the current time; a bottom
						// pull loads the next page.
						if (mPullRefreshListView.isHeaderShown()) {
							// 刷新时，事件处理(刷新显示到界面)
							String label = DateFormat.format(
									"yyyy-MM-dd kk:mm:ss",
									System.currentTimeMillis()).toString();
							// 设置显示刷新的时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);
							getListData(true);
						} else {
							// 加载更多的处理
							getListData(false);
						}
					}
				});
		// 点击某一项的时候触发
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

		// 自定义适配器
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// The adapter holds the same data list, so items the task appends show after
		// notifyDataSetChanged.
		adapter = new CreadAdapter(this, data);
		actualListView.setAdapter(adapter);
	}

	// 我的信誉
	public class CreadAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.jobs.example/linggb-ws/ws/0.1/person/getEvalById";
			Map<String, Object> param = new HashMap<String, Object>();
			// typeId is fixed at 1 and the page size at 10.
			param.put("typeId", 1);
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			param.put("pageNum", currentPageNum);
			param.put("pageSize", 10);
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("我的信誉:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if (result != null && result != "") {

					} else {
						// An empty reply is thrown so it goes through the same catch as a parse
						// failure, including the page rollback.
						throw new RuntimeException(
								"/person/getEvalById 返回数据为null");
					}
				} else {
					return;
				}
				JSONObject object = new JSONObject(result);
				// getJSONArray throws if items is missing, which also goes to the catch.
				JSONArray items = object.getJSONArray("items");
				if (items != null && items.length() > 0) {
					for (int i = 0; i < items.length(); i++) {
						MineCread mineCread = new MineCread();
						JSONObject jsonObject = items.getJSONObject(i);
						mineCread.setEnterpriseName(jsonObject
								.optString("enterpriseName"));
						mineCread.setJobName(jsonObject.optString("jobName"));
						// Missing numbers become NaN from optDouble and 0 from optInt rather than
						// failing the row.
						mineCread.setMoney(jsonObject.optDouble("money"));
						mineCread.setEvalSum(jsonObject.optInt("evalSum"));
						mineCread.setEvalDesc(jsonObject.optString("evalDesc"));
						mineCread.setCreateDate(jsonObject
								.optString("createDate"));
						mineCread.setEvalTarget1(jsonObject
								.optInt("evalTarget1"));
						mineCread.setEvalTarget2(jsonObject
								.optInt("evalTarget2"));
						mineCread.setEvalTarget3(jsonObject
								.optInt("evalTarget3"));
						data.add(mineCread);
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
					mPullRefreshListView.onRefreshComplete();
				} else {
					// An empty page with rows already loaded means the end of the list, so only
					// the pull animation stops; with no rows at all the no-data view is shown.
					if (data != null && data.size() != 0) {
						// 结束刷新状态
						mPullRefreshListView.onRefreshComplete();
					} else {
						loading.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						// 显示没有数据
						textView1.setText(R.string.no_data);
						// After an empty first result the no-data view stops taking taps, leaving
						// pull-down as the only way to reload.
						nodata.setClickable(false);
						mPullRefreshListView.onRefreshComplete();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Example: a load-more moves to page 3 and fails, so the counter returns to 2 and
				// the next pull-up asks for page 3 again; page 0 stays 0.
				if (currentPageNum > 0) {
					currentPageNum--;
				}
				loading.setVisibility(View.GONE);
				// The no-data view shows only when nothing at all is loaded, keeping earlier pages
				// visible after a failure.
				nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

}
