/*
 * Shows a three-tab "我的申请" screen that swaps one of three fragments into the shared R.id.fragment
 * container. Clicking a tab colours its label main_text2 and the other two main_text1. The three
 * fragment instances are built once in initView and reused on every click. The first fragment is
 * committed into the container at startup. onClick maps each row id to a list index, and replace
 * ignores a click on a tab whose fragment is already added.
 */
package com.privenia.weigong.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenia.weigong.R;

import java.util.ArrayList;
import java.util.List;

public class ApplyActivity extends FragmentActivity implements
		View.OnClickListener {

	private View loading;
	private View nodata;
	private RelativeLayout rlAll;
	private RelativeLayout rlAppling;
	private RelativeLayout rlStandby;
	private TextView tvAll;
	private TextView tvAppling;
	private TextView tvStandby;
	private View include;
	private ImageView imgStars;
	private TextView tvTitle;
	/**
	 * Holds AllFragment, ApplingFragment and StandbyFragment at indexes 0, 1 and 2; onClick and
	 * changeTabState depend on this order.
	 */
	private List<Fragment> fragmentList;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	/**
	 * Both indexes start at 0, matching the fragment committed in initView; after each swap
	 * oldTabIndex is copied from newTabIndex, and they are only read by the log line in replace.
	 */
	private int oldTabIndex = 0;
	private int newTabIndex = 0;
	private TextView header_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_application);
		initView();
	}

	private void initView() {
		loading = findViewById(R.id.loading);
		nodata = findViewById(R.id.nodata);
		rlAll = (RelativeLayout) findViewById(R.id.rl_apply_all);
		rlAppling = (RelativeLayout) findViewById(R.id.rl_apply_appling);
		rlStandby = (RelativeLayout) findViewById(R.id.rl_apply_standby);
		tvAll = (TextView) findViewById(R.id.tv_apply_all);
		tvAppling = (TextView) findViewById(R.id.tv_apply_appling);
		tvStandby = (TextView) findViewById(R.id.tv_apply_standby);

		include = findViewById(R.id.include);
		// The shared title bar carries a stars icon and an editor label that this screen hides,
		// plus the header title it fills in.
		imgStars = (ImageView) include.findViewById(R.id.img_stars);
		tvTitle = (TextView) include.findViewById(R.id.mine_title_editor);
		imgStars.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
		header_title = (TextView) include.findViewById(R.id.header_title);
		header_title.setText("我的申请");

		rlAll.setOnClickListener(this);
		rlAppling.setOnClickListener(this);
		rlStandby.setOnClickListener(this);

		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new AllFragment());
		fragmentList.add(new ApplingFragment());
		fragmentList.add(new StandbyFragment());
		fragmentManager = this.getSupportFragmentManager();
		transaction = fragmentManager.beginTransaction();
		// Only the first fragment is shown at startup, with no call to changeTabState, so the
		// label colours come from the layout until a tab is clicked.
		transaction.replace(R.id.fragment, fragmentList.get(0));
		transaction.commit();
	}

	/**
	 * 碎片替换
	 */
	private void replace(int currentFragmentID, Fragment fragment, int newIndex) {
		// Skips the swap when the fragment is already in the container. For example, tapping the
		// second row twice swaps on the first tap and moves oldTabIndex from 0 to 1, then does
		// nothing on the second.
		if (!fragment.isAdded()) {
			changeTabState(newIndex);
			System.out.println("newIndex:" + newTabIndex + ",oldIndex:"
					+ oldTabIndex);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(currentFragmentID, fragment).commit();
			oldTabIndex = newTabIndex;
		}
	}

	/**
	 * 改变TAB状态
	 */
	private void changeTabState(int index) {// 重置和更改文字颜色
		// Stored before the switch so replace can log it and copy it into oldTabIndex; an index
		// outside 0 to 2 is stored but leaves the colours unchanged.
		newTabIndex = index;
		switch (index) {
		case 0:
			tvAll.setTextColor(getResources().getColor(R.color.main_text2));
			tvAppling.setTextColor(getResources().getColor(R.color.main_text1));
			tvStandby.setTextColor(getResources().getColor(R.color.main_text1));
			break;
		case 1:
			tvAll.setTextColor(getResources().getColor(R.color.main_text1));
			tvAppling.setTextColor(getResources().getColor(R.color.main_text2));
			tvStandby.setTextColor(getResources().getColor(R.color.main_text1));
			break;
		case 2:
			tvAll.setTextColor(getResources().getColor(R.color.main_text1));
			tvAppling.setTextColor(getResources().getColor(R.color.main_text1));
			tvStandby.setTextColor(getResources().getColor(R.color.main_text2));
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_apply_all:
			replace(R.id.fragment, fragmentList.get(0), 0);
			break;
		case R.id.rl_apply_appling:
			replace(R.id.fragment, fragmentList.get(1), 1);
			break;
		case R.id.rl_apply_standby:
			replace(R.id.fragment, fragmentList.get(2), 2);
			break;
		default:
			break;
		}

	}

	public void goBack(View view) {
		// overridePendingTransition is called right after finish so the slide animations apply to
		// this exit.
		finish();
		overridePendingTransition(R.anim.slide_in_from_left,
				R.anim.slide_out_to_right);
	}

}
