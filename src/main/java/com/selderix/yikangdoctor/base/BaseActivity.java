/*
 * Base for the app's screens. It reads the system status bar height once in onCreate and registers
 * the activity with the application list, unregistering it in onDestroy. titleHeight is filled
 * inside super.onCreate, so a subclass can size its status-bar placeholder once its own onCreate
 * continues.
 */
package com.selderix.yikangdoctor.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selderix.yikangdoctor.YiKangDoctorApplication;

/**
 * 所有界面的基类：记录状态栏高度，并登记到应用的界面列表中（退出登录时统一关闭）
 */
public class BaseActivity extends FragmentActivity {
	/** 状态栏高度，透明状态栏时标题上方的占位高度 */
	public int titleHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleHeight = getStatusBarHeight();
		YiKangDoctorApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		YiKangDoctorApplication.removeActivity(this);
		super.onDestroy();
	}

	/** 系统的状态栏高度，取不到时为0 */
	private int getStatusBarHeight() {
		// getIdentifier returns 0 when the resource does not exist, which leads to the 0 fallback.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
