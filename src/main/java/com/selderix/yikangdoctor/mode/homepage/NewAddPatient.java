/*
 * Shows the signed-in doctor's card for adding patients. On start it requests the card info and
 * fills in the name, hospital, office, position, photo, QR image and message text. Two tabs switch
 * between adding by phone number and showing the QR card. If the request fails or there is no
 * network, an error panel appears; tapping it starts a spinner and a timer that repeats the
 * request on the UI thread until a reply with code 1000 stops both. The phone tab checks the typed
 * number and either sends it the card message or opens a call screen for it.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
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
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.CodeCardInfoRequest;
import com.selderix.yikangdoctor.bean.request.SendCodeCardRequest;
import com.selderix.yikangdoctor.bean.response.CodeCardInfoResponse;
import com.selderix.yikangdoctor.mode.me.HelpWebActivity;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NewAddPatient extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_add_from_phone_new)
    TextView tv_add_for_phone;
    @ViewInject(R.id.ll_add_for_phone)
    LinearLayout ll_add_for_phone;
    @ViewInject(R.id.ll_add_for_qrcode)
    LinearLayout ll_add_for_qrcode;
    @ViewInject(R.id.tv_blueline_phone)
    TextView tv_blueline_phone;
    @ViewInject(R.id.tv_blueline_qrcode)
    TextView tv_blueline_qrcode;
    @ViewInject(R.id.title_new_add_patient)
    TextView title_new_add_patient;

    /**
     * This activity itself, kept for toasts, intents and the image loaders.
     */
    private Context context;
    private TitleUtil titles;

    @ViewInject(R.id.tv_add_from_patient_new)
    TextView tv_add_from_patient;
    @ViewInject(R.id.et_number_new)
    EditText et_number;
    @ViewInject(R.id.btn_send_new)
    Button btn_send_new;
    @ViewInject(R.id.iv_photo)
    ImageView iv_photo;
    @ViewInject(R.id.iv_qrcode_new)
    ImageView iv_qrcode_new;
    @ViewInject(R.id.tv_doctor_name_new)
    TextView tv_doctor_name_new;
    @ViewInject(R.id.tv_doctor_hospital_new)
    TextView tv_doctor_hospital_new;
    @ViewInject(R.id.tv_doctor_office_new)
    TextView tv_doctor_office_new;
    @ViewInject(R.id.tv_doctor_position_new)
    TextView tv_doctor_position_new;
    @ViewInject(R.id.tv_info_new)
    TextView tv_info_new;
    @ViewInject(R.id.ll_error)
    LinearLayout ll_error;
    /**
     * The number the send button last accepted, with its spaces removed; SendCodeCard reads it
     * from here.
     */
    private String phoneNum = null;
    ImageView iv_load;
    public String Hospital;
    public String Mobile;
    public String Name;
    public String Office;
    public String Position;
    /**
     * Card message from the last successful load, written by setData; it stays null until a load
     * succeeds.
     */
    public String Msg;
    public String info;

    /**
     * Replaced on every reload, because a cancelled Timer takes no new tasks. It is cancelled on
     * the first successful load and in onDestroy.
     */
    private Timer timer;
    TimerTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_add_patient);
        ViewUtils.inject(this);
        context = this;
        initTransparentTitle();
        init();
        initTimer();
    }

    private void initTimer() {
        task = new TimerTask() {
            public void run() {
                // The timer's own thread may not show toasts or touch views.
                runOnUiThread(new Runnable() {
                    public void run() {
                        codeCardInfo();
                    }
                });
            }
        };
        // A daemon timer does not keep the process alive, and nothing is scheduled on it until
        // reload runs.
        timer = new Timer(true);
    }

    public void initTransparentTitle() {
        // Below API 19 the placeholder view stays collapsed at zero height.
        title_new_add_patient.getLayoutParams().height = 0;
        if (Build.VERSION.SDK_INT >= 19) {
            ((Activity) context).getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // From API 19 the status bar is translucent and content draws under it, so this view
            // takes the inherited titleHeight as padding above the title.
            LinearLayout.LayoutParams lParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
            title_new_add_patient.setLayoutParams(lParams);
        }
    }

    private void init() {
        iv_load = (ImageView) findViewById(R.id.iv_load);

        titles = new TitleUtil(this);
        titles.tv_title.setText("添加患者");
        titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
        titles.iv_left.setImageResource(R.drawable.fanhui);
        titles.iv_left.setVisibility(View.VISIBLE);
        titles.iv_right.setImageResource(R.drawable.helphelp);
        titles.iv_right.setVisibility(View.VISIBLE);
        // The first load starts here, before initTimer has run. Its success callback cancels the
        // timer, so it depends on the reply arriving after onCreate has finished.
        codeCardInfo();
        Log.e("执行了codeCardInfo", "执行了codeCardInfo");

    }

    @Override
    @OnClick({R.id.title_iv_left_image, R.id.tv_add_phone, R.id.rl_add_from_patient_new
            , R.id.rl_add_from_phone_new, R.id.btn_send_new, R.id.ll_error
            , R.id.btn_call_phone_new, R.id.title_iv_right_image})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_iv_left_image:
                finish();
                break;
            case R.id.rl_add_from_patient_new:
                // Each tab shows its own panel and its underline and hides the other pair, so
                // exactly one panel is visible.
                ll_add_for_qrcode.setVisibility(View.VISIBLE);
                ll_add_for_phone.setVisibility(View.GONE);
                tv_blueline_phone.setVisibility(View.GONE);
                tv_blueline_qrcode.setVisibility(View.VISIBLE);
                break;
            case R.id.rl_add_from_phone_new:
                ll_add_for_qrcode.setVisibility(View.GONE);
                ll_add_for_phone.setVisibility(View.VISIBLE);
                tv_blueline_phone.setVisibility(View.VISIBLE);
                tv_blueline_qrcode.setVisibility(View.GONE);
                break;
            case R.id.tv_add_phone:

                Intent intent = new Intent();
                // Before any card has loaded, Msg is null and the extra becomes the text "null".
                String sendInfo = Msg;
                intent.putExtra("info", sendInfo + "");
                intent.setClass(context, AddPatientFromPhone.class);
                startActivity(intent);
                break;
            case R.id.title_iv_right_image:
                // 帮助
                startActivity(HelpWebActivity.getIntent(context, "1101",
                        "帮助"));
                break;
            case R.id.ll_error:
                reload();
                break;
            case R.id.btn_send_new:
                phoneNum = et_number.getText().toString();
                // Inner spaces are stripped, so "138 0000 0000" is checked and sent as
                // "13800000000".
                phoneNum = phoneNum.replaceAll(" ", "");
                if (isStringEmpty(phoneNum)) {
                    ToastUtils.showShort("手机号不能为空！");
                    break;
                }
                // The format rule lives in ParmsUtil; a number that fails it is never sent.
                if (!ParmsUtil.checkPhone_2(phoneNum)) {
                    ToastUtils.showShort("手机号码格式错误!");
                    break;
                }
                SendCodeCard();
                break;
            case R.id.btn_call_phone_new:
                callPerson();
                break;

        }
    }

    public static boolean isStringEmpty(String text) {
        // Null, "" and "   " all count as empty; " 1 " does not.
        return ((text == null) || (text.trim().length() == 0));
    }

    public static Intent getIntent(Context context) {
        Intent intent = new Intent(context, NewAddPatient.class);
        return intent;
    }

    public void SendCodeCard() {
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
        } else {
            int userID = UserManager.getUserID();
            // The number as the send button checked it, without its spaces.
            String mobile = phoneNum;
            // The message sent is whatever tv_info_new shows at that moment, which is the card
            // message once setData has run.
            String msg = tv_info_new.getText().toString();

            SendCodeCardRequest request = new SendCodeCardRequest(userID + "", mobile, msg);
            HomeApi.sendCodeCard(request, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse baseResponse = BaseResponse.getBaseResponse(responseInfo.result);
                    Log.e("手机号发送接口返回值是", baseResponse.getCode() + "");
                    // A reply code other than 1000 ends here without a toast; only a transport
                    // failure in onFailure tells the user.
                    if (baseResponse.getCode() != 1000) {
                        return;
                    }
                    String[] msg = baseResponse.getMsg().split("\\|");
                    Log.e("手机号发送接口返回成功", "手机号发送接口返回成功");


                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                }
            });
        }
    }

    public void codeCardInfo() {
        if (!NetWorkUtils.checkNetworkAvailable1(context)) {
            ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
            ll_error.setVisibility(View.VISIBLE);
        } else {
            int userID = UserManager.getUserID();

            CodeCardInfoRequest request = new CodeCardInfoRequest(userID + "");
            HomeApi.codeCardInfo(request, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    BaseResponse baseResponse = BaseResponse.getBaseResponse(responseInfo.result);
                    Log.e("医生二维码名片信息接口返回值是", baseResponse.getCode() + "");
                    // A non-1000 reply leaves the error panel, spinner and timer as they are, so a
                    // running retry timer keeps polling.
                    if (baseResponse.getCode() != 1000) {
                        return;
                    }
                    // The message has the form "flag|text"; for "1|Done" the toast shows "Done".
                    // msg[1] is read even when the flag is not "1".
                    String[] msg = baseResponse.getMsg().split("\\|");
                    if ("1".equals(msg[0])) {
                        ToastUtils.showShort(msg[1] + "");
                    }
                    Log.e("医生二维码名片信息接口返回信息是", msg[1] + "");
                    List<CodeCardInfoResponse> get = CodeCardInfoResponse.getclazz(baseResponse.getData());
                    // Only the first card in the returned list is shown.
                    CodeCardInfoResponse codeCardInfoResponse = get.get(0);
                    setData(codeCardInfoResponse);
                    Log.e("执行了setDatacodeCardInfoResponse", "执行了setDatacodeCardInfoResponse");
                    iv_load.clearAnimation();
                    ll_error.setVisibility(View.GONE);
                    // Success ends polling for good; another reload makes a new timer.
                    timer.cancel();
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.showShort(getResources().getString(R.string.request_failure));
                    // The timer is not touched here, so once reload has started it, polling goes
                    // on after a failure.
                    ll_error.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public void setData(CodeCardInfoResponse codeCardInfoResponse) {
        Log.e("进入setDataCodeCardInfoResponse", "进入setDataCodeCardInfoResponse");
        tv_doctor_name_new.setText(codeCardInfoResponse.Name);
        // The round photo comes from the stored user profile, sized to the view's layout width.
        // The Photo field from the response goes to the QR image below.
        RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().width).loadImage(UserManager.getPhoto(), iv_photo);
        tv_doctor_hospital_new.setText(codeCardInfoResponse.Hospital);
        tv_doctor_office_new.setText(codeCardInfoResponse.Office);
        // The position is wrapped in parentheses, so "X" is shown as "(X)".
        tv_doctor_position_new.setText("(" + codeCardInfoResponse.Position + ")");
        ImageLoaderUtil.getInstance(context).loadImage(codeCardInfoResponse.Photo, iv_qrcode_new);
        tv_info_new.setText(codeCardInfoResponse.Msg);
        // Kept for the add-from-phone screen, which receives it as its "info" extra.
        Msg = codeCardInfoResponse.Msg;

    }

    private void callPerson() {
        // Only outer whitespace is trimmed here, unlike the send path, so a number with inner
        // spaces is checked as typed.
        String phone = et_number.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showLong("请输入手机号");
            return;
        }

        if (!ParmsUtil.checkPhone_2(phone)) {
            ToastUtils.showLong("请输入有效手机号");
            return;
        }
        startActivity(CallPatientActivity.getIntent(context, "", "2", phone
        ));
    }

    public void reload() {
        //加载动画
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.tip);
        // A linear interpolator keeps the spinner turning at a constant speed; codeCardInfo clears
        // it on success.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_load.startAnimation(operatingAnim);
        // A TimerTask can only be scheduled once, so start over with a fresh timer and task
        timer.cancel();
        initTimer();
        // The first retry comes 5000 ms after the tap, then one every 5000 ms until a success
        // cancels the timer.
        timer.schedule(task, 5000, 5000);
    }

    @Override
    protected void onDestroy() {
        // A reload that is still polling stops with the screen.
        timer.cancel();
        super.onDestroy();
    }
}
