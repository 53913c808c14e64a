/*
 * Edits one text value in a single input, and what Save does depends on the "type" extra. Type "0"
 * hands the trimmed text back to the caller as the "name" result. "GROUP" renames a chat group
 * through a FileUploadApi upload that also sends the "photo" extra, then pushes the returned name
 * into open screens and the local message list. Any other type is sent with the record ID to
 * FirstApi.savePatientInfo2, and the HZMessageFragemnt list is refreshed. A text watcher caps
 * input at 10 characters for GROUP and 140 otherwise, and the back icon asks for confirmation
 * before leaving.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.db.MessageListDBBean;
import com.selderix.yikangdoctor.bean.request.SavePatientInfo2Request;
import com.selderix.yikangdoctor.bean.request.SaveTalkGroupRequest;
import com.selderix.yikangdoctor.dbUtils.DbUtil;
import com.selderix.yikangdoctor.dbUtils.MessageDBUtil;
import com.selderix.yikangdoctor.mode.contacts.GroupMessageActivity;
import com.selderix.yikangdoctor.net.FileUploadApi;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;

import org.json.JSONArray;
import org.json.JSONException;

public class EditTextActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.title)
	TextView title;
	@ViewInject(R.id.edit_content)
	EditText edit_content;
	@ViewInject(R.id.text_post_modify)
	TextView text_post_modify;
	private TitleUtil titles;
	/**
	 * Picks the save path: "0", "GROUP", or any other value, which is passed on as the request's
	 * type.
	 */
	private String type;
	private String content;
	private String name;
	/**
	 * Record ID sent with server saves; left null when type is "0".
	 */
	private String ID;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_ac);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		name = getIntent().getStringExtra("name");
		content = getIntent().getStringExtra("content");
		// Type "0" never contacts the server, so it needs no ID.
		if (!"0".equals(type)) {
			ID = getIntent().getStringExtra("ID");
		}
		// Must be set before initTransparentTitle, which casts context to Activity to reach the
		// window.
		context=this;
		initTransparentTitle();
		init();
	}
	
	public void initTransparentTitle() {//设置状态栏高度
		// Same spacer scheme as the list screen: collapsed, then set to titleHeight on API 19 and
		// above with a translucent status bar.
		title.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, titleHeight);
			title.setLayoutParams(lParams);

		}
	}

	private void init() {

		titles=new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_right.setText("保存");
		titles.tv_right.setVisibility(View.VISIBLE);
		titles.tv_title.setText(name);
		edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the length over 140 for every type.
				int post_modify = s.length();
				text_post_modify.setText(new StringBuilder().append(post_modify)
						.append("/140").toString());
				// GROUP text is cut to 10 characters; the setText below re-enters this callback
				// with the shortened text, which is within the limit, so the nesting stops there.
				if ("GROUP".equals(type)) {
					if(edit_content.getText().toString().length()>10){
						ToastUtils.showShort("不能大于10个字符!");
						Editable editable = edit_content.getText();
						int len = editable.length();
						if(len > 10)
						{
							// The old cursor is kept but clamped to the new length, e.g. pasting
							// to 12 characters with the cursor at 12 leaves it at 10.
							int selEndIndex = Selection.getSelectionEnd(editable);
							String str = editable.toString();
							//截取新字符串 
							String newStr = str.substring(0,10);
							edit_content.setText(newStr);
							editable = edit_content.getText();
							//新字符串的长度 
							int newLen = editable.length();
							//旧光标位置超过字符串长度 
							if(selEndIndex > newLen)
							{
								selEndIndex = editable.length();
							}
							//设置新光标所在的位置 
							Selection.setSelection(editable, selEndIndex);
						}
					}
				}else{
					// Every other type is cut to 140 characters the same way.
					if(edit_content.getText().toString().length()>140){
						ToastUtils.showShort("不能大于140个字符!");
						Editable editable = edit_content.getText();
						int len = editable.length();
						if(len > 140)
						{
							int selEndIndex = Selection.getSelectionEnd(editable);
							String str = editable.toString();
							//截取新字符串 
							String newStr = str.substring(0,140);
							edit_content.setText(newStr);
							editable = edit_content.getText();
							//新字符串的长度 
							int newLen = editable.length();
							//旧光标位置超过字符串长度 
							if(selEndIndex > newLen)
							{
								selEndIndex = editable.length();
							}
							//设置新光标所在的位置 
							Selection.setSelection(editable, selEndIndex);
						}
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
		// setText here also fires the watcher, so the counter starts at the preset length and an
		// over-long preset is cut to the type's limit.
		if (!TextUtils.isEmpty(content)) {
			edit_content.setText(content);
			// The cursor goes to index 10 when the preset is longer than 10 characters, otherwise
			// to its end, e.g. 25 characters put it at 10 and 6 at 6.
			if(content.length()>10){
				edit_content.setSelection(10);
			}else{
				edit_content.setSelection(content.length());
			}
		}else{
			// An empty preset shows a hint built from the field name instead.
			edit_content.setHint("请输入"+name+",140字以内");
		}

	}

	/**
	 * onCreate reads these extras; "ID" is ignored when type is "0".
	 */
	public static Intent getIntent(Context context, String type, String name,
			String content, String Id) {
		Intent intent = new Intent(context, EditTextActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.putExtra("content", content);
		intent.putExtra("ID", Id);
		return intent;
	}
	public static Intent getIntent(Context context, String type, String name,
			String content, String Id,String chattreid) {
		Intent intent = new Intent(context, EditTextActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.putExtra("content", content);
		intent.putExtra("ID", Id);
		intent.putExtra("chattreid", chattreid);
		return intent;
	}

	/**
	 * Also carries "photo" and "GroupId", which the GROUP save path reads back from the launching
	 * intent.
	 */
	public static Intent getIntent2(Context context, String type, String name,
			String content, String Id, String photo, String GroupId) {
		Intent intent = new Intent(context, EditTextActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("name", name);
		intent.putExtra("content", content);
		intent.putExtra("ID", Id);
		intent.putExtra("photo", photo);
		intent.putExtra("GroupId", GroupId);
		return intent;
	}

	@OnClick(value = { R.id.title_iv_left_image, R.id.title_tv_right_text })
	public void onClick(View v) {
		switch (v.getId()) {
		// OK finishes without saving or setting a result; cancel only closes the dialog.
		case R.id.title_iv_left_image:
			final MessageDialog dialog = new MessageDialog(context);
			dialog.setTitle("提示");
			dialog.setMessage("您确定要放弃此次编辑吗？");
			dialog.getCancelButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.getOkButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.show();
			break;
		case R.id.title_tv_right_text:
			saveData();
			break;
		default:
			break;
		}
	}

	private void saveData() {
		// No network call: the caller gets the trimmed text under "name" with RESULT_OK.
		if ("0".equals(type)) {
			Intent intent = new Intent();
			intent.putExtra("name", edit_content.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
		} else if ("GROUP".equals(type)) {
			// GroupId locates the group's row in the local message list after the rename.
			final String GroupId = getIntent().getStringExtra("GroupId");
			LoadingDailog.show(context, "正在提交...");
			SaveTalkGroupRequest sr = new SaveTalkGroupRequest(UserManager.getUserID()+"",  ID, edit_content.getText().toString().trim());
			
			// The rename goes out as the JSON form of SaveTalkGroupRequest together with the photo
			// path from the intent.
			new FileUploadApi().upload(getIntent().getStringExtra("photo"),
					SaveTalkGroupRequest.toJsonString(sr), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg().substring(2));
							}
							if (1000 == br.getCode()) {
								try {
									// The name shown everywhere is GroupName from the first
									// element of the returned data array, not the typed text.
									JSONArray jar = new JSONArray(br.getData());
									String name = jar.getJSONObject(0).getString("GroupName");
									// Updates the group screen's cached detail, name label and
									// title through its static instance.
									GroupMessageActivity.getInstance().groupDetail.GroupName = name;
									GroupMessageActivity.getInstance().tv_groupname.setText(name);
									GroupMessageActivity.getInstance().titles.tv_title.setText(name);
									// The local message-list row is renamed and saved; the home
									// list redraws only if its fragment instance exists.
									MessageListDBBean bean = MessageDBUtil.selectorPerson(context, GroupId);
									if (bean != null) {
										LogUtils.i("name ==== ");
										bean.setName(name);
										DbUtil.getDefaultDbUtils(context).saveOrUpdate(bean);
										if (HomePageFragment.getInstance() != null) {
											HomePageFragment.getInstance().adapter.notifyDataSetChanged();
										}
									}
									// An open chat screen, if any, gets the new name in its field
									// and title text.
									if (com.easemob.chatuidemo.activity.DoctorChatActivity.activityInstance != null) {
										com.easemob.chatuidemo.activity.DoctorChatActivity.
										activityInstance.username = name;
										com.easemob.chatuidemo.activity.DoctorChatActivity.activityInstance.tv_name.setText(com.easemob.chatuidemo.activity.DoctorChatActivity.
												activityInstance.username);
									}
									// Finishes only when every update above succeeds; a JSON or
									// database exception leaves the screen open, and the dialog is
									// still dismissed below.
									finish();
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
							LoadingDailog.dismiss();
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showLong(R.string.no_networks_found);
							LoadingDailog.dismiss();
						}
					});
		} else {
			// Any other type names the patient field being saved, sent with the record ID and
			// trimmed text.
			LoadingDailog.show(context, "正在提交...");
			SavePatientInfo2Request sr = new SavePatientInfo2Request(UserManager.getUserID()+"", 
					ID,type, edit_content.getText().toString().trim());
			FirstApi.savePatientInfo2(sr, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					if (1000 == br.getCode()) {
						// Refreshes the patient info list before closing.
						HZMessageFragemnt.getInstance().getDatas();
						finish();
					}
					// On codes other than 1000 the screen stays open; the dialog is dismissed
					// either way.
					LoadingDailog.dismiss();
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
