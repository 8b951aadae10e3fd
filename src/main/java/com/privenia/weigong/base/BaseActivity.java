package com.privenia.weigong.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Every screen sets its layout from getId(), then finds its views in initView() and loads its data in init().
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set first so initView() can find views, and init() runs only once they are
		// ready.
		setContentView(getId());
		initView();
		init();
	}

	protected abstract int getId();

	public abstract void initView();

	public abstract void init();
}
