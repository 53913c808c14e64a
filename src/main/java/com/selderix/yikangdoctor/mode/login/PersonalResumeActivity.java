package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.oruit.widget.messagedialog.MessageDialog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.SaveResumeRequest;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;

/**
 * 个人简介（个人主页设置中编辑），保存后以 VALUE 返回
 */
public class PersonalResumeActivity extends BaseActivity {

	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.tv_number)
	TextView tv_number;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_resume_ac);
		ViewUtils.inject(this);
		context = this;
		initTitle();
		initView();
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

	private void initTitle() {
		tv_right.setText("保存");
		tv_center.setText("个人简介");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
	}

	private void initView() {
		et_content.setText(getIntent().getStringExtra("resume"));
		tv_number.setText(et_content.getText().toString().length() + "/140");
		Editable etext = et_content.getText();
		Selection.setSelection(etext, etext.length());
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int nb = 140;
				Editable editable = et_content.getText();
				if (editable.length() > nb) {
					ToastUtils.showShort("不能大于140个字符!");
					int selEndIndex = Selection.getSelectionEnd(editable);
					// 截取新字符串
					et_content.setText(editable.toString().substring(0, nb));
					editable = et_content.getText();
					if (selEndIndex > editable.length()) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					return;
				}
				tv_number.setText(editable.length() + "/140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public static Intent getIntent(Context context, String resume) {
		Intent intent = new Intent(context, PersonalResumeActivity.class);
		intent.putExtra("resume", resume);
		return intent;
	}

	@OnClick({ R.id.rl_left, R.id.rl_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_right:
			saveResume(UserManager.getUserID() + "", et_content.getText().toString());
			break;
		case R.id.rl_left:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("确认放弃编辑吗?");
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 保存个人简介
	private void saveResume(String userID, final String resume) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		SaveResumeRequest request = new SaveResumeRequest(userID, resume);
		LoadingDailog.show(context, "正在保存...");
		LoginApi.saveIntro(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				if (result.getCode() == 1000) {
					Intent in = new Intent();
					in.putExtra("VALUE", resume);
					setResult(RESULT_OK, in);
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

	// Back 键与标题左键一样先确认
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
