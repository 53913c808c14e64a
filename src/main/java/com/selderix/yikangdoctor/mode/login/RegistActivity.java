/*
 * Runs the sign-up screen, where the user enters a real name, phone number, SMS code, a password
 * typed twice and an optional invitation code. The send-code button calls commonSendVCode, which
 * locks the button and starts a Timer; its ticks reach the main thread through timerHandler as a
 * countdown, and a failed request stops it early through timerControler(2). The next-step button
 * runs getEditTextData, which checks the fields in a fixed order and passes trimmed values to
 * userRegister. A successful registration stores the phone and user ID, logs in through
 * HXLoginUtil, sets the push alias, opens PersonalDataActivity and finishes this screen.
 */
package com.selderix.yikangdoctor.mode.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.contentcheck.ParmsUtil;
import cc.ruit.utils.sdk.date.DateUtil;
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
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.YiKangDoctorApplication;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.CommonSendVCodeRequest;
import com.selderix.yikangdoctor.bean.request.UserRegisterRequest;
import com.selderix.yikangdoctor.bean.response.UserRegisterResponse;
import com.selderix.yikangdoctor.contant.Constant;
import com.selderix.yikangdoctor.jpush.JPushUtil;
import com.selderix.yikangdoctor.jpush.MyTagAliasCallback;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.AndroidBug5497Workaround;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册页面
 */

public class RegistActivity extends BaseActivity {

