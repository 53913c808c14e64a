// Stand-in for the Yuntongxun (speedtong) demo LogUtil (outside library, not served): writes to android.util.Log.
package com.speedtong.example.voip.common.utils;

import android.util.Log;

public class LogUtil {

	public static void i(String msg) {
		Log.i("LogUtil", String.valueOf(msg));
	}
}
