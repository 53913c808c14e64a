/*
 * Owns a small SQLite database of friend-invitation messages. The constructor builds a private
 * open helper, which creates the table with the exposed column constants on first open, and
 * deleteMessage removes rows by sender.
 */
package com.easemob.chatuidemo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 好友邀请消息的本地表
 */
public class InviteMessgeDao {
	public static final String TABLE_NAME = "new_friends_msgs";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_FROM = "username";
	public static final String COLUMN_NAME_REASON = "reason";
	public static final String COLUMN_NAME_TIME = "time";
	public static final String COLUMN_NAME_STATUS = "status";

	private DbOpenHelper dbHelper;

	public InviteMessgeDao(Context context) {
		// Using the application context keeps the helper from holding on to the caller's activity.
		dbHelper = new DbOpenHelper(context.getApplicationContext());
	}

	/** 删除某人发来的邀请消息 */
	public void deleteMessage(String from) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The delete runs only when the database is open. It removes every row whose sender
		// matches exactly, and does nothing if none match.
		if (db.isOpen()) {
			db.delete(TABLE_NAME, COLUMN_NAME_FROM + " = ?", new String[] { from });
		}
	}

	private static class DbOpenHelper extends SQLiteOpenHelper {
		private static final String DATABASE_NAME = "invite_msgs.db";
		private static final int DATABASE_VERSION = 1;

		DbOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// id auto-increments, status is an integer and time is stored as text.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
					+ COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ COLUMN_NAME_FROM + " TEXT, "
					+ COLUMN_NAME_REASON + " TEXT, "
					+ COLUMN_NAME_STATUS + " INTEGER, "
					+ COLUMN_NAME_TIME + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
