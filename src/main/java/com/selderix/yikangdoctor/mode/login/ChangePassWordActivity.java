/*
 * Screen where a signed-in user changes their password. Tapping the right title action checks the
 * three fields in order, then sends the user ID and both passwords through
 * LoginApi.ChangePassWord. A loading dialog stays up during the request and is dismissed in both
 * callbacks. When the response code is 1000, the user is logged out, the login screen is started,
 * and both the home screen and this screen are closed, so the user has to sign in again with the
 * new password.
 */
package com.selderix.yikangdoctor.mode.login;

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
import com.oruit.oruitkey.OruitMD5;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ChangePassWordRequest;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;

public class ChangePassWordActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.et_oldpassword)
	private EditText et_oldpassword;
	@ViewInject(R.id.et_newpassword)
	private EditText et_newpassword;
	@ViewInject(R.id.et_rpnewpassword)
	private EditText et_rpnewpassword;
	private Context context;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepassword_ac);
		context = this;
		ViewUtils.inject(this);
		initTitle();
		initTransparentTitle();
	}

	/**
	 * Sizes the tv_ba spacer. It starts at zero height. On API 19 and later the status bar is made
	 * translucent so content draws under it, and the spacer then gets titleHeight from the base
	 * class so the title bar is not covered.
	 */
	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_right.setText("保存");
		tv_center.setText("修改密码");
	}

	@OnClick({ R.id.rl_left, R.id.rl_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:// 返回
			finish();
			break;
		case R.id.rl_right:// 确定
			getEditTextData();
			break;
		default:
			break;
		}
	}

	/**
	 * The checks run in a fixed order and stop at the first failure with a toast: old password not
	 * empty, new password not empty, new length from 6 to 12 inclusive, and confirmation equal to
	 * the new password. For example, a 5-character new password is rejected before the
	 * confirmation field is read, while a 6- or 12-character one passes the length check.
	 */
	public void getEditTextData() {
		String oldpassword = et_oldpassword.getText().toString();
		if (TextUtils.isEmpty(oldpassword)) {
			ToastUtils.showShort("原密码不能为空!");
		} else {
			String newpassword = et_newpassword.getText().toString();
			if (TextUtils.isEmpty(newpassword)) {
				ToastUtils.showShort("新密码不能为空!");
			} else {
				if (newpassword.length() < 6 || newpassword.length() > 12) {
					ToastUtils.showShort("密码长度必须是6~12位");
				} else {
					String rpnewpassword = et_rpnewpassword.getText().toString();
					if (!newpassword.equals(rpnewpassword)) {
						ToastUtils.showShort("两次密码不一样!");
					} else {
						int userID = UserManager.getUserID();
						// The numeric ID is sent as a string, so 42 becomes "42".
						changePassWord(userID + "", oldpassword, newpassword);
					}
				}
			}
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, ChangePassWordActivity.class);
		return intent;
	}

	/**
	 * When no network is available it only shows a toast. Otherwise only the values returned by
	 * OruitMD5.getMD5UpperCaseStr for each password go into the request, never the typed text.
	 */
	public void changePassWord(String userID, String oldPassWord, String newPassWord) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			LoadingDailog.show(context, "正在修改密码...");
			ChangePassWordRequest request = new ChangePassWordRequest(userID, OruitMD5.getMD5UpperCaseStr(oldPassWord),
					OruitMD5.getMD5UpperCaseStr(newPassWord));
			LoginApi.ChangePassWord(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					// The message is read as pipe-separated parts. When the first part is "1", the
					// second part is shown, so "1|Saved" shows "Saved". A message whose first part
					// is anything else shows no toast.
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1] + "");
					}
					// Success depends on the code alone, separate from the message check above.
					// The stored user is cleared before the login screen opens, and
					// HomeActivity.getInstance() is finished as well, so Back cannot return to a
					// signed-in screen.
					if (result.getCode() == 1000) {
						UserManager.logout(context);
						startActivity(LoginActivity.getIntent(context));
						HomeActivity.getInstance().finish();
						finish();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}
			});
		}
	}
}
