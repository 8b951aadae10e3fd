package com.privenia.weigong.bean;

/**
 * 会话: the conversation id and the chat user it is with.
 */
public class ChatBean {
	private String groupid;
	/**
	 * ChatActivity passes the userId extra here, not a display name.
	 */
	private String groupname;

	public ChatBean(String groupid, String groupname) {
		this.groupid = groupid;
		this.groupname = groupname;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getGroupname() {
		return groupname;
	}
}
