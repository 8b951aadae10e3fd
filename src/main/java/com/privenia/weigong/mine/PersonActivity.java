/*
 * Lets the user view and edit their personal profile: name, sex, birthday, ID card number, mobile
 * number, résumé, highest education, and whether they are a student or a member of the public
 * (with school and major for students). init starts PersonTask, which loads the profile from the
 * server into the form and locks some fields when checkFlag is 1 or 2. Clicks open pickers that
 * write into shared fields: a date dialog, an education popup filled from cached or fetched
 * dictionary data, an identity popup, and SchoolActivity. getSubmit checks the input before
 * SubmitTask posts it, and a successful save reloads the profile.
 */
package com.privenia.weigong.mine;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.adapter.PersonAdapter;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.bean.PersonBean;
import com.privenia.weigong.logutils.LogManager;
import com.privenia.weigong.utils.AppHttpClientUtil;
import com.privenia.weigong.utils.RegularUtil;
import com.privenia.weigong.utils.ToastShow;
import com.privenia.weigong.utils.UserPreferencesUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人信息块
 */
public class PersonActivity extends BaseActivity implements OnClickListener,OnDateChangedListener{
	private ImageView iv_mine_man;
	private EditText et_name;
	private ImageView iv_mine_women;
	private LinearLayout ll_man;
	private LinearLayout ll_women;
	private TextView text_social_people;
	private ImageView imgStars;
	private TextView tvTitle;
	private LinearLayout ll_person;
	private LinearLayout ll_user_person;
	private LinearLayout ll_student;
	private TextView text_school_people;
	private EditText et_professional;
	private TextView text_education;
	private View loading;
	private View nodata;
	private View inflate;
	private Animation animShow;
	private Animation animHide;
	private PersonAdapter adapter;
	private InputMethodManager imm;
	private TextView text_time_start;
	private DateFormat dateFormat =new SimpleDateFormat("yyyy-MM-dd");
	private String monthTime;
	private String dayTime;
	private String start;
	private String name;
	/**
	 * Education options shown in the popup; getEducation and EducationAsyncTask clear and refill
	 * this same list before each display.
	 */
	private List<PersonBean> data=new ArrayList<PersonBean>();
	private PopupWindow popupWindow;
	/**
	 * ad and datePicker are set together by startDateTimePicKDialog; onDateChanged reads both, so
	 * it can only run after that dialog has been built.
	 */
	private AlertDialog ad;
	private String dateTime;
	private DatePicker datePicker;
	/**
	 * Identity choice: 0 means none chosen, 1 means student, 2 means member of the public. It
	 * decides which checks getSubmit runs and which school and major values SubmitTask sends.
	 */
	private int socialPeople=0;
	private TextView tv_peson_save;
	private String identityCard;
	/**
	 * Set by an education pick or by the loaded "degree" value. SubmitTask may replace it with a
	 * cache lookup before sending it as degreeId.
	 */
	private Long dataDictionaryId=null;//学历
	/**
	 * 0 means no sex chosen, which getSubmit rejects; 1 and 2 come from the two sex rows or from
	 * the loaded profile.
	 */
	private Integer sexPerson=0;//性别
	private EditText edit_mobile;
	private EditText edit_resume;
	private EditText edit_identityCard;
	/**
	 * Header bar layout; initView hides its star and edit controls and sets the title text.
	 */
	private View include;
	
