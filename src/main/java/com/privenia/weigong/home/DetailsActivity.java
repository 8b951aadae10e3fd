/*
 * Shows the details of one job posting, loaded by the id passed in the launching intent. initView
 * binds the views and reads the id, and init starts DetailsAsyncTask, whose onPostExecute fills
 * the screen and stores the overdue flag, favourite state, chat group id, enterprise id and share
 * fields in activity fields. Later clicks reuse those fields: favouriting, applying, recommending
 * the job to a friend by phone, opening the group chat and third-party sharing each run their own
 * AsyncTask or share call and update the UI on the main thread. Share, recommend, apply and
 * favourite need a stored login header, otherwise LoginActivity opens. The loading view is shown
 * before a request and hidden when its result is handled, and nodata doubles as a retry button.
 */
package com.privenia.weigong.home;

import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.utils.UIHandler;

import com.easemob.chat.EMGroupManager;
import com.privenia.weigong.R;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.adapter.SiteAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.DetaiBean;
import com.privenia.weigong.communication.ChatActivity;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.mine.PersonActivity;
import com.privenia.weigong.ui.NoScrollListview;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.DateUtils;
import com.privenia.weigong.utils.Md5Util;
import com.privenia.weigong.utils.OnekeyShareUtil;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity implements OnClickListener {
	Platform plat = null;
	private RelativeLayout details;
	private ImageView img_stars;	// 收藏
	private ImageView img_share;	// 分享
	/**
	 * Favourite state: 1 means the job is shown as not favourited, 2 means favourited. It is set
	 * from "favorite" in the details response, sent as postFlag by CollectionAsyncTask, and
	 * flipped after a successful reply.
	 */
	private int collection;
	private TextView header_title;
	private TextView text_details_people;
	private TextView text_details_money;
	private TextView text_details_time;
	private NoScrollListview list;
	private TextView text_details_settlement;
	private TextView text_location;
	private TextView text_people_number;
	private TextView text_work_time;
	private TextView text_details_sex;
	private TextView text_details_education;
	private TextView text_details_age;
	private TextView text_details_height;
	private TextView text_effective_time;
	private TextView text_work_requirement;
	private TextView text_work_content;
	private TextView text_content;
	private RelativeLayout rl_content_details;
	/**
	 * Enterprise description toggle: 1 means text_content is hidden and 2 means it is shown.
	 * initView starts it at 1 and each click on rl_content_details swaps it.
	 */
	private int contentDetails;
	private TextView text_enterprise_name;
	private RelativeLayout rl_details_recommend;
	private RelativeLayout rl_details_shared;
	private RelativeLayout rl_details_auxiliary;
	private ImageView img_mark;
	private ImageView img_button;
	private LinearLayout ll_linearLayout;
	private LinearLayout sime_address;
	private long enterpriseInfoId;		// 企业ID
	private android.app.AlertDialog qrDialog;
	private String userName;
	private String detailsPeople;
	private PopupWindow popupWindow;
	private TextView text_popwindow_details;
	private EditText ed_popwindow_details;
	private TextView text_popwindow_determine;
	private TextView text_popwindow_cancel;
	/**
	 * Chat group id taken from "huanXinGroupId". While it is null or empty, the chat row only
	 * shows a toast.
	 */
	private String groupId;
	/**
	 * Job id from the intent's "id" extra. It is sent as enterpriseJobId in every request and also
	 * feeds the detail request's sign.
	 */
	private Long wrokId;
	private String salaryStandard;
	private View loading;
	private View nodata;
	private String picUrl;
	private String linkUrl;
	private String title;
	private String content;
	/**
	 * Friend's mobile number, taken from the popup's edit text once it passes validation and read
	 * by setRecommend's background work.
	 */
	private String phone;
	/**
	 * Starts at 2, so share, recommend and apply are refused with the "expired" toast until a
	 * details response sets another value. A server value of 2 keeps them refused.
	 */
	private int overdue = 2;
	private PlatformActionListener callback;
	
	@Override
	protected int getId() {
		// Layout resource handed to BaseActivity for this screen.
		return R.layout.details_activity;
	}
	
	@Override
	public void init() {
		// Also called from the nodata view, so every retry starts a fresh DetailsAsyncTask with
		// loading visible.
		loading.setVisibility(View.VISIBLE);
		DetailsAsyncTask task = new DetailsAsyncTask();
		task.execute();
	}
	
	@Override
	public void initView() {
		// 获取传过来的id
		Bundle extras = getIntent().getExtras();
		// Bundle.getLong returns 0 when the "id" extra is absent, so the requests would then carry
		// job id 0.
		wrokId = extras.getLong("id");
		LogManager.getLogger().d("工作ID:%s", wrokId);
		View include = findViewById(R.id.include);
		
		img_stars = (ImageView) include.findViewById(R.id.img_stars);
		img_share = (ImageView) include.findViewById(R.id.img_share);
		img_stars.setVisibility(View.VISIBLE);
		img_share.setVisibility(View.VISIBLE);
		img_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is blocked while overdue is 2, which includes the time before the
				// details have loaded.
				if(overdue == 2){
					ToastShow.showToast(getApplicationContext(), "您好！您选择的职位已经过期！请您重新选择！");
					return ;
				}
				// A null or blank login header counts as logged out and sends the user to the
				// login screen.
				String headers = UserPreferencesUtil.getUserLoginHeaders();
				if(headers==null || headers.trim().length()<=0){
					getLogin();
				}else{
					// The share sheet is anchored on the details root. It uses the jobShare fields
					// and salary standard filled by DetailsAsyncTask plus the shown enterprise
					// name, and reports its outcome through OneKeyShareCallback.
					OnekeyShareUtil.popShareWindow(findViewById(R.id.details), linkUrl, title, salaryStandard, content, DetailsActivity.this, new OneKeyShareCallback(), text_enterprise_name.getText().toString(), picUrl);
				}
			}
		});
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("职位详情");
		details = (RelativeLayout) findViewById(R.id.details);
		text_details_people = (TextView) findViewById(R.id.text_details_people);
		text_details_money = (TextView) findViewById(R.id.text_details_money);
		text_details_time = (TextView) findViewById(R.id.text_details_time);
		list = (NoScrollListview) findViewById(R.id.list);
		sime_address = (LinearLayout) findViewById(R.id.sime_address);
		ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
		text_details_settlement = (TextView) findViewById(R.id.text_details_settlement);
		text_location = (TextView) findViewById(R.id.text_location);
		text_people_number = (TextView) findViewById(R.id.text_people_number);
		text_work_time = (TextView) findViewById(R.id.text_work_time);
		text_details_sex = (TextView) findViewById(R.id.text_details_sex);
		text_details_education = (TextView) findViewById(R.id.text_details_education);
		text_details_age = (TextView) findViewById(R.id.text_details_age);
		text_details_height = (TextView) findViewById(R.id.text_details_height);
		text_effective_time = (TextView) findViewById(R.id.text_effective_time);
		text_work_requirement = (TextView) findViewById(R.id.text_work_requirement);
		text_work_content = (TextView) findViewById(R.id.text_work_content);
		text_content = (TextView) findViewById(R.id.text_content);
		rl_content_details = (RelativeLayout) findViewById(R.id.rl_content_details);
		text_enterprise_name = (TextView) findViewById(R.id.text_enterprise_name);
		rl_details_recommend = (RelativeLayout) findViewById(R.id.rl_details_recommend);
		rl_details_shared = (RelativeLayout) findViewById(R.id.rl_details_shared);
		rl_details_auxiliary = (RelativeLayout) findViewById(R.id.rl_details_auxiliary);
		img_mark = (ImageView) findViewById(R.id.img_mark);
		img_button = (ImageView) findViewById(R.id.img_button);
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		// Tapping the no-data view reruns init, which is the only retry path after a failed detail
		// load.
		nodata.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				init();
			}
		});
		contentDetails = 1;
		rl_details_shared.setOnClickListener(this);
		rl_details_recommend.setOnClickListener(this);
		img_stars.setOnClickListener(this);
		rl_content_details.setOnClickListener(this);
		rl_details_auxiliary.setOnClickListener(this);
	}

	public void goBack(View v){
		this.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	/**
	 * Dispatches clicks from the five views registered in initView. The chat row is the only
	 * action that skips the login check.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_content_details:
			// Values other than 1 or 2 match neither case and change nothing.
			switch (contentDetails) {
			case 1:
				contentDetails = 2;
				text_content.setVisibility(View.VISIBLE);
				break;
			case 2:
				contentDetails = 1;
				text_content.setVisibility(View.GONE);
				break;
			}
			break;
		case R.id.rl_details_recommend:			// 发起聊天
			// No request is made without a group id; the toast tells the user the employer has not
			// enabled chat.
			if(groupId==null || "".equals(groupId)){
				ToastShow.showToast(this, "商家未开通此功能");
			}else{
				GroupTask createGroupTask = new GroupTask();
				createGroupTask.execute();
			}
			
			break;
		case R.id.rl_details_shared:		// 分享推荐
			if(overdue == 2){
				ToastShow.showToast(getApplicationContext(), "您好！您选择的职位已经过期！请您重新选择！");
				return ;
			}
			String headers = UserPreferencesUtil.getUserLoginHeaders();
			if(headers==null || headers.trim().length()<=0){
				getLogin();
			}else{
				popwindowRecommend();
			}
			break;
		case R.id.rl_details_auxiliary:		// 申请工作
			if(overdue == 2){
				ToastShow.showToast(getApplicationContext(), "您好！您选择的职位已经过期！请您重新选择！");
				return ;
			}
			String header = UserPreferencesUtil.getUserLoginHeaders();
			if(header==null || header.trim().length()<=0){
				getLogin();
			}else{
				// Applying also needs a personal name. A blank one opens the profile prompt
				// instead of posting the application.
				String name = UserPreferencesUtil.getPersonalName();
				if(name==null || name.trim().length()<=0){
					auxiliaryDiaLog();
				}else{
					setAuxiliary();
				}
			}
			break;
		case R.id.img_stars:
			String loginHeaders = UserPreferencesUtil.getUserLoginHeaders();
			if(loginHeaders==null || loginHeaders.trim().length()<=0){
				getLogin();
			}else{
				setCollection();
			}
			break;
		}
	}
	
	// 完善信息提示对话框
	private void auxiliaryDiaLog() {
		// The positive button opens PersonActivity to complete the profile. The negative button
		// just lets the dialog close.
		Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setMessage("请完善信息后申请工作").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(DetailsActivity.this, PersonActivity.class);
				startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	// 跳转到登录页面
	private void getLogin() {
		// Opens the login screen without finishing this one, so returning comes back to the same
		// job.
		Intent intent2 = new Intent(this, LoginActivity.class);
		startActivity(intent2);
	}
	
	// 设置收藏
	private void setCollection() {
		// The favourite request uses the current collection value; the icon only changes when the
		// reply arrives.
		loading.setVisibility(View.VISIBLE);
		CollectionAsyncTask collAsyncTask = new CollectionAsyncTask();
		collAsyncTask.execute();
	}
	
	// 申请工作（接口调用）
	private void setAuxiliary() {
		loading.setVisibility(View.VISIBLE);
		AuxiliaryTask aTask = new AuxiliaryTask();
		aTask.execute();
	}
	
	// 推荐
	private void setRecommend() {
		// Sends the recommendation. The message posted is the popup's prefilled text view, not the
		// edit text, which only holds the phone number.
		loading.setVisibility(View.VISIBLE);
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String result = "";
				try {
					String url1 = "http://m.jobs.example/linggb-ws/ws/0.1/person/recommendJob";
					Map<String, Object> paramsMap1 = new HashMap<String, Object>();
					paramsMap1.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
					paramsMap1.put("enterpriseJobId", wrokId);		// 工作ID
					paramsMap1.put("sendMobile", phone);
					String text = text_popwindow_details.getText().toString();
					String parse;
					try {
						// Decoding turns "a+b" into "a b". Text with a lone "%" makes URLDecoder
						// throw IllegalArgumentException, and the text is then sent unchanged.
						parse = URLDecoder.decode(text, "UTF-8");
					} catch (IllegalArgumentException e) { // 文字不是URL编码(如含%), 原样发送
						parse = text;
					}
					LogManager.getLogger().d("设置乱码问题:%s", parse);
					paramsMap1.put("sendContent", parse.trim());
					result = AppHttpClientUtil.sendPost(url1, paramsMap1);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				if(result==null){
					throw new RuntimeException("/person/recommendJob 返回数据为null");
				}
				try {
					JSONObject obj = new JSONObject(result);
					// The popup closes only when the reply has a "common" key. Its "content" is
					// shown as a toast, and other replies leave the popup open.
					if(obj.has("common")){
						ToastShow.showToast(getApplicationContext(), obj.getString("content"));
						popupWindow.dismiss();
					}
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
				} catch (Exception e) {
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		};
		asyncTask.execute();
	}
	
	// 推荐好友PopWindow
	private void popwindowRecommend() {
		// Builds a new full-screen popup on each call and stores it in popupWindow, which the
		// confirm, cancel and background clicks and setRecommend all dismiss.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupWindow_view = inflater.inflate(R.layout.activity_details_popwindow, null);
		text_popwindow_details = (TextView) popupWindow_view.findViewById(R.id.text_popwindow_details);
		// Sender name comes from the personal name, then the user name. If both are blank, the
		// login screen opens and this activity finishes.
		String name = UserPreferencesUtil.getPersonalName();
		if(name!=null && name.trim().length()>0){
			userName = UserPreferencesUtil.getPersonalName();
		}else{
			String num = UserPreferencesUtil.getUserName();
			if(num!=null && num.trim().length()>0){
				userName = UserPreferencesUtil.getUserName();
			}else{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		detailsPeople = text_details_people.getText().toString();
		// For user "u1" and job "Cook" this reads 您的好友[u1]向您推荐职位[Cook].
		text_popwindow_details.setText("您的好友["+userName+"]向您推荐职位["+detailsPeople+"].");
		ed_popwindow_details = (EditText) popupWindow_view.findViewById(R.id.ed_popwindow_details);
		text_popwindow_determine = (TextView) popupWindow_view.findViewById(R.id.text_popwindow_determine);
		text_popwindow_determine.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The number is trimmed and checked by RegularUtil.isMobile. An invalid number
				// shows a toast and keeps the popup open for another try.
				phone = ed_popwindow_details.getText().toString().trim();
				boolean matches = RegularUtil.isMobile(phone);
				if(!matches){
					ToastShow.showToast(getApplicationContext(), "请输入电话号码");
				}else{
					setRecommend();
				}
			}
		});
		text_popwindow_cancel = (TextView) popupWindow_view.findViewById(R.id.text_popwindow_cancel);
		text_popwindow_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		// Any tap on the popup's root view that no child handles closes it.
		popupWindow_view.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popupWindow_view);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		// Focusable so the edit text can take keyboard input. Together with the background
		// drawable below, this lets outside touches close the popup.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// Semi-transparent black (alpha 0x55) dims the activity behind the full-screen popup.
		ColorDrawable dw = new ColorDrawable(0x55000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 第三方分享，自定义回调
	 */
	class OneKeyShareCallback implements PlatformActionListener, Handler.Callback {

		/**
		 * All three callbacks pack a result code into arg1 (1 complete, 2 error, 3 cancel), the
		 * action into arg2 and the platform into obj. They then hand the message to UIHandler with
		 * this object as the callback, so handleMessage shows the toast.
		 */
		public void onCancel(Platform palt, int action) {
			//操作取消时的提示
			Message msg = new Message();
			msg.arg1 = 3;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);
		}

		public void onComplete(Platform plat, int action,
				HashMap<String, Object> res) {
			Message msg = new Message();
			msg.arg1 = 1;
			msg.arg2 = action;
			msg.obj = plat;
			UIHandler.sendMessage(msg, this);
		}

		public void onError(Platform palt, int action, Throwable t) {
			t.printStackTrace();
			//操作失败时的提示
			 //2.失败
			Message msg = new Message();
			msg.arg1 = 2;
			msg.arg2 = action;
			msg.obj = palt;
			UIHandler.sendMessage(msg, this);
		}

		/**
		 * arg1 alone picks the toast. Any code other than 1 to 3 shows nothing, and returning
		 * false reports the message as not consumed.
		 */
		public boolean handleMessage(Message msg) {
			Platform palt = (Platform) msg.obj;
			//通过palt这个参数来区分回调是来自于哪个平台
			String text = actionToString(msg.arg2);	// 判断回调状态
			switch (msg.arg1) {
			case 1: {
				// 成功
				text = palt.getName() + "分享成功" + text;
				ToastShow.showToast(getApplicationContext(), "分享成功");
			} break;
			case 2: {
				// 失败
				text = palt.getName() + "分享失败" + text;
				ToastShow.showToast(getApplicationContext(), "分享失败");
			} break;
			case 3: {
				// 取消
				text = palt.getName() + "取消分享" + text;
				ToastShow.showToast(getApplicationContext(), "取消分享");
			} break;
			}
			return false;
		}
	}
	
	// 判断回调状态
	public static String actionToString(int action) {
		switch (action) {
		case 1: return "ACTION_AUTHORIZING";
		case 2: return "ACTION_GETTING_FRIEND_LIST";
		case 6: return "ACTION_FOLLOWING_USER";
		case 5: return "ACTION_SENDING_DIRECT_MESSAGE";
		case 7: return "ACTION_TIMELINE";
		case 8: return "ACTION_USER_INFOR";
		case 9: return "ACTION_SHARE";
		default: {
			return "UNKNOWN";
		}
		}
	}
	
	// 销毁时关闭界面
	@Override
	public void onDestroy() {
		this.finish();
		super.onDestroy();
	}
	
	/**
	 * Loads the job detail with a GET request in the background and fills every detail view in
	 * onPostExecute. The adapter and layout params are kept as fields so the "more sites" click
	 * can reuse them later.
	 */
	private class DetailsAsyncTask  extends AsyncTask<Void, Void, String>{
		private SiteAdapter adapter;
		private LayoutParams lp;
		protected String doInBackground(Void... params) {
			String url = "http://m.jobs.example/linggb-ws/ws/0.1/job/jobDetail";
			Map<String, Object> paramMap = new HashMap<String, Object>();
			LogManager.getLogger().d("工作ID:%s", wrokId);
			paramMap.put("enterpriseJobId", wrokId);		// 工作ID
			String str = UserPreferencesUtil.getUserLoginHeaders();
			// Logged-in users send their personal id. Others send an empty string, so the
			// parameter is always present.
			if(str!=null && str.trim().length()>0){
				paramMap.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			}else{
				paramMap.put("personalInfoId", "");
			}
			// The sign is the MD5 of a fixed salt followed by the job id in decimal, for example
			// the salt plus "42" for job 42.
			String keyStr = Md5Util.getMD5String("SIGN_SALT_PLACEHOLDER"+String.valueOf(wrokId));
			paramMap.put("sign", keyStr);
			String info = AppHttpClientUtil.sendGet(url, paramMap);
			LogManager.getLogger().d("获取详情信息:%s", info);
			return info;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// A null body raises an exception that the catch below turns into the no-data
				// view.
				if(result==null||result.trim()==""){
					throw new RuntimeException("/job/jobDetail 返回数据为null"); 
				}
				JSONObject obj = new JSONObject(result);
				// 工地地址地图跳转
				final DetaiBean detaiBean =  AppHttpClientUtil.getDetaiBean(obj.toString());
				setDataAetaiBean(detaiBean);
				
				salaryStandard = obj.optString("salaryStandard");
				text_details_people.setText(obj.optString("jobName"));
				// A missing "overdue" key gives 0, which unblocks share, recommend and apply.
				overdue = obj.optInt("overdue");
				// For salary "150" and standard "天", this shows "150元/天".
				text_details_money.setText(obj.optString("salary") + "元/" + salaryStandard);
				enterpriseInfoId = obj.optLong("enterpriseInfoId");
				text_details_settlement.setText(obj.optString("payCycle"));
				text_people_number.setText(String.valueOf(obj.optInt("recruitNum")));
				text_work_time.setText(obj.optString("timeStart") + "~" + obj.optString("timeStop"));
				groupId = obj.optString("huanXinGroupId");
				
				// A missing or non-numeric "updateDate" makes Long.valueOf throw. The catch then
				// shows no-data, and the fields below stay unfilled.
				String updateDate =	DateUtils.getDateToString(Long.valueOf(obj.optString("updateDate")));
				text_details_time.setText(updateDate);
				// Sex codes 0, 1 and 2 show any, male and female. Any other value leaves the
				// view's previous text.
				int sex = obj.optInt("sex");
				switch (sex) {
				case 0:
					text_details_sex.setText("不限");
					break;
				case 1:
					text_details_sex.setText("男");
					break;
				case 2:
					text_details_sex.setText("女");
					break;
				}
				// getJSONObject throws when "jobShare" is absent, so the share fields and
				// everything after stay unset and no-data is shown.
				JSONObject jobShare = obj.getJSONObject("jobShare");
				title = jobShare.optString("title");
				linkUrl = jobShare.optString("linkUrl");
				picUrl = jobShare.optString("picUrl");
				content = jobShare.optString("content");
				String degree = obj.optString("degreeId");
				if(degree!=null && degree!=""){
					text_details_education.setText(degree);
				}else{
					text_details_education.setText("不限");
				}
				// An age or height of 0, or a missing key, shows 不限 ("no limit") instead of a
				// number.
				if(obj.optInt("age")==0){
					text_details_age.setText("不限");
				}else{
					text_details_age.setText(""+obj.optInt("age"));
				}
				
				if(obj.optInt("height")==0){
					text_details_height.setText("不限");
				}else{
					text_details_height.setText(""+obj.optInt("height"));
				}
				String startDate = obj.optString("dateStart");
				String stopDate = obj.optString("dateStop");
				startDate = DateUtils.formatDate(startDate);
				stopDate = DateUtils.formatDate(stopDate);
				text_effective_time.setText(startDate + "~" + stopDate);
				text_work_requirement.setText(obj.optString("jobRequire"));
				text_work_content.setText(obj.optString("jobDesc"));
				String description = obj.optString("enterpriseDesc");
				// With no enterprise description, the row stops responding to clicks and its arrow
				// is hidden, so the toggle never reveals empty text.
				if(description.trim().equals("")){
					rl_content_details.setClickable(false);
					img_button.setVisibility(View.GONE);
				}else{
					text_content.setText(description);
					img_button.setVisibility(View.VISIBLE);
				}
				text_enterprise_name.setText(obj.optString("enterpriseName"));
				// 是否收藏
				long favorite = obj.optLong("favorite");
				if(favorite==0){
					img_stars.setImageResource(R.drawable.img_user_collection);
					collection = 1;
				}else{
					img_stars.setImageResource(R.drawable.img_details_stars);
					collection = 2;
				}
				
				// Only a checkFlag of 2 shows the certification mark.
				if (obj.optInt("checkFlag") == 2){	// 认证显示
					img_mark.setVisibility(View.VISIBLE);
				} else {
					img_mark.setVisibility(View.GONE);
				}
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.GONE);
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
		/**
		 * Binds the site list and sizes ll_linearLayout in multiples of its current height. For
		 * example, with 5 sites and a measured height of 60, lp.height becomes 120 and the "more"
		 * view appears. Tapping it hides ll_linearLayout, moves the shared adapter to list2, sets
		 * lp.height to 300, and hides the "more" view.
		 */
		private void setDataAetaiBean(final DetaiBean detaiBean) {
			if(detaiBean!=null){
				adapter = new SiteAdapter(DetailsActivity.this, detaiBean);
				list.setAdapter(adapter);
				lp = (LayoutParams) ll_linearLayout.getLayoutParams();
				final int height = ll_linearLayout.getHeight();
				if(detaiBean.list.size()>2){
					sime_address.setVisibility(View.VISIBLE);
					lp.height = height*2;
					sime_address.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							ll_linearLayout.setVisibility(View.GONE);
							lp.height = detaiBean.list.size()*height;
							ListView list2 = (ListView) findViewById(R.id.list2);
							list2.setAdapter(adapter);
							list2.setOnItemClickListener(list.getOnItemClickListener());
							sime_address.setVisibility(View.GONE);
							adapter.notifyDataSetInvalidated();
						}
					});
				}else{
					sime_address.setVisibility(View.GONE);
					lp.height = detaiBean.list.size()*height;
				}
				
				// Tapping a site opens TrafficRouteActivty with that site's address and Baidu
				// longitude and latitude, passed as strings.
				list.setOnItemClickListener(new OnItemClickListener() {
				    @Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				        Intent mIntent = new Intent(DetailsActivity.this,TrafficRouteActivty.class);
				        mIntent.putExtra("ADDRESS", detaiBean.list.get(position).address);
				        mIntent.putExtra("BAIDULON", String.valueOf(detaiBean.list.get(position).baiduLongitude));
				        mIntent.putExtra("BAIDULAT", String.valueOf(detaiBean.list.get(position).baiduLatitude));
				        LogManager.getLogger().d("跳转前经度:%s", detaiBean.list.get(position).baiduLongitude);
				        LogManager.getLogger().d("跳转前纬度:%s", detaiBean.list.get(position).baiduLatitude);
				        startActivity(mIntent);
					}
				});
			}
		}
	}
	
	// 异步任务加载收藏或者取消收藏
	public class CollectionAsyncTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url2 = "http://m.jobs.example/linggb-ws/ws/0.1/job/setJobfavorite";
			Map<String, Object> paramsMap2 = new HashMap<String, Object>();
			paramsMap2.put("postFlag", collection);
			paramsMap2.put("enterpriseJobId", wrokId);
			paramsMap2.put("enterpriseInfoId", enterpriseInfoId);
			paramsMap2.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			String result = AppHttpClientUtil.sendPost(url2, paramsMap2);
			LogManager.getLogger().d("添加或者删除:%s", result);
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result==null || result == ""){
				loading.setVisibility(View.GONE);
				return;
			}
			try {
				JSONObject obj = new JSONObject(result);
				// getString throws when "common" is missing. The catch then hides loading and
				// shows the raw response text as a toast.
				String common = obj.getString("common");
				if(obj.has("common")){
					String content = obj.optString("content");
					// Only a "common" of "1" flips collection and the star icon and shows the
					// server's message. Other values leave the state as it was, with no toast.
					if(common.equals("1")){
						switch (collection) {
						case 1:
							collection = 2;
							img_stars.setImageResource(R.drawable.img_details_stars);
							ToastShow.showToast(getApplicationContext(), content);
							break;
						case 2:
							collection = 1;
							img_stars.setImageResource(R.drawable.img_user_collection);
							ToastShow.showToast(getApplicationContext(), content);
							break;
						}
					}
				}
				loading.setVisibility(View.GONE);
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				e.printStackTrace();
				ToastShow.showToast(getApplicationContext(), result);
			}
		}
	}
	
	// 异步任务申请工作
	public class AuxiliaryTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url = "http://m.jobs.example/linggb-ws/ws/0.1/person/postJob";
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			paramsMap.put("enterpriseJobId", wrokId);			// 工作ID
			paramsMap.put("enterpriseInfoId", enterpriseInfoId);// 企业ID
			String json = AppHttpClientUtil.sendPost(url, paramsMap);
			LogManager.getLogger().d("申请:%s", json);
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result==null || result==""){
				loading.setVisibility(View.GONE);
				return;
			}
			try {
				JSONArray arr = new JSONArray(result);
				// An empty or non-array reply throws here and is only logged after hiding loading.
				JSONObject obj = arr.getJSONObject(0);
				if(obj.has("common")){
					String content = obj.optString("content");
					ToastShow.showToast(getApplicationContext(), content);
				}else{
					// A first object without "common" opens the profile-completion prompt.
					auxiliaryDiaLog();
				}
				loading.setVisibility(View.GONE);
			} catch (Exception e) {
				loading.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 聊天登录环信
	 */
	public class GroupTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			String url5 = "http://m.jobs.example/linggb-ws/ws/0.1/person/addOrRemoveGroups";
			Map<String, Object> paramsMap5 = new HashMap<String, Object>();
			paramsMap5.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			paramsMap5.put("groupId", groupId);		// 群组ID
			paramsMap5.put("flag", 1);
			String json = AppHttpClientUtil.sendPost(url5, paramsMap5);
			LogManager.getLogger().d("申请:%s", json);
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			if(result==null || result==""){
				loading.setVisibility(View.GONE);
				return;
			}
			// This exact plain-text reply is checked before JSON parsing, since it would not parse
			// as a JSON object.
			if(result.equals("访问未授权，请登录后访问")){
				ToastShow.showToast(DetailsActivity.this, "请登录后访问");
			}else{
				try {
					JSONObject obj = new JSONObject(result);
					String groupName = obj.optString("groupname");
					String personName = obj.optString("personName");
					String pic = obj.optString("pic");
					// Passes personName as both userId and personName, and the job title from the
					// screen as "name", with "num" naming this activity as the caller.
					Intent i=new Intent(DetailsActivity.this, ChatActivity.class);
			        i.putExtra("chatType", 2);
			        i.putExtra("groupId", groupId);
			        i.putExtra("userId", personName);
			        i.putExtra("groupname", groupName);
			        i.putExtra("pic", pic);
			        i.putExtra("personName",personName );
			        i.putExtra("name",text_details_people.getText().toString());
			        i.putExtra("num", "DetailsActivity");
			        startActivity(i);
			        // The join happens after startActivity. If it throws, the chat screen has
			        // already been started, and the catch only hides loading.
			        EMGroupManager.getInstance().joinGroup(groupId);
			        loading.setVisibility(View.GONE);
				} catch (Exception e) {
					loading.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
		}
	}
	
}
