/*
 * Shows the signed-in user's payment accounts in a pull-to-refresh list and lets the user add or
 * delete them. `init`, `onResume`, a pull gesture and a tap on the empty placeholder all go
 * through `getListData`, which starts a `GetDataTask`; that task fetches the accounts and rebuilds
 * the activity's `data` list. `AdministrationAdapter` draws rows from that list, and each row's
 * delete icon leads to `userDeleteAccount`. After the user confirms, `deleteItem` posts the
 * removal to the server while the row is dropped locally. The `loading` and `nodata` views are
 * toggled by the fetch result.
 */
package com.privenia.weigong.mine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.UserAdministration;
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
 * Title: UserAdministrationActivity
 * Description:账户管理
 */
public class UserAdministrationActivity extends BaseActivity {
    private TextView header_title;
    private AdministrationAdapter adapter;
    /**
     * The adapter is built from this same list object, so `GetDataTask` and `userDeleteAccount`
     * change it in place rather than replacing it. Assigning a new list here would leave the
     * adapter drawing the old one.
     */
    private List<UserAdministration> data = new ArrayList<>();
    //添加条目
    private TextView text_administration;
    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    /**
     * `loading` is shown when the placeholder is tapped and is hidden when any fetch finishes.
     * `nodata` is hidden on success and shown when the fetch or parse fails.
     */
    private View nodata, loading;
    //当前页码
    private int currentPageNum = 0;

	/**
     * 获取列表数据
     */
    protected void getListData(boolean isFirstClear) {
        if (!isFirstClear) {
            currentPageNum++;
        } else {
            currentPageNum = 0;
        }
        GetDataTask task = new GetDataTask();
        task.execute();
    }

