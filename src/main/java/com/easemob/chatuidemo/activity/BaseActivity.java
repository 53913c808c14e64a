/*
 * Chat-screen base class. Each instance adds itself to the application's activity list in onCreate
 * and removes itself in onDestroy, so closeAllActivity can finish every open chat screen at once.
 */
package com.easemob.chatuidemo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selderix.yikangdoctor.YiKangDoctorApplication;

/**
 * 聊天模块界面的基类，同样登记到应用的界面列表中（退出登录时统一关闭）
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		YiKangDoctorApplication.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		YiKangDoctorApplication.removeActivity(this);
		super.onDestroy();
	}
}
