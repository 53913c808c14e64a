/*
 * Shows a single-choice list of department names from a string array resource and returns the
 * tapped entry to the caller. The tapped name goes back as VALUE, and its 1-based row number, as a
 * string, goes back under idKey; then the page closes. The back arrow closes the page without
 * setting a result, so the caller sees RESULT_CANCELED. title, idKey and list are protected so a
 * subclass can swap them before onCreate; the job title page reuses this screen that way.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 我的科室：选择后以 VALUE（科室名）和 POSITION（科室ID）返回。
 * 列表与服务器的科室表一致，ID 为行号（从1开始）
 */
public class PersonalMyOfficeActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.lv_content)
	ListView lv_content;
	private Context context;
	private List<String> datas;
	/** 标题、列表和返回ID的键：职称页（PersonalTitleActivity）换成自己的 */
	protected String title = "我的科室", idKey = "POSITION";
	/**
	 * This is the string array resource id that init reads, so it must be set before onCreate
	 * runs.
	 */
	protected int list = R.array.screens_offices;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_myoffice_ac);
		ViewUtils.inject(this);
		context = this;
		init();
		initTransparentTitle();
	}

	public void initTransparentTitle() {
		// Same status-bar spacer as the other pages: zero height below API 19, and titleHeight
		// from API 19 on.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void init() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText(title);
		datas = Arrays.asList(getResources().getStringArray(list));
		lv_content.setAdapter(new mAdapter(context, datas));
		lv_content.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.putExtra("VALUE", datas.get(position));
				// Row numbers start at 1, so tapping the third row returns "3".
				in.putExtra(idKey, (position + 1) + "");
				setResult(RESULT_OK, in);
				finish();
			}
		});
	}

	@OnClick(R.id.rl_left)
	public void OnClick(View v) {
		finish();
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, PersonalMyOfficeActivity.class);
		return intent;
	}

	class mAdapter extends BaseAdapter {

		public mAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.login_picker_item, null);
			}
			((TextView) convertView.findViewById(R.id.tv_content)).setText(datas.get(position));
			return convertView;
		}
	}
}
