/*
 * Lets the user choose work-experience tags and save them. On start, a GET fetches a JSON array of
 * tags; each tag has a code, a name and a validate flag, where "1" means selected. The tags fill
 * data, and the codes of the selected ones go into markIds. Tapping a row flips that row's flag
 * and adds or removes its code in markIds, so the two stay in step. The save button posts markIds,
 * joined by StringUtils.listToString, with the user's personal info id, and closes the screen when
 * the server answers common == 1. The adapter holds the same data list, so refilling it and
 * calling notifyDataSetChanged redraws the list.
 */
package com.privenia.weigong.mine;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.Datedictionary;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.StringUtils;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加标签增加工作经验
 */
public class AddPersonTitle extends BaseActivity implements View.OnClickListener{
	
	
	/**
	 * The adapter's constructor stores this same list object. Edits made here in place appear
	 * after notifyDataSetChanged; assigning a new list to this field would break that link.
	 */
	private List<Datedictionary> data = new ArrayList<Datedictionary>();
	private AddTitleAdapter adapter;
	private ListView list_add_title;
	/**
	 * Codes of the currently selected tags. It is rebuilt on every load, changed on every tap, and
	 * is exactly what addUserTitle submits.
	 */
	private List<String> markIds = new ArrayList<String>();
	private View loading;
	private TextView mine_title_editor;
	private View nodata;
	
	@Override
	protected int getId() {
		return R.layout.activity_person_title;
	}

