/*
 * Wraps View.postOnAnimation, an API level 16 method, so callers can reach it through this class.
 */
package com.privenia.weigong.home;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
	public static void postOnAnimation(View view, Runnable action){
		view.postOnAnimation(action);
	}
}
