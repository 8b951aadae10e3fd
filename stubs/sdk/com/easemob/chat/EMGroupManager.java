package com.easemob.chat;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Easemob group manager: the groups joined, in memory.
 */
public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Set<String> joined = new HashSet<String>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public synchronized void joinGroup(String groupId) {
		joined.add(groupId);
	}
}
