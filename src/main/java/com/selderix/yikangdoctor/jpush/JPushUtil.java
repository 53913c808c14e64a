/*
 * Sets the JPush alias on the application instance. setAlias reports to the caller's callback.
 * setlogout sends an empty alias with a MyTagAliasCallback that only logs the result.
 */
package com.selderix.yikangdoctor.jpush;

import cn.jpush.android.api.JPushInterface;

import com.selderix.yikangdoctor.YiKangDoctorApplication;

/**
 * 极光推送的别名：登录后设为用户ID，退出登录时清空
 */
public class JPushUtil {

	public static void setAlias(String alias, MyTagAliasCallback callback) {
		JPushInterface.setAlias(YiKangDoctorApplication.getInstance(), alias, callback);
	}

	/** 退出登录：清空别名，不再收到该用户的推送 */
	public static void setlogout() {
		JPushInterface.setAlias(YiKangDoctorApplication.getInstance(), "", new MyTagAliasCallback());
	}
}
