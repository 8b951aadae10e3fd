/*
 * Shows the current user's account entries as a paged list, ten per request, appended into one
 * shared list that the adapter displays. Pulling down or tapping the no-data view resets to page
 * 0, and pulling up asks for the next page. getListData sets currentPageNum before starting
 * ExpenditureAsync, whose background step reads it into the request. Its result step clears the
 * list on page 0, parses "items" into MineExpenditure objects and switches the loading and no-data
 * views. On any failure the page number is stepped back, so the next pull-up requests the same
 * page again.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.ExpenditureAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.MineExpenditure;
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

public class ExpenditureActivity extends BaseActivity {
	private TextView textView1;
	private View loading;
	private View nodata;
	private PullToRefreshListView mPullRefreshListView;
	private ExpenditureAdapter adapter;
	/**
	 * Zero-based page index sent as pageNum; written by getListData, read by ExpenditureAsync in
	 * both its background and result steps, and decremented there on failure.
	 */
	private int currentPageNum = 0;
	/**
	 * Backing list passed to the adapter in initView; every change to it here is followed by
	 * notifyDataSetChanged.
	 */
	private List<MineExpenditure> data = new ArrayList<MineExpenditure>();

	@Override
	protected int getId() {
		return R.layout.activity_mine_expenditure;
	}

	@Override
	public void initView() {
		View header = findViewById(R.id.include);
		TextView tvTitle = (TextView) header.findViewById(R.id.header_title);
		tvTitle.setText("收支明细");

		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		// Tapping the no-data view retries from page 0 and shows the spinner until the task's
		// result hides it.
		nodata.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				getListData(true);
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// Both ends can start a refresh; onRefresh below tells them apart by whether the header is
		// shown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A shown header means a pull-down, which stamps the last-update label and reloads
				// page 0; otherwise it is a pull-up that loads the next page.
				if (mPullRefreshListView.isHeaderShown()) {
					String timeLabel = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(timeLabel);
					getListData(true);
				} else {
					getListData(false);
				}
			}
		});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();

		// The adapter reads from data, so entries appended by the task appear once the adapter is
		// notified.
		adapter = new ExpenditureAdapter(this, data);
		actualListView.setAdapter(adapter);
	}

	@Override
	public void init() {
		// The first load always starts at page 0.
		getListData(true);
	}

	public void goBack(View view) {
		this.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}

	/**
	 * One run fetches one page for the current currentPageNum and merges it into data on the UI
	 * thread.
	 */
	public class ExpenditureAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "https://m.service.example/linggb-ws/ws/0.1/account/accountList";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			// currentPageNum is read here, after getListData has already set it, so the request
			// always asks for the page chosen by the last call.
			param.put("pageNum", currentPageNum);
			param.put("pageSize", 10);
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("收支明细:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {

					// Page 0 means a fresh load, so old entries are dropped before appending;
					// without this a pull-down would duplicate the list.
					if (currentPageNum == 0) {
						data.clear();
						adapter.notifyDataSetChanged();
					}

					if (result != null && result != "") {
						JSONObject jsonObject = new JSONObject(result);

						// getJSONArray throws when "items" is missing or not an array, which sends
						// control to the catch block.
						JSONArray ary = jsonObject.getJSONArray("items");
						if (ary != null && ary.length() > 0) {
							for (int i = 0; i < ary.length(); i++) {
								MineExpenditure mineExpenditure = new MineExpenditure();
								JSONObject personalJSON = ary.getJSONObject(i);
								// Missing fields fall back to the opt defaults: 0 for the id, an
								// empty string for text and NaN for the balance.
								mineExpenditure.setPersonalId(personalJSON.optLong("personalAccountId"));
								mineExpenditure.setAccountName(personalJSON.optString("accountName"));
								mineExpenditure.setAccountDate(personalJSON.optString("accountDate"));
								mineExpenditure.setAccountBalance(personalJSON.optDouble("accountBalance"));
								mineExpenditure.setAccountMoney(personalJSON.optString("accountMoney"));
								LogManager.getLogger().d("显示增减:%s", personalJSON.optString("accountMoney"));
								data.add(mineExpenditure);
							}
							loading.setVisibility(View.GONE);
							nodata.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
						} else {

							// An empty page with nothing shown yet displays the no-data message
							// and makes it unclickable, so tapping it no longer retries; with
							// entries already shown, only the refresh animation stops.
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
					} else {
						// Thrown so that a missing response goes through the same failure handling
						// as a parse error.
						throw new RuntimeException("/account/accountList 返回数据为null");
					}
				}
			} catch (Exception e) {
				// Undoes the increment from getListData: if page 3 fails, the page goes back to 2,
				// and the next pull-up increments it to 3 again.
				if (currentPageNum > 0) {
					currentPageNum--;
				}
				loading.setVisibility(View.GONE);
				// The no-data view appears after a failure only when no entries remain.
				nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				e.printStackTrace();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * true reloads from page 0 and false advances one page. Each call starts a new task because an
	 * AsyncTask instance can run only once.
	 */
	protected void getListData(boolean isFirstClear) {
		if (!isFirstClear) {
			currentPageNum++;
		} else {
			currentPageNum = 0;
		}
		ExpenditureAsync e = new ExpenditureAsync();
		e.execute();

	}

}
