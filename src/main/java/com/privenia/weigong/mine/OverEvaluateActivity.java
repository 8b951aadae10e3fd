/*
 * Shows one already-evaluated order as read-only. On start it fetches the order detail for the
 * orderId extra and the stored personal id, parses the JSON into an EvaluateBean, and fills the
 * header fields, the work line and the three rating faces. The fetch runs in an AsyncTask whose
 * onPostExecute hides the loading view and then either fills the views or shows the nodata view.
 * Tapping nodata repeats the same fetch. initView must run before init, because the task writes to
 * views that initView looks up.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.EvaluateBean;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已经评价的订单详情
 */
public class OverEvaluateActivity extends BaseActivity {

    private View include;
    private TextView header_title;
    private TextView evaluate_text_unit;
    private TextView evaluate_text_job;
    private TextView evaluate_text_time;
    private TextView evaluate_text_total;
    private TextView text_workDate;
    private TextView text_salary;
    private TextView text_hours;
    private TextView text_totals;
    private TextView text_salaryStandard;
    private ImageView iv_evaluate_cry;
    private ImageView iv_evaluate_smile;
    private ImageView iv_evaluate_laugh;
    private EditText edit_content;
    private TextView text_evaluate_save;
    private TextView text_evaluate;
    /**
     * Set on the background thread from the launching Intent's extras each time the task runs, and
     * sent as enterpriseOrderId.
     */
    private long orderId;
    private View loading;
    private View nodata;


