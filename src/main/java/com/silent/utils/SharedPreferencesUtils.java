/*
 * Saves and reads one string under a single key of a private preferences file. setData replaces
 * any earlier value, and getData returns an empty string when nothing has been saved.
 */
package com.silent.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 缓存免打扰自动回复列表（JSON）的偏好设置
 */
public class SharedPreferencesUtils {
	private static final String NAME = "silent_reply";
	private static final String KEY = "data";

	public static void setData(Context context, String data) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		sp.edit().putString(KEY, data).commit();
	}

	public static String getData(Context context) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sp.getString(KEY, "");
	}
}
