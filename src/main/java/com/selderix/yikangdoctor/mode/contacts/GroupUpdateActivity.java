/*
 * Renames an existing contact group. The group arrives as a GroupListResponse extra, and its Name
 * prefills an edit box capped at eight characters. The save button sends the new name with the
 * group's GID. On success the activity returns an updated GroupListResponse as its result, asks
 * ContactsFragment to reload, and closes.
 */
package com.selderix.yikangdoctor.mode.contacts;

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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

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
import com.selderix.yikangdoctor.bean.request.GroupAddRequest;
import com.selderix.yikangdoctor.bean.response.GroupListResponse;
import com.selderix.yikangdoctor.net.ContactApi;
import com.selderix.yikangdoctor.userManager.UserManager;

public class GroupUpdateActivity extends BaseActivity implements OnClickListener {
	private Context context;

	@ViewInject(R.id.edit_cont)
	EditText edit_cont;
	
	@ViewInject(R.id.tv_update)
	TextView tv_update;

	private GroupListResponse gr;
	private TitleUtil titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_groupupdate_ac);
		ViewUtils.inject(this);
		context = this;
		gr = (GroupListResponse) getIntent().getSerializableExtra(
				"GroupListResponse");
		initTransparentTitle();
		init();
	}
	
	/**
	 * Same status-bar spacer setup as in GroupSendActivity: tv_update keeps zero height except on
	 * KitKat and later, where the status bar goes translucent and the spacer takes titleHeight.
	 */
	public void initTransparentTitle() {
		tv_update.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			((Activity)context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, titleHeight);
			tv_update.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.tv_title.setText("分组管理");
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_right.setText("保存");
		titles.tv_right.setVisibility(View.VISIBLE);

		// gr must have come through getIntent; the name is set before the watcher is attached, so
		// the prefilled text is not checked against the limit.
		edit_cont.setText(gr.Name);
		// 限制最多输入8个字
		edit_cont.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cuts text longer than eight characters back to eight and keeps the cursor in
				// range: pasting to make a 10-character name with the cursor at 10 leaves 8
				// characters and the cursor at 8. The setText inside fires this method again, but
				// the text is then 8 long and nothing more happens.
				if (edit_cont.getText().toString().length() > 8) {
					ToastUtils.showShort("不能大于8个字符!");
					Editable editable = edit_cont.getText();
					int len = editable.length();
					int maxLen = 8;
					if (len > maxLen) {
						int selEndIndex = Selection.getSelectionEnd(editable);
						String newstr = editable.toString().substring(0, maxLen);
						edit_cont.setText(newstr);
						editable = edit_cont.getText();
						// 新字符串的长度
						int newLen = editable.length();
						if (selEndIndex > newLen) {
							selEndIndex = editable.length();
						}
						Selection.setSelection(editable, selEndIndex);
					}
				}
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

	@Override
	@OnClick({R.id.title_iv_left_image, R.id.title_tv_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			saveDate();
			break;
		default:
			break;
		}
	}

	private void saveDate() {
		// The name is trimmed before both checks, so spaces alone count as empty and surrounding
		// spaces do not count as a change.
		final String name = edit_cont.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showLong("组名不能为空");
		} else {
			// An unchanged name closes the screen without a request and without setting a result.
			if(name.equals(gr.Name)) {
				finish();
			}else {
				LoadingDailog.show(context, "正在提交...");
				// The request reuses the group's existing GID with the current user's ID and the
				// new name.
				GroupAddRequest gar = new GroupAddRequest(gr.GID,
						UserManager.getUserID() + "", name);
				ContactApi.groupAdd(gar, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse br = BaseResponse
								.getBaseResponse(responseInfo.result);
						if("1".equals(br.getMsg().substring(0, 1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						if (1000 == br.getCode()) {
							// The returned object carries only GID and the new Name; the caller
							// reads it under the same "GroupListResponse" key.
							Intent intent = new Intent();
							GroupListResponse glr = new GroupListResponse();
							glr.GID = gr.GID;
							glr.Name = name;
							intent.putExtra("GroupListResponse", glr);
							setResult(RESULT_OK, intent);
							// Reloads the contacts list held by ContactsFragment so it shows the
							// new name.
							ContactsFragment.getInstatnce().initDatas();
							LoadingDailog.dismiss();
							finish();
						}else {
							LoadingDailog.dismiss();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.showLong(R.string.no_networks_found);
						LoadingDailog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Builds the launch intent; onCreate reads the group back with getSerializableExtra under the
	 * same key.
	 */
	public static Intent getIntent(Context context, GroupListResponse gr) {
		Intent intent = new Intent(context, GroupUpdateActivity.class);
		intent.putExtra("GroupListResponse", gr);
		return intent;
	}
}
