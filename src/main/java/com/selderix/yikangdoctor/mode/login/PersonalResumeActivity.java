/*
 * Reuses the intro editor under its own class; getIntent opens it with the current resume in the
 * content extra.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;

/**
 * 个人简介（个人主页设置中编辑）：即 PersonalIntroActivity，保存后以 VALUE 返回
 */
public class PersonalResumeActivity extends PersonalIntroActivity {

	public static Intent getIntent(Context context, String resume) {
		Intent intent = new Intent(context, PersonalResumeActivity.class);
		intent.putExtra("content", resume);
		return intent;
	}
}