    /**
     * Holds this activity so the anonymous callbacks below can start activities and check the
     * network.
     */
    private Context context;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_center)
    private TextView tv_center;
    @ViewInject(R.id.tv_vcode)
    private TextView tv_vcode;
    @ViewInject(R.id.et_username)
    private EditText et_username;
    @ViewInject(R.id.et_vcode)
    private EditText et_vcode;
    @ViewInject(R.id.et_truename)
    private EditText et_truename;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.et_rppassword)
    private EditText et_rppassword;
    @ViewInject(R.id.et_invitationcode)
    private EditText et_invitationcode;
    /**
     * Sent unchanged as the second argument of every verification-code request from this screen.
     */
    private String type = "2";
    /**
     * Shared by timerControler, which creates and cancels it, and timerHandler, which cancels it
     * when the countdown reaches zero.
     */
    private Timer timer;
    @ViewInject(R.id.iv_left)
    private ImageView iv_left;
    /**
     * Checked by default in init, and getEditTextData refuses to register while it is unchecked.
     */
    @ViewInject(R.id.cb)
    CheckBox cb;
    @ViewInject(R.id.tv_ba)
    TextView tv_ba;
    @ViewInject(R.id.tv_xieyi)
    TextView tv_xieyi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//需要放在setContentView之前

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_regist_ac);

        context = this;
        // Must run after setContentView and before initTitle and init, because the @ViewInject
        // fields stay null until the layout exists and the injection has run.
        ViewUtils.inject(this);

        initTitle();
        init();
        // Runs last so it can resize tv_ba after the views are injected.
        initTransparentTitle();
    }

    private void init() {
        cb.setChecked(true);

        // Caps the real name at 12 characters while typing. For example, pasting 15 characters
        // with the cursor at 15 cuts the text to its first 12 and moves the cursor to 12.
        et_truename.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                int maxLen = 12;
                if (et_truename.getText().toString().length() > 12) {
                    ToastUtils.showShort("不能大于12个字符!");
                    Editable editable = et_truename.getText();
                    int len = editable.length();
                    if (len > maxLen) {
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String newStr = editable.toString().substring(0, maxLen);
                        // setText fires this watcher again, but the new length is 12, so the
                        // length check fails and the recursion stops.
                        et_truename.setText(newStr);
                        editable = et_truename.getText();
                        // 新字符串的长度
                        int newLen = editable.length();
                        // 旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            // Clamps the cursor, because setSelection with an index past the end
                            // of the text would throw.
                            selEndIndex = editable.length();
                        }
                        // 设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);
                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    public void initTransparentTitle() {
        // Collapses the status-bar spacer so that below API 19 it takes no room.
        tv_ba.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {  //4.4及以上版本才进行沉浸式状态栏设置
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On API 19 and above the content draws under the translucent status bar, so the
            // spacer is given titleHeight (from BaseActivity) to push the title down.
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, titleHeight);
            tv_ba.setLayoutParams(lParams);
            AndroidBug5497Workaround.assistActivity(this);
        }

    }

    private void initTitle() {
        tv_right.setText("下一步");
        tv_center.setText("注册");
        iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
    }

    /**
     * The layout binds these four view IDs to this method, so a new clickable view needs its ID
     * added here as well as a case below.
     */
    @OnClick({R.id.tv_vcode, R.id.rl_right, R.id.tv_xieyi, R.id.rl_left})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_vcode:
                String mobile = et_username.getText().toString();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.showShort("手机号码不能为空!");
                    break;
                }
                if (!ParmsUtil.checkPhone_2(mobile)) {
                    ToastUtils.showShort("手机号码格式错误!");
                    break;
                }

                // Only a non-empty number that passes checkPhone_2 reaches the request, so an
                // invalid number never starts the countdown.
                commonSendVCode(mobile, type);
                break;
            case R.id.rl_left:
                finish();
                break;
            case R.id.rl_right:
                getEditTextData();
                break;

            case R.id.tv_xieyi:
                // The agreement URL gets the current date as eight digits in yyyyMMdd form, so the
                // requested address changes each day.
                startActivity(HelpWebActivity.getIntent2(context, "", "示例医生工作平台服务",
                        Constant.XIEYI + DateUtil.dateFormat("yyyyMMdd", new Date())));
                break;
        }
    }

    /**
     * Checks the fields in order (name, phone, code, password, repeat password, agreement box) and
     * stops at the first failure with a toast, so the user only ever sees one error at a time.
     */
    public void getEditTextData() {


        String truename = et_truename.getText().toString();
        if (TextUtils.isEmpty(truename)) {
            ToastUtils.showShort("真实姓名不能为空!");
            return;
        }
        String username = et_username.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showShort("手机号码不能为空!");
            return;
        }
        if (!ParmsUtil.checkPhone_2(username)) {
            ToastUtils.showShort("手机号码格式错误!");
            return;
        }
        String vcode = et_vcode.getText().toString();
        if (TextUtils.isEmpty(vcode)) {
            ToastUtils.showShort("验证码不能为空!");
            return;
        }
        String password = et_password.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showShort("密码不能为空!");
            return;
        }
        // Length is measured after deleteIt removes spaces, so "ab c 123" counts as six characters
        // ("abc123") and passes. The repeat check below still compares the raw strings.
        if (deleteIt(password).length() < 6 || deleteIt(password).length() > 12) {
            ToastUtils.showShort("密码长度必须是6~12位");
            return;
        }
        String rppassword = et_rppassword.getText().toString();
        if (!password.equals(rppassword)) {
            ToastUtils.showShort("两次密码不一样!");
            return;
        }
        if (!cb.isChecked()) {
            ToastUtils.showShort("请选择示例医生工作平台服务协议");
            return;
        }

        String invitationcode = et_invitationcode.getText().toString();
        // Treats the literal text "null" as no invitation code.
        if (invitationcode == null || "null".equals(invitationcode)) {
            invitationcode = "";
        }


        // Spaces are removed from the password, name and invitation code. The phone and
        // verification code are sent exactly as typed.
        userRegister(username, deleteIt(password), vcode, deleteIt(truename), deleteIt(invitationcode));
    }


    /**
     * Factory for the explicit intent that opens this screen.
     */
    public static Intent getIntent(Context context) {

        Intent intent = new Intent(context, RegistActivity.class);
        return intent;
    }

    public void commonSendVCode(String mobile, String type) {
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            return;
        }
        CommonSendVCodeRequest request = new CommonSendVCodeRequest(mobile, type);

        // The countdown starts before the request goes out, so the button is locked at once. The
        // callbacks below unlock it early if the server refuses the request or the request fails.
        timerControler(1);
        LoginApi.commonSendVCode_1(request, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                // The message is read as "flag|text". When the first part is "1", the second part
                // is shown as a toast; the try block ignores a message that has no second part.
                String[] split = result.getMsg().split("\\|");
                if ("1".equals(split[0])) {
                    try {
                        ToastUtils.showShort("" + split[1]);
                    } catch (Exception e) {
                    }

                }

                // Any code other than 1000 stops the countdown and makes the button clickable
                // again straight away.
                if (result.getCode() != 1000) {
                    timerControler(2);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showShort(getResources().getString(R.string.request_failure));
                timerControler(2);
            }
        });
    }

    public void userRegister(String userName, String passWord, String vCode,
                             String trueName, String invitationCode) {

        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            return;
        }


        // The password is MD5-hashed to upper-case hex before sending, so the server never gets
        // the plain text.
        UserRegisterRequest request = new UserRegisterRequest(userName, OruitMD5.getMD5UpperCaseStr(passWord),
                vCode, trueName, invitationCode);
        // Every path out of the callbacks dismisses this dialog, including the failure callback.
        LoadingDailog.show(context, "正在注册...");
        LoginApi.userRegister(request, new RequestCallBack<String>() {

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
                String[] split = result.getMsg().split("\\|");
                if ("1".equals(split[0])) {
                    ToastUtils.showShort(split[1]);
                }
                if (result.getCode() == 1000) {

                    // On success the data is parsed as a list, and only its first entry is used.
                    List<UserRegisterResponse> userRegisterResponses = UserRegisterResponse.getclazz(result.getData());
                    UserRegisterResponse userRegisterResponse = userRegisterResponses.get(0);

                    SPUtils.putString("userphone", userName);
                    UserManager.setPhone(userName);
                    // UserID arrives as a string and is parsed to int here. A non-numeric value
                    // would throw inside this callback.
                    UserManager.setUserID(Integer.parseInt(userRegisterResponse.UserID));

                    // The chat login runs in the background. Its result does not hold up the
                    // navigation below, which happens whether the login succeeds or fails.
                    HXLoginUtil.loginHX(userRegisterResponse.getUserID() + "", YiKangDoctorApplication.getInstance(), new HXLoginUtil.OnHXLoginResultListener() {
                        @Override
                        public void onHXLoginResultListener(HXLoginUtil.OnHXLoginResultListener.HXLoginResult result, String msg) {
                            LogUtils.i(msg);
                            if (result == HXLoginUtil.OnHXLoginResultListener.HXLoginResult.success) {
                                // Loading all groups and conversations is moved off the callback
                                // thread so it does not block it.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        EMGroupManager.getInstance().loadAllGroups();
                                        EMChatManager.getInstance().loadAllConversations();
                                    }
                                }.start();
                            }
                        }
                    });
                    // Binds push delivery to the new user ID, the same ID used for the chat login.
                    JPushUtil.setAlias(userRegisterResponse.UserID + "", new MyTagAliasCallback());
                    SPUtils.putInt("Toggle", 0);
                    // The argument "1" is passed to PersonalDataActivity, and finish() removes
                    // this screen from the back stack.
                    startActivity(PersonalDataActivity.getIntent(RegistActivity.this.context, "1"));
                    LoadingDailog.dismiss();
                    finish();
                } else {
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

    /**
     * State 1 starts a 60-second countdown. State 2 cancels it and posts a zero tick, so the
     * handler resets the button. Other values do nothing.
     */
    private void timerControler(int state) {
        if (1 == state) {
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                int i = 60;

                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 1;
                    // Posts 60 at once, then 59, 58, and so on, one per second. The tick with
                    // value 0 arrives about 60 seconds after the start and ends the countdown.
                    msg.arg1 = i--;
                    timerHandler.sendMessage(msg);
                }
            };

            timer.schedule(timerTask, 0, 1000);
            tv_vcode.setClickable(false);
        } else if (2 == state) {
            // A null timer means no countdown has run, so no reset message is posted.
            if (null != timer) {
                timer.cancel();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 0;
                timerHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Removes only ordinary space characters; tabs and other whitespace are kept.
     */
    private static String deleteIt(String str) {
        return str.replaceAll(" ", "");
    }

    /**
     * Created on the main thread, so Timer ticks update tv_vcode on the UI thread. A negative arg1
     * from a tick that slips in after cancel matches neither branch and is ignored.
     */
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.arg1 > 0) {
                    tv_vcode.setText("重新获取(" + msg.arg1 + ")");
                } else if (msg.arg1 == 0) {
                    // The timer is cancelled here as well as in timerControler. Cancelling an
                    // already cancelled Timer has no effect.
                    timer.cancel();
                    tv_vcode.setText("获取验证码");
                    tv_vcode.setClickable(true);
                }
            }
        }

    };
    /**
     * Reads the status bar height by reflection. It loads the internal dimension class, reads the
     * status_bar_height resource ID from its field and converts that resource to pixels. Any
     * failure along the way is logged and 0 is returned.
     */
    public int getHeght() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(statusBarId);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }



}
