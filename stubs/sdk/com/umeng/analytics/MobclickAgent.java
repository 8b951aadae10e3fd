package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics: every call is a no-op, nothing is reported anywhere.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
