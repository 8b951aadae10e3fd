package com.privenia.weigong.utils.hxutils;

import android.app.NotificationManager;
import android.content.Context;

import com.privenia.weigong.utils.MyApplication;

/**
 * Chat helper: gives the notifier of new chat messages.
 */
public class HXSDKHelper {
	/**
	 * Created when the class loads, so getInstance never returns null and all callers share one
	 * notifier.
	 */
	private static final HXSDKHelper instance = new HXSDKHelper();
	private final Notifier notifier = new Notifier();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public Notifier getNotifier() {
		return notifier;
	}

	public static class Notifier {
		/** Removes the chat message notifications once the app is in front. */
		public void reset() {
			NotificationManager manager = (NotificationManager) MyApplication.getAppContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// cancelAll removes every notification this app has posted, not only the chat ones.
			manager.cancelAll();
		}
	}
}
