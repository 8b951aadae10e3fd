/*
 * Shows the user's withdrawal records in a paged pull-to-refresh list, 10 records per page.
 * Pulling down or resuming the screen reloads page 0 and replaces the list; pulling up requests
 * the next page and appends it. `currentPageNum` is shared between `getListData`, which moves it,
 * and `WithdrawalsAsync`, which sends it and, on page 0, clears the list. The add button opens
 * `ApplyWithdrawalActivity`, and the new record appears through the reload in `onResume`.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.WithdrawalAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.MineWithdrawal;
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
 * Title: WithdrawalsActivity
 * Description:提现管理
 */
public class WithdrawalsActivity extends BaseActivity {
    //列表
    private PullToRefreshListView mPullRefreshListView;
    private WithdrawalAdapter adapter;
    //添加
    private TextView text_add_withdrawal;

    /**
     * Zero-based index of the last requested page, sent to the server as `pageNum`.
     */
    private int currentPageNum = 0;

    private View nodata, loading;
    /**
     * Passed to `WithdrawalAdapter`; `WithdrawalsAsync` adds to it and clears it, then calls
     * `notifyDataSetChanged`.
     */
    private List<MineWithdrawal> data = new ArrayList<>();

    /**
     * 获取列表
     *
     * @param isFirstClear 是否刷新
     */
    protected void getListData(boolean isFirstClear) {
        // The page is advanced before the task starts, because the task reads the field when it
        // runs. Starting from a refresh at 0, two pull-ups request pages 1 and then 2.
        if (!isFirstClear) {
            currentPageNum++;
        } else {
            currentPageNum = 0;
        }
        WithdrawalsAsync withdrawalsAsync = new WithdrawalsAsync();
        withdrawalsAsync.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading from page 0 on resume brings in a withdrawal just applied for in
        // `ApplyWithdrawalActivity`.
        getListData(true);
    }

    /**
     * 返回
     */
    public void goBack(View view) {
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getId() {
        return R.layout.activity_mine_withdrawals;
    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);
        nodata = findViewById(R.id.nodata);
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty or error placeholder shows the spinner and reloads the first
                // page.
                loading.setVisibility(View.VISIBLE);
                getListData(true);
            }
        });
        View header = findViewById(R.id.include);
        // Header
        TextView header_title = (TextView) header.findViewById(R.id.header_title);
        header_title.setText("提现管理");
        text_add_withdrawal = (TextView) findViewById(R.id.text_add_withdrawal);
        text_add_withdrawal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithdrawalsActivity.this, ApplyWithdrawalActivity.class);
                startActivity(intent);
            }
        });
        //列表控件
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible header means a pull-down, which stamps the time and restarts at page
                // 0. A pull-up from the footer moves to the next page.
                if (mPullRefreshListView.isHeaderShown()) {
                    String label = DateFormat.format("yyyy-MM-dd kk:mm:ss"
                            , System.currentTimeMillis()).toString();
                    // Update the LastUpdatedLabel
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    // Do work to refresh the list here.
                    getListData(true);
                } else {
                    getListData(false);
                }
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        adapter = new WithdrawalAdapter(this, data);
        actualListView.setAdapter(adapter);
    }

    @Override
    public void init() {
        getListData(true);
    }

    public class WithdrawalsAsync extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.api.example/linggb-ws/ws/0.1/cashRecord/getCashRecordList";
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
            // Paging is index-based with a fixed size of 10, so page 2 asks for the third block of
            // 10 records.
            param.put("pageNum", currentPageNum);
            param.put("pageSize", 10);
            String json = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("提现列表:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isCancelled()) {
                    // Only a first-page load clears the list; later pages add to it. With full
                    // pages, page 0 gives 10 rows and page 1 brings the total to 20.
                    if (currentPageNum == 0) {
                        data.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (null == result || result == "") {
                        throw new RuntimeException("/person/home 返回数据为null");
                    }
                    JSONObject jsonObj = new JSONObject(result);
                    // The reply must be an object holding an `items` array. If `items` is missing,
                    // `getJSONArray` throws and the catch block handles it.
                    JSONArray jsonArray = jsonObj.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        MineWithdrawal withdrawal = new MineWithdrawal();
                        JSONObject object = jsonArray.getJSONObject(i);
                        withdrawal.setCashRecordId(object.optLong("cashRecordId"));
                        withdrawal.setCachMoney(object.optString("cachMoney"));
                        withdrawal.setApplyDate(object.optString("applyDate"));
                        withdrawal.setAccountType(object.optString("accountType"));
                        withdrawal.setAccountName(object.optString("accountName"));
                        withdrawal.setAccountId(object.optString("accountId"));
                        // `cashResults` and `obj` default to 0 when absent; text fields default to
                        // an empty string.
                        withdrawal.setCashResults(object.optInt("cashResults"));
                        withdrawal.setCashDate(object.optString("cashDate"));
                        withdrawal.setCashContent(object.optString("cashContent"));
                        withdrawal.setObj(object.optInt("obj"));
                        data.add(withdrawal);
                    }
                    loading.setVisibility(View.GONE);
                    nodata.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed page rolls back the increment, so the next pull-up asks for the same
                // page again. If page 2 fails, the counter returns to 1 and the following pull-up
                // requests 2 once more.
                if (currentPageNum > 0) {
                    currentPageNum--;
                }
                loading.setVisibility(View.GONE);
                // The placeholder appears only when nothing is loaded, so a failed pull-up keeps
                // the rows already on screen.
                nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }
}
