/*
 * Shows the signed-in doctor's card screen. On creation it requests card info for the current user
 * ID through HomeApi.codeCardInfo, takes the first entry of the parsed response data, and fills
 * the name, hospital, office, position and image views from it. The message text from that entry
 * is kept in Msg. That text is passed as the "info" extra to AddPatientFromPhone when the phone
 * option is tapped. Views are bound by xUtils annotations, so injection has to run before any of
 * them is used.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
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
import com.selderix.yikangdoctor.bean.response.CodeCardInfoResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.ImageLoaderUtil;

import java.util.List;

public class AddPatient extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.iv_qrcode)
	ImageView iv_qrcode;

	@ViewInject(R.id.tv_doctor_name)
	TextView tv_doctor_name;

	@ViewInject(R.id.tv_doctor_hospital)
	TextView tv_doctor_hospital;

	@ViewInject(R.id.tv_doctor_office)
	TextView tv_doctor_office;

	@ViewInject(R.id.tv_doctor_position)
	TextView tv_doctor_position;

	@ViewInject(R.id.tv_add_phone)
	TextView tv_add_phone;

	/**
	 * Assigned in onCreate before init, because codeCardInfo and setData read it.
	 */
	private Context context;
	private TitleUtil titles;
	/**
	 * Only Msg is written here, by setData, and it stays null until a card request has succeeded.
	 */
	public String Name, Position,Hospital, Office, Msg;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// The layout must be set before ViewUtils.inject, which looks up the annotated view IDs in
		// it. Injection must also come before init so that later callbacks find the fields bound.
		setContentView(R.layout.add_patient);
		ViewUtils.inject(this);
		context = this;
		init();
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.tv_title.setText("添加患者");
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.fanhui);
		titles.iv_left.setVisibility(View.VISIBLE);
		codeCardInfo();
	}

	@Override
	@OnClick({ R.id.tv_add_phone, R.id.title_iv_left_image })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_phone:
			Intent intent=new Intent();
			// Appending "" turns a null Msg into the text "null", so tapping before the card has
			// loaded forwards that literal string.
			intent.putExtra("info", Msg + "");
			intent.setClass(AddPatient.this, AddPatientFromPhone.class);
			startActivity(intent);
			break;
		case R.id.title_iv_left_image:
			finish();
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AddPatient.class);
		return intent;
	}

	/* 获取医生二维码名片信息 */
	public void codeCardInfo() {
		// Without a network only a toast is shown and no request is sent, so the views keep their
		// layout defaults.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources()
					.getString(R.string.no_networks_found));
		} else {
			int userID = UserManager.getUserID();
			CodeCardInfoRequest request = new CodeCardInfoRequest(userID + "");
			System.out.println(request.toString());
			HomeApi.codeCardInfo(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					System.out.println(responseInfo.result);
					BaseResponse baseResponse = BaseResponse
							.getBaseResponse(responseInfo.result);
					if (baseResponse.getCode() == 1000) {

						// The message has the form flag|text; for example "1|Card ready" gives
						// split[0] "1" and a toast of "Card ready". The toast does not stop the
						// card from being displayed below.
						String[] split = baseResponse.getMsg().split("\\|");
						if ("1".equals(split[0])) {
							ToastUtils.showShort(split[1] + "");
						}

						List<CodeCardInfoResponse> getclazz = CodeCardInfoResponse
								.getclazz(baseResponse.getData());

						// Only the first entry of the parsed list is shown.
						CodeCardInfoResponse codeCardInfoResponse = getclazz
								.get(0);
						setData(codeCardInfoResponse);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}
	}

	public void setData(CodeCardInfoResponse codeCardInfoResponse) {
		tv_doctor_name.setText(codeCardInfoResponse.Name);
		tv_doctor_hospital.setText(codeCardInfoResponse.Hospital);
		tv_doctor_office.setText(codeCardInfoResponse.Office);
		tv_doctor_position.setText(codeCardInfoResponse.Position);
		ImageLoaderUtil.getInstance(context).loadImage(
				codeCardInfoResponse.Photo, iv_qrcode);
		// Kept so the phone screen can prefill its message box with it.
		Msg = codeCardInfoResponse.Msg;
	}

}
