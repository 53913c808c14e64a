/*
 * Edits the name of a custom measurement item and returns it to the caller. The current name from
 * the launch Intent is prefilled with the cursor at its end. Confirm rejects a name that is blank
 * after trimming; otherwise it returns the trimmed name under CUSTOM with RESULT_OK and closes.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

/**
 * 自定义测量项目：输入项目名称，以 CUSTOM 返回
 */
public class CustomProjectActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.et_content)
	EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_customproject_ac);
		ViewUtils.inject(this);
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("自定义项目");
		tv_right.setText("确定");
		String current = getIntent().getStringExtra("current");
		// A null extra leaves the box empty.
		et_content.setText(current);
		// Places the cursor after the prefilled text.
		et_content.setSelection(et_content.getText().length());
		initTransparentTitle();
	}

	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	public static Intent getIntent(Context context, String current) {
		Intent intent = new Intent(context, CustomProjectActivity.class);
		intent.putExtra("current", current);
		return intent;
	}

	@OnClick({ R.id.rl_left, R.id.rl_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			// Back closes without setting a result, so the caller gets RESULT_CANCELED.
			finish();
			break;
		case R.id.rl_right:
			String custom = et_content.getText().toString().trim();
			// Input such as "   " is rejected with a toast, and the page stays open.
			if (TextUtils.isEmpty(custom)) {
				ToastUtils.showShort("请输入项目名称!");
				return;
			}
			Intent in = new Intent();
			// The trimmed text is returned, so surrounding spaces never reach the caller.
			in.putExtra("CUSTOM", custom);
			setResult(RESULT_OK, in);
			finish();
			break;
		default:
			break;
		}
	}
}
