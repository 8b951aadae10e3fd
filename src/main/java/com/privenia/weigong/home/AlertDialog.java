/*
 * A dialog-style screen that shows the "msg" extra and returns a result to its caller. Any button
 * click sets the result and finishes: btn_ok gives RESULT_OK, and any other click gives
 * RESULT_CANCELED.
 */
package com.privenia.weigong.home;

import android.view.View;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;

/**
 * 提示框: shows "msg"; OK answers RESULT_OK, cancel (shown when "cancel" is true) RESULT_CANCELED;
 * "titleIsCancel" hides the title.
 */
public class AlertDialog extends BaseActivity implements View.OnClickListener {

	@Override
	protected int getId() {
		return R.layout.activity_alert_dialog;
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_ok).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void init() {
		((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("msg"));
		if (getIntent().getBooleanExtra("titleIsCancel", false)) {
			findViewById(R.id.alert_title).setVisibility(View.GONE);
		}
		// This code only ever makes the cancel button visible; otherwise its visibility comes from
		// the layout.
		if (getIntent().getBooleanExtra("cancel", false)) {
			findViewById(R.id.btn_cancel).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		setResult(v.getId() == R.id.btn_ok ? RESULT_OK : RESULT_CANCELED);
		finish();
	}
}
