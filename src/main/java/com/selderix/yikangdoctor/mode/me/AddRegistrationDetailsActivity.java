/*
 * Shows a titled detail screen for one registration entry that the caller passes in through
 * getIntent. onCreate injects the views, sets the title and then reads the entry back from the
 * intent extras; the right title button currently has no action.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.bean.response.RegistrationListResponse;

public class AddRegistrationDetailsActivity extends BaseActivity{
	private Context context;
	
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.me_addregistrationdetails_ac);
		ViewUtils.inject(this);
		context=this;
		initTitle();
		init();
	}
	
	private void init() {
		// The key must match the "registratio" key used in getIntent; a missing extra yields null,
		// and the value is only printed.
		RegistrationListResponse registration = (RegistrationListResponse)getIntent().getSerializableExtra("registratio");
		System.out.println(registration+"");
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("加号详情");

	}

	@OnClick({ R.id.rl_left ,R.id.rl_right })
	private void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		// The right button is wired but does nothing.
		case R.id.rl_right:
			break;
		default:
			break;
		}
	}

	
	/**
	 * Packs the entry as a Serializable extra, so RegistrationListResponse must be serializable
	 * for the bundle to hold it.
	 */
	public static Intent getIntent(Context context,RegistrationListResponse registratio) {
		Intent intent = new Intent(context, AddRegistrationDetailsActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("registratio", registratio);
		intent.putExtras(mBundle);
		return intent;
	}
}
