// Stand-in for the Easemob chat SDK EMChatManager (outside library, not served): in-process chat; login is accepted, sent messages join their conversation, incoming ones arrive only through receiveMessage(EMMessage).
package com.easemob.chat;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	/** 每个登录用户各自的会话 */
	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();
	private String currentUser = "";

	public static EMChatManager getInstance() {
		return instance;
	}

	/**
	 * Any user and password succeed here, and onSuccess runs at once on the calling thread.
	 * Easemob instead checks the credentials with its server and calls back asynchronously.
	 */
	public synchronized void login(String user, String password, EMCallBack callBack) {
		currentUser = user;
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	public synchronized void logout() {
		currentUser = "";
	}

	synchronized String getCurrentUser() {
		return currentUser;
	}

	/** 会话都在内存里，无需加载 */
	public void loadAllConversations() {
	}

	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = conversationsByUser.get(currentUser);
		if (all == null) {
			all = new Hashtable<String, EMConversation>();
			conversationsByUser.put(currentUser, all);
		}
		return all;
	}

	/** 没有时新建一个空会话，从不返回 null */
	public synchronized EMConversation getConversation(String username) {
		Hashtable<String, EMConversation> all = getAllConversations();
		EMConversation conversation = all.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			all.put(username, conversation);
		}
		return conversation;
	}

	public synchronized boolean deleteConversation(String username, boolean isGroup) {
		return getAllConversations().remove(username) != null;
	}

	/** 发送：加入对应会话后回调 onSuccess */
	public void sendMessage(EMMessage message, EMCallBack callBack) {
		getConversation(message.conversationName()).addMessage(message);
		if (callBack != null) {
			callBack.onSuccess();
		}
	}

	/** 按消息ID在当前用户的会话中查找，找不到时为 null */
	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			for (EMMessage message : conversation.getAllMessages()) {
				if (message.getMsgId().equals(msgId)) {
					return message;
				}
			}
		}
		return null;
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + context().getPackageName();
	}

	/** 测试入口：收到一条消息，计入未读并发出新消息广播（extras "msgid"、"from"） */
	public void receiveMessage(EMMessage message) {
		message.direct = EMMessage.Direct.RECEIVE;
		EMConversation conversation = getConversation(message.conversationName());
		conversation.addMessage(message);
		conversation.addUnread();
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		context().sendOrderedBroadcast(intent, null);
	}

	private static Context context() {
		return ActivityThread.currentApplication();
	}
}
