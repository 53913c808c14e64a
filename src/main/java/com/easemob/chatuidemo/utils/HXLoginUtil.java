/*
 * Logs in to the chat SDK with the given user ID as both account and password and relays the
 * outcome to a listener. SDK callbacks are re-posted to the main looper. Failures are logged with
 * the SDK error code, and the listener receives the SDK message with a prefix.
 */
package com.easemob.chatuidemo.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.selderix.yikangdoctor.YiKangDoctorApplication;

/**
 * 登录环信聊天服务（账号为用户ID，密码与账号相同），结果在主线程回调
 */
public class HXLoginUtil {
	private static final String TAG = "HXLoginUtil";

	public static void loginHX(final String user, YiKangDoctorApplication app,
			final OnHXLoginResultListener listener) {
		// Bound to the main looper rather than the caller's, so the listener always runs on the
		// main thread even when loginHX is called from a background thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		EMChatManager.getInstance().login(user, user, new EMCallBack() {
			@Override
			public void onSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The listener is called without a null check, so callers must always pass
						// one.
						listener.onHXLoginResultListener(OnHXLoginResultListener.HXLoginResult.success, "环信登录成功");
					}
				});
			}

			@Override
			public void onError(int code, final String message) {
				Log.e(TAG, "login error " + code + " " + message);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onHXLoginResultListener(OnHXLoginResultListener.HXLoginResult.failure, "环信登录失败:" + message);
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	public interface OnHXLoginResultListener {
		enum HXLoginResult {
			success, failure
		}

		void onHXLoginResultListener(HXLoginResult result, String msg);
	}
}