	/**
	 * Closes the screen with a slide-out transition that mirrors how it was entered.
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
	}

	@Override
	public void onClick(View v) {
		// Each view is routed by its id to the matching picker, toggle or submit action. Ids not
		// listed here do nothing.
		switch (v.getId()) {
		case R.id.text_time_start:
			//设置日期弹出框
			setTime();
			break;
		case R.id.ll_man:
			// Selecting a sex stores the code and swaps both icons, so only one row appears
			// selected.
			sexPerson=1;
			iv_mine_man.setImageResource(R.drawable.man2);
			iv_mine_women.setImageResource(R.drawable.women1);
			break;
		case R.id.ll_women:
			sexPerson = 2;
			iv_mine_man.setImageResource(R.drawable.man1);
			iv_mine_women.setImageResource(R.drawable.women2);
			break;
		case R.id.text_education:
			//当dialog出现，将软键盘及光标去除
			if(imm.isActive()){
				// The keyboard is hidden for both edit fields that can hold focus, so it does not
				// sit over the education popup.
				imm.hideSoftInputFromWindow(edit_resume.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(edit_mobile. getWindowToken(), 0);
			}
			//最高学历
			getEducation();
			break;
		case R.id.text_social_people://弹出个人身份
			identityPopwindow();
			break;
		case R.id.text_school_people://在校学生所在学校
			String school_people=text_school_people.getText().toString().trim();
			if(school_people.equals("")){//没有输入
				Intent intent=new Intent(PersonActivity.this,SchoolActivity.class);
				Bundle b=new Bundle();
				b.putString("school","");
				intent.putExtras(b);
				// Both branches start SchoolActivity with request code 0 and the current school
				// text as the "school" extra. The only difference is whether that extra is empty.
				// onActivityResult handles the reply.
				startActivityForResult(intent, 0);
			}else{//输入过文字
				Intent intent=new Intent(PersonActivity.this,SchoolActivity.class);
				Bundle b=new Bundle();
				b.putString("school",school_people);
				intent.putExtras(b);
				startActivityForResult(intent, 0);
			}
			break;
		case R.id.tv_peson_save: //提交信息
			this.getSubmit();
			break;
		default:
			break;
		}
	}
	/**
	 * 填充用户的信息
	 * 	1、2：输入框不可更改
	 * 
	 * @param checkFlag 审核状态
	 */
	public void setUserInformation(Integer checkFlag) {
		// Only checkFlag values 1 and 2 lock fields; 3, 4 and any other value leave the form
		// editable. The caller passes optInt output, which is 0 when the key is missing, so a
		// missing flag matches no case.
		switch(checkFlag) {
			case 1://显示基本信息，且输入框不能更改
				setCancelClick();
				break;
			case 2://显示基本信息，且输入框不能更改
				
				setCancelClick();
				break;
			case 3:
				
				break;
			case 4:
				
				break;
		}
	}
	/**
	 * 姓名、身份证号，性别，出生日期不能更改
	 */
	private void setCancelClick() {
		
		// Turning off both focusable flags stops the field from taking focus or opening the
		// keyboard, while keeping the text the server loaded.
		et_name.setFocusable(false);//不能输入
		et_name.setFocusableInTouchMode(false);

		edit_identityCard.setFocusable(false);
		edit_identityCard.setFocusableInTouchMode(false);
		
		ll_man.setClickable(false);
		ll_women.setClickable(false);
		
		// Because the sex rows and the birthday text can no longer be clicked, onClick never
		// receives their ids, so their pickers cannot open.
		text_time_start.setClickable(false);
	}
	
