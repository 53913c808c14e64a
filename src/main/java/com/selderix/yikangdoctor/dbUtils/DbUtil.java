/*
 * Wraps the local xUtils database. Every call opens it through getDefaultDbUtils, and every
 * DbException is printed and swallowed. As a result, lookups return null on failure and writes
 * simply do nothing. UserInfo and IndexInfoSave rows are found by the user ID, passed to findById
 * as the primary key.
 */
package com.selderix.yikangdoctor.dbUtils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.userManager.UserInfo;

/**
 * 本地数据库的常用操作（xUtils DbUtils），出错时只打印日志
 */
public class DbUtil {
	/** 应用的本地数据库 */
	public static DbUtils getDefaultDbUtils(Context context) {
		// DbUtils.create is called again for every operation; this class keeps no instance of its
		// own.
		return DbUtils.create(context);
	}

	/** 按用户ID取登录用户信息，没有时返回null */
	public static UserInfo getUserById(Context context, int userID) {
		try {
			return getDefaultDbUtils(context).findById(UserInfo.class, userID);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按用户ID取首页个人信息，没有时返回null */
	public static IndexInfoSave getHomeUserById(Context context, int userID) {
		try {
			return getDefaultDbUtils(context).findById(IndexInfoSave.class, userID);
		} catch (DbException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Inserts obj, or updates the existing row with the same primary key; a failure is only
	 * printed.
	 */
	public static void saveOrUpdate(Context context, Object obj) {
		try {
			getDefaultDbUtils(context).saveOrUpdate(obj);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void deleteAllUserInfoData(Context context) {
		deleteAllObj(context, UserInfo.class);
	}

	public static void deleteHomeUserInfoData(Context context) {
		deleteAllObj(context, IndexInfoSave.class);
	}

	/**
	 * Removes every row of the table mapped to clazz; deleteAllUserInfoData and
	 * deleteHomeUserInfoData use it for the two user tables.
	 */
	public static void deleteAllObj(Context context, Class<?> clazz) {
		try {
			getDefaultDbUtils(context).deleteAll(clazz);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
