/*
 * Loads the detail of the order named by the "orderId" extra and lets the user submit a rating
 * with optional text. init starts EvaluateTask, which fetches the detail, fills one EvaluateBean,
 * shows it, and keeps the enterprise info and job ids that EvaluateUpTask later posts. Tapping one
 * of three faces sets number to 1, 2 or 3 and swaps the images so that only the chosen face uses
 * its "2" drawable. Save posts only when a face was chosen. After the post, the server's "content"
 * message is shown and the screen closes when "common" is 1.
 */
package com.privenia.weigong.mine;

import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.EvaluateBean;
import com.privenia.weigong.logutils.LogManager;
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
 * 评价
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
	private TextView evaluate_text_unit, evaluate_text_job, text_evaluate_save;
	private TextView evaluate_text_time, evaluate_text_total, text_workDate;
	private TextView text_salary, text_hours, text_totals, text_salaryStandard; // 工时，合计
	private View loading, include;
	private ImageView iv_evaluate_cry, iv_evaluate_smile, iv_evaluate_laugh;
	private TextView header_title;
	/**
	 * 0 means no face chosen yet; face taps set 1, 2 or 3, which is sent as evalSum.
	 */
	private Integer number = 0;
	/**
	 * One bean is reused for every entry of the detail list.
	 */
	private EvaluateBean evaluateBean;
	/**
	 * Receives that same bean instance once per list entry.
	 */
	private List<EvaluateBean> data = new ArrayList<EvaluateBean>();
	private EditText edit_content;
	private LinearLayout ll_evaluate_time;
	/**
	 * The "list" array from the detail response; setData loops over its length.
	 */
	private JSONArray array;
	/**
	 * Filled by setData from the detail response and null until it succeeds; both are posted with
	 * the evaluation.
	 */
	private Long InfoId, JobId;
	private long orderId;
	/**
	 * Captured on the UI thread when save is tapped so the background task reads a plain string.
	 */
	private String editContent;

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

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_evaluate_cry:
			// Each face case sets the rating and redraws all three images, keeping exactly one
			// selected.
			number = 1;
			iv_evaluate_laugh
					.setImageResource(R.drawable.laugh1);
			iv_evaluate_smile
					.setImageResource(R.drawable.smile1);
			iv_evaluate_cry
					.setImageResource(R.drawable.cry2);
			break;
		case R.id.iv_evaluate_smile:
			number = 2;
			iv_evaluate_laugh
					.setImageResource(R.drawable.laugh1);
			iv_evaluate_smile
					.setImageResource(R.drawable.smile2);
			iv_evaluate_cry
					.setImageResource(R.drawable.cry1);
			break;
		case R.id.iv_evaluate_laugh:
			number = 3;
			iv_evaluate_laugh
					.setImageResource(R.drawable.laugh2);
			iv_evaluate_smile
					.setImageResource(R.drawable.smile1);
			iv_evaluate_cry
					.setImageResource(R.drawable.cry1);
			break;
		case R.id.text_evaluate_save:
			// The text is read before the rating check, so it is taken even when no rating is
			// chosen.
			editContent = edit_content.getText().toString();
			// number is an Integer and is unboxed for this comparison.
			if (number != 0) {
				EvaluateUpData();
			} else {
				ToastShow.showToast(getApplicationContext(), "请选择评价结果");
			}
			break;
		}
	}

	// 提交评价放后台
	private void EvaluateUpData() {
		// Hidden again by EvaluateUpTask's result handler on every path except cancellation.
		loading.setVisibility(View.VISIBLE);
		EvaluateUpTask evaluateupTask = new EvaluateUpTask();
		evaluateupTask.execute();
	}

	@Override
	protected int getId() {
		return R.layout.activity_evaluate;
	}

	/**
	 * 控件初始化
	 */
	@Override
	public void initView() {
		loading = findViewById(R.id.loading);
		include = findViewById(R.id.include);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("待评价");

		evaluate_text_unit = (TextView) findViewById(R.id.evaluate_text_unit);
		evaluate_text_job = (TextView) findViewById(R.id.evaluate_text_job);
		evaluate_text_time = (TextView) findViewById(R.id.evaluate_text_time);
		evaluate_text_total = (TextView) findViewById(R.id.evaluate_text_total);
		text_workDate = (TextView) findViewById(R.id.text_workDate);
		text_salary = (TextView) findViewById(R.id.text_salary);
		text_salaryStandard = (TextView) findViewById(R.id.text_salaryStandard);
		text_hours = (TextView) findViewById(R.id.text_hours);
		text_totals = (TextView) findViewById(R.id.text_totals);
		ll_evaluate_time = (LinearLayout) findViewById(R.id.ll_evaluate_time);

		iv_evaluate_cry = (ImageView) findViewById(R.id.iv_evaluate_cry);// 差评
		iv_evaluate_cry.setOnClickListener(this);
		iv_evaluate_smile = (ImageView) findViewById(R.id.iv_evaluate_smile);// 中评
		iv_evaluate_smile.setOnClickListener(this);
		iv_evaluate_laugh = (ImageView) findViewById(R.id.iv_evaluate_laugh);// 好评
		iv_evaluate_laugh.setOnClickListener(this);
		edit_content = (EditText) findViewById(R.id.edit_content);
		text_evaluate_save = (TextView) findViewById(R.id.text_evaluate_save);/* 提交信息 */
		text_evaluate_save.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void init() {
		// Stays visible until EvaluateTask's result handler hides it.
		loading.setVisibility(View.VISIBLE);
		EvaluateTask evaluateTask = new EvaluateTask();
		evaluateTask.execute();
	}

	// *******************************待评价后台****************************************
	private class EvaluateTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Read from the intent extras, where CostAffirmActivity puts it as a long.
			orderId = getIntent().getExtras().getLong("orderId");
			String url = "http://m.service.example/linggb-ws/ws/0.1/order/personOrderDetail";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			param.put("enterpriseOrderId", orderId);
			return AppHttpClientUtil.sendGet(url, param);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (isCancelled()) {
					return;
				}
				// A missing or empty response goes to the catch block, which hides loading and
				// leaves the views empty.
				if (result == null || result == "") {
					throw new RuntimeException(
							"/order/personOrderDetail 返回的数据为null");
				}
				// 1.拿到根节点json
				JSONObject jsonObject = new JSONObject(result);
				evaluateBean = new EvaluateBean();
				evaluateBean.setEnterpriseName(jsonObject
						.optString("enterpriseName")); // 单位名
				evaluateBean.setJobName(jsonObject.optString("jobName"));
				evaluateBean.setOrderDate(jsonObject.optString("orderDate"));
				evaluateBean.setMoney(jsonObject.optDouble("money"));
				evaluateBean.setEnterpriseInfoId(jsonObject
						.optLong("enterpriseInfoId"));
				evaluateBean.setEnterpriseJobId(jsonObject
						.optLong("enterpriseJobId"));
				// getJSONArray throws when "list" is absent, so nothing is shown and the ids stay
				// null.
				array = jsonObject.getJSONArray("list");

				// Every entry overwrites the same bean fields, so afterwards the bean holds only
				// the last entry's values.
				for (int i = 0; i < array.length(); i++) {// 获取item 中的数据
					JSONObject item = array.getJSONObject(i);
					evaluateBean.setWorkDate(item.optString("workDate"));
					evaluateBean.setSalaryStandard(item
							.optString("salaryStandard"));
					evaluateBean.setDaySalary(item.optDouble("daySalary"));
					evaluateBean.setHours(item.optDouble("hours"));
					evaluateBean.setSalary(item.optString("salary"));
					data.add(evaluateBean);
				}
				loading.setVisibility(View.GONE);
				setData(evaluateBean);
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}

		private void setData(EvaluateBean evaluateBean) {
			evaluate_text_unit.setText(evaluateBean.getEnterpriseName());
			evaluate_text_job.setText(evaluateBean.getJobName());
			evaluate_text_time.setText(evaluateBean.getOrderDate());
			// The double is appended with Java's default formatting, e.g. 120 shows as "¥120.0".
			evaluate_text_total.setText("¥"
					+ evaluateBean.getMoney()); // 总合计
			// Each pass writes the same views from the same bean. An empty array leaves the detail
			// rows blank and InfoId and JobId null.
			for (int i = 0; i < array.length(); i++) {
				// 处理订单时间，把 yyyyMMdd 转成 yyyy-MM-dd
				String workDate = evaluateBean.getWorkDate();
				// Needs at least 8 characters; a shorter workDate throws, and the catch in
				// onPostExecute absorbs it.
				String year = workDate.substring(0, 4);
				String month = workDate.substring(4, 6);
				String day = workDate.substring(6, 8);
				String formattedDate = year + "-" + month + "-" + day;
				text_workDate.setText(formattedDate);
				text_salary.setText(evaluateBean.getSalary());
				text_salaryStandard
						.setText("/" + evaluateBean.getSalaryStandard());
				// Hours and salaryStandard are joined with no separator after the fixed prefix,
				// e.g. 8.0 hours gives the prefix, then "8.0", then the standard text.
				text_hours.setText("工时" + evaluateBean.getHours()
						+ evaluateBean.getSalaryStandard());
				// 合计
				text_totals.setText("合计: " + evaluateBean.getDaySalary());
				InfoId = evaluateBean.getEnterpriseInfoId();
				JobId = evaluateBean.getEnterpriseJobId();
			}
		}
	}

	// *********************************** 添加评价*****************************************************
	private class EvaluateUpTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Re-read from the intent here because this task can run without EvaluateTask having
			// set it.
			orderId = getIntent().getExtras().getLong("orderId");
			String url = "http://m.service.example/linggb-ws/ws/0.1/creditEvaluation/addEval";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("typeId", 2);
			param.put("enterpriseOrderId", orderId);
			// Null here if the detail load failed.
			param.put("enterpriseInfoId", InfoId);
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			param.put("enterpriseJobId", JobId);
			// Always 1 to 3, because save only starts this task when number is not 0.
			param.put("evalSum", number);
			// The three target fields are always sent empty.
			param.put("evalTarget1", "");
			param.put("evalTarget2", "");
			param.put("evalTarget3", "");
			param.put("evalDesc", editContent);
			String json = AppHttpClientUtil.sendPost(url, param);
			LogManager.getLogger().d("添加评价:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (isCancelled()) {
					return;
				}
				// A missing or empty response just hides loading, with no message shown.
				if (result == null || result == "") {
					loading.setVisibility(View.GONE);
					return;
				}
				// 1.拿到根节点json
				JSONObject jsonObject = new JSONObject(result);
				String content = jsonObject.optString("content");
				ToastShow.showToast(getApplicationContext(), content);
				loading.setVisibility(View.GONE);
				// The screen closes only when "common" is 1; otherwise it stays open so the user
				// can try again.
				if (jsonObject.optInt("common") == 1) {
					finish();
				}
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				e.printStackTrace();
				// On a parse failure the raw response text itself is shown.
				ToastShow.showToast(getApplicationContext(), result);
			}
		}
	}
}
