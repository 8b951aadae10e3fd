/*
 * Shows a menu of three rows that each open a work-related screen, but only while the stored login
 * headers are non-blank; otherwise a tap does nothing. getId supplies the layout, and initView
 * hides the unused header parts, sets the title and routes all three row clicks to onClick.
 */
package com.privenia.weigong.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;
import com.privenia.weigong.utils.UserPreferencesUtil;

public class SecondWorkActivity extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout rlapply, rlcollect;
	private RelativeLayout rlwork ;
	private TextView header_title;
	private ImageView imgStars;
	private TextView tvTitle;

	@Override
	protected int getId()
	{
		return R.layout.mine_secondwork_activity;
	}

	@Override
	public void initView()
	{
		imgStars = (ImageView) findViewById(R.id.img_stars);
		tvTitle = (TextView) findViewById(R.id.mine_title_editor);
		// The shared header layout has a star icon and an edit title that this screen does not
		// use, so both are hidden.
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText("我的工作");
		ImageView imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setVisibility(View.VISIBLE);
		rlwork = (RelativeLayout)findViewById(R.id.rl_work);
		rlwork.setOnClickListener(this);
		rlcollect = (RelativeLayout)findViewById(R.id.rl_collect);
		rlcollect.setOnClickListener(this);
		rlapply = (RelativeLayout)findViewById(R.id.rl_apply);
		rlapply.setOnClickListener(this);
	}

	@Override
	public void init()
	{
		
	}
	/**
	 * Closes this screen, then sets the exit animation; overridePendingTransition after finish
	 * applies the left-to-right slide to this exit.
	 */
	public void goBack(View v)
	{
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}
	@Override
	public void onClick(View v)
	{
		// Each case repeats one login test: the headers must be non-null and non-empty after
		// trimming, so a value of "  " counts as logged out and the tap is ignored.
		switch (v.getId())
		{
		case R.id.rl_apply:
			//判断是否登录
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent=new Intent(this,ApplyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_work:
			//判断是否登录
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent=new Intent(this,WorkActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_collect:
			//判断是否登录
			if(UserPreferencesUtil.getUserLoginHeaders()!=null&&UserPreferencesUtil.getUserLoginHeaders().trim().length()>0){
				Intent intent=new Intent(this,CollectActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
