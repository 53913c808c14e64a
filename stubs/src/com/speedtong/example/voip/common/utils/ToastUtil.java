// Stand-in for the Yuntongxun (speedtong) demo ToastUtil (outside library, not served): toasts with the application context.
package com.speedtong.example.voip.common.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showMessage(String text) {
		Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(int resId) {
		showMessage(context().getString(resId));
	}

	private static Context context() {
		return ActivityThread.currentApplication();
	}
}
