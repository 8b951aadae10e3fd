/*
 * Lists the user's job applications filtered by postStatus 3, fetched by personalInfoId. One list
 * is shared with MineApplyAdapter: GetDataTask clears it, refills it from a JSON array, then
 * notifies the adapter. Tapping a row opens DetailsActivity with that row's enterpriseJobId. An
 * empty array shows the no-data view with taps disabled. A failure shows it with its click state
 * unchanged, so a tap reloads.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.MineApplyAdapter;
import com.privenia.weigong.base.BaseFragment;
import com.privenia.weigong.bean.MineApply;
import com.privenia.weigong.home.DetailsActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.DateUtils;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandbyFragment extends BaseFragment{
	private ListView mLv;
	/**
	 * The adapter keeps this same list, so changes go through data followed by
	 * notifyDataSetChanged, never by replacing the field.
	 */
	private List<MineApply> data = new ArrayList<MineApply>();
	private MineApplyAdapter adapter;
	private View loading;
	private View nodata;
	private TextView textView1;

	@Override
	public View initView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.fragment_mine_apply, null);
		mLv = (ListView) mView.findViewById(R.id.lv);
		loading = mView.findViewById(R.id.loading);
		nodata = mView.findViewById(R.id.nodata);
	      textView1 = (TextView) nodata.findViewById(R.id.textView1);
	      // Tapping the no-data view shows the loading view and fetches again.
	      nodata.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					loading.setVisibility(View.VISIBLE);
					getListData(true);	
				}
			});
		 mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		          @Override
		         public void onItemClick(AdapterView<?> parent, View view, int position,
		                 long id) {

		         if (id >= 0) {
		        		// The list position is used directly as the index into data, because each
		        		// row comes from one MineApply in order.
		        		MineApply mineApply = StandbyFragment.this.data.get(position);
		        		Intent i = new Intent(getActivity(),DetailsActivity.class);
		        		Bundle bundle = new Bundle();
		     			// DetailsActivity receives the job id under the key "id".
		     			bundle.putLong("id", mineApply.getEnterpriseJobId());
		     			i.putExtras(bundle);
		     			startActivity(i);
		         }
		       }
		   });
		adapter = new MineApplyAdapter(ct, data);
		mLv.setAdapter(adapter);

		return mView;
	}

	@Override
	public void initData() {
		getListData(true);
	}
	
	protected void getListData(boolean isFirstClear)
	{
		GetDataTask task = new GetDataTask();
		task.execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			// 封装请求参数
			String url = "http://m.jobsite.example/linggb-ws/ws/0.1/person/jobManager";
			Map<String, Object> param = new HashMap<String, Object>();
			// 个人信息id
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			// The status filter is sent as the number 3 in every request from this fragment.
			param.put("postStatus", 3);
			
			// 发送Get请求并获取结果
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("列表数据:%s", json);

			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					// The list is emptied and the adapter notified before parsing, so a failed
					// response leaves an empty list, not stale rows.
					data.clear();
					adapter.notifyDataSetChanged();
					if (result == null || result == "") {
						throw new RuntimeException(
								"/person/jobManager 返回数据null");
					}
					// The body must be a top-level JSON array; an object or any other text throws
					// into the catch block.
					JSONArray array = new JSONArray(result);
					if (array != null && array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							MineApply ma = new MineApply();
							JSONObject jsonObject = array.getJSONObject(i);
							ma.setEnterpriseJobId(jsonObject
									.getLong("enterpriseJobId"));
							ma.setJobName(jsonObject.getString("jobName"));
							ma.setPostStatus(jsonObject.getString("postStatus"));
							ma.setEnterpriseName(jsonObject
									.getString("enterpriseName"));
							//任务成功数量
							ma.setrNum(jsonObject.getInt("rNum"));
							//提交数量
							ma.setpNum(jsonObject.getInt("pNum"));
							//任务总数
							ma.setsNum(jsonObject.getInt("sNum"));
							String postdate = jsonObject.getString("postdate");
							// postdate arrives as a string that must parse as a long before
							// formatting; a non-numeric value throws and ends the loop.
							ma.setPostdate(DateUtils.getDateToString(Long
									.valueOf(postdate)));
							// checkFlag uses optInt, so a missing key yields 0, while a missing
							// key among the getLong, getString and getInt fields throws.
							ma.setCheckFlag(jsonObject.optInt("checkFlag"));
							data.add(ma);
						}
						loading.setVisibility(View.GONE);
						nodata.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					} else {
						loading.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						textView1.setText(R.string.no_data);
						// On an empty result the no-data view stops taking taps, so it cannot
						// trigger a reload.
						nodata.setClickable(false);
					}
				}
			} catch (Exception e) {
				// Any parse or network failure shows the no-data view, keeping the text set
				// earlier.
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}

}
