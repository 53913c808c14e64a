/*
 * Lets a user reset a forgotten password by phone: tapping the code button checks the number, asks
 * the server for a verification code and starts a 60-second countdown on that button. Tapping
 * reset checks all four fields, then sends the phone, the code and the new password as an
 * upper-case MD5 hash. The countdown runs on a java.util.Timer whose task posts one message per
 * second to timerHandler, which changes the button text on the main thread and, at zero, cancels
 * the timer and re-enables the button. A send-code reply with any code other than 1000 stops the
 * countdown early through the same handler path.
 */
package com.selderix.yikangdoctor.mode.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.contentcheck.ParmsUtil;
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
import com.selderix.yikangdoctor.bean.request.CommonSendVCodeRequest;
import com.selderix.yikangdoctor.bean.request.FindPassWordRequest;
import com.selderix.yikangdoctor.net.LoginApi;

import java.util.Timer;
import java.util.TimerTask;

public class FindPwdActivity extends BaseActivity {
	/**
	 * Spacer view at the top of the layout whose height initTransparentTitle sets to match the
	 * status bar area.
	 */
	@ViewInject(R.id.tv_ba)  TextView tv_ba;
	private Context context;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.et_rppassword)
	private EditText et_rppassword;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.tv_vcode)
	private TextView tv_vcode;
	@ViewInject(R.id.et_vcode)
	private EditText et_vcode;
	@ViewInject(R.id.et_password)
	private EditText et_password;
	@ViewInject(R.id.et_username)
	private EditText et_username;
	private Timer timer;
	/**
	 * Passed unchanged as the type argument of every send-code request made from this screen.
	 */
	private String type = "3";
	/**
	 * Set in onCreate and returned by getInstance, so it holds the most recently created screen
	 * and is never cleared here.
	 */
	private static FindPwdActivity instance;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.login_findpwd_ac);
		// Injection must run before initTitle and initTransparentTitle, which both use the
		// injected views.
		ViewUtils.inject(this);
		instance = this;
		context = this;
		initTitle();
		initTransparentTitle();
	}
	public void  initTransparentTitle(){
		// Height 0 collapses the spacer below API 19, where the status bar is not translucent and
		// content needs no offset.
		tv_ba.getLayoutParams().height = 0;//手动设置控件高度
		if (Build.VERSION.SDK_INT >= 19) {
			Window   window   = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// On API 19 and above the window draws under the status bar, so the spacer takes
			// titleHeight to push the content down.
			LinearLayout.LayoutParams lParams =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);	
			tv_ba.setLayoutParams(lParams);
		}
	}
	private void initTitle() {	
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("忘记密码");

	}
	public static FindPwdActivity getInstance() {
		return instance;
	}
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, FindPwdActivity.class);
		return intent;

	}
	@OnClick({ R.id.tv_reset, R.id.rl_left, R.id.tv_vcode })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.tv_vcode:
			String mobile = et_username.getText().toString();
	    	if(TextUtils.isEmpty(mobile)){
	    		ToastUtils.showShort("手机号码不能为空!");
	    	}else if(!ParmsUtil.checkPhone_2(mobile)){
	    		ToastUtils.showShort("手机号码格式错误!");
	    	}else{
	    		commonSendVCode(mobile,type);
		    } 
			break;

		case R.id.tv_reset:
			getEditTextData();
             break;
		case R.id.rl_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Checks phone, code, password and repeat in that order; the first failure shows its toast and
	 * stops, and only a full pass sends the request. For example a 5-character password such as
	 * "abc12" gets the 6~12 length toast.
	 */
	public void getEditTextData() {
		String username = et_username.getText().toString();
		// 用户名
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showShort("手机号码不能为空!");
		} else if (username.length() != 11) {
			ToastUtils.showShort("手机号码格式错误!");
		} else {
			String vcode = et_vcode.getText().toString();
			if (TextUtils.isEmpty(vcode)) {
				ToastUtils.showShort("验证码不能为空!");
			} else {
				String password = et_password.getText().toString();
				if (TextUtils.isEmpty(password)) {
					ToastUtils.showShort("密码不能为空!");
				} else if (!(password.length() >= 6 && password.length() <= 12)) {
					ToastUtils.showShort("密码长度必须是6~12位");
				} else {
					String rppassword = et_rppassword.getText().toString();
					if (!password.equals(rppassword)) {
						ToastUtils.showShort("两次密码不一样!");
					} else {
						findPassWordRequest(username, password, vcode);
					}
				}
			}
		}
		
	}
	/**
	 * Messages with what 1 carry the seconds left in arg1: 60 shows "重新获取(60)", and 0 cancels the
	 * timer and restores the text and clickability.
	 */
	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                if(msg.arg1 > 0){
                	tv_vcode.setText("重新获取(" + msg.arg1 + ")");
                } else if(msg.arg1 == 0){
                     timer.cancel();
                 tv_vcode.setText("获取验证码");
                 tv_vcode.setClickable(true);
                }
            }
        }
    };

	public void findPassWordRequest(String userName, String passWord,String vCode) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			// The password never leaves the device in plain form, only as its upper-case MD5
			// string.
			FindPassWordRequest request = new FindPassWordRequest(userName, OruitMD5.getMD5UpperCaseStr(passWord), vCode);

			LoadingDailog.show(context, "正在找回密码...");
			LoginApi.findPassWord(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					// The server message has the form "flag|text"; the text is shown only when the
					// flag is "1".
					String msg[] = result.getMsg().split("\\|"); // |：正则表达式中的特殊字符.
					if ("1".equals(msg[0])) {
						ToastUtils.showShort(msg[1] + "");// Success
					}
					// Only code 1000 closes the screen; any other code leaves it open for
					// correction, and the dialog is dismissed either way.
					if(result.getCode() == 1000){finish();}
					LoadingDailog.dismiss();
                }

				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(
							R.string.request_failure));
				}
			});
		}
	}
	public void commonSendVCode(String mobile,String type) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			CommonSendVCodeRequest request = new CommonSendVCodeRequest(mobile,type);
			// The countdown starts before the reply arrives, so the button is disabled at once and
			// cannot be tapped again while the request is pending.
			timerControler(1);
			LoginApi.commonSendVCode(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					String msg[] = result.getMsg().split("\\|"); // |：正则表达式中的特殊字符.
					if ("1".equals(msg[0])) {
						ToastUtils.showShort(msg[1] + "");// Success
					}
					// A non-1000 reply stops the countdown so the user can ask again at once;
					// onFailure leaves the countdown running.
					if(result.getCode() != 1000){timerControler(2);}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showShort(getResources().getString(
							R.string.request_failure));
				}
			});
		}
	}
     /**
      * State 1 starts the countdown and state 2 stops it; any other value, or 2 before a timer
      * exists, does nothing.
      */
     private void timerControler(int state) {
		if (1 == state) {//开始定时器


			timer = new Timer();


			TimerTask timerTask = new TimerTask() {


			// Per-task counter: the first run fires at once with 60, then 59 and so on, reaching 0
			// after 60 seconds, when the handler cancels the timer.
			int i =60;


			@Override


			public void run() {


			Message msg = new Message();


			msg.what = 1;


			msg.arg1 = i--;


			// run executes on the Timer's background thread, so the view is changed only through
			// the handler.
			timerHandler.sendMessage(msg);


			}


			};


			timer.schedule(timerTask, 0, 1000);


			// The button stays unclickable until the handler receives arg1 0.
			tv_vcode.setClickable(false);


			} else if (2 == state && timer != null) {


			timer.cancel(); //结束定时器


			// After cancelling, posting arg1 0 resets the button exactly as a natural end of the
			// countdown does.
			Message msg = new Message();


			msg.what = 1;


			msg.arg1 = 0;


			timerHandler.sendMessage(msg);


			}


			}
}