	/**
     * 返回
     */
    public void goBack(View view){
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getId() {
        return R.layout.activity_user_administration;
    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);
        nodata = findViewById(R.id.nodata);
        // Tapping the empty or error placeholder shows the spinner and reloads from the start.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loading.setVisibility(View.VISIBLE);
                getListData(true);
            }
        });
        // The title view is looked up inside the included header layout, not in the activity's
        // root.
        header_title = (TextView) findViewById(R.id.include).findViewById(R.id.header_title);
        header_title.setText("账户管理");
        text_administration = (TextView) findViewById(R.id.text_administration);
        text_administration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserAdministrationActivity.this,CompileUserActivity.class);
                startActivity(intent);
            }
        });
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // `BOTH` enables pulling down from the top and pulling up from the bottom, and each
        // direction triggers `onRefresh`.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A visible header means the user pulled down. That path stamps the refresh time
                // and reloads from the start; a pull-up from the footer calls `getListData(false)`
                // instead.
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
        // The adapter goes on the inner `ListView` held by the refresh wrapper, not on the wrapper
        // itself.
        actualListView = mPullRefreshListView.getRefreshableView();
        adapter = new AdministrationAdapter(this, data);
        // Rows start empty and fill in after the first `GetDataTask` completes and calls
        // `notifyDataSetChanged`.
        actualListView.setAdapter(adapter);
    }

    @Override
    public void init() {
        getListData(true);
    }

    @Override
    public void onResume() {
        // Reloading on every resume makes an account added in `CompileUserActivity` show up when
        // the user comes back.
        getListData(true);
        super.onResume();
    }

	/**
     * 删除条目
     */
    protected void deleteItem(final Long paymentAccountId) {
        // Posts the user id and the account id in the background. The UI thread then shows the
        // server's `content` field as a toast; if the reply cannot be read as JSON, the raw reply
        // is toasted instead.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String url = "https://m.api.example/linggb-ws/ws/0.1/payment/deletePayment";
                Map<String, Object> param = new HashMap<String, Object>();
                param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
                param.put("paymentAccountId", paymentAccountId);
                String json = AppHttpClientUtil.sendPost(url, param);
                LogManager.getLogger().d("删除账户条目:%s", json);
                return json;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (!isCancelled()) {
                        // An empty or null reply is thrown into the catch block, so the user still
                        // gets a toast with whatever came back.
                        if (null == result || result == "") {
                            throw new RuntimeException("/payment/getPaymentById 返回数据为null");
                        }
                        JSONObject json = new JSONObject(result);
                        String content = json.optString("content");
                        ToastShow.showToast(UserAdministrationActivity.this.getApplicationContext(), content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastShow.showToast(UserAdministrationActivity.this.getApplicationContext(), result);
                }
            }
        }.execute();
    }

	/**
     * 删除账户
     */
    protected void userDeleteAccount(final int position) {
        // Asks for confirmation first; the cancel button only closes the dialog. Confirming reads
        // the account id at `position`, starts the server delete, and removes the row from the
        // local list straight away without waiting for the reply. The next reload shows the
        // server's state.
        new AlertDialog.Builder(this).setTitle("是否删除账户!").setMessage("确定要删除吗？").setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id must be read before `remove` shifts the list. Removing first
                        // would send the id of the following account.
                        Long paymentAccountId = data.get(position).getPaymentAccountId();
                        deleteItem(paymentAccountId);
                        data.remove(position);
                        // Setting the adapter again makes the `ListView` rebuild every row from
                        // the shortened list. Each row's delete listener then binds to its new
                        // index: after removing index 1 of 3, the old index-2 row is redrawn as
                        // index 1.
                        actualListView.setAdapter(adapter);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

	/**
     * Title: 用户管理适配器
     */
    public class AdministrationAdapter extends BaseAdapter {
        private Context context;
        /**
         * The constructor replaces this initial list with the activity's list, so both read and
         * see the same entries.
         */
        private List<UserAdministration> data = new ArrayList<>();

        public AdministrationAdapter(Context context, List<UserAdministration> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // The row count tracks the shared list, which grows and shrinks in place.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled view is reused only if it carries a `ViewHolder` tag. Otherwise the row
            // is inflated and its child views are looked up once and cached in the tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = View.inflate(context, R.layout.list_item_administration, null);
                vh = new ViewHolder();
                vh.img_user_delete = (ImageView) convertView.findViewById(R.id.img_user_delete);
                vh.text_account_type = (TextView) convertView.findViewById(R.id.text_account_type);
                vh.text_account_name = (TextView) convertView.findViewById(R.id.text_account_name);
                vh.text_account_number = (TextView) convertView.findViewById(R.id.text_account_number);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.text_account_type.setText(String.valueOf(data.get(position).getAccountType()));
            vh.text_account_name.setText(data.get(position).getAccountName());
            vh.text_account_number.setText(data.get(position).getAccountId());
            // The listener is set again on every bind, so a recycled row deletes the entry it
            // currently shows, not the one it showed before.
            vh.img_user_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userDeleteAccount(position);
                }
            });
            return convertView;
        }
    }

	/**
     * Title: ViewHolder
     */
    public class ViewHolder {
        /**
         * Cached child views of one account row, stored as the row's tag to avoid repeated
         * `findViewById` calls.
         */
        ImageView img_user_delete;
        TextView text_account_type, text_account_name, text_account_number;
    }

	/**
     * Title: 获取账户管理列表数据异步任务
     */
    public class GetDataTask extends AsyncTask<Void, Void, String> {
        /**
         * Fetches every account of the user in one GET keyed only by `personalInfoId`. The reply
         * is expected to be a top-level JSON array.
         */
        @Override
        protected String doInBackground(Void... params) {
            String url = "https://m.api.example/linggb-ws/ws/0.1/payment/getPaymentById";
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
            String json = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("获取用户管理列表:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (!isCancelled()) {
                    // The list is emptied before parsing, so a failed fetch leaves no stale rows
                    // behind and the placeholder stands alone.
                    data.clear();
                    adapter.notifyDataSetChanged();
                    if (null == result || result == "") {
                        throw new RuntimeException("/payment/getPaymentById 返回数据为null");
                    }
                    JSONArray jsonArray = new JSONArray(result);
                    // Each array element becomes one account. The `opt` getters turn a missing
                    // field into 0 or an empty string instead of failing the whole list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        UserAdministration administration = new UserAdministration();
                        administration.setPaymentAccountId(object.optLong("paymentAccountId"));
                        administration.setAccountName(object.optString("accountName"));
                        administration.setAccountType(object.optString("accountType"));
                        administration.setAccountId(object.optString("accountId"));
                        administration.setAccountTypeId(object.optLong("accountTypeId"));
                        data.add(administration);
                    }
                    loading.setVisibility(View.GONE);
                    nodata.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    // Ends the pull animation. Without this call the header or footer would stay
                    // stuck in its refreshing state.
                    mPullRefreshListView.onRefreshComplete();
                }
            } catch (Exception e) {
                // Any failure, whether a null reply, invalid JSON or an element that is not an
                // object, hides the spinner, shows the retry placeholder and still ends the
                // refresh animation.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }
}
