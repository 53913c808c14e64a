// Stand-in for the Easemob chat SDK EMMessage (outside library, not served): one chat message kept in the process.
package com.easemob.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		/**
		 * Only three message types here; the Easemob SDK also has video, location, file and
		 * command messages.
		 */
		TXT, IMAGE, VOICE
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public Direct direct;
	private final Type type;
	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private ChatType chatType = ChatType.Chat;
	private String from;
	private String to;
	private MessageBody body;
	private final Map<String, String> attributes = new HashMap<String, String>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** 发出的消息：发送人是当前登录用户 */
	public static EMMessage createSendMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.SEND);
		msg.from = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	/** 收到的消息：接收人是当前登录用户 */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.RECEIVE);
		msg.to = EMChatManager.getInstance().getCurrentUser();
		return msg;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public Type getType() {
		return type;
	}

	/**
	 * Only String values here; the Easemob SDK EMMessage also has setAttribute overloads for
	 * boolean and int values.
	 */
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defValue) {
		String v = attributes.get(key);
		return v == null ? defValue : v;
	}

	/** 会话名：群聊为群 id，单聊为对方 */
	String conversationName() {
		if (chatType == ChatType.GroupChat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}
}
