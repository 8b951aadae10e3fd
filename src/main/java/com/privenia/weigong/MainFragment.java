/*
 * Hosts the three bottom tabs of the main screen and swaps their fragments inside main_content. A
 * click on a tab view is matched against tabIds to get an index. showTab then hides the fragment
 * shown now and either adds the chosen one on first use, built by newTab, or shows it again, so
 * each tab keeps its views between switches. The static chats list is shared with other screens
 * through getList.
 */
package com.privenia.weigong;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.privenia.weigong.bean.ChatBean;
import com.privenia.weigong.home.HomeFragment;
import com.privenia.weigong.map.LocationFragment;
import com.privenia.weigong.mine.MineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面: the bottom tab bar (首页 / 附近 / 我的); each tab's fragment is added once, then hidden and shown.
 */
public class MainFragment extends FragmentActivity implements View.OnClickListener {
	/** The conversations, the latest opened first. */
	private static final List<ChatBean> chats = new ArrayList<ChatBean>();
	/**
	 * The position in this array is the tab index: fragments[i] and newTab(i) both belong to
	 * tabIds[i].
	 */
	private final int[] tabIds = { R.id.tab_home, R.id.tab_map, R.id.tab_mine };
	private final Fragment[] fragments = new Fragment[tabIds.length];
	/**
	 * Stays -1 until onCreate shows tab 0, so the first showTab call has nothing to hide.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_fragment);
		for (int id : tabIds) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == v.getId()) {
				showTab(i);
			}
		}
	}

	private void showTab(int index) {
		// Tapping the tab already shown does nothing, so the same fragment is never shown twice in
		// a row.
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			findViewById(tabIds[current]).setSelected(false);
		}
		// A null slot means the tab was never opened, so it is created and added once; later
		// visits only show it.
		if (fragments[index] == null) {
			fragments[index] = newTab(index);
			transaction.add(R.id.main_content, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();
		findViewById(tabIds[index]).setSelected(true);
		current = index;
	}

	public static List<ChatBean> getList() {
		return chats;
	}

	/**
	 * Any index past 1 yields MineFragment, so a fourth tab id would need its own case here.
	 */
	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new HomeFragment();
		case 1:
			return new LocationFragment();
		default:
			return new MineFragment();
		}
	}
}
