// Stand-in for the JPush SDK JPushInterface (outside library, not served): no push service; stop/resume state kept in the process, setAlias answers 0 (success).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static boolean stopped;

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/**
	 * Answers 0 at once on the caller's thread, whereas JPush answers asynchronously after asking
	 * its server.
	 */
	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}
}
