// Stand-in for the Easemob chat SDK EMConversation (outside library, not served): the messages with one user or group, kept in the process.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String userName;
	private boolean group;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private int unread;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isGroup() {
		return group;
	}

	public synchronized List<EMMessage> getAllMessages() {
		return new ArrayList<EMMessage>(messages);
	}

	public synchronized EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	public synchronized int getMsgCount() {
		return messages.size();
	}

	public synchronized int getUnreadMsgCount() {
		return unread;
	}

	public synchronized void resetUnreadMsgCount() {
		unread = 0;
	}

	public synchronized void addMessage(EMMessage message) {
		messages.add(message);
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			group = true;
		}
	}

	public synchronized void clear() {
		messages.clear();
		unread = 0;
	}

	synchronized void addUnread() {
		unread++;
	}
}
