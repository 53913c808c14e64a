/*
 * Lets the user edit a personal introduction of at most 140 characters and save it to the server.
 * getIntent builds the launch Intent carrying the current text and a fromActivity tag, and
 * onCreate fills the editor from it, wires the live length counter and sets up the title bar. The
 * save button sends the text through saveIntro. On result code 1000 the text is returned to the
 * caller as the VALUE extra, and when fromActivity is "2" it is also written into the cached home
 * info. Back, from the title arrow or the hardware key, asks for confirmation in a dialog before
 * finishing.
 */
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
import android.widget.RelativeLayout;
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
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;

/**
 * 个人简介
 *
 */
public class PersonalIntroActivity extends BaseActivity {

	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	@ViewInject(R.id.et_content)
	EditText et_content;
	private Context context;
	@ViewInject(R.id.tv_number)
	TextView tv_number;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@ViewInject(R.id.title_rl_container)
	RelativeLayout title_rl_container;

	private String fromActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_intro_ac);
		ViewUtils.inject(this);
		initView();
		initTitle(); 
		// Assigned after initView and initTitle, which do not use it; goBack and saveIntro read it
		// later, so it must be set before any click can arrive.
		this.context = this;
		initTransparentTitle();
	}
	
	
	public void initTransparentTitle(){
		// The spacer is collapsed first. Only on API 19 and above, where the status bar is made
		// translucent, does it get the inherited titleHeight, so the title bar sits below the
		// status bar.
		tv_ba.getLayoutParams().height = 0;
		if(Build.VERSION.SDK_INT>=19){
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}
	
	/**
	 * init
	 */
	private void initTitle() {
		
		tv_right.setText("保存");
		tv_center.setText("个人简介");
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		
		// Compared with "2" in the save callback to decide whether the cached home info is updated
		// as well.
		fromActivity = getIntent().getStringExtra("fromActivity");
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
	
	@OnClick( { R.id.rl_left, R.id.rl_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_right:
			// The text is sent as typed, even when empty, and the numeric user ID is turned into a
			// string for the request.
			String content_value = et_content.getText().toString();
			int userID = UserManager.getUserID();
			saveIntro(userID+"", content_value);
			break;
		case R.id.rl_left:
			goBack();
			break;

		default:
			break;
		}
	}
	
	private void initView() {
		
		String content = getIntent().getStringExtra("content");
		et_content.setText(content);
		// The counter starts from the passed-in text; a null content extra leaves the editor empty
		// and shows 0/140.
		tv_number.setText(et_content.getText().toString().length()+"/140");
		
		Editable etext = et_content.getText();
		// Puts the cursor at the end of the preloaded text.
		Selection.setSelection(etext,etext.length());
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int nb = 140;
				// Typing or pasting past the limit truncates. Pasting up to 150 characters with
				// the cursor at 150 keeps the first 140 and clamps the cursor to 140.
				if(et_content.getText().toString().length()>nb){
					ToastUtils.showShort("不能大于140个字符!");
					Editable editable = et_content.getText();
		            int len = editable.length();
		            if(len>nb){
		            	int selEndIndex = Selection.getSelectionEnd(editable);
		            	String str = editable.toString();
		                //截取新字符串
		            	String newStr = str.substring(0,nb);
		                // setText re-enters this listener with 140 characters, which skips the
		                // limit branch and sets the counter to 140/140, so returning below still
		                // leaves the counter correct.
		                et_content.setText(newStr);
		                editable = et_content.getText();
		                //新字符串的长度
		                int newLen = editable.length();
		                //旧光标位置超过字符串长度
		                if(selEndIndex>newLen){
		                	selEndIndex = editable.length();
		                }
		                //设置新光标所在的位置
		                Selection.setSelection(editable, selEndIndex);
		                return;
		            }
				}
				tv_number.setText(String.valueOf(et_content.getText().toString().length())+ "/140");
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
		/**
		 * Supplies both extras that initView and initTitle read.
		 */
		public static Intent getIntent(final Context context, String content, String fromActivity) {
			Intent intent = new Intent(context, PersonalIntroActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("fromActivity", fromActivity);
			
			return intent;
		}
		
	// 保存个人简介
	public void saveIntro(String userID,
			final String intro) {
		// 检查网络
		boolean network = NetWorkUtils.checkNetworkAvailable1(context);
		// Without a network no request is made and no loading dialog is shown.
		if (!network) {
			ToastUtils.showShort(this.getResources().getString(
					R.string.no_networks_found));
			return;
		}
		SaveResumeRequest request = new SaveResumeRequest(userID, intro);
		LoadingDailog.show(context, "正在保存...");
		LoginApi.saveIntro(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				// 对Msg 做相应的处理
				String regex = "\\|";
				// Msg holds segments joined by |. When the first segment is "1", the second is
				// toasted, so "1|text" shows text.
				String[] split = result.getMsg().split(regex);
				if ("1".equals(split[0])) {
					// 抛提示
					ToastUtils.showShort(split[1] + "");
				}
				// Only code 1000 updates the cache and closes the screen; other codes leave the
				// editor open after any toast.
				if (result.getCode() == 1000) {
					if ("2".equals(fromActivity)) {
						IndexInfoSave  userHomeInfo = UserManager.getUserHomeInfo(context);
						userHomeInfo.setIntro(intro);
						UserManager.updateHomeUserinfo(context, userHomeInfo);
					}
					//返回个人简介的修改结果
					Intent in = new Intent();
					in.putExtra("VALUE", intro);
					// The caller gets the saved text under VALUE together with RESULT_OK.
					setResult(RESULT_OK, in);
					finish();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The loading dialog is dismissed on both the success and the failure path.
				LoadingDailog.dismiss();
				// 抛提示
				ToastUtils.showShort(PersonalIntroActivity.this.getResources().getString(R.string.request_failure));

			}
		});
	}
	
	// 监听Back键按下事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			goBack();
		}
		// Every key, Back included, is reported as not handled, and super.onKeyDown is not called.
		return false;
	}
}
