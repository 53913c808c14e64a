/*
 * Receives the result of a JPush alias change and writes the code and alias to the log; tags are
 * ignored and nothing is retried.
 */
package com.selderix.yikangdoctor.jpush;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * 设置推送别名的结果，只记日志（0为成功）
 */
public class MyTagAliasCallback implements TagAliasCallback {
	private static final String TAG = "MyTagAliasCallback";

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		Log.i(TAG, "setAlias code=" + code + " alias=" + alias);
	}
}
