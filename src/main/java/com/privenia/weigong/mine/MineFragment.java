/*
 * Builds the "mine" tab: it inflates the layout, wires every row to one click handler, and fills
 * the profile header and two pending-count badges from HTTP requests run as AsyncTasks. Login
 * state is judged on each use by whether the stored login headers string is non-blank, and
 * logged-out taps on most rows open the login screen instead. Changing the avatar goes dialog,
 * then camera or gallery, then system crop, then setPicToView and uploadPortrait, with
 * onActivityResult routing each step by request code. The personalStatus field links PersonTask,
 * which reads it from the server, the toggle click that flips it, and StatusTask, which posts it.
 */
package com.privenia.weigong.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privenia.weigong.R;
import com.privenia.weigong.activity.LoginActivity;
import com.privenia.weigong.base.BaseFragment;
import com.privenia.weigong.bean.CostAffirmBean;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.AppUtil;
import com.privenia.weigong.utils.FileUtil;
import com.privenia.weigong.utils.ImageLoaderOptions;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;
import com.umeng.message.UmengRegistrar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
  *@function:我的
 */
@SuppressLint("NewApi")
public class MineFragment extends BaseFragment implements OnClickListener {

	private RelativeLayout mine_account;
	private AlertDialog alertDialog;
	private ImageView btnLogin;
	private LinearLayout llLogining;
	private LinearLayout llUnlogin;
	private TextView tvTitle;
	private ImageView imgStars;
	private TextView header_title;
	private TextView text_online_phone;
	private TextView user_online_name;
	private ImageView user_photo;
	private ImageView img_mine_toggle;
	private View view;
	/**
	 * Status code from the last PersonTask result, compared against STATUS_FREE and
	 * STATUS_NODISTURBING; it is null until PersonTask first sets it.
	 */
	private Integer personalStatus;
	
	/**个人信息  */
	private RelativeLayout rlPerson;
	/**我的信用  */
	private RelativeLayout rlcredit;
	/**我的申请记录  */ 
	private RelativeLayout rlapply;
	/** 我的工作记录 */
	private RelativeLayout rlwork;
	/**我收藏的标题  */
	private RelativeLayout rlcollect;
	/**设置  */
	private RelativeLayout rlsetting;  
	/**消息提醒  */ 
	private RelativeLayout rlConsumption;
	/**我的钱包  */
	private RelativeLayout rlWallet;
	/**添加技能标签 */
	private RelativeLayout rl_wrok;
	/**上传身份证*/
	private RelativeLayout rlUploadIdentity;
	/**代朋友加入*/
	private RelativeLayout rlInvitation;
	
	//代确认
	private LinearLayout daiqueren;
	//待评价
	private LinearLayout daipingjia;
	//已评价
	private LinearLayout yipingjia;
	//代确认显示刷新
	private TextView tv_daiqueding;
	//待评价显示刷新
	private TextView tv_daipingjia;
	//确定金额
	private RelativeLayout rlCost;
	
	/**
	 * Mirrors the last value passed to onHiddenChanged; onResume refreshes the badges only while
	 * it is false, which is also its default, so the first resume refreshes.
	 */
	private boolean hidden;
	
	private List<CostAffirmBean> data = new ArrayList<CostAffirmBean>();

	/**
	 * Set to 0 by getListData(true) and incremented by getListData(false).
	 */
	private int currentPageNum = 0;
	
	/**
	 * Included header bar whose title, star icon and back button are looked up inside it in
	 * initView.
	 */
	private View include;
	/**拍照*/
	private static final int PHOTO_REQUEST_CAMERA = 20;
	/**相册*/
	private static final int PHOTO_REQUEST_GALLERY = 21;
	/**结果*/
	private static final int PHOTO_REQUEST_CUT = 25;
	
	/**
	 * Last image Uri handed to crop, from either the gallery result or the camera file.
	 */
	private Uri uri;
	private File tempFile;

	/**
	 * Computed once when the class is initialized, so camera() and the PHOTO_REQUEST_CAMERA branch
	 * of onActivityResult build the same file path on external storage.
	 */
	private static final String PHOTO_FILE_NAME		=	System.currentTimeMillis() + "head_photo.jpg";

	/**
	 * Progress dialog shown by setPicToView before the upload starts; the upload task dismisses it
	 * on its success, empty-result and exception paths.
	 */
	private static ProgressDialog pd;

