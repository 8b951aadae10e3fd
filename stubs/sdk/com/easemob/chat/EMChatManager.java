package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Easemob chat manager: an in-memory session and conversations (no chat service
 * can be reached here).
 */
public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();
	private String currentUser;
	private final Map<String, List<String>> conversations = new HashMap<String, List<String>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	public synchronized void login(String userName) {
		currentUser = userName;
	}

	public synchronized void logout() {
		currentUser = null;
	}

	/** The messages of a conversation, oldest first. */
	public synchronized List<String> getConversation(String id) {
		List<String> messages = conversations.get(id);
		if (messages == null) {
			messages = new ArrayList<String>();
			conversations.put(id, messages);
		}
		return new ArrayList<String>(messages);
	}

	public synchronized void sendMessage(String id, String text) {
		getConversation(id);
		conversations.get(id).add(text);
	}

	public synchronized boolean clearConversation(String id) {
		return conversations.remove(id) != null;
	}
}
