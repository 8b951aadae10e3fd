/*
 * Shows a web page under a header title, taking both from the extras under KEY_TITLE_IN_BUNDLE and
 * KEY_URL_IN_BUNDLE. The plain WebViewClient keeps link navigation inside this WebView instead of
 * passing it to a browser.
 */
package com.privenia.weigong.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privenia.weigong.R;
import com.privenia.weigong.base.BaseActivity;

/**
 * 网页: shows the page whose title and address come in the bundle.
 */
public class NetAgreementActivity extends BaseActivity {
	public static final String KEY_TITLE_IN_BUNDLE = "title";
	public static final String KEY_URL_IN_BUNDLE = "url";

	private TextView header_title;
	private WebView webView;

	@Override
	protected int getId() {
		return R.layout.activity_net_agreement;
	}

	@Override
	public void initView() {
		header_title = (TextView) findViewById(R.id.include).findViewById(R.id.header_title);
		webView = (WebView) findViewById(R.id.webview);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void init() {
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with both keys set.
		Bundle data = getIntent().getExtras();
		header_title.setText(data.getString(KEY_TITLE_IN_BUNDLE));
		webView.loadUrl(data.getString(KEY_URL_IN_BUNDLE));
	}

	/**
	 * 返回
	 */
	public void goBack(View view) {
		finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