    @Override
    protected int getId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initView() {
        loading = findViewById(R.id.loading);
        nodata = findViewById(R.id.nodata);
        // The nodata view acts as a retry button: tapping it re-runs the whole fetch, which shows
        // loading again.
        nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvaluateTwoData();
            }
        });

        include = findViewById(R.id.include);
        header_title = (TextView) include.findViewById(R.id.header_title);
        header_title.setText("已评价");

        evaluate_text_unit = (TextView) findViewById(R.id.evaluate_text_unit);
        evaluate_text_job = (TextView) findViewById(R.id.evaluate_text_job);
        evaluate_text_time = (TextView) findViewById(R.id.evaluate_text_time);
        evaluate_text_total = (TextView) findViewById(R.id.evaluate_text_total);
        text_workDate = (TextView) findViewById(R.id.text_workDate);
        text_salary = (TextView) findViewById(R.id.text_salary);
        text_salaryStandard = (TextView) findViewById(R.id.text_salaryStandard);
        text_hours = (TextView) findViewById(R.id.text_hours);
        text_totals = (TextView) findViewById(R.id.text_totals);
        iv_evaluate_cry = (ImageView) findViewById(R.id.iv_evaluate_cry);
        iv_evaluate_smile = (ImageView) findViewById(R.id.iv_evaluate_smile);
        iv_evaluate_laugh = (ImageView) findViewById(R.id.iv_evaluate_laugh);

        edit_content = (EditText) findViewById(R.id.edit_content);
        // The input box and save button are hidden and the read-only text view is shown, so the
        // stored comment is displayed but cannot be edited.
        edit_content.setVisibility(View.GONE);

        text_evaluate_save = (TextView) findViewById(R.id.text_evaluate_save);
        text_evaluate_save.setVisibility(View.GONE);

        text_evaluate = (TextView) findViewById(R.id.text_content);
        text_evaluate.setVisibility(View.VISIBLE);

    }


    @Override
    public void init() {
        //获取订单数据
        EvaluateTwoData();
    }

    /**
     * Loading is shown first. A new task instance is built for each call because an AsyncTask can
     * be executed only once.
     */
    private void EvaluateTwoData() {
        loading.setVisibility(View.VISIBLE);
        EvaluateTwoTask evaluateTwoTask = new EvaluateTwoTask();
        evaluateTwoTask.execute();
    }

    /**
     * 请求数据
     */
    private class EvaluateTwoTask extends AsyncTask<Void, Void, String> {

        /**
         * Filled from each successful response and then handed to setDatas.
         */
        private EvaluateBean evaluateBean;
        private JSONArray array;

        @Override
        protected String doInBackground(Void... params) {
            // Reads the long extra orderId; the request pairs it with the personal id kept in
            // preferences.
            orderId = getIntent().getExtras().getLong("orderId");
            String url = "http://m.jobs-api.example/linggb-ws/ws/0.1/order/personOrderDetail";
            Map<String, Object> param = new HashMap<>();
            param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
            param.put("enterpriseOrderId", orderId);
            String json = AppHttpClientUtil.sendGet(url, param);
            LogManager.getLogger().d("已经评价的界面:%s", json);
            return json;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // All view updates are skipped when the task was cancelled.
                if (!isCancelled()) {
                    if (result != null && !result.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(result);
                        evaluateBean = new EvaluateBean();
                        evaluateBean.setEnterpriseName(jsonObject.optString("enterpriseName"));
                        evaluateBean.setJobName(jsonObject.optString("jobName"));
                        evaluateBean.setOrderDate(jsonObject.optString("orderDate"));
                        evaluateBean.setMoney(jsonObject.optDouble("money"));
                        evaluateBean.setEnterpriseInfoId(jsonObject.optLong("enterpriseInfoId"));
                        evaluateBean.setEnterpriseJobId(jsonObject.optLong("enterpriseJobId"));
                        evaluateBean.setEvalSum(jsonObject.optInt("evalSum"));
                        evaluateBean.setEvalDesc(jsonObject.optString("evalDesc"));

                        // getJSONArray throws when list is absent, which lands in the catch and
                        // shows nodata. The optX calls above instead fall back to an empty string,
                        // NaN or 0.
                        array = jsonObject.getJSONArray("list");
                        // Each entry overwrites the same bean fields. With entries A and B the
                        // screen shows B's work date, salary, hours and standard, and an empty
                        // list leaves them unset.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject item = array.getJSONObject(i);
                            evaluateBean.setWorkDate(item.optString("workDate"));
                            evaluateBean.setSalaryStandard(item.optString("salaryStandard"));
                            evaluateBean.setDaySalary(item.optDouble("daySalary"));
                            evaluateBean.setHours(item.optDouble("hours"));
                            evaluateBean.setSalary(item.optString("salary"));
                        }

                        loading.setVisibility(View.GONE);
                        nodata.setVisibility(View.GONE);
                        setDatas(evaluateBean);
                    } else {
                        // An empty or null body becomes an exception so that it takes the same
                        // catch path, which hides loading and shows the retry view.
                        throw new RuntimeException("/order/personOrderDetail 返回的数据为null");
                    }
                }
            } catch (Exception e) {
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
        }

        /**
         * 填充数据
         */
        private void setDatas(EvaluateBean evaluateBean) {
            evaluate_text_unit.setText(evaluateBean.getEnterpriseName());
            evaluate_text_job.setText(evaluateBean.getJobName());
            evaluate_text_time.setText(evaluateBean.getOrderDate());
            // money is a double, so a value of 150 renders as "¥150.0".
            evaluate_text_total.setText("¥" + evaluateBean.getMoney());
            text_workDate.setText(evaluateBean.getWorkDate());
            text_salary.setText(evaluateBean.getSalary() + "元");
            text_salaryStandard.setText("/" + evaluateBean.getSalaryStandard());
            // The salary standard text is appended right after the hours number, so 8 hours
            // renders as 工时8.0 followed by the standard.
            text_hours.setText("工时" + evaluateBean.getHours() + evaluateBean.getSalaryStandard());
            text_totals.setText("合计: " + evaluateBean.getDaySalary());

            // evalSum picks which face gets its "2" drawable: 1 gives cry2, 2 gives smile2 and 3
            // gives laugh2, while the other two faces get their "1" drawables. Any other value,
            // including the 0 from a missing field, leaves the faces as the layout defines them.
            Integer evalSum = evaluateBean.getEvalSum();
            //笑脸
            switch (evalSum) {
                case 1:
                    iv_evaluate_laugh.setImageResource(R.drawable.laugh1);
                    iv_evaluate_smile.setImageResource(R.drawable.smile1);
                    iv_evaluate_cry.setImageResource(R.drawable.cry2);
                    break;
                case 2:
                    iv_evaluate_laugh.setImageResource(R.drawable.laugh1);
                    iv_evaluate_smile.setImageResource(R.drawable.smile2);
                    iv_evaluate_cry.setImageResource(R.drawable.cry1);
                    break;
                case 3:
                    iv_evaluate_laugh.setImageResource(R.drawable.laugh2);
                    iv_evaluate_smile.setImageResource(R.drawable.smile1);
                    iv_evaluate_cry.setImageResource(R.drawable.cry1);
                    break;
            }
            text_evaluate.setText(evaluateBean.getEvalDesc());
        }
    }

    /**
     * 返回
     */
    public void goBack(View view) {
        // Finishes the activity, then sets the slide-in-from-left and out-to-right transition for
        // this close.
        finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

}
