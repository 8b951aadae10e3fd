package com.easemob.chat;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Easemob contact manager: the black list, in memory.
 */
public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private final Set<String> blackList = new HashSet<String>();

	public static EMContactManager getInstance() {
		return instance;
	}

	public synchronized void addUserToBlackList(String userName, boolean both) {
		blackList.add(userName);
	}

	public synchronized void deleteUserFromBlackList(String userName) {
		blackList.remove(userName);
	}

	public synchronized boolean isBlocked(String userName) {
		return blackList.contains(userName);
	}
}
