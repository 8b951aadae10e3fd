/*
 * Shows the user's consumption vouchers in a pull-to-refresh list. init and a pull-down call
 * getListData(true), and a pull-up calls getListData(false). Both run GetDataTask, which fetches
 * the whole list for the stored personal id and replaces the contents of the shared data list
 * bound to the adapter. Each item's end date is reformatted into a validity label. The loading and
 * no-data views switch between the list, an empty state and an error state, and a tap on the
 * no-data view reloads from the first page.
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
import com.privenia.weigong.adapter.ConsumptionAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.Consumption;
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

public class ConsumptionActivity extends BaseActivity
{
    /**
     * Reset to 0 on a first load and raised by one on each pull-up.
     */
    private int currentPageNum = 0;
    /**
     * The same list instance the adapter was built on; GetDataTask changes it and then notifies
     * the adapter.
     */
    private List<Consumption> data = new ArrayList<Consumption>();
    private ConsumptionAdapter adapter;
    private PullToRefreshListView mPullRefreshListView;
    private View loading;
    private View nodata;
    private TextView textView1;
    private View include;
    private ImageView imgStars;
    private TextView tvTitle;
    private TextView header_title;

    /**
     * first decides between resetting and advancing currentPageNum before a new task starts; for
     * example, two pull-ups after a load leave it at 2.
     */
    protected void getListData(boolean first)
    {
        if (!first)
        {
            currentPageNum++;
        } else
        {
            currentPageNum = 0;
        }
        

        GetDataTask dataTask = new GetDataTask();
        dataTask.execute();
    }

    public void goBack(View view)
    {
        this.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    @Override
    protected int getId()
    {
        return R.layout.mine_consumption;
    }

    /**
     * Loads the list in the background and rebuilds data on the main thread, ending the refresh
     * indicator on each path so the pull gesture is released.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            String url = "https://api.example/linggb-ws/ws/0.1/cash/getCashList";
            Map<String, Object> param = new HashMap<String, Object>();
            param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
            String json = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("ConsumptionActivity:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try
            {
                if (isCancelled())
                    return;
                // Cleared and notified before parsing, so each response replaces the list instead
                // of adding to it.
                data.clear();
                adapter.notifyDataSetChanged();
                if (result != null && result != "")
                {
                    JSONArray array = new JSONArray(result);
                    // An empty array shows the no-data text and makes the placeholder
                    // non-clickable, so a tap there does not retry.
                    if (array == null || array.length() <= 0)
                    {
                        if (data == null || data.size() == 0)
                        {
                            loading.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                            textView1.setText(R.string.no_data);
                            nodata.setClickable(false);
                            mPullRefreshListView.onRefreshComplete();
                        } else
                        {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    } else
                    {
                        for (int i = 0; i < array.length(); i++)
                        {
                            Consumption cp = new Consumption();
                            JSONObject jsonObject = array.getJSONObject(i);
                            // getString and getDouble throw on a missing key, which sends the
                            // whole response to the catch below.
                            cp.setCachName(jsonObject.getString("cachName"));
                            String stopDate = jsonObject.getString("stopDate");
                            // stopDate is read as digits in year-month-day order: characters 0-3,
                            // 4-5 and 6-7 become the year, month and day of the label. A string
                            // shorter than eight characters throws and is handled like bad JSON.
                            String dataYear = stopDate.substring(0, 4);
                            String dataMonth = stopDate.substring(4, 6);
                            String dataDay = stopDate.substring(6, 8);
                            cp.setStopDate("有效期至" + dataYear + "年" + dataMonth + "月" + dataDay + "日");
                            cp.setContent(jsonObject.getString("content"));
                            cp.setCachMoney(jsonObject.getDouble("cachMoney"));
                            cp.setCachCode(jsonObject.getString("cachCode"));
                            data.add(cp);
                        }
                        loading.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                    }
                } else
                {
                    // A null or empty body is turned into an exception so it reaches the same
                    // error handling as bad JSON.
                    throw new RuntimeException("/cash/getCashList 返回的数据为null");
                }
            } catch (Exception e)
            {
                // Any failure shows the no-data view, which still reloads on tap unless an earlier
                // empty result made it non-clickable.
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                e.printStackTrace();
                mPullRefreshListView.onRefreshComplete();
            }
        }
    }

    @Override
    public void initView()
    {
        loading = findViewById(R.id.loading);
        nodata = findViewById(R.id.nodata);
        textView1 = (TextView) nodata.findViewById(R.id.textView1);
        // Tapping the placeholder shows the loading view and reloads from the first page.
        nodata.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                loading.setVisibility(View.VISIBLE);
                getListData(true);
            }
        });
        include = findViewById(R.id.include);
        imgStars = (ImageView) include.findViewById(R.id.img_stars);
        tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
        imgStars.setVisibility(View.GONE);
        tvTitle.setVisibility(View.GONE);
        header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("我的消费券");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // 设置拉动模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Custom pull and release labels are set only on the end (pull-up) loading layout; the
        // start layout keeps its defaults.
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_refresh_pull_label2));
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.pull_to_refresh_release_label2));
        // 设置监听事件
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A shown header means a pull-down: the last-updated label gets the current time,
                // with kk as a 1-24 hour, and the list reloads from the start. Otherwise it is a
                // pull-up that advances the page.
                if (mPullRefreshListView.isHeaderShown())
                {
                    String label = DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis()).toString();
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                    getListData(true);
                } else
                {
                    getListData(false);
                }
            }
        });
        // 点击监听
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            }
        });
        ListView comsunptionListView = mPullRefreshListView.getRefreshableView();
        // Built on the application context and the shared data list, so the rows shown are
        // whatever GetDataTask last put there.
        adapter = new ConsumptionAdapter(getApplicationContext(), data);
        comsunptionListView.setAdapter(adapter);
    }

    @Override
    public void init()
    {
        // The first load starts as soon as the screen is set up.
        getListData(true);
    }

}
