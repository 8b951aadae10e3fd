/*
 * Shows a text as a short toast in the given context.
 */
package com.privenia.weigong.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
