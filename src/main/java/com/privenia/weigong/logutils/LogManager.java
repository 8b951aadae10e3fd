package com.privenia.weigong.logutils;

import android.util.Log;

import com.privenia.weigong.BuildConfig;

/**
 * Debug log of the app, written to android.util.Log when BuildConfig.DEBUG is on.
 */
public class LogManager {
	private static final String TAG = "weigong";
	private static final LogManager logger = new LogManager();

	public static LogManager getLogger() {
		return logger;
	}

	public void d(String format, Object... args) {
		// Release builds return before any formatting happens.
		if (!BuildConfig.DEBUG) {
			return;
		}
		String message;
		try {
			// A format that doesn't match its args logs the raw format instead of throwing.
			message = String.format(format, args);
		} catch (Exception e) {
			message = format;
		}
		Log.d(TAG, message);
	}
}
