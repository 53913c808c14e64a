/*
 * Holds application-wide state. On create it records itself as the singleton, caches the screen
 * width, and initializes the preference, toast and image-loader helpers before any screen uses
 * them. A static list tracks open activities, filled and emptied by both BaseActivity classes, so
 * closeAllActivity can finish every screen.
 */
package com.selderix.yikangdoctor;

import android.app.Activity;
import android.app.Application;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;

import com.selderix.yikangdoctor.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化工具类，并记录已打开的界面
 */
public class YiKangDoctorApplication extends Application {
	private static YiKangDoctorApplication instance;
	/**
	 * A plain list: adding the same activity twice keeps both entries, and remove drops one
	 * occurrence.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();
	public int screenWidth;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		SPUtils.init(this);
		ToastUtils.init(this);
		ImageLoaderUtil.getInstance(this);
	}

	public static YiKangDoctorApplication getInstance() {
		return instance;
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void closeAllActivity() {
		// Loops over a copy, so removeActivity calls during finishing cannot change the list being
		// iterated; the list is cleared afterwards regardless.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
