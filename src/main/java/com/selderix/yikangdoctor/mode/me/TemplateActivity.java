/*
 * Hosts the follow-up template list screen, swapping two fragments in fl_content:
 * Temple_MeFragment by default and from rl_me, Temple_TemplesFragment from rl_temples. Each tab
 * click reuses a lazily created fragment, pushes a back-stack entry and switches which underline
 * view is visible. init stores this instance in a static field and saves the patientId extra to
 * SPUtils so other classes can read it. The right button opens TempleAddActivity only for auth
 * state "2", and the back key closes the whole activity instead of popping fragment entries.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.userManager.UserManager;

/** 获取随访模板的列表 */
public class TemplateActivity extends BaseActivity {

	private Fragment meFragment;
	private Fragment templesFragment;

	/** view初始化 */
	@ViewInject(R.id.tv_ba) TextView tv_ba;
	@ViewInject(R.id.iv_left) ImageView iv_left;
	@ViewInject(R.id.tv_center) TextView tv_center;
	@ViewInject(R.id.iv_right) ImageView iv_right;
	@ViewInject(R.id.tv_meline) TextView tv_meline;
	@ViewInject(R.id.tv_templateline) TextView tv_templateline;
	/** Intent传递过来的数据 */
	private String patientId;
	private static Context context;
	
	private static TemplateActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_template_ac);
		// context is a static field assigned each time an instance is created, and OnClick reads
		// it when loading the user's home info.
		context = this;
		ViewUtils.inject(this);
		initTitle();
		init();
		initTransparentTitle();
	}

	/** 设置沉浸式标题 */
	public void initTransparentTitle() {
		/** 先将tv_ba的高度置为0 */
		tv_ba.getLayoutParams().height = 0;
		// 判断版本，如果是19以上，就是4.4以上，有沉浸式效果
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 覆盖状态栏的状态，可以看到背景
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			/** 重新设置tv_ba的高度为标题栏高度 */
			LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}
	
	//保存患者id并显示默认的fragment
	private void init() {
		
		// The static instance always points at the most recently created TemplateActivity and is
		// returned by getInstance.
		instance = this;
		
		patientId = getIntent().getStringExtra("patientId");
		// patientId is written to SPUtils under "patientId" as well as kept in the field, so it
		// can be read without a reference to this activity.
		SPUtils.putString("patientId", patientId);
		
		meFragment = new Temple_MeFragment();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_content, meFragment);
		// The first fragment is also pushed to the back stack, and the back key override below
		// finishes the activity, so these entries are never popped by the back key.
		ft.addToBackStack(null);
		ft.commit();
		
	}
	
	public String getPatientId(){
		return patientId;
	}

	/** 主页面的标题处理 */
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("随访模板");
		iv_right.setBackgroundResource(R.drawable.add_a);
	}

	@OnClick({R.id.rl_left,R.id.rl_right,R.id.rl_me,R.id.rl_temples})
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
			String state = userHomeInfo.getState();
			// Only state "2" opens the add screen, passing the same patientId; "1", "3" and "4"
			// show messages, and other states do nothing.
			if("1".equals(state)){
				ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
			}else if("2".equals(state)){
				startActivity(TempleAddActivity.getIntent(context, patientId));
			}else if("3".equals(state)){
				ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
			}else if("4".equals(state)){
				ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
			}
			
			break;
			
		case R.id.rl_me:
			// Fragments are created on first use and reused afterwards, so switching tabs keeps
			// the same instance rather than building a new one.
			if (meFragment == null) {
				meFragment = new Temple_MeFragment();
			}
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fl_content, meFragment);
			ft.addToBackStack(null);
			ft.commit();
			tv_meline.setVisibility(View.VISIBLE);
			tv_templateline.setVisibility(View.GONE);
			break;
			
		case R.id.rl_temples:
			if (templesFragment == null) {
				templesFragment = new Temple_TemplesFragment();
			}
			FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
			ft2.replace(R.id.fl_content, templesFragment);
			ft2.addToBackStack(null);
			ft2.commit();
			tv_templateline.setVisibility(View.VISIBLE);
			tv_meline.setVisibility(View.GONE);
			break;
			

		default:
			break;
		}
	}
	
	public static Intent getIntent(Context mContext,String patientId) {
		Intent intent = new Intent(mContext, TemplateActivity.class);
		intent.putExtra("patientId", patientId);
		return intent;
	}
	
	/** 返回键直接关闭页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) finishes the activity; repeated events from a
		// held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public static TemplateActivity getInstance() {
		return instance;
	}

}
