/*
 * Signs a user in with phone and password after prefilling the stored photo and phone. On result
 * code 1000 the phone and user id are saved, the chat-service login and push alias are started
 * with the user id, and the screen routes by the user's state before finishing. Register and
 * find-password links open their own screens. A global layout listener keeps the scroll view sized
 * through AndroidBug5497Workaround, and a static instance field exposes the last created screen.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.contentcheck.ParmsUtil;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.utils.HXLoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.oruitkey.OruitMD5;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.YiKangDoctorApplication;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.UserLoginRequest;
import com.selderix.yikangdoctor.jpush.JPushUtil;
import com.selderix.yikangdoctor.jpush.MyTagAliasCallback;
import com.selderix.yikangdoctor.mode.home.HomeActivity;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserInfo;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.AndroidBug5497Workaround;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	private Context context;
	@ViewInject(R.id.edit_name)
	EditText edit_name;
	@ViewInject(R.id.edit_pwd)
	EditText edit_pwd;
	@ViewInject(R.id.scrollView1)
	ScrollView sl_content;
	/**
	 * Read once in initTransparentTitle and handed to the workaround on every layout pass.
	 */
	private FrameLayout.LayoutParams frameLayoutParams;
	@ViewInject(R.id.iv_photo)
    ImageView iv_photo;
	private int height;
	private TitleUtil titles;
	private static LoginActivity instance;
 
	@Override
	protected void onCreate(Bundle arg0) {
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.login_login_ac);	
		ViewUtils.inject(this);
		instance = this;
		context = this;
		String image = UserManager.getPhoto();
		if (!TextUtils.isEmpty(image)) {
			// The loader is sized to the photo view's layout width and runs only when a photo is
			// stored.
			RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().width).loadImage(image, iv_photo);
		}
		String phone = UserManager.getPhone();
		if (!TextUtils.isEmpty(phone)) {
			edit_name.setText(phone);
			Editable etext = edit_name.getText();
			// Puts the cursor after the prefilled phone, e.g. at position 11 for an 11-digit
			// number.
			Selection.setSelection(etext, etext.length());
		}
		initTransparentTitle();
	}
	public void initTransparentTitle() {
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
		}
		// The cast needs the scroll view's parent to be a FrameLayout, or it throws
		// ClassCastException.
		frameLayoutParams = (FrameLayout.LayoutParams) sl_content.getLayoutParams();
		// Fires on every layout pass, including when the soft keyboard opens or closes, and stays
		// registered for the screen's life.
		sl_content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						AndroidBug5497Workaround.getInstance().possiblyResizeChildOfContent(sl_content,
								frameLayoutParams);
					}
				});
	}
	public static LoginActivity getInstance() {
		return instance;
	}
	@OnClick({ R.id.tv_login, R.id.tv_register, R.id.tv_findpwd })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			getNameAndPwd();
			break;
		case R.id.tv_register:
			startActivity(RegistActivity.getIntent(context));
			break;
		case R.id.tv_findpwd:
			startActivity(FindPwdActivity.getIntent(context));
			break;
		default:
			break;
		}

	}
	/**
	 * The phone must pass checkPhone_2; the password is only checked for being non-empty, with no
	 * length rule here.
	 */
	private void getNameAndPwd() {
		String userName = edit_name.getText().toString();

		if (TextUtils.isEmpty(userName)) {
			ToastUtils.showShort("手机号码不能为空!");
		} else if (!ParmsUtil.checkPhone_2(userName)) {
			ToastUtils.showShort("手机号码格式错误!");
		} else {
			String passWord = edit_pwd.getText().toString();

			if (TextUtils.isEmpty(passWord)) {
				ToastUtils.showShort("密码不能为空!");
			} else {
				userLogin(userName, passWord);
			}
		}
	}
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		return intent;
	}

	/**
	 * 用户登录
	 */
	public void userLogin(String userName, String passWord) {
		// The keyboard is hidden from both fields before the network check, so the toast or dialog
		// that follows is not covered.
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(edit_name.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(edit_pwd.getWindowToken(), 0);
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			UserLoginRequest request = new UserLoginRequest(userName,OruitMD5.getMD5UpperCaseStr(passWord));
			LoadingDailog.show(context, "正在登录...");
			LoginApi.userLogin(request, new RequestCallBack<String>() {
				private UserInfo userInfo;

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					String[] msg = result.getMsg().split("\\|"); // |：正则表达式中的特殊字符 .
					if ("1".equals(msg[0])) {
						ToastUtils.showShort(msg[1] + "");// Success
					}
					if (result.getCode() == 1000) {
						// The phone is stored under "userphone" and through UserManager.setPhone;
						// the latter is what onCreate reads to prefill.
						SPUtils.putString("userphone", userName);
						UserManager.setPhone(userName);
						List<UserInfo> response = UserInfo.getclazz(result.getData());
						// Only the first user entry in the reply data is used.
						userInfo = response.get(0);
						UserManager.setUserID(userInfo.UserID);
						// The chat login is not awaited; routing below goes on at once, and on
						// success groups and conversations load on a new thread.
						HXLoginUtil.loginHX(userInfo.getUserID() + "", YiKangDoctorApplication.getInstance(), new HXLoginUtil.OnHXLoginResultListener() {
							@Override
							public void onHXLoginResultListener(HXLoginUtil.OnHXLoginResultListener.HXLoginResult result, String msg) {
								LogUtils.i(msg);
								if (result == HXLoginUtil.OnHXLoginResultListener.HXLoginResult.success) {
									new Thread() {
										public void run() {
											EMGroupManager.getInstance().loadAllGroups();
											EMChatManager.getInstance().loadAllConversations();
										}
									}.start();
								}
							}
						});
						JPushUtil.setAlias(userInfo.getUserID()+ "", new MyTagAliasCallback());
						// "Toggle" is reset to 0 on every successful login.
						SPUtils.putInt("Toggle", 0);
						// State "1" saves the login and opens home, "0" opens PersonalDataActivity
						// with "1", and any other state opens nothing.
						if ("1".equals(userInfo.getState())) {// 正常
							UserManager.saveLoginIn();
							startActivity(HomeActivity.getIntent(context));
						} else if ("0".equals(userInfo.getState())) {// 未审核
							startActivity(PersonalDataActivity.getIntent(context, "1"));
						}
						LoadingDailog.dismiss();
						// After code 1000 this screen always finishes, whatever the state.
						finish();
					} else {
						// Any other code keeps the screen open; the flag "1" toast above is the
						// only feedback.
						LoadingDailog.dismiss();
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
