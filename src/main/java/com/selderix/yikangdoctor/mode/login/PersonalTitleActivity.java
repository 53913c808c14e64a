/*
 * Reuses the department picker for job titles by swapping its title, result key and string array.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;

import com.selderix.yikangdoctor.R;

/**
 * 我的职称：选择后以 ID（职称ID）和 VALUE（职称名）返回。
 * 列表与服务器的职称表一致，ID 为行号（从1开始）
 */
public class PersonalTitleActivity extends PersonalMyOfficeActivity {
	{
		// This initializer runs after the superclass field initializers and before onCreate, so
		// init reads these values.
		title = "我的职称";
		idKey = "ID";
		list = R.array.screens_titles;
	}

	public static Intent getIntent(Context context) {
		return new Intent(context, PersonalTitleActivity.class);
	}
}
