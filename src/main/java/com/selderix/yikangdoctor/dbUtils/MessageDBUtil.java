/*
 * Reads and writes the home message list, one MessageListDBBean row per conversation or system
 * message, keyed by the chatter ID. saveChat is the path every chat message takes: it reuses the
 * row stored for that chatter, or adopts the given one, then copies in text, time and read state.
 * All list queries go through findAll, which turns a DbException or null into an empty list so
 * callers can call size() directly. Chat rows carry Type "-1", Doctor "1" for patients or "2" for
 * doctor friends, and IsRead "0" while unread.
 */
package com.selderix.yikangdoctor.dbUtils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.text.SimpleDateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页消息列表（MessageListDBBean表）的读写
 */
public class MessageDBUtil {

	/** 保存服务器返回的消息列表 */
	public static void saveOrUpdateAll(Context context, List<MessageListDBBean> list) {
		try {
			DbUtil.getDefaultDbUtils(context).saveOrUpdateAll(list);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 标记为已读 */
	public static void updateIsRead(Context context, MessageListDBBean bean) {
		if (bean == null) {
			return;
		}
		// "1" marks the row as read; all unread counts here select IsRead = "0".
		bean.setIsRead("1");
		updateMessageListDBBean(context, bean);
	}

	public static void updateMessageListDBBean(Context context, MessageListDBBean bean) {
		try {
			DbUtil.getDefaultDbUtils(context).saveOrUpdate(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 聊天消息记入首页会话列表：该会话已有一行时更新内容、时间和已读状态，否则用 row（会话ID、名字、头像等）新建
	 */
	public static MessageListDBBean saveChat(Context context, MessageListDBBean row, EMMessage message, String isRead) {
		// Looked up by primary key, so a conversation only ever has one row; row is used only when
		// none is stored yet.
		MessageListDBBean bean = findMessageListByChatter(context, row.getChatter());
		if (bean == null) {
			bean = row;
			// "-1" marks a chat row, which is what selectorAllPeople, unreadChats and
			// selectorPerson filter on.
			bean.setType("-1");
			bean.setUserID(UserManager.getUserID() + "");
		}
		// Only text bodies change Content; for other bodies an existing row keeps its previous
		// text.
		if (message.getBody() instanceof TextMessageBody) {
			bean.setContent(((TextMessageBody) message.getBody()).getMessage());
		}
		// The message time in milliseconds is formatted as local time with zero-padded fixed-width
		// fields, so ordering the Time column as text matches time order.
		bean.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.getMsgTime())));
		bean.setIsRead(isRead);
		updateMessageListDBBean(context, bean);
		return bean;
	}

	/** 全部消息，按时间倒序（首页"全部"） */
	public static List<MessageListDBBean> selectorAll(Context context) {
		// true makes the order descending, newest first.
		return findAll(context, Selector.from(MessageListDBBean.class).orderBy("Time", true));
	}

	/** 会话列表：type为"1"时是患者，"2"时是医生好友 */
	public static List<MessageListDBBean> selectorAllPeople(Context context, String type) {
		return findAll(context, Selector.from(MessageListDBBean.class)
				.where("Type", "=", "-1").and("Doctor", "=", type)
				.orderBy("Time", true));
	}

	/** 未读消息条数 */
	public static int selectorMessageNumber(Context context) {
		// Counts every unread row, chats and system messages alike, by loading them all and taking
		// the size.
		return findAll(context, Selector.from(MessageListDBBean.class)
				.where("IsRead", "=", "0")).size();
	}

	/** 有未读消息的医生数 */
	public static int selectorMessageListDoctor(Context context) {
		return unreadChats(context, "2");
	}

	/** 有未读消息的患者数 */
	public static int selectorMessageListPatient(Context context) {
		return unreadChats(context, "1");
	}

	/**
	 * doctor is "1" or "2". Because rows are keyed by chatter, this counts conversations with
	 * unread messages, not unread messages.
	 */
	private static int unreadChats(Context context, String doctor) {
		return findAll(context, Selector.from(MessageListDBBean.class)
				.where("Type", "=", "-1").and("Doctor", "=", doctor)
				.and("IsRead", "=", "0")).size();
	}

	public static void deleteChat(Context context, MessageListDBBean bean) {
		if (bean == null) {
			return;
		}
		try {
			DbUtil.getDefaultDbUtils(context).delete(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * chatter is the primary key, so at most one row is removed.
	 */
	public static void deleteChatById(Context context, String chatter) {
		try {
			DbUtil.getDefaultDbUtils(context).deleteById(MessageListDBBean.class, chatter);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/** 按主键（会话对象ID或系统消息ID）查找，没有时返回null */
	public static MessageListDBBean findMessageListByChatter(Context context, String chatter) {
		try {
			return DbUtil.getDefaultDbUtils(context).findById(MessageListDBBean.class, chatter);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 与某人（或某群）的会话，没有时返回null */
	public static MessageListDBBean selectorPerson(Context context, String chatter) {
		// Unlike findMessageListByChatter, this also requires Type "-1", so a system message row
		// with the same ID is not returned.
		try {
			return DbUtil.getDefaultDbUtils(context).findFirst(Selector.from(MessageListDBBean.class)
					.where("Chatter", "=", chatter).and("Type", "=", "-1"));
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static List<MessageListDBBean> findAll(Context context, Selector selector) {
		List<MessageListDBBean> list = null;
		try {
			list = DbUtil.getDefaultDbUtils(context).findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		// An empty list on error or no result, so callers never receive null.
		return list == null ? new ArrayList<MessageListDBBean>() : list;
	}
}
