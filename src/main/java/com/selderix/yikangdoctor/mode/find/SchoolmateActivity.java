/*
 * Lets the user enter a school name, prefilled from the "SCHOOL" intent extra. When the user
 * confirms a non-empty name, it is written into the stored home info, Schoolmate_2Activity is
 * started with it, and this screen closes.
 */
package com.selderix.yikangdoctor.mode.find;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.userManager.UserManager;

/**
 * 找校友
 */
public class SchoolmateActivity extends BaseActivity {

	private Context context;

	@ViewInject(R.id.et_content)
	private EditText et_content;

	@ViewInject(R.id.iv_left)
	ImageView iv_left;

	@ViewInject(R.id.tv_center)
	TextView tv_center;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_schoolmate_ac);
		// Views are injected before initTitle and init, which both use them.
		ViewUtils.inject(this);
		context = this;
		initTitle();
		init();
		initTransparentTitle();
	}

	/**
	 * Sizes the status-bar spacer as in SameOfficeActivity: 0 by default, titleHeight on API 19
	 * and up with a translucent status bar.
	 */
	public void initTransparentTitle() {

		// 代替填补StatusBar的View
		tv_ba.getLayoutParams().height = 0;

		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void init() {
		String school = getIntent().getStringExtra("SCHOOL");
		et_content.setText(school);
		Editable etext = et_content.getText();
		// Places the cursor after any prefilled text, so typing appends to it.
		Selection.setSelection(etext, etext.length());

		if (TextUtils.isEmpty(school)) {
			Editable etext2 = et_content.getText();
			Selection.setSelection(etext2, etext2.length());
		}

	}

	/**
	 * 初始化Title
	 */
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("添加学校");
	}

	/**
	 * 注册点击事件
	 *
	 * @param v view
	 */

	@OnClick(value = {R.id.rl_left, R.id.tv_add})
	public void Onclick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.rl_left:
				finish();
				break;

			case R.id.tv_add:
				String content = et_content.getText().toString();
				// Only a null or zero-length entry is rejected; text made of spaces passes.
				if (TextUtils.isEmpty(content)) {
					ToastUtils.showShort("学校不能为空!");
				} else {
					IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
					userHomeInfo.setSchool(content);
					// The school is saved locally before navigating, so the next screen and later
					// reads of the home info see it.
					UserManager.updateHomeUserinfo(context, userHomeInfo);
					startActivity(Schoolmate_2Activity.getIntent(context, content));
					// Finishing removes this entry screen, so back from the next screen skips it.
					finish();
				}

				break;
		}
	}

	/**
	 * @param context 传递过来的环境
	 */
	public static Intent getIntent(Context context, String school) {
		Intent intent = new Intent(context, SchoolmateActivity.class);
		// The key must match the one init reads; a null school leaves the field empty.
		intent.putExtra("SCHOOL", school);
		return intent;
	}
}
