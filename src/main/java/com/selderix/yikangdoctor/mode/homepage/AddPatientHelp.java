/*
 * Shows a static help page for adding patients, with a title bar whose back icon closes it. A
 * spacer view at the top is sized by initTransparentTitle according to the platform version.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;

public class AddPatientHelp extends BaseActivity{

	@ViewInject(R.id.title_patient_help)
	TextView title_patient_help;
	private Context context;
	private TitleUtil titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_patient_help);
		ViewUtils.inject(this);
		// context must be set before initTransparentTitle, which casts it to Activity to reach the
		// window.
		context = this;
		titles = new TitleUtil(this);
		titles.tv_title.setText("帮助");
		titles.rl_container.setBackgroundColor(getResources()
				.getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.fanhui);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initTransparentTitle();

	}

	/**
	 * 初始化状态栏透明效果
	 */
	public void initTransparentTitle() {
		// The spacer starts at height 0, so below KitKat it takes no room.
		title_patient_help.getLayoutParams().height = 0;
		// From KitKat on, the status bar is made translucent and the spacer gets new LinearLayout
		// params of full width and the inherited titleHeight cast to int.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) titleHeight);
			title_patient_help.setLayoutParams(lParams);
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AddPatientHelp.class);
		return intent;
	}
}
