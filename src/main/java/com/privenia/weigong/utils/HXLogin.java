package com.privenia.weigong.utils;

import com.easemob.chat.EMChatManager;

/**
 * Signs the user into the chat service under the chat name saved at login.
 */
public class HXLogin {
	public static void getHXLogin() {
		EMChatManager.getInstance().login(UserPreferencesUtil.getHXUserName());
	}
}