	/**
	 * 获取学历信息
	 */
	private void getEducation() {
		// Education data is read from the preferences cache first; the network is used only when
		// the cache returns no data.
		String json=UserPreferencesUtil.getObtainHomeEducation();//获取家乡与学历的所有信息
		// The list is cleared first so that repeated openings do not add duplicate entries.
		data.clear();
		if(json!=""){
			try {
				// Cached entries are read with the keys id, name, code and typeId. The server
				// reply in EducationAsyncTask uses dataDictionaryId instead.
				JSONArray jsonArray=new JSONArray(json);
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject=jsonArray.optJSONObject(i);
					PersonBean personBean=new PersonBean();
					personBean.setDataDictionaryId(jsonObject.optLong("id"));
					personBean.setName(jsonObject.optString("name"));
					personBean.setCode(jsonObject.optString("code"));
					personBean.setTypeName(jsonObject.optString("typeId"));
					data.add(personBean);
				}
				//调用最高学历弹出框
				educationPopwindow(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			// The task fills data and opens the popup itself in onPostExecute, so nothing waits
			// for it here.
			EducationAsyncTask educationAsyncTask=new EducationAsyncTask();
			educationAsyncTask.execute();
		}
	}
	
	/**
	 * 提交用户数据信息
	 */
	private void getSubmit() {
		// Checks run in a fixed order and stop at the first failure, showing one toast: name, name
		// format, sex, mobile, mobile format, then the ID card and identity.
		String userName=et_name.getText().toString().trim();
		String userPhone=edit_mobile.getText().toString().trim();
		// Stored in the field because SubmitTask later sends this value and not a new read of the
		// view.
		identityCard=edit_identityCard.getText().toString().trim();
		if(userName.equals("")){
			ToastShow.showToast(getApplicationContext(), "请输入姓名");
		}else if(RegularUtil.isInput(userName)==false){
			ToastShow.showToast(getApplicationContext(), "请输入正确的姓名");
		}else if(sexPerson==0){
			ToastShow.showToast(getApplicationContext(), "请设置性别");
		}else if(userPhone.equals("")){
			ToastShow.showToast(getApplicationContext(), "请输入手机号");
		}else if(RegularUtil.isMobile(userPhone)==false){
			ToastShow.showToast(getApplicationContext(), "请输入正确的手机号");
		}else if(identityCard.trim().equals("")==false){
			// The ID card is optional, but a non-empty value must pass IsIdentity before the
			// identity checks run. The identity rules are the same in both branches.
			if(RegularUtil.IsIdentity(identityCard)==false){
				ToastShow.showToast(getApplicationContext(), "请输入正确的身份证号");
			}else if(socialPeople==0){
				ToastShow.showToast(getApplicationContext(), "请选择个人身份");
			}else if(socialPeople==1){
				if(text_school_people.getText().toString().trim().equals("")){
					ToastShow.showToast(this, "请选择所在学校");
				}else if(et_professional.getText().toString().trim().equals("")){
					ToastShow.showToast(this, "请填写所在专业");
				}else{
					this.getSubmitTask();
				}
			}else if(socialPeople==2){
				
				this.getSubmitTask();
			}
		}else{
			
			// Students need a school and a major before submitting, while members of the public
			// need nothing more. A socialPeople value outside 0 to 2 submits nothing and shows no
			// message.
			if(socialPeople==0){
				ToastShow.showToast(getApplicationContext(), "请选择个人身份");
			}else if(socialPeople==1){
				if(text_school_people.getText().toString().trim().equals("")){
					ToastShow.showToast(this, "请选择所在学校");
				}else if(et_professional.getText().toString().trim().equals("")){
					ToastShow.showToast(this, "请填写所在专业");
				}else{
					this.getSubmitTask();
				}
			}else if(socialPeople==2){
				this.getSubmitTask();
				
			}
		} 
	}
	
	/**
	 * 执行提交
	 */
	private void getSubmitTask(){
		// The loading view is shown here and hidden by SubmitTask.onPostExecute on both success
		// and failure.
		loading.setVisibility(View.VISIBLE);
		SubmitTask submitTask=new SubmitTask();//执行提交
		submitTask.execute();
	}
	
	/**
	 * 社会人员和在校学生选择
	 */
	@SuppressLint("InflateParams") private void identityPopwindow() {
		// Each call inflates a fresh view and replaces popupWindow, inflate and both animations,
		// so finishWithAnim always acts on the most recently opened popup.
		LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This must run before the popup opens: animShow is started below, and finishWithAnim
		// attaches its listener to animHide.
		initAnim();
		inflate = layoutInflater.inflate(R.layout.identity_popwindow, null);
		TextView text_back=(TextView) inflate.findViewById(R.id.text_back);//返回
		TextView text_student=(TextView) inflate.findViewById(R.id.text_student);//在校学生
		TextView text_sociology=(TextView) inflate.findViewById(R.id.text_sociology);//社会人员
		
		text_sociology.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text_social_people.setText("社会人员");
				// Choosing member of the public hides the school and major block. Choosing student
				// shows it. Both choices close the popup without the hide animation.
				socialPeople=2;
				ll_student.setVisibility(View.GONE);
				popupWindow.dismiss();
			}
		});
		
		text_student.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				text_social_people.setText("在校学生");
				socialPeople=1;
				ll_student.setVisibility(View.VISIBLE);
				popupWindow.dismiss();
			}
		});
				
		text_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back and taps on the root view slide the sheet down first and dismiss only when
				// that animation ends.
				finishWithAnim();
			}
		});
		
		// The root view covers the whole window, so this listener catches taps outside the option
		// rows.
		inflate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		
		// Full-screen, focusable and closable by an outside touch. The coloured background
		// drawable lets the window draw its dimmed backdrop behind the sheet.
		popupWindow = new PopupWindow(inflate);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x99000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Clearing first stops any animation still running on the view before the slide-up starts.
		inflate.clearAnimation();
		inflate.startAnimation(animShow);
	}
	/**
	 *选择最高学历
	 */
	@SuppressLint("InflateParams") private void educationPopwindow(final List<PersonBean> data) {
		// Built the same way as the identity popup. The list rows come from the given data, and
		// one tap picks an entry.
		LayoutInflater layoutInflater=(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initAnim();
		inflate = layoutInflater.inflate(R.layout.person_popwindow, null);
		TextView text_back=(TextView) inflate.findViewById(R.id.text_back);//返回
		ListView list_person=(ListView) inflate.findViewById(R.id.list_person);//展示详细内容
		adapter = new PersonAdapter(this,data);
		list_person.setAdapter(adapter);
		list_person.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position is used to index the same list the adapter shows, so the row tapped
				// and the bean read always match.
				PersonBean personBean =data.get(position);
				dataDictionaryId=personBean.getDataDictionaryId();
				name=personBean.getName();
				text_education.setText(name);
				popupWindow.dismiss();
			}
		});
		text_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		
		inflate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		
		popupWindow = new PopupWindow(inflate);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x99000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		inflate.clearAnimation();
		inflate.startAnimation(animShow);
	}
	
	private void initAnim() {
		// The show animation slides the view up from one full view height below its place to its
		// place in 300 ms.
		animShow = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f);
		animShow.setDuration(300);
		// The hide animation is the reverse: from its place to one view height lower, after which
		// the listener dismisses the popup.
		animHide = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1f);
		animHide.setDuration(300);
	}
	
	/**
	 * animHide must already exist, which initAnim guarantees for any popup opened through the two
	 * popup methods.
	 */
	private void finishWithAnim() {
		animHide.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissing in onAnimationEnd lets the slide-down play out before the window
				// disappears.
				popupWindow.dismiss();
			}
		});
		inflate.clearAnimation();
		inflate.startAnimation(animHide);
	}

	/**
	 * Builds today's date as year年MM月dd日 with zero padding. For example, Calendar.MONTH 2 becomes
	 * 2 + 1 = 3, written "03", and day 5 becomes "05".
	 */
	private void setTime() {
		Calendar calendar = Calendar.getInstance();
		if (calendar.get(Calendar.MONTH) + 1 < 10) {
			monthTime = "0" + (calendar.get(Calendar.MONTH) + 1);
		} else {
			monthTime = "" + (calendar.get(Calendar.MONTH) + 1);
		}
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			dayTime = "0" + calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			dayTime = "" + calendar.get(Calendar.DAY_OF_MONTH);
		}
		start = calendar.get(Calendar.YEAR) + "年" + monthTime + "月" + dayTime
				+ "日";
		
		// The returned calendar is not used. startInit parses start again when it sets up the
		// picker.
		getCalendarByInintData(start);
		// Opens the birthday dialog, which writes its result into the birthday text view.
		startDateTimePicKDialog(text_time_start);
	}
	
	 /**
	 * 修改个人生日
	 */
	public AlertDialog startDateTimePicKDialog(final TextView inputDate) {
		// Inflates the picker layout, points the picker at the date in start, and shows the
		// dialog. It returns the dialog shown.
		LinearLayout dateTimeLayout = (LinearLayout) getLayoutInflater()
				.inflate(R.layout.common_datetime, null);
		datePicker = (DatePicker) dateTimeLayout.findViewById(R.id.datepicker);
		startInit(datePicker);
		// The title starts as start and is replaced with the yyyy-MM-dd date once onDateChanged
		// runs.
		ad = new AlertDialog.Builder(PersonActivity.this)
				.setTitle(start)
				.setView(dateTimeLayout)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// onDateChanged ignores its arguments and reads the picker, so
								// whichButton passed here has no effect; the call only refreshes
								// dateTime before it is written to inputDate.
								onDateChanged(datePicker, whichButton,
										whichButton, whichButton);
								inputDate.setText(dateTime);
								LogManager.getLogger().d("出生日期:%s",dateTime);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();

		// This runs after ad is assigned, because onDateChanged sets ad's title. It fills dateTime
		// and the title with the picker's first date.
		onDateChanged(null, 0, 0, 0);
		return ad;

	}

	/**
	 * Sets the picker to the date parsed from start and registers this activity as its listener,
	 * so every change calls onDateChanged.
	 */
	public void startInit(DatePicker datePicker) {

		Calendar calendar = Calendar.getInstance();

		// When start is set, it must be in year年MM月dd日 form, because getCalendarByInintData parses
		// it. Otherwise today's calendar is used and start is filled with a different timestamp
		// string.
		if (null != start && !"".equals(start)) {
			calendar = getCalendarByInintData(start);
		} else {
			start = calendar.get(Calendar.YEAR) + "-"
					+ calendar.get(Calendar.MONTH) + "-"
					+ calendar.get(Calendar.DAY_OF_MONTH) + "- "
					+ calendar.get(Calendar.HOUR_OF_DAY) + ":"
					+ calendar.get(Calendar.MINUTE);
		}

		// Calendar.MONTH is zero-based, matching what DatePicker.init expects, so no adjustment is
		// made here.
		datePicker
				.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), this);

	}

	/**
	 * 把“yyyy年MM月dd日”格式的字符串解析为日期
	 */
	private Calendar getCalendarByInintData(String initDateTime) {
		// For "year年03月05日": dropping 日 gives "year年03月05", splitting on 年 gives the year and
		// "03月05", and splitting on 月 gives "03" and "05". The result is month index 3 - 1 = 2 and
		// day 5.
		Calendar calendar = Calendar.getInstance();
		String date = PersonActivity.spliteString(initDateTime, "日", "index","front"); 
		String yearStr = PersonActivity.spliteString(date, "年", "index","front");
		String monthAndDay = PersonActivity.spliteString(date,"年","index","back");
		String monthStr = PersonActivity.spliteString(monthAndDay,"月","index","front");
		String dayStr = PersonActivity.spliteString(monthAndDay,"月","index","back");
		// A part that is empty or not numeric throws NumberFormatException, because spliteString
		// returns "" when a separator is missing.
		int currentYear = Integer.valueOf(yearStr.trim()).intValue(); 
    	int currentMonth = Integer.valueOf(monthStr.trim()).intValue() - 1;
    	int currentDay = Integer.valueOf(dayStr.trim()).intValue();
		calendar.set(currentYear,currentMonth,currentDay);
		return calendar;
	}

	/**
	 * @param srcStr	待分割的字符串
	 * @param pattern	分割的模式
	 * @param indexOrLast	以第一个分割模式还是最后一个分割模式为界分割
	 * @param frontOrBack	取界限前还是界限后
	 * @return	返回分割后的字符串
	 */
	public static String spliteString(String srcStr, String pattern, String indexOrLast, String frontOrBack){
		// Returns "" when the pattern does not occur, for both front and back.
		String result = "";
		int loc = -1;
		// Any value other than "index", compared without regard to case, selects the last match;
		// any value other than "front" selects the text after the match.
		if (indexOrLast.equalsIgnoreCase("index")) {
			loc = srcStr.indexOf(pattern);	//取得字符串第一次出现的位置
		} else {
			loc = srcStr.lastIndexOf(pattern);	//最后一个匹配项
		}
		if (frontOrBack.equalsIgnoreCase("front")) {
			if (loc != -1) result = srcStr.substring(0, loc);	//截取子串
		} else {
			// The back part starts at loc + 1, skipping exactly one character, so it splits
			// correctly on single-character patterns such as 年 and 月.
			if (loc != -1) result = srcStr.substring(loc + 1, srcStr.length());
		}	
		return result;
	}

	/**
	 * Supplies the layout that this activity shows.
	 */
	@Override
	protected int getId() {
		return R.layout.mine_person;
	}
	@Override
	public void initView() {
		// Binds every view and registers this activity as the click listener for each tappable
		// control that onClick handles by id.
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		// Used by onClick to hide the keyboard before the education popup opens.
		imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE); 
		include = findViewById(R.id.include);
		imgStars=(ImageView) include.findViewById(R.id.img_stars);//星标小按钮
		tvTitle=(TextView) include.findViewById(R.id.mine_title_editor);//编辑按钮
		((TextView) include.findViewById(R.id.header_title)).setText("个人信息");
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		
		ll_person = (LinearLayout) findViewById(R.id.ll_person);
		ll_user_person = (LinearLayout) findViewById(R.id.ll_user_person);
		text_time_start = (TextView) findViewById(R.id.text_time_start);//出生日期
		text_time_start.setOnClickListener(this);
		
		edit_identityCard = (EditText) findViewById(R.id.edit_identityCard);//身份证号
		edit_mobile = (EditText) findViewById(R.id.edit_mobile);//手机号
		edit_resume = (EditText) findViewById(R.id.edit_resume);//简介
		
		tv_peson_save=(TextView) findViewById(R.id.tv_peson_save);//保存信息
		tv_peson_save.setOnClickListener(this);
	
		et_name = (EditText) findViewById(R.id.et_name);
		
		ll_man=(LinearLayout) findViewById(R.id.ll_man);//男
		ll_man.setOnClickListener(this);

		ll_women=(LinearLayout) findViewById(R.id.ll_women);//女
		ll_women.setOnClickListener(this);
		
		iv_mine_man = (ImageView) findViewById(R.id.iv_mine_man);
		iv_mine_women = (ImageView) findViewById(R.id.iv_mine_women);
		
		text_social_people=(TextView) findViewById(R.id.text_social_people);//弹出个人身份
		text_social_people.setOnClickListener(this);
		
		text_education = (TextView) findViewById(R.id.text_education);//最高学历
		text_education.setOnClickListener(this);

		ll_student = (LinearLayout) findViewById(R.id.ll_student);
		text_school_people = (TextView) findViewById(R.id.text_school_people);//就读学校
		text_school_people.setOnClickListener(this);
		
		et_professional=(EditText) findViewById(R.id.et_professional);
	}

	@Override
	public void init() {
		//进入页面
		loading.setVisibility(View.VISIBLE);
		// Loads the profile. The loading view must already be bound by initView, and PersonTask
		// hides it when it finishes.
		PersonTask personTask=new PersonTask();
		personTask.execute();
	}
	/**
	 * The result always comes from the datePicker field and not from the parameters, which lets
	 * the dialog buttons call this with dummy values.
	 */
	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,int dayOfMonth) {

		Calendar calendar = Calendar.getInstance();

		// Sets year, month and day on a calendar for now; the time of day has no effect because
		// only yyyy-MM-dd is formatted.
		calendar.set(datePicker.getYear(), datePicker.getMonth(),datePicker.getDayOfMonth());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		dateTime = sdf.format(calendar.getTime());
		ad.setTitle(dateTime);
	}
	
	/**
	 * Fetches the education dictionary from the server when the cache is empty, then opens the
	 * education popup with it.
	 */
	public class EducationAsyncTask extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The query parameters choose the dictionary type and status the server returns.
			String url="https://m.example/app-ws/ws/0.1/datedictionary/listExcept";
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("typeId", "15");
			param.put("sts", "1");
			param.put("except", "");
			String json = AppHttpClientUtil.sendGet(url,param);
			LogManager.getLogger().d("获取弹出框数据:%s",json);
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				// A cancelled task neither changes data nor opens a popup.
				if (!isCancelled()) {
					data.clear();
					// An empty or null reply throws, and the catch below only logs it, so no popup
					// appears and data stays cleared.
					if(result==null||result==""){
						throw new RuntimeException("/datedictionary/listExcept 返回数据为null");
					}
					JSONArray jsonArray=new JSONArray(result);
					for(int i=0;i<jsonArray.length();i++){
						JSONObject jsonObject=jsonArray.getJSONObject(i);//字典集合
						PersonBean personBean=new PersonBean();
						personBean.setDataDictionaryId(jsonObject.optLong("dataDictionaryId"));
						personBean.setTypeName(jsonObject.optString("typeName"));
						personBean.setName(jsonObject.optString("name"));
						personBean.setRemarks(jsonObject.optString("remarks"));
						personBean.setCode(jsonObject.optString("code"));
						personBean.setSort(jsonObject.optInt("sort"));
						personBean.setSts(jsonObject.optInt("sts"));
						data.add(personBean);
					}
					
					//调用最高学历弹出框
					educationPopwindow(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}
		}
	}
	//进入页面
	public class PersonTask extends AsyncTask<Void, Void, String>{

		/**
		 * Reads the logged-in user's profile; the request carries no parameters.
		 */
		@Override
		protected String doInBackground(Void... params) {
			
			String url="https://m.example/app-ws/ws/0.1/person/getPersonBasicInfo";//进入个人信息请求
			String json = AppHttpClientUtil.sendGet(url, null);
			LogManager.getLogger().d("获取用户信息:%s",json);
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					// A missing reply is thrown to the catch, which swaps the loading view for the
					// no-data view.
					if(result==null||result==""){
						throw new RuntimeException("/person/getPersonBasicInfo 返回数据为null");
					}
					JSONObject jsonObject=new JSONObject(result);
					et_name.setText(jsonObject.optString("personalName"));
					
					// Sex is accepted as "1" or "2" in either string or number form. Any other
					// value leaves sexPerson and both icons unchanged.
					if (jsonObject.optString("sex").equals("1")||jsonObject.optInt("sex")==1) {
						
						sexPerson=1;
						iv_mine_man.setImageResource(R.drawable.man2);
					}else if(jsonObject.optString("sex").equals("2")||jsonObject.optInt("sex")==2){
						sexPerson=2;
						iv_mine_women.setImageResource(R.drawable.women2);
					}
					
					// identFlag "1" selects student and also fills school and major when they are
					// present. "2" selects member of the public. An empty or other value leaves
					// the identity unset.
					String identFlag=jsonObject.optString("identFlag");
					if(identFlag.trim().equals(""))//不显示
					{
					
					}else{
						if(identFlag.equals("1")){//在校学生
							socialPeople=1;
							text_social_people.setText("在校学生");
							ll_student.setVisibility(View.VISIBLE);
							String school=jsonObject.optString("school");
							if(school.trim().equals(""))//学校字段
							{
								
							}else{
								text_school_people.setText(school);
							}
							
							String profession=jsonObject.optString("profession");
							if(profession.trim().equals(""))//专业字段
							{
								
							}else{
								et_professional.setText(profession);
							}
							
						}
						if(identFlag.equals("2")){//社会人员
							text_social_people.setText("社会人员");
							ll_student.setVisibility(View.GONE);
							socialPeople=2;
						}
					}
					text_time_start.setText(jsonObject.optString("birthday"));
					identityCard=jsonObject.optString("identityCard");
					
					edit_identityCard.setText(identityCard);
					
					
					
					text_education.setText(jsonObject.optString("degreeName"));
					edit_mobile.setText(jsonObject.optString("mobile"));
					edit_resume.setText(jsonObject.optString("resume"));
					
					// The saved degree id is kept so that a later submit still has an id when the
					// cache lookup finds no match.
					dataDictionaryId=jsonObject.optLong("degree");
					
					loading.setVisibility(View.GONE);
					nodata.setVisibility(View.GONE);
					// Field locking is done last, after the values are filled, so the locked
					// fields already show the server data.
					Integer checkFlag = jsonObject.optInt("checkFlag");
					setUserInformation(checkFlag);//填充用户数据
				}
			} catch (Exception e) {
				// On any parse or view error, the no-data view replaces the loading view.
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				e.printStackTrace();
			}
		}
	}
	
	//提交信息
	public class SubmitTask extends AsyncTask<Void, Void, String>{

		/**
		 * Builds the update request from the form and posts it. It returns "" if any step throws
		 * before the post completes.
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Starts as "" so that a failure sends "" to onPostExecute, which treats it as an
			// error.
			String json = "";
			try {
				String url="https://m.example/app-ws/ws/0.1/person/updatePersonalBasic";
				Map<String,Object> param = new HashMap<String, Object>();
				param.put("personName", et_name.getText().toString());//姓名
				param.put("identityCard",identityCard);//身份证号
				param.put("resume", edit_resume.getText().toString());//简介
				param.put("mobile", edit_mobile.getText().toString());//手机号
				param.put("sex",sexPerson);//性别
				// School and major are sent only for students. Otherwise they are sent as empty
				// strings, and identFlag is empty when no identity was chosen.
				switch (socialPeople) {//个人身份
				case 0://默认值
					param.put("identFlag", "");
					param.put("school", "");
					param.put("profession", "");
					break;
				case 1://在校学生
					param.put("identFlag",socialPeople);
					param.put("school", text_school_people.getText().toString().trim());
					param.put("profession", et_professional.getText().toString().trim());
					break;
				case 2://社会人员
					param.put("identFlag",socialPeople);
					param.put("school", "");
					param.put("profession", "");
					break;
				default:
					break;
				}
				param.put("birthday", text_time_start.getText().toString());//生日
				// The shown education name is matched against the cached entries by containment.
				// The last matching entry's id wins. With no cache, the current dataDictionaryId
				// is sent unchanged.
				String education=text_education.getText().toString();//最高学历
				if(!education.equals("")){//查询学历的key
					String jsonUtile=UserPreferencesUtil.getObtainHomeEducation();//获取家乡与学历的所有信息
					JSONArray jsonArray=jsonUtile.equals("")?null:new JSONArray(jsonUtile);
					if (jsonArray != null) {
						for(int i=0;i<jsonArray.length();i++){
							JSONObject jsonObject = jsonArray.optJSONObject(i);
							String name=jsonObject.optString("name");
							if(name.contains(education)){
								dataDictionaryId=jsonObject.optLong("id");
							}
						}
					}
				}else{
					// An empty education text sends a null degreeId.
					dataDictionaryId=null;
				}
				param.put("degreeId", dataDictionaryId);//学历ID
				
				// The reply is posted back to onPostExecute as the raw JSON text.
				json = AppHttpClientUtil.sendPost(url, param);
				LogManager.getLogger().d("执行提交信息:%s",json);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return json;
		}
		
		@Override
		protected void onPostExecute(String result) {
			try {
				if (!isCancelled()) {
					if(result==null||result==""){
						throw new RuntimeException("/person/home 返回数据为null");
					}
					// The server's content message is shown as a toast. The name is saved to
					// preferences, and init() reloads the profile so the form shows what was
					// stored.
					JSONObject jsonObject=new JSONObject(result);
					String content=jsonObject.optString("content");
					UserPreferencesUtil.setPersonalName(et_name.getText().toString());
					init();
					ToastShow.showToast(getApplicationContext(),content);
					loading.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				loading.setVisibility(View.GONE);
				nodata.setVisibility(View.VISIBLE);
				// On failure, the raw reply is shown as the toast, which is empty when the request
				// itself failed.
				ToastShow.showToast(getApplicationContext(),result);
			}
		}
	}
	
	/**
	 * Handles the SchoolActivity reply; the result code is not checked, so any returned Intent
	 * with extras updates the school.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			if(data!=null){
				// Takes the chosen school from the "name" extra. A reply without an Intent leaves
				// the school text unchanged.
				String schoolName=data.getExtras().getString("name");
				LogManager.getLogger().d("获取就读学校:%s",schoolName);
				text_school_people.setText(schoolName);
			}
			break;
		
		default:
			break;
		}
	}
}
