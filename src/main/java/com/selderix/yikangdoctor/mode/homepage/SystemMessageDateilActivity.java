/*
 * Shows the full text of one system message. A caller builds the launch Intent with getIntent,
 * which stores a MessageListDBBean under the "bean" extra. onCreate then injects the views, sets
 * up the translucent status area and the title bar, reads that extra back and shows its content.
 * The back arrow only finishes the activity.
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
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;

/**
 * 系统消息详情
 *
 */
public class SystemMessageDateilActivity extends BaseActivity {
	
	private Context context;
	private TitleUtil titles;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.tv_message)
	TextView tv_message;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.system_message_dateil_activity);
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		init();
	}
	/**
	 * 设置透明标题栏
	 */
	public void initTransparentTitle() {
		// The spacer starts at zero height, so it takes no room below API 19. From API 19 the
		// status bar turns translucent and the spacer is resized to titleHeight, so the content
		// starts below it.
		title.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			title.setLayoutParams(lParams);
		}
	}
	public void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("系统消息");
		// The extra must be present here; it is the bean that getIntent stored under the same
		// "bean" key.
		MessageListDBBean bean = (MessageListDBBean)getIntent().getSerializableExtra("bean");
		tv_message.setText(bean.getContent());
		titles.iv_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
	public static Intent getIntent(Context context,MessageListDBBean bean){
		Intent intent =new Intent(context, SystemMessageDateilActivity.class);
		intent.putExtra("bean", bean);
		return intent;
	}

}
