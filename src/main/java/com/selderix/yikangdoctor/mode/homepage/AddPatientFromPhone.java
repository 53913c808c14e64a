/*
 * Lets the doctor send an invitation to a patient's mobile number. The message box is prefilled
 * from the "info" extra. The typed number is stripped of spaces and checked, then
 * HomeApi.sendCodeCard is called with the user ID, the number and the current message. The number
 * validated in onClick is stored in phoneNum, which SendCodeCard reads, so sending depends on that
 * field having been set first. The right title text opens AddPatientHelp, and both the back icon
 * and tv_add_from_patient close the screen.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.easemob.chatuidemo.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.SendCodeCardRequest;
import com.selderix.yikangdoctor.bean.response.SendCodeCardResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.regex.Pattern;

public class AddPatientFromPhone extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.tv_add_from_patient)
	TextView tv_add_from_patient;

	@ViewInject(R.id.et_number)
	EditText et_number;

	@ViewInject(R.id.et_info)
	EditText et_info;

	private Context context;
	/**
	 * Holds the space-stripped number from the last send tap; null until the first one.
	 */
	private String phoneNum = null;
	private TitleUtil titles;
	public String Name, Mobile, Hospital, Msg, info;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.add_patient_for_phone);
		ViewUtils.inject(this);
		context = this;
		// May be null if the activity was started without the extra, for example through this
		// class's getIntent, which adds none.
		info = getIntent().getStringExtra("info");
		init();
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.tv_title.setText("添加患者");
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.fanhui);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_right.setText("帮助");
		titles.tv_right.setVisibility(View.VISIBLE);
		et_info.setText(info);

	}

	@Override
	@OnClick({ R.id.tv_add_from_patient, R.id.btn_send, R.id.title_iv_left_image
			, R.id.title_tv_right_text})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_from_patient:
			finish();
			break;
		case R.id.btn_send:
			phoneNum = et_number.getText().toString();
			// Only plain spaces are removed, so "138 1234 5678" becomes "13812345678". Other
			// whitespace stays in and then fails the pattern.
			phoneNum = phoneNum.replaceAll(" ", "");
			if (isStringEmpty(phoneNum)) {
				ToastUtils.showShort("手机号不能为空！");
			} else {
				if (getMobilePattern().matcher(phoneNum).matches()) {
					SendCodeCard();
				} else {
					ToastUtils.showShort("请输入合法的手机号码！");
				}
			}
			break;
		case R.id.title_iv_left_image:
			finish();
			break;
		case R.id.title_tv_right_text:
			startActivity(AddPatientHelp.getIntent(context));
			break;
		}
	}
	/**
	 * True for null, "" or text made only of characters that trim removes, such as "   ".
	 */
	public static boolean isStringEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	public static Pattern getMobilePattern() {
		// Matches eleven digits: a leading 1, a second digit from 2 to 8, then nine more digits.
		// "13812345678" matches, while "19812345678" and any ten-digit number do not. A new
		// Pattern is compiled on every call.
		return Pattern.compile("^1(2|3|4|5|6|7|8)(\\d){9}$");
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AddPatientFromPhone.class);
		return intent;
	}

	/* 通过手机号推荐患者 */
	public void SendCodeCard() {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources()
					.getString(R.string.no_networks_found));
		} else {
			int userID = UserManager.getUserID();
			String mobile = phoneNum;
			// The message is read at send time, so any edits to the prefilled text are what gets
			// sent.
			String msg = et_info.getText().toString();
			SendCodeCardRequest request = new SendCodeCardRequest(userID + "", mobile, msg);

			HomeApi.sendCodeCard(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					BaseResponse baseResponse = BaseResponse
							.getBaseResponse(responseInfo.result);
					if (baseResponse.getCode() == 1000) {

						// A reply message like "1|Sent" shows "Sent"; replies whose first field is
						// not "1" show nothing.
						String[] split = baseResponse.getMsg().split("\\|");
						if ("1".equals(split[0])) {
							ToastUtils.showShort(split[1] + "");
							return;
						}
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	public void setData(SendCodeCardResponse sendCodeCardResponse) {

	}

}
