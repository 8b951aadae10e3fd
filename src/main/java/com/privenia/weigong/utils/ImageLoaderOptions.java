package com.privenia.weigong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageLoaderOptions {
	/**
	 * Decodes a drawable resource with 2 bytes a pixel, to keep full-screen pictures small.
	 */
	public static Bitmap loadFromResource(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resId, options);
	}
}
