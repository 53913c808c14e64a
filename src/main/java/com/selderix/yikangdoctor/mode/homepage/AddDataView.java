/*
 * Screen for entering a do-not-disturb reply text and submitting it. The field is prefilled from
 * the "info" extra and capped at 200 characters by a TextWatcher that also keeps a count such as
 * "12/200". Submitting Base64-encodes the text and sends an EditQuickReplyRequest through HomeApi.
 * A response code of 1000 closes the screen.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.selderix.yikangdoctor.bean.request.EditQuickReplyRequest;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.speedtong.sdk.platformtools.Base64;

/**
 * 添加免打扰信息（自定义回复列表 1）。列表在 EditReplyActivity 返回时重新读取
 */
public class AddDataView extends BaseActivity {

	private Context context;
	@ViewInject(R.id.editText_post)
	EditText editText_post;// 回复内容（最多200字）
	@ViewInject(R.id.text_post_modify)
	TextView text_post_modify;// 字数计数
	@ViewInject(R.id.tv_ba)
	TextView tv_ba; //状态栏占位
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_adddata_ac);
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		initTitle();
		initView();
	}

	private void initTitle() {
		tv_center.setText("添加免打扰信息");
		iv_left.setImageResource(R.drawable.ico_arrow_left);
		tv_right.setText("提交");
	}

	/** 设置半透明状态栏，并为状态栏留出占位高度 */
	public void initTransparentTitle() {
		// The placeholder starts at zero height and only grows to titleHeight on API 19 and above,
		// where the status bar is translucent.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	@OnClick({ R.id.rl_left, R.id.tv_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_right: // 提交按钮
			addQuickReply();
			break;
		default:
			break;
		}
	}

	private void initView() {
		// A missing extra gives empty text, so the counter shows "0/200".
		editText_post.setText(getIntent().getStringExtra("info"));
		text_post_modify.setText(editText_post.getText().toString().length() + "/200");
		Editable etext = editText_post.getText();
		// Places the cursor after the prefilled text.
		Selection.setSelection(etext, etext.length());

		editText_post.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Editable editable = editText_post.getText();
				if (editable.length() > 200) {
					ToastUtils.showShort("不能大于200个字符!");
					// The cursor end is read before setText, because setText resets the selection.
					int selEndIndex = Selection.getSelectionEnd(editable);
					editText_post.setText(editable.toString().substring(0, 200));
					editable = editText_post.getText();
					// 旧光标位置超过字符串长度
					if (selEndIndex > editable.length()) {
						selEndIndex = editable.length();
					}
					Selection.setSelection(editable, selEndIndex);
					return;
				}
				text_post_modify.setText(editable.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public static Intent getIntent(Context context, String info) {
		Intent intent = new Intent(context, AddDataView.class);
		intent.putExtra("info", info);
		return intent;
	}

	// 添加免打扰信息：ID "0"，Type "1"（列表 1 的添加；"2" 为快捷回复的添加，"3" 修改，"5" 删除）
	private void addQuickReply() {
		// Checked first, so no request is made while offline.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		String content = editText_post.getText().toString();
		// Not trimmed, so text made only of spaces passes this check and is sent.
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showShort("请输入免打扰信息!");
			return;
		}
		// getBytes uses the platform's default charset before Base64 encoding.
		EditQuickReplyRequest request = new EditQuickReplyRequest(UserManager.getUserID() + "", "0",
				Base64.encode(content.getBytes()), "1");
		LoadingDailog.show(context, "正在保存...");
		HomeApi.editQuickReply(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				// Msg is read as "flag|text". When the part before the first "|" is "1", the part
				// after it is shown; for example, "1|Saved" shows "Saved".
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				// Closing depends only on code 1000, separately from whether a toast was shown.
				if (result.getCode() == 1000) {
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
