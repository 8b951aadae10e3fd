package com.privenia.weigong.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every tab builds its views in initView() and loads its data in initData() once its activity exists.
 */
public abstract class BaseFragment extends Fragment {
	protected Context ct;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set in onCreate, so ct is null in any code that runs before it.
		ct = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs after onCreateView, so the views built in initView() already exist here.
		initData();
	}

	public abstract View initView(LayoutInflater inflater);

	public abstract void initData();
}
