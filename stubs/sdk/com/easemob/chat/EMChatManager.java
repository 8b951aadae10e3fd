package com.easemob.chat;

/**
 * Stand-in for the Easemob chat manager: an in-memory session (no chat service can be reached here).
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void login(String userName) {
		currentUser = userName;
	}
}
