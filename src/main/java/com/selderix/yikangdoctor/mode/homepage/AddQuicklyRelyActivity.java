/*
 * Edits one quick-reply text, either adding a new one or changing an existing one, as chosen by
 * the "ID" extra. onCreate reads the "TYPE", "ID" and "content" extras set by getIntent. The
 * content is shown with a live count against a 300-character cap. The right title text saves it as
 * Base64 through HomeApi.editQuickReply. On response code 1000 it makes the KuaiJieHuiFUActivity
 * instance reload its data and reset its right title text, then closes.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.EditQuickReplyRequest;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.speedtong.sdk.platformtools.Base64;

/**
 * 添加快捷回复
 * 
 */
public class AddQuicklyRelyActivity extends BaseActivity implements
		View.OnClickListener {
	private String type;
	private String ID;// 参数 ID：编辑的时候传回这个
	private String content;
	private Context context;
	private TitleUtil titles;
	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.edit_content)
	EditText edit_content;
	@ViewInject(R.id.text_post_modify)
	TextView text_post_modify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_ac);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		type = intent.getStringExtra("TYPE");
		ID = intent.getStringExtra("ID");
		content = intent.getStringExtra("content");
		// Set before initTransparentTitle, which casts context to Activity.
		context = this;
		initTransparentTitle();
		init();
	}
	/**
	 * 初始化状态栏透明效果
	 */
	public void initTransparentTitle() {
		// The spacer starts at height 0. On KitKat or later the status bar is made translucent and
		// the spacer is given titleHeight.
		title.getLayoutParams().height = 0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) titleHeight);
			title.setLayoutParams(lParams);
		}
	}
	private void init() {

		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_right.setText("保存");
		titles.tv_right.setVisibility(View.VISIBLE);
		// "0" selects the add title; any other value, including a missing ID (null), selects the
		// modify title.
		if ("0".equals(ID)) {
			titles.tv_title.setText("添加快捷回复");
		} else {
			titles.tv_title.setText("修改快捷回复");
		}
		edit_content.setText(content);

		// The counter shows the current length over the 300 cap; for example, a 12-character reply
		// shows "12/300".
		text_post_modify.setText(edit_content.getText().toString().length()
				+ "/" + 300);
		Editable etext = edit_content.getText();
		// Places the cursor after the prefilled text.
		Selection.setSelection(etext, etext.length());

		edit_content.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change moves the cursor to the end of the text.
				edit_content.setSelection(edit_content.getText().toString()
						.length());
				int maxLen = 300;
				int len = edit_content.getText().toString().length();
				// Text over 300 characters is cut to its first 300. The setText call fires this
				// watcher again with exactly 300, which takes the else branch and sets the counter
				// to "300/300". A paste that reaches 305 therefore ends as 300 characters with a
				// full counter.
				if (edit_content.getText().toString().length() > maxLen) {

					ToastUtils.showShort("不能大于300个字符!");
					Editable editable = edit_content.getText();
					len = editable.length();

					if (len > maxLen) {
						// The cursor end is read before truncation and clamped to the new length
						// afterward.
						int selEndIndex = Selection.getSelectionEnd(editable);
						String str = editable.toString();
						// 截取新字符串
						String newStr = str.substring(0, maxLen);
						edit_content.setText(newStr);
						editable = edit_content.getText();

						// 新字符串的长度
						int newLen = editable.length();
						// 旧光标位置超过字符串长度
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						// 设置新光标所在的位置
						Selection.setSelection(editable, selEndIndex);

					}
				} else {
					text_post_modify.setText(edit_content.getText().toString()
							.length()
							+ "/" + 300);
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});

	}

	public static Intent getIntent(Context context, String type, String ID,
			String content) {
		Intent intent = new Intent(context, AddQuicklyRelyActivity.class);

		intent.putExtra("TYPE", type);
		intent.putExtra("ID", ID);
		intent.putExtra("content", content);
		return intent;
	}

	@Override
	@OnClick({R.id.title_iv_left_image, R.id.title_tv_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			EditQuickReply();
			break;
		default:
			break;
		}
	}

	private void EditQuickReply() {
		String msg = edit_content.getText().toString().trim();
		// Empty or whitespace-only content is rejected with a toast and nothing is sent, because
		// the text is trimmed first.
		if (TextUtils.isEmpty(msg)) {
			ToastUtils.showLong("消息内容不能为空");
			return;
		}
		// The trimmed text is encoded with the platform default charset and sent as Base64,
		// together with the user ID, the ID extra and the type extra.
		EditQuickReplyRequest er = new EditQuickReplyRequest(UserManager.getUserID()+"", ID,Base64.encode(msg.getBytes()),type);
		HomeApi.editQuickReply(er, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				//返回 成功提示失败提示
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
				// A message like "1|Saved" shows "Saved": the first character is the flag, and the
				// text starts after the separator at index 1.
				if("1".equals(br.getMsg().substring(0, 1))){
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				// Only code 1000 refreshes the list screen, sets its right title text back to 编辑
				// with tag true, and closes this editor; other codes leave the editor open.
				if(1000 == br.getCode()){
					KuaiJieHuiFUActivity.getInstance().getDatas();
					KuaiJieHuiFUActivity.getInstance().titles.tv_right.setTag(true);
					KuaiJieHuiFUActivity.getInstance().titles.tv_right.setText("编辑");
					finish();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				// Any request failure is reported with the no-network message.
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

}
