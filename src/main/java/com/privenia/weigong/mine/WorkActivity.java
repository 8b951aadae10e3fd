package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.WorkArrangeAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.WorkArrange;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作安排: my shifts; a row opens the shift.
 */
public class WorkActivity extends BaseActivity {
	private List<WorkArrange> data = new ArrayList<WorkArrange>();
	private WorkArrangeAdapter adapter;
	private View loading;
	private View nodata;

	@Override
	protected int getId() {
		return R.layout.activity_work;
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.header_title)).setText("工作安排");
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		nodata.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				init();
			}
		});
		ListView lv = (ListView) findViewById(R.id.lv);
		adapter = new WorkArrangeAdapter(this, data);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WorkActivity.this, WorkArrangementActivity.class);
				intent.putExtra("personalWorkId", data.get(position).getPersonalWorkId());
				startActivity(intent);
			}
		});
	}

	@Override
	public void init() {
		loading.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.workapp.example/linggb-ws/ws/0.1/newArrange/naPersonWorkList";
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
				String json = AppHttpClientUtil.sendGet(url, param);
				LogManager.getLogger().d("工作安排:%s", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				loading.setVisibility(View.GONE);
				try {
					JSONArray items = new JSONObject(result).getJSONArray("items");
					data.clear();
					for (int i = 0; i < items.length(); i++) {
						JSONObject item = items.getJSONObject(i);
						WorkArrange work = new WorkArrange();
						work.setPersonalWorkId(item.optInt("personalWorkId"));
						work.setJobName(item.optString("jobName"));
						work.setWorkDate(item.optString("workDate"));
						work.setEnterpriseName(item.optString("enterpriseName"));
						work.setStartTime(item.optString("startTime"));
						work.setStopTime(item.optString("stopTime"));
						work.setContactName(item.optString("contactName"));
						work.setContactMobile(item.optString("contactMobile"));
						work.setCheckFlag(item.optInt("checkFlag"));
						data.add(work);
					}
					adapter.notifyDataSetChanged();
					nodata.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					nodata.setVisibility(View.VISIBLE);
				}
			}
		}.execute();
	}

	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
