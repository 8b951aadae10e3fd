/*
 * Shows the "my account" menu: six rows, each opening its own screen (profile, work experience,
 * identity upload, invitation code, identity switch, password change). Every row is guarded the
 * same way: the tap opens its screen only when UserPreferencesUtil reports non-blank login
 * headers, and is silently ignored otherwise. initView finds the header views and the rows, and
 * registers this activity as the click listener for all of them. onClick then routes by view id.
 * goBack closes the screen with a left-to-right slide.
 */
package com.privenia.weigong.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.mine.setting.PwdChangeActivity;
import com.privenia.weigong.utils.UserPreferencesUtil;

public class AccountActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set to the current activity in initView. Because it is static, it keeps pointing at the most
	 * recently created instance until another one replaces it.
	 */
	public static Activity instance;
	private RelativeLayout rl_person;
	private RelativeLayout rl_wrok;
	private RelativeLayout rl_uploadIdentity;
	private RelativeLayout rl_invitation;
	private RelativeLayout change;
	private RelativeLayout rl_mine_pwdchange;
	private View loading;
	private TextView header_title;
	private ImageView imgStars;
	private TextView tvTitle;
	private String content;

	@Override
	protected int getId() {
		// Returns the layout resource for this screen.
		return R.layout.mine_accountactivity;
	}

	@Override
	public void initView() {
		instance = this;
		loading=findViewById(R.id.loading);
		imgStars = (ImageView) findViewById(R.id.img_stars);
		tvTitle = (TextView) findViewById(R.id.mine_title_editor);
		// The star icon and the right-hand title text from the shared header are hidden here, so
		// the header shows only the title and the back arrow.
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的账户");
		ImageView img_back = (ImageView) findViewById(R.id.img_back);
		img_back.setVisibility(View.VISIBLE);
		
		//个人资料
		rl_person=(RelativeLayout) findViewById(R.id.rl_person);
		rl_person.setOnClickListener(this);
		//工作经验
		rl_wrok=(RelativeLayout) findViewById(R.id.rl_wrok);
		rl_wrok.setOnClickListener(this);
		//身份验证
		rl_uploadIdentity=(RelativeLayout) findViewById(R.id.rl_uploadIdentity);
		rl_uploadIdentity.setOnClickListener(this);
		// 修改密码
		rl_mine_pwdchange = (RelativeLayout) findViewById(R.id.rl_mine_pwdchange);
		rl_mine_pwdchange.setOnClickListener(this);
		
		//邀请
		rl_invitation=(RelativeLayout) findViewById(R.id.rl_invitation);
		rl_invitation.setOnClickListener(this);
		
		//切换身份 
		change=(RelativeLayout) findViewById(R.id.change);
		change.setOnClickListener(this);
		
	}

	/**
	 * It is public and takes a single View, which is the signature an android:onClick layout
	 * attribute needs.
	 */
	public void goBack(View view) {
		this.finish();
		// Called right after finish so the closing animation applies to this exit. The screen
		// slides out to the right while the previous one slides in from the left.
		overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
	}

	@Override
	public void init() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//个人资料
		case R.id.rl_person:
			// Login check repeated in every case: a null, empty or whitespace-only header string
			// counts as not logged in, and the tap does nothing, with no message shown.
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent = new Intent(this,PersonActivity.class);
				startActivity(intent);
			}
			break;
		//工作经验
		case R.id.rl_wrok:
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent1 = new Intent(this,AddPersonTitle.class);
				startActivity(intent1);
			}
			break;
		//身份验证
		case R.id.rl_uploadIdentity:
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent9 = new Intent(this,UploadIDActivity.class);
				startActivity(intent9);
			}
			break;
			//填写邀请码
		case R.id.rl_invitation:
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent10 = new Intent(this,InvitationActivity.class);
				startActivity(intent10);
			}
			break;
		//切换身份	
		case R.id.change:
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent = new Intent(this,ChangeActivity.class);
				startActivity(intent);
			}
			break;
		// 修改密码
		case R.id.rl_mine_pwdchange:
			if (UserPreferencesUtil.getUserLoginHeaders() != null
					&& UserPreferencesUtil.getUserLoginHeaders().trim().length() > 0) {
				Intent intent = new Intent(this, PwdChangeActivity.class);
				startActivity(intent);
			}

			break;
		// Views not registered above fall through here unchanged.
		default:
			break;
		}
	}
	
}
