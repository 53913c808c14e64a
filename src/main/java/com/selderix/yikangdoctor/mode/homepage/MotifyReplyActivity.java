/*
 * Edits the text of one quick reply and submits it. initView reads the "info" and "id" extras
 * written by getIntent, shows the text with a live count, and caps it at 200 characters in a
 * TextWatcher. Tapping tv_right runs EditQuickReply, which checks the network and that the text is
 * non-empty, then sends the Base64-encoded text with type 3 and the stored id. Code 1000 closes
 * the screen.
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
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.EditQuickReplyRequest;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.speedtong.sdk.platformtools.Base64;

public class MotifyReplyActivity extends BaseActivity {

	private Context context;
	@ViewInject(R.id.editText_post)
	EditText editText_post;// 回复内容（最多200字）
	@ViewInject(R.id.text_post_modify)
	TextView text_post_modify;// 字数计数
	private String id;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba; //状态栏占位
	@ViewInject(R.id.iv_left)
	ImageView iv_left; 
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	private TitleUtil titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.modify_reply);
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		initTitle();
		initView();

	}

	private void initTitle() {
		tv_center.setText("修改免打扰信息");
		iv_left.setImageResource(R.drawable.ico_arrow_left);
		tv_right.setText("提交");
	}
	
	/** 设置半透明状态栏，并为状态栏留出占位高度 */
	public void initTransparentTitle() {
		// Zero height hides the placeholder below API 19. From 19 on, the status bar becomes
		// translucent and the placeholder takes the inherited titleHeight so the content clears
		// the bar.
		tv_ba.getLayoutParams().height=0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/**
	 * xUtils binds both views to this method. rl_left closes the screen and tv_right submits.
	 */
	@OnClick({ R.id.rl_left, R.id.tv_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.tv_right: // 提交按钮
			EditQuickReply();
			break;
		default:
			break;
		}
	}

	private void initView() {
		Intent intent = getIntent();
		String content = intent.getStringExtra("info");
		id = intent.getStringExtra("id");
		editText_post.setText(content);
		// The counter shows the current length over the cap, so 12 characters read "12/200".
		text_post_modify.setText(editText_post.getText().toString().length()
				+ "/200");

		Editable etext = editText_post.getText();
		// Places the cursor after the last character of the preloaded text.
		Selection.setSelection(etext, etext.length());

		editText_post.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Text over 200 characters is cut to its first 200, and the old cursor end is
				// clamped to the new length. For example, pasting up to 230 with the cursor at 230
				// leaves 200 characters and the cursor at 200. setText fires this watcher again at
				// length 200, and that pass updates the counter, so returning here skips nothing.
				if (editText_post.getText().toString().length() > 200) {
					ToastUtils.showShort("不能大于200个字符!");
					Editable editable = editText_post.getText();
					int len = editable.length();

					if (len > 200) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String newStr = editable.toString().substring(0, 200);
						editText_post.setText(newStr);
						editable = editText_post.getText();

						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);
						return;
					}
				}
				text_post_modify.setText(editText_post.getText().toString()
						.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * The extra keys must match the ones initView reads.
	 */
	public static Intent getIntent(Context context, String info, String id) {

		Intent intent = new Intent(context, MotifyReplyActivity.class);
		intent.putExtra("info", info);
		intent.putExtra("id", id);
		return intent;
	}

	// 编辑快捷回复
	private void EditQuickReply() {
		// Without a network connection only a toast is shown and nothing is sent.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			// 获取参数
			int userID = UserManager.getUserID();

			String content = editText_post.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.showShort("请输入免打扰信息!");
			} else {
				// Type 3 marks an edit. The content is Base64-encoded from its default-charset
				// bytes, matching the decoding done by the list screen.
				int type = 3;
				EditQuickReplyRequest request = new EditQuickReplyRequest(
						userID + "", id + "", Base64.encode(content.getBytes()), type
								+ "");
				LoadingDailog.show(context, "正在保存...");
				HomeApi.editQuickReply(request, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before the reply is parsed, so it is gone whatever
						// the reply holds.
						LoadingDailog.dismiss();
						BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
						// The message is split on "|". A first part of "1" shows the second part,
						// so "1|ok" shows "ok".
						String[] split = result.getMsg().split("\\|");
						if ("1".equals(split[0])) {
							ToastUtils.showShort(split[1] + "");
						}
						// Only code 1000 closes the screen. Any other code leaves the text in
						// place so it can be submitted again.
						if (result.getCode() == 1000) {
							finish();
						} else if (result.getCode() == 1000) {
							finish();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the dialog is closed and a failure toast is shown,
						// and the screen stays open.
						LoadingDailog.dismiss();
						ToastUtils.showShort(getResources().getString(
								R.string.request_failure));
					}
				});
			}
		}
	}
}
