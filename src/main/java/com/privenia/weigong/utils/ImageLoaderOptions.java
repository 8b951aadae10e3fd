package com.privenia.weigong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.privenia.weigong.R;

public class ImageLoaderOptions {
	/**
	 * Decodes a drawable resource with 2 bytes a pixel, to keep full-screen pictures small.
	 */
	public static Bitmap loadFromResource(int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeResource(MyApplication.getAppContext().getResources(), resId, options);
	}

	/** The avatar: the default picture while loading or when there is none. */
	public static DisplayImageOptions getHeaderOptions() {
		return new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_avatar)
				.showImageForEmptyUri(R.drawable.default_avatar).showImageOnFail(R.drawable.default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}
}
