/*
 * A feedback screen where the user types text and taps save in the title bar. Empty text is
 * rejected with a toast. Otherwise feedback checks the network, shows a loading dialog and sends
 * the user ID and text through MeAPI. The dialog is dismissed in both callbacks, and a reply with
 * code 1000 closes the screen; the back row just closes it.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.SuppressLint;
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
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.FeedbackRequest;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;

/**
 * 
 * 类描述：意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_feedback_ac);
		ViewUtils.inject(this);
		this.context = this;
		initTitle();
		initTransparentTitle();
	}

	@SuppressLint("NewApi")
	public void initTransparentTitle() {
		// 适配4.4版本设置布局高度
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		tv_center.setText("意见反馈");
		tv_right.setText("保存");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
	}

	@OnClick({ R.id.rl_left, R.id.rl_right })
	private void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			String content = et_content.getText().toString();
			// TextUtils.isEmpty only rejects empty text, so text made only of spaces is still
			// sent.
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showShort("意见不能为空!");
			} else {
				feedback(UserManager.getUserID() + "", content);
			}
			break;
		default:
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		return intent;
	}

	public void feedback(String userId, String content) {
		// Offline, the method returns before the dialog is shown, and the typed text stays in
		// place.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}

		final FeedbackRequest request = new FeedbackRequest(userId, content);
		LoadingDailog.show(context, "正在保存意见...");
		MeAPI.feedback(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);

				// The msg is read as "status|text"; when status is "1" the text part is shown,
				// whatever the code.
				String[] split = result.getMsg().split("\\|");
				String status = split[0];
				if ("1".equals(status)) {
					ToastUtils.showShort(split[1] + "");
				}
				// Any other code keeps the screen open with the text intact, so the user can tap
				// save again.
				if (result.getCode() == 1000) {
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure also leaves the screen and its text as they were.
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
	}

}
