/*
 * Broadcast receiver that hands the extras of a JPush custom-message broadcast to a new
 * ProcessCustomMessage; all other actions are ignored.
 */
package com.selderix.yikangdoctor.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收极光推送的自定义消息，交给ProcessCustomMessage处理
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first, so a null action simply does not match.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			new ProcessCustomMessage().processCustomMessage(context, intent.getExtras());
		}
	}
}
