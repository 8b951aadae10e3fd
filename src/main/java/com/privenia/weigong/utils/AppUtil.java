package com.privenia.weigong.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class AppUtil {
	/** The versionName of the installed app, or "" when it cannot be read. */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Whether external storage is mounted. */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
