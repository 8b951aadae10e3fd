package com.privenia.weigong.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.privenia.weigong.popwindow.ShareSDKPopWindow;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShareUtil {
	/**
	 * Opens the share panel at the bottom of the screen.
	 */
	public static void popShareWindow(View parent, String linkUrl, String title, String salaryStandard, String content,
			Context context, PlatformActionListener callback, String enterpriseName, String picUrl) {
		new ShareSDKPopWindow(context, title, content, linkUrl, callback, enterpriseName, picUrl)
				.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