	/**
	 * Status codes matching the "status" field read from getPersonalDetail and sent to updStatus.
	 */
	private static final int STATUS_FREE			=	1;
	
	private static final int STATUS_NODISTURBING	=	2;
	
	/**
	 * Inflates fragment_mine and caches the views; clickable rows all route to this fragment's
	 * onClick, except the "rl" container, which has its own listener.
	 */
	@Override
	public View initView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_mine, null);
		
		//我的账户
		mine_account = (RelativeLayout) view.findViewById(R.id.mine_account);
		mine_account.setOnClickListener(this);

		rl_wrok = (RelativeLayout) view.findViewById(R.id.rl_wrok);
		rl_wrok.setOnClickListener(this);
		//个人信息
		rlPerson = (RelativeLayout) view.findViewById(R.id.rl_person);
		rlPerson.setOnClickListener(this);
		//我的信用
		rlcredit = (RelativeLayout) view.findViewById(R.id.rl_mycredit);
		rlcredit.setOnClickListener(this);
		//我的申请记录
		rlapply = (RelativeLayout) view.findViewById(R.id.rl_apply);
		rlapply.setOnClickListener(this);
		//我的工作记录
		rlwork = (RelativeLayout) view.findViewById(R.id.rl_work);
		rlwork.setOnClickListener(this);
		//我收藏的标题
		rlcollect = (RelativeLayout) view.findViewById(R.id.rl_collect);
		rlcollect.setOnClickListener(this);
		//设置
		rlsetting = (RelativeLayout) view.findViewById(R.id.rl_setting);
		rlsetting.setOnClickListener(this);
		//消息提醒
		rlConsumption = (RelativeLayout) view.findViewById(R.id.rl_consumption);
		rlConsumption.setOnClickListener(this);
		//我的钱包
		rlWallet = (RelativeLayout) view.findViewById(R.id.rl_wallet);
		rlWallet.setOnClickListener(this);
		//上传身份证
		rlUploadIdentity = (RelativeLayout) view.findViewById(R.id.rl_uploadIdentity);
		rlUploadIdentity.setOnClickListener(this);
		//代朋友加入
		rlInvitation = (RelativeLayout) view.findViewById(R.id.rl_invitation);
		rlInvitation.setOnClickListener(this);
		//确定金额
		rlCost = (RelativeLayout) view.findViewById(R.id.rl_cost);
		rlCost.setOnClickListener(this);
		
		//代确认
		daiqueren = (LinearLayout) view.findViewById(R.id.daiqueren);
		daiqueren.setOnClickListener(this);
		//待评价
		daipingjia = (LinearLayout) view.findViewById(R.id.daipingjia);
		daipingjia.setOnClickListener(this);
		//已评价
		yipingjia=(LinearLayout) view.findViewById(R.id.yipingjia);
		yipingjia.setOnClickListener(this);
		//登录的布局
		llUnlogin = (LinearLayout) view.findViewById(R.id.ll_mine_unlogin);
		llUnlogin.setOnClickListener(this);
		//账号和密码登录
		llLogining = (LinearLayout) view.findViewById(R.id.ll_mine_logining);
		llLogining.setOnClickListener(this);
		
		btnLogin = (ImageView) view.findViewById(R.id.login);
		btnLogin.setOnClickListener(this);
		
		// The header views are looked up within the included header layout.
		include = view.findViewById(R.id.include);
		imgStars = (ImageView) include.findViewById(R.id.img_stars);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		imgStars.setImageResource(R.drawable.mm_title_remove);
		imgStars.setVisibility(View.VISIBLE);
		
		// Opens SettingActivity directly, with no login check, like the rl_setting case in
		// onClick.
		view.findViewById(R.id.rl).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
			
		});
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("我的");
		ImageView img_back = (ImageView) include.findViewById(R.id.img_back);
		img_back.setVisibility(View.GONE);
		
		text_online_phone = (TextView) view.findViewById(R.id.text_online_phone);
		user_online_name = (TextView) view.findViewById(R.id.user_online_name);
		tv_daiqueding = (TextView) view.findViewById(R.id.tv_daiqueren);
		tv_daipingjia = (TextView) view.findViewById(R.id.tv_daipingjia);
		user_photo =(ImageView) view.findViewById(R.id.user_photo);
		user_photo.setOnClickListener(this);
		
		img_mine_toggle =(ImageView) view.findViewById(R.id.img_mine_toggle);
		img_mine_toggle.setOnClickListener(this);
		
		return view;
	}
	
	
	/**
	 * Example: calls with true, false, false leave currentPageNum at 0, 1, 2; each call starts a
	 * new GetDataTask regardless.
	 */
	protected void getListData(boolean isFirstClear) {
		if (!isFirstClear) {
			currentPageNum++;
		} else {
			currentPageNum = 0;
		}
		// A fresh task per call, since an AsyncTask instance can execute only once.
		GetDataTask task = new GetDataTask();
		task.execute();
	}
	
	/**
	 * Loads the badge counts, stores the push registration id as the device token when none is
	 * saved yet, and loads the profile only when login headers exist.
	 */
	@Override
	public void initData() {
		getListData(true);
		if(UserPreferencesUtil.getUserPhoneToken() == null	||
				UserPreferencesUtil.getUserPhoneToken().trim().length()	==	0) {
			
			UserPreferencesUtil.setUserPhoneToken(UmengRegistrar.getRegistrationId(getActivity()));
			
			LogManager.getLogger().d("获取设备TOKEN:%s", UserPreferencesUtil.getUserPhoneToken());
		}
		//是否登录
		if (UserPreferencesUtil.getUserLoginHeaders() != null
				&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
			getPersonTask();
		}
		
	}
	
	private void getPersonTask(){
		// New instance each time, since an AsyncTask can run only once; on success the task
		// switches the header to the logged-in layout.
		PersonTask personTask = new PersonTask();
		personTask.execute();
	}
	
	/**
	 * When logged in, the logged-in layout is shown only after PersonTask succeeds; when logged
	 * out, the logged-out layout is shown at once.
	 */
	@Override
	public void onResume() {
		// 是否登录
		if (UserPreferencesUtil.getUserLoginHeaders() != null
				&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
			getPersonTask();
		} else {
			llUnlogin.setVisibility(View.VISIBLE);
			llLogining.setVisibility(View.GONE);
		}
		
		if(!hidden){
			//刷新
			refresh();					
		}
		// The badges are hidden here when the headers are exactly empty, but the GetDataTask that
		// refresh just started can still show them later if it returns counts above zero.
		if (UserPreferencesUtil.getUserLoginHeaders().equals("")) {
			tv_daipingjia.setVisibility(View.GONE);
			tv_daiqueding.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
	/**
	 * 切换用户当前状态
	 */
	private void getStatusTask(){
		// StatusTask reads personalStatus on its worker thread, so callers change the field before
		// calling this.
		StatusTask statusTask = new StatusTask();
		statusTask.execute();
	}
	
	
	/**
	 * Dispatches on the clicked view's id; most rows open their screen only when login headers are
	 * non-blank and call getLogin otherwise.
	 */
	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(getActivity(), LoginActivity.class));
			// Request code 0 comes back to onActivityResult, where a "type" extra of 10 switches
			// the header to the logged-out layout.
			startActivityForResult(intent, 0);
			break;
		case R.id.user_photo:
			this.showCustomAlertDialog();
			break;
		case R.id.mine_account:
			//我的账户
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentAc = new Intent(getActivity(), AccountActivity.class);
				startActivity(intentAc);
			} else {
				getLogin();
			}
			break;
		case R.id.img_mine_toggle:
			// Flips between the two codes; the icon changes immediately, before the server
			// replies, and StatusTask only shows a toast with the outcome.
			if(personalStatus==STATUS_FREE) {
				img_mine_toggle.setImageResource(R.drawable.img_mine_nodisturbing);
				personalStatus=STATUS_NODISTURBING;
				getStatusTask();
			}else{
				img_mine_toggle.setImageResource(R.drawable.img_mine_free);
				personalStatus=STATUS_FREE;
				getStatusTask();
			}
			
			break;
		case R.id.rl_consumption:
			//消息提醒
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentC = new Intent(getActivity(), ConsumptionActivity.class);
				startActivity(intentC);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_wallet:
			//我的钱包
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentW = new Intent(getActivity(), MyWallet.class);
				startActivity(intentW);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_person:
			//个人信息
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentP = new Intent(getActivity(), PersonActivity.class);
				startActivity(intentP);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_wrok:
			//添加技能标签
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentP = new Intent(getActivity(), AddPersonTitle.class);
				startActivity(intentP);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_uploadIdentity:
			//上传身份证
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentP = new Intent(getActivity(), UploadIDActivity.class);
				startActivity(intentP);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_mycredit:
			//我的信用
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentP = new Intent(getActivity(), MyCreditActivity.class);
				startActivity(intentP);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_invitation:
			//代朋友加入
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentP = new Intent(getActivity(), InvitationActivity.class);
				startActivity(intentP);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_apply:
			//我的申请记录
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentW = new Intent(getActivity(), ApplyActivity.class);
				startActivity(intentW);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_work:
			//工作履历
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentW = new Intent(getActivity(), SecondWorkActivity.class);
				startActivity(intentW);
			} else {
				getLogin();
			}
			break;
		case R.id.rl_collect:
			//我收藏的标题
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentC = new Intent(getActivity(), CollectActivity.class);
				startActivity(intentC);
			} else {
				getLogin();
			}
			break;
		case R.id.daiqueren:						
			//代确认
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentC = new Intent(getActivity(), CostAffirmActivity.class);
				// The "num" string extra tells CostAffirmActivity which list was tapped: "1" for
				// 代确认, "2" for 待评价, "3" for 已评价.
				intentC.putExtra("num", "1");
				startActivity(intentC);
			} else {
				getLogin();
			}
			break;
		case R.id.daipingjia:
			//待评价
			if (UserPreferencesUtil.getUserLoginHeaders() != null
			&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentC = new Intent(getActivity(), CostAffirmActivity.class);
				intentC.putExtra("num", "2");
				startActivity(intentC);
			} else {
				getLogin();
			}
			break;

		case R.id.yipingjia:
			//已经评价
			if (UserPreferencesUtil.getUserLoginHeaders() != null
			&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intentC = new Intent(getActivity(), CostAffirmActivity.class);
				intentC.putExtra("num", "3");
				startActivity(intentC);
			} else {
				getLogin();
			}
			break;
		// Settings opens without a login check, unlike the rows above.
		case R.id.rl_setting:
			//设置
			Intent intentC = new Intent(getActivity(), SettingActivity.class);
			startActivity(intentC);
			break;
		default:
			break;
		}
	}

	/**
	 * Uses ct from the base fragment as context; a plain startActivity, so no result reaches
	 * onActivityResult, unlike the login button's request code 0.
	 */
	private void getLogin(){
		Intent intent=new Intent(ct,LoginActivity.class);
		startActivity(intent);
	}
	
	/**
	  *@function:上传头像弹出框
	 */
	private void showCustomAlertDialog() {
		// The window is customized after show(), so the content view set below replaces the layout
		// the dialog installs when first shown.
		alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.show();
		Window win = alertDialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();

		// Full width, pinned to the bottom and 95% opaque, so the dialog sits like a bottom sheet
		// over the page.
		win.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		win.setGravity(Gravity.BOTTOM);

		lp.alpha = 0.95f;
		win.setAttributes(lp);
		win.setContentView(R.layout.upload_dialog);

		TextView cancelBtn = (TextView) win.findViewById(R.id.camera_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is kept in the alertDialog field so the crop result handler can also
				// close it once the new picture is set.
				alertDialog.cancel();
			}
		});

		TextView camera_phone = (TextView) win.findViewById(R.id.camera_phone);
		camera_phone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gallery();
			}
		});

		TextView camera_camera = (TextView) win.findViewById(R.id.camera_camera);
		camera_camera.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				camera();
			}
		});

	}

	/**
	 * 发送用户的头像至后台
	 * 
	 * @param urlpath
	 */
	private void uploadPortrait(final String urlpath) {
		// Posts the saved file with the stored personalInfoId on a worker thread; the JSON reply's
		// "url" is reloaded into user_photo and its "content" shown as a toast.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String url = "http://m.app.example/linggb-ws/ws/0.1/file/uploadPortraitAndroid";
				File file = new File(urlpath);
				Long personalInfoId = UserPreferencesUtil.getUserPersonal();
				String json = AppHttpClientUtil.sendImagePost_mine(url, file,personalInfoId); 
				LogManager.getLogger().d("上传头像:%s", json);
				return json;
			}

			@Override
			protected void onPostExecute(String result) {
				try {
					// The progress dialog was shown before this task started, so every branch here
					// dismisses it.
					if (!this.isCancelled()) {
						if (result == null || result == "") {
							pd.dismiss();
							throw new RuntimeException("/clientVersion/versionForAndroid 返回数据为null");
						}
						JSONObject jsonObject = new JSONObject(result);
						String content = jsonObject.optString("content");
						String picUrl = jsonObject.optString("url");
						ImageLoader.getInstance().displayImage(picUrl, user_photo, ImageLoaderOptions.getHeaderOptions());
						pd.dismiss();
						ToastShow.showToast(ct, content);
					}

				} catch (Exception e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}

		}.execute();
	}

	/** 拍照 */
	public void camera() {
		// With a storage card present, the photo is written to the fixed external file;
		// onActivityResult then reads it from the same path.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用，可用进行存储
		if (AppUtil.hasSdCard()) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
		}
		// PHOTO_REQUEST_CAMERA routes the result to the branch that crops the saved file.
		startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
	}

	/** 从手机获取 */
	@SuppressLint("InlinedApi")
	public void gallery() {

		// Lets the user pick any image; the returned Uri is passed to crop.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	/**
	  *@function:剪切图片
	 */
	private void crop(Uri uri) {
		// Asks the system crop screen for a 1:1 region scaled to 250 by 250 pixels; return-data
		// true makes it return the bitmap in the result's "data" extra, which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");// 输出图片的类型
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	/**
	 * Routes by request code: gallery and camera results feed crop, the crop result feeds
	 * setPicToView, and code 0 comes from the login button.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PHOTO_REQUEST_GALLERY:
			// A null intent, as when the picker is closed without a choice, skips cropping.
			if (data != null) {
				// 得到图片的Uri
				uri = data.getData();
				crop(uri);
			}
			break;			
		case PHOTO_REQUEST_CAMERA:
			// The capture intent wrote the photo to the file rather than returning it, so the path
			// is rebuilt from the same static name.
			if (AppUtil.hasSdCard()) {
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				uri = Uri.fromFile(tempFile);
				crop(uri);
			} else {
				ToastShow.showToast(ct, "未找到存储卡，无法存储照片！");
			}
			break;
		case PHOTO_REQUEST_CUT:
			// Exceptions from setPicToView, such as a null intent when cropping is abandoned, are
			// caught here, and the dialog is then left open.
			try {
				// 设置图片
				setPicToView(data);
				alertDialog.cancel();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 0:
			if (data != null) {
				Bundle bundle = data.getExtras();
				// The login screen's "type" extra is read as a double; 10 means show the
				// logged-out layout.
				double type = bundle.getDouble("type");
				if (type == 10) {
					llUnlogin.setVisibility(View.VISIBLE);
					llLogining.setVisibility(View.GONE);
				}
			}
			break;
		}

	}

	/**
	 * 处理裁剪完成后的结果
	 * 
	 * @param picdata
	 */
	private void setPicToView(Intent picdata) {
		// 获得数据信息
		Bundle extras = picdata.getExtras();
		// 判断是否携带数据信息
		if (extras != null) {
			// 获取数据信息中的Bitmap信息
			Bitmap photo = extras.getParcelable("data");
			// 将图片转换成Drawable
			Drawable drawable = new BitmapDrawable(null, photo);

			// 将头像保存到本地，供上传使用
			String urlpath = FileUtil.saveFile(getActivity(), System.currentTimeMillis() + "head_user.jpg", photo);

			// 设置到ImageView上
			user_photo.setImageDrawable(drawable);
			// 加载数据提示
			pd = ProgressDialog.show(getActivity(), null, "正在上传图片，请稍候...");
			// 发送用户的头像
			uploadPortrait(urlpath);
		}
	}
	
	/**
	  *@function:刷新
	 */
	public void refresh(){	
		// Hides both badges first so stale counts vanish; GetDataTask shows only those above zero
		// again.
		tv_daipingjia.setVisibility(View.GONE);
		tv_daiqueding.setVisibility(View.GONE);
		getListData(true);
	}
	
	/**
	 * Stores the flag for onResume and refreshes the counts each time the tab becomes visible.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden=hidden;
		if(!hidden){
			//刷新
			refresh();					
		}
	}
	
	/**
	  *@function:获取信息
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Requests the personal-centre counts; countFlag "1" is the only parameter sent.
			String url = "http://m.app.example/linggb-ws/ws/0.1/person/getPersonBasicInfo";//个人中心统计
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("countFlag", "1");
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("列表数据:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if (result != null && result != "") {
						JSONObject jsonObject = new JSONObject(result);
						// getJSONObject and getInt throw when "counts", "unCheck" or "unEva" is
						// missing, which lands in the catch below and leaves both badges hidden.
						jsonObject = jsonObject.getJSONObject("counts");
						int unCheck = jsonObject.getInt("unCheck");
						int unEva = jsonObject.getInt("unEva");
						// Example: unCheck 3 and unEva 0 show "3" on the 代确认 badge and leave the
						// 待评价 badge hidden.
						if (unCheck > 0) {
							tv_daiqueding.setVisibility(View.VISIBLE);
							tv_daiqueding.setText(unCheck+"");
						}
						if (unEva > 0) {
							tv_daipingjia.setVisibility(View.VISIBLE);						
							tv_daipingjia.setText(unEva+"");
						}
					} else {
						throw new RuntimeException("/person/getPersonBasicInfo 返回的数据为null");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	  *@function:获取个人信息
	 */
	public class PersonTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Sends the personalInfoId saved in preferences, which this task then overwrites with
			// the value in the reply.
			String url = "http://m.app.example/linggb-ws/ws/0.1/person/getPersonalDetail";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			String json = AppHttpClientUtil.sendGet(url, param);
			LogManager.getLogger().d("获取用户信息:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!this.isCancelled()) {
					if (result == null || result == "") {
						throw new RuntimeException("/person/getPersonalDetail 返回数据为null");
					}
					// The phone line shows the user name stored in preferences, not a value from
					// this reply.
					text_online_phone.setText(UserPreferencesUtil.getUserName());

					llUnlogin.setVisibility(View.GONE);
					llLogining.setVisibility(View.VISIBLE);

					JSONObject jsonObject = new JSONObject(result);
					// optLong gives 0 when the field is missing, and that 0 is saved as the id.
					long personalInfoId = jsonObject.optLong("personalInfoId");
					UserPreferencesUtil.savepersonalInfoId(personalInfoId);
					String personalName = jsonObject.optString("personalName");
					UserPreferencesUtil.setPersonalName(personalName);
					if (personalName == null || personalName == "") {
						user_online_name.setVisibility(View.GONE);
					} else {
						user_online_name.setText(UserPreferencesUtil.getPersonalName());
						user_online_name.setVisibility(View.VISIBLE);
					}
					String picUrl = jsonObject.optString("picUrl");
					ImageLoader.getInstance().displayImage(picUrl, user_photo, ImageLoaderOptions.getHeaderOptions());
			
					// optInt gives 0 when "status" is missing; 0 matches neither constant, so the
					// toggle icon keeps its previous image.
					personalStatus = jsonObject.optInt("status");

					if (personalStatus==STATUS_FREE) {
						img_mine_toggle.setImageResource(R.drawable.img_mine_free);
					
					} else if(personalStatus==STATUS_NODISTURBING){
						img_mine_toggle.setImageResource(R.drawable.img_mine_nodisturbing);
						
					}
					
				}
			} catch (Exception e) {
				// Any failure, including the empty-result exception, switches back to the
				// logged-out layout and toasts the raw response.
				e.printStackTrace();
				llUnlogin.setVisibility(View.VISIBLE);
				llLogining.setVisibility(View.GONE);
				ToastShow.showToast(ct, result);
			}
		}

	}

	
	/**
	 * 状态
	 *
	 */
	public class StatusTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Posts the new status with the stored personalInfoId; the icon was already changed by
			// the click handler.
			String url = "http://m.app.example/linggb-ws/ws/0.1/person/updStatus";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("personalInfoId", UserPreferencesUtil.getUserPersonal());
			// the state just chosen, set before the task started
			param.put("status", personalStatus);
			String json = AppHttpClientUtil.sendPost(url, param); 
			LogManager.getLogger().d("用户状态:%s", json);
			return json;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (!this.isCancelled()) {
					if (result == null || result == "") {
						throw new RuntimeException("/person/updStatus 返回数据为null");
					}
					Log.i("a", personalStatus.toString());
					JSONObject jsonObject = new JSONObject(result);
					// Shows the server's "content" message; the icon and personalStatus are left
					// as set by the click.
					String content = jsonObject.optString("content");			
					ToastShow.showToast(ct, content);

				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastShow.showToast(ct, result);
				Log.i("a", personalStatus.toString());
			
			}
		}

	}
}
