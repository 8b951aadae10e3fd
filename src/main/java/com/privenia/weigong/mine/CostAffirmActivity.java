/*
 * Shows a paged, pull-to-refresh list of orders in one of three modes chosen by the "num" intent
 * extra, and acts on a tapped row according to that mode. getListData sets currentPageNum, either
 * back to 0 or forward by one, and ObtainData fetches that page on a background thread. It parses
 * the "items" into the shared data list that the adapter displays. In mode "1" a tap asks for
 * confirmation, then CostAffirmTask posts the order id and reloads from page 0. Modes "2" and "3"
 * open EvaluateActivity or OverEvaluateActivity with the order id. The loaders' result handlers
 * use the views and adapter created in initView.
 */
package com.privenia.weigong.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.CostAffirmAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.CostAffirmBean;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.pulltorefresh.PullToRefreshBase;
import com.privenia.weigong.pulltorefresh.PullToRefreshListView;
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
 * 费用确认
 */
public class CostAffirmActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Built over the same data list instance, so changing data and then calling
	 * notifyDataSetChanged updates the screen.
	 */
	private CostAffirmAdapter adapter;
	/**
	 * Rows pile up across pages and are cleared only when a result arrives while currentPageNum is
	 * 0.
	 */
	private List<CostAffirmBean> data = new ArrayList<CostAffirmBean>();
	private View loading;
	private View nodata;
	private TextView textView1;
	private View include;
	private TextView tvTitle;
	private TextView header_title;
	/**
	 * Mode string from the "num" extra. It selects the header title and the tap action, is sent as
	 * the "flag" query parameter, and is handed to the adapter.
	 */
	private String num;
	private Integer personalFlag, personalEvalFlag;// 枚举值
	/**
	 * Order id of the most recently tapped row, read later by CostAffirmTask and passed to the
	 * next screen.
	 */
	private long orderId;
	private AlertDialog ypDialog;
	private AlertDialog qrDialog;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Zero-based page index sent as pageNum; the page size is fixed at 10.
	 */
	private int currentPageNum = 0;

	/**
	 * 下拉刷新获取列表数据
	 * 
	 * @param isFirstClear
	 */
	protected void getListData(boolean isFirstClear) {
		// true restarts at page 0 (resume, pull-down, retry); false asks for the next page, e.g.
		// after pages 0 and 1 a pull-up sends pageNum 2.
		if (!isFirstClear) {
			currentPageNum++;
		}else{
			currentPageNum = 0;
		}
		ObtainData(num);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so coming back from an evaluation screen reloads the list from
		// page 0.
		getListData(true); // 加载订单的方法
		super.onResume(); // 父类方法
	}

	private void ObtainData(final String flag) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.service.example/linggb-ws/ws/0.1/order/confirmAndEvaList";
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("flag", flag);
				// currentPageNum is read when the background work runs, so the page requested is
				// whatever the field holds at that moment.
				param.put("pageNum", String.valueOf(currentPageNum));
				param.put("pageSize", String.valueOf(10));
				String json = AppHttpClientUtil.sendGet(url, param);
				LogManager.getLogger().d("列表数据:%s", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// 判定这个任务有无被取消
					if (isCancelled()) {
						return;
					}
					// Clearing when page 0 arrives, not before the request, keeps the old rows
					// visible while the refresh is in flight.
					if (currentPageNum == 0) {
						data.clear();
						adapter.notifyDataSetChanged();
					}

					// A missing or empty response is turned into an exception so the catch block
					// shows the no-data view and ends the refresh.
					if (result == null || result == "") {
						throw new RuntimeException("/order/personOrderList 返回的数据为null");
					}

					// 1.拿到根节点json
					JSONObject jsonObject = new JSONObject(result);
					// 2.获取列表
					JSONArray items = jsonObject.getJSONArray("items");
					// An empty page shows the no-data view only if nothing has been loaded yet;
					// otherwise it is treated as the end of paging and the existing rows stay.
					if (items == null || items.length() <= 0) {
						if (data == null || data.size() == 0) {
							loading.setVisibility(View.GONE);
							nodata.setVisibility(View.VISIBLE);
							textView1.setText(R.string.no_data);
							// Turns off clicks on the empty-state view, so tapping it does not
							// reload.
							nodata.setClickable(false);
							mPullRefreshListView.onRefreshComplete();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					} else {
						// 3.获取item 中的数据
						for (int i = 0; i < items.length(); i++) {
							// Only these six fields are filled from the response; the flags copied
							// on tap come from whatever the bean holds otherwise.
							CostAffirmBean ca = new CostAffirmBean();
							JSONObject item = items.getJSONObject(i);
							ca.setEnterpriseOrderId(item.optLong("enterpriseOrderId"));
							ca.setEnterpriseJobId(item.optLong("enterpriseJobId"));
							ca.setJobName(item.optString("jobName"));
							ca.setOrderDate(item.optString("orderDate"));
							ca.setDays(item.optInt("days"));
							// optDouble yields NaN when "money" is absent.
							ca.setMoney(item.optDouble("money"));
							data.add(ca);
						}
						loading.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
						adapter.notifyDataSetChanged(); // 更新页面列表
						mPullRefreshListView.onRefreshComplete();
					}
				} catch (Exception e) {
					// This path leaves nodata clickable as set in initView, so tapping it retries
					// through onClick.
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					e.printStackTrace();
					// 更新结束，必须要调用，才会隐藏加载的进度条
					mPullRefreshListView.onRefreshComplete();
				}
			}

		}.execute();
	}

	// *******************************确认服务进入后台****************************************
	private class CostAffirmTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.service.example/linggb-ws/ws/0.1/order/personCheckOrder";
			Map<String, Object> param = new HashMap<String, Object>();
			// Posts the stored personal id together with the order id of the last tapped row.
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			param.put("enterpriseOrderId", orderId);

			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("点击确认后:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// 判定这个任务有无被取消
				if (isCancelled()) {
					return;
				}
				// On page 0 the list is emptied here and refilled by the reload below.
				if (currentPageNum == 0) {
					data.clear();
					adapter.notifyDataSetChanged();
				}
				if (result == null || result == "") {
					throw new RuntimeException("/order/personCheckOrder  返回的数据为null");
				}
				// 1.拿到根节点json
				JSONObject jsonObject = new JSONObject(result);
				// 2.获取提示信息
				String content = jsonObject.optString("content");
				// The server's "content" message is shown whatever it says, then page 0 is
				// reloaded, and that load's result handler hides the loading view shown by
				// CostAffirmData.
				ToastShow.showToast(getApplicationContext(), content);
				getListData(true);
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}

	// 确认费用
	private void CostAffirmData() {
		// Stays visible until the reload or an error path hides it.
		loading.setVisibility(View.VISIBLE);
		CostAffirmTask costAffirmTask = new CostAffirmTask();
		costAffirmTask.execute();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

	@Override
	protected int getId() {
		return R.layout.activity_cost_affirm;
	}

	@Override
	public void initView() {
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		nodata.setOnClickListener(this);
		include = findViewById(R.id.include);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) include.findViewById(R.id.header_title);

		// Only "1", "2" and "3" set a title; any other value leaves the header unchanged and row
		// taps do nothing.
		num = getIntent().getStringExtra("num");
		if ("1".equals(num)) {
			header_title.setText("待确认");
		}
		if ("2".equals(num)) {
			header_title.setText("待评价");
		}
		if ("3".equals(num)) {
			header_title.setText("已评价");
		}

		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH allows pull-down, which reloads page 0, and pull-up, which loads the next page.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_label2));
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.pull_to_refresh_release_label2));

		// 设置下拉刷新监听器
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// 判断下拉和上拉
						if (mPullRefreshListView.isHeaderShown()) {
							// In Android's DateFormat "kk" is the hour of day counted 1 to 24.
							String label = DateFormat.format(
									"yyyy-MM-dd kk:mm:ss",
									System.currentTimeMillis()).toString();

							// 设置上一次更新的时间
							refreshView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(label);

							getListData(true);
						} else {
							getListData(false);
						}
					}
				});

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are one ahead of data indexes, so position 1 maps to data.get(0).
				CostAffirmBean costAffirmBean = data.get(position - 1);
				// Copied from the tapped row before the mode decides what to do with it.
				personalFlag = costAffirmBean.getPersonalFlag();
				personalEvalFlag = costAffirmBean.getPersonalEvalFlag();
				orderId = costAffirmBean.getEnterpriseOrderId();
				if ("1".equals(num)) {
					qrDialog = new AlertDialog.Builder(
							CostAffirmActivity.this).setMessage("要确认当前订单吗?")
							.setPositiveButton("确定",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									CostAffirmData();
								}
							}).setNegativeButton("取消", null).create();
					// The user must pick a button; touching outside does not dismiss the
					// confirmation.
					qrDialog.setCanceledOnTouchOutside(false);
					qrDialog.show();
				}
				if ("2".equals(num)) {
					Intent intent = new Intent();
					intent.setClass(CostAffirmActivity.this,
							EvaluateActivity.class);
					// 传参数
					Bundle bundle = new Bundle();
					// The id goes in under "orderId" as a long, which is how EvaluateActivity
					// reads it.
					bundle.putLong("orderId", orderId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				if ("3".equals(num)) {
					Intent intent = new Intent();
					intent.setClass(CostAffirmActivity.this,OverEvaluateActivity.class);
					// 传参数
					Bundle bundle = new Bundle();
					bundle.putLong("orderId", orderId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

		});
		ListView costAffirmListView = mPullRefreshListView.getRefreshableView();
		// The adapter also gets the mode string, so rows can render per mode.
		adapter = new CostAffirmAdapter(CostAffirmActivity.this, data, num);
		costAffirmListView.setAdapter(adapter); // 给listView设置适配器
	}

	@Override
	public void init() {
		getListData(true); // 加载订单的方法
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata:
			// Shows loading while the retry runs; the result handler hides it again.
			loading.setVisibility(View.VISIBLE);
			getListData(true); // 加载订单的方法
			break;
		default:
			break;
		}

	}

}