	@Override
	public void initView() {
		
		TextView header_title = (TextView)findViewById(R.id.header_title);
		list_add_title = (ListView)findViewById(R.id.list_add_title);
		mine_title_editor = (TextView)findViewById(R.id.mine_title_editor);
		mine_title_editor.setVisibility(View.VISIBLE);
		mine_title_editor.setText("保存");
		mine_title_editor.setTextColor(getResources().getColor(R.color.orange_bg));
		mine_title_editor.setOnClickListener(this);
		header_title.setText("工作经验");
		
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		// Tapping the no-data placeholder runs the tag load again.
		nodata.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getListData();
			}
		});
		list_add_title.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				                     
				// The holder comes from the tag that getView set on the row view. Changing its
				// checkbox gives instant feedback; notifyDataSetChanged below then redraws every
				// row from the validate flags anyway.
				ViewHolder vh = (ViewHolder)v.getTag();
				if(position>=0){
					Datedictionary datedictionary = data.get(position);
					String isCheck = datedictionary.getValidate();
						// Only "1" counts as selected. Any other value, including "2" or the empty
						// string optString returns for a missing field, is unselected, so the tap
						// selects it.
						if(isCheck.equals("1")||isCheck=="1"){
							vh.cb_add_title.setChecked(false);
							datedictionary.setValidate("2");
							// Removes one occurrence of the code. For example, markIds [A, B] with
							// a tap on selected B becomes [A].
							markIds.remove(datedictionary.getCode());
							LogManager.getLogger().d("删除后的条目:%s",StringUtils.listToString(markIds));
							
						}else{
							vh.cb_add_title.setChecked(true);			
							datedictionary.setValidate("1");
							markIds.add(datedictionary.getCode());
						    LogManager.getLogger().d("添加后的条目:%s",StringUtils.listToString(markIds));
								
						}
					}
				adapter.notifyDataSetChanged();
						
				}
				
			});
		adapter = new AddTitleAdapter(this,data);
		list_add_title.setAdapter(adapter);
	}

	//初始化数据
	@Override
	public void init() {
		getListData();
	}


	/**
	 * A new AsyncTask is built on every call because an AsyncTask instance can be executed only
	 * once.
	 */
	private void getListData() {
		loading.setVisibility(View.VISIBLE);
		AddTitleTask addTitleTask = new AddTitleTask();
		addTitleTask.execute();
	}
	
	//获取标签的异步任务
	public class AddTitleTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			final String url = "https://m.jobs-service.example/linggb-ws/ws/0.1/person/getPersonalMarksInfo";

			// No query parameters are sent for this request.
			Map<String, Object> param = null;

			String resultJson = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("获取标签数据:%s",resultJson);

			return resultJson;
			
		}
		
		@Override
		protected void onPostExecute(String result){
			try{
				if(isCancelled()){
					return;
				}
				// A null reply is turned into an exception so the catch block shows the retry
				// placeholder. An empty string would also end there, because it fails JSON
				// parsing.
				if(result==null||result==""){
					throw new RuntimeException("/person/getPersonalMarksInfo 返回数据为null");
				}
				JSONArray jsonArray = new JSONArray(result);
				// Both lists are cleared only after the reply has parsed as a JSON array. A reply
				// that is not an array leaves the previous tags and selections untouched.
				data.clear();
				markIds.clear();
				for(int i = 0; i < jsonArray.length(); i++){
					Datedictionary datedictionary = new Datedictionary();
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String code = jsonObject.optString("code");
					datedictionary.setCode(code);
					datedictionary.setName(jsonObject.optString("name"));
					String validateJson = jsonObject.optString("validate");//状态 1选择 2没选
					// Example: [{code:"A",validate:"1"},{code:"B",validate:"2"}] puts both tags in
					// data and gives markIds [A].
					if(validateJson.equals("1")||validateJson=="1"){
						markIds.add(code);
						LogManager.getLogger().d("添加后的条目:%s",StringUtils.listToString(markIds));
					}
					datedictionary.setValidate(validateJson);
					data.add(datedictionary);
				}
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();	

			}catch(Exception e){
				// On any failure the spinner is hidden and the tappable placeholder is shown for a
				// retry.
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}
	
	
	//添加标签Adapter
	public class AddTitleAdapter extends BaseAdapter{
		private Context context;
		/**
		 * The initial empty list is replaced by the constructor argument, so the adapter reads the
		 * activity's list.
		 */
		private List<Datedictionary> data = new ArrayList<Datedictionary>();

		
		public AddTitleAdapter(Context context, List<Datedictionary> data2) {
			this.context = context;
			data = data2;
		}
		@Override
		public int getCount() {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			// A new row is inflated when there is no recycled view or the recycled view has no
			// holder. Otherwise the holder's views are reused.
			if(convertView==null||convertView.getTag()==null){
				convertView = View.inflate(AddPersonTitle.this, R.layout.list_item_add_title, null);
				vh = new ViewHolder();
				vh.cb_add_title = (CheckBox)convertView.findViewById(R.id.cb_add_title);
				vh.text_add_title = (TextView)convertView.findViewById(R.id.text_add_title);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			
			String name = data.get(position).getName();
			String isCheck = data.get(position).getValidate();
			// The checkbox is set in both branches because a recycled row still carries the
			// checked state of whatever row it showed before.
			if(isCheck.equals("1")||isCheck=="1"){
				vh.cb_add_title.setChecked(true);
			}else{
				vh.cb_add_title.setChecked(false);
			}
			vh.text_add_title.setText(name);
			return convertView;
		}
		
		
	}
	//复用
	public class ViewHolder{
		/**
		 * Private, yet read by the outer activity and the adapter, which Java allows within one
		 * top-level class.
		 */
		private TextView text_add_title;
		private CheckBox cb_add_title;
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.mine_title_editor://保存title
			addUserTitle();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Saves the current selection. The spinner stays visible until the reply is handled.
	 */
	private void addUserTitle() {
		loading.setVisibility(View.VISIBLE);
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				final String url = "https://m.jobs-service.example/linggb-ws/ws/0.1/person/addMark";
				//提交选中的标签
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
				// markId carries all selected codes joined into one string by
				// StringUtils.listToString; markName is always sent empty.
				param.put("markId", StringUtils.listToString(markIds));
				param.put("markName", "");
			
				String resultJson = AppHttpClientUtil.sendPost(url, param);
				LogManager.getLogger().d("提交保存标签:%s",resultJson);
				return resultJson;
			}
			
			@Override
			protected void onPostExecute(String result){
				try{
					if(isCancelled()){
						return;
					}
					if(result==null||result==""){
						throw new RuntimeException("/person/addMark 返回数据为null");
					}
					JSONObject jsonobject = new JSONObject(result);
			        
					// Success requires common to be exactly 1. optInt yields 0 when the field is
					// missing, so a missing field counts as failure and the server's content text
					// is shown instead.
					if (jsonobject.optInt("common") != 1) {
						loading.setVisibility(View.GONE);
						ToastShow.showToast(getApplicationContext(), jsonobject.optString("content"));
						return;
					}
					ToastShow.showToast(getApplicationContext(),"完善工作经验成功");
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					// On success the screen closes; the tag list is not reloaded.
					AddPersonTitle.this.finish();
				}catch(Exception e){
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					e.printStackTrace();
					// On a parse failure, the raw reply text is also shown to the user.
					ToastShow.showToast(getApplicationContext(), result);
				}
			}
		}.execute();
	}
	
	
	public void goBack(View view) {
		this.finish();
		overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
	}
	
}
