package com.privenia.weigong.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

public class CleanManagerUtil {
	/** The size of a folder and all it holds, as KB, MB or GB. */
	public static String getCacheSize(File dir) throws Exception {
		double kb = size(dir) / 1024.0;
		if (kb < 1024) {
			return new BigDecimal(kb).setScale(0, BigDecimal.ROUND_HALF_UP) + "KB";
		}
		if (kb < 1024 * 1024) {
			return new BigDecimal(kb / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "MB";
		}
		return new BigDecimal(kb / 1024 / 1024).setScale(2, BigDecimal.ROUND_HALF_UP) + "GB";
	}

	private static long size(File file) {
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				size += size(child);
			}
		}
		return size;
	}

	/** Deletes everything in the app's cache folder. */
	public static void cleanInternalCache(Context context) {
		delete(context.getCacheDir());
	}

	private static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				delete(file);
				file.delete();
			}
		}
	}
}
