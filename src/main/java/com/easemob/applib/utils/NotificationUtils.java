/*
 * Persists the receive-message notification switch as one boolean preference. isReceive reports
 * true until rejectMsg has stored false, and receiverMsg turns it back on.
 */
package com.easemob.applib.utils;

import cc.ruit.utils.sdk.SPUtils;

/**
 * 新消息通知的开关（"我"界面的接收消息开关），聊天通知前用isReceive判断
 */
public class NotificationUtils {
	private static final String KEY = "receiveMsgNotification";

	/** 接收消息通知 */
	public static void receiverMsg() {
		SPUtils.putBoolean(KEY, true);
	}

	/** 不接收消息通知 */
	public static void rejectMsg() {
		SPUtils.putBoolean(KEY, false);
	}

	public static boolean isReceive() {
		return SPUtils.getBoolean(KEY, true);
	}
}
