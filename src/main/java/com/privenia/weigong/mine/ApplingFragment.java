/*
 * Lists the current user's job applications filtered by postStatus 1. The flow matches
 * AllFragment: a GET fills a MineApply list shared with MineApplyAdapter, and a tap opens
 * DetailsActivity with the job id as the extra "id". Loading goes through getListData. Only the
 * placeholder's tap handler shows the spinner first; initData starts the task without touching it.
 * JSON fields are read with strict getters, so one incomplete entry fails the whole load.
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

public class ApplingFragment extends BaseFragment {


	private ListView mLv;
	private MineApplyAdapter adapter;
	private List<MineApply> data = new ArrayList<MineApply>();
	private View loading;
	private View nodata;
	private TextView textView1;

	@Override
	public View initView(LayoutInflater inflater) {
		View mView = inflater.inflate(R.layout.fragment_mine_apply, null);
		loading=mView.findViewById(R.id.loading);
		nodata=mView.findViewById(R.id.nodata);
		textView1 = (TextView) nodata.findViewById(R.id.textView1);
		nodata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// getListData does not show the spinner itself, so this retry path shows it before
				// starting.
				loading.setVisibility(View.VISIBLE);
				getListData(true);
			}
		});
		mLv = (ListView) mView.findViewById(R.id.lv);
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(id>=0){
					MineApply mineApply = data.get(position);
				Intent intent=new Intent(getActivity(), DetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putLong("id",mineApply.getEnterpriseJobId());
				intent.putExtras(bundle);
				startActivity(intent);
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
	/**
	 * Each call starts a new task. The list is cleared in onPostExecute whatever isFirstClear
	 * holds.
	 */
	protected void getListData(boolean isFirstClear) {

		GetDataTask task=new GetDataTask();
		task.execute();
	}
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			final String url = "http://m.jobs-service.example/linggb-ws/ws/0.1/person/jobManager";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			// postStatus is sent as the integer 1, unlike AllFragment's empty string.
			param.put("postStatus", 1);
			String resultJson = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("列表数据:%s",resultJson);
			
			return resultJson;
			
		}
		@Override
		protected void onPostExecute(String result) {
			try {
				if (isCancelled()) {
					return;
				}
				// Cleared and redrawn before the reply is checked, so a failed load shows an empty
				// list.
				data.clear();
				adapter.notifyDataSetChanged();
				if(result==null||result==""){
					throw new RuntimeException("/person/jobManager  返回数据null");
				}
				JSONArray array=new JSONArray(result);
 				if(array!=null&&array.length()>0){
 					for (int i = 0; i < array.length(); i++) {
 						MineApply ma=new MineApply();
 						JSONObject jsonObject = array.getJSONObject(i);
 						// These strict getters throw JSONException for a missing or mistyped
 						// field, which drops the whole list to the retry placeholder. Only
 						// checkFlag uses optInt, which defaults to 0.
 						ma.setEnterpriseJobId(jsonObject.getLong("enterpriseJobId"));
 						ma.setJobName(jsonObject.getString("jobName"));
 						ma.setPostStatus(jsonObject.getString("postStatus"));
 						ma.setEnterpriseName(jsonObject.getString("enterpriseName"));
 						ma.setrNum(jsonObject.getInt("rNum"));
 						ma.setpNum(jsonObject.getInt("pNum"));
 						ma.setsNum(jsonObject.getInt("sNum"));
 						String postdate = jsonObject.getString("postdate");
 						// The date string is parsed as a long and then formatted by DateUtils. A
 						// value that is not numeric throws and ends in the catch block.
 						ma.setPostdate(DateUtils.getDateToString(Long.valueOf(postdate)));
 						ma.setCheckFlag(jsonObject.optInt("checkFlag"));
 						data.add(ma);
					}
 					loading.setVisibility(View.GONE);
			        nodata.setVisibility(View.GONE);
					adapter.notifyDataSetChanged();
				}else{
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					textView1.setText(R.string.no_data);
					// An empty result shows the no-data text and disables taps on the placeholder.
					// This class never turns them back on.
					nodata.setClickable(false);
				}
			} catch (Exception e) {
				// The placeholder text is left as is; while the placeholder is clickable, a tap
				// retries the load.
				nodata.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}
}
