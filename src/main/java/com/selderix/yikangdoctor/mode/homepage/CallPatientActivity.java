/*
 * Runs an anonymous call screen that links the signed-in doctor's phone with a patient's phone.
 * The launching intent picks one of two modes. TYPE "1" carries a patient ID and asks the server
 * for call authorization, which fills in both numbers. TYPE "2" carries the patient's number
 * directly and takes the doctor's number from SPUtils. Tapping the call area either sends a fee
 * reminder, requests a server-placed call, or starts a looping scale animation over six images
 * while requesting a direct call. onPause stops that loop, and the doctor's own number can be
 * changed through EditTextActivity, whose result returns under request code 2400.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.contentcheck.ParmsUtil;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.DoctorCallPatientRequest;
import com.selderix.yikangdoctor.bean.request.DoctorCallRequest;
import com.selderix.yikangdoctor.bean.request.PatientCallAuthRequest;
import com.selderix.yikangdoctor.bean.request.SendMsgToWeChatRequest;
import com.selderix.yikangdoctor.bean.response.PatientCallAuthResponse;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.speedtong.example.voip.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：电话拨打
 */
public class CallPatientActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_phone_me)
	TextView tv_phone_me;

	@ViewInject(R.id.img_photo_me)
	ImageView img_photo_me;

	@ViewInject(R.id.tv_phone_pther)
	TextView tv_phone_pther;

	@ViewInject(R.id.tv_name_other)
	TextView tv_name_other;

	@ViewInject(R.id.img_photo_other)
	ImageView img_photo_other;
	/**
	 * Patient ID taken from the intent only in mode "1"; it is sent with the authorization, call
	 * and reminder requests.
	 */
	private String ID;
	private Context context;
	private TitleUtil titles;
	private String type;
	/**
	 * Stays null until the authorization reply arrives, then becomes "1" on code 1000 or "0" on
	 * code 2100; any other code leaves it unchanged, so tapping call does nothing.
	 */
	private String callAuth;
	private String phoneOther;
	/**
	 * Static reference to the most recently created screen, assigned in onCreate and returned by
	 * getInstance.
	 */
	private static CallPatientActivity instance;
	
	@ViewInject(R.id.tv_titlebg)
	TextView tv_titlebg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_call_ac);
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		instance = this;
		// type must be read before init(), because init branches on it to choose between the two
		// modes.
		type = getIntent().getStringExtra("TYPE");
		init();

	}
	/**
	 * 透明标题栏
	 */
	public void initTransparentTitle() {
		// Height is zeroed first so the background strip takes no space below API 19; from API 19
		// the status bar turns translucent and the strip is resized to titleHeight.
		tv_titlebg.getLayoutParams().height =0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_titlebg.setLayoutParams(lParams);
		} 

	}
	public static CallPatientActivity getInstance() {
		return instance;
	}

	private void init() {
		// List order sets the animation order: index 0 is iv1 through index 5 is iv6, matching
		// cycleLength.
		ivs = new ArrayList<>();
		ivs.add(iv1);
		ivs.add(iv2);
		ivs.add(iv3);
		ivs.add(iv4);
		ivs.add(iv5);
		ivs.add(iv6);
		titles = new TitleUtil(this);
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("免费匿名电话");
		// The avatar loader receives half the avatar view's layout width along with the stored
		// user photo.
		RoundImageLoaderUtil.getInstance(context, img_photo_me.getLayoutParams().width / 2).loadImage(
				UserManager.getUserInfo(context).getPhoto(), img_photo_me);
		if ("1".equals(type)) {
			ID = getIntent().getStringExtra("ID");
			geMessageCall();
		} else if ("2".equals(type)) {
			phoneOther = getIntent().getStringExtra("phone");
			String userphone = SPUtils.getString("userphone", "");
			tv_phone_me.setText(userphone);
			// Masks the middle of the number by keeping characters 0–2 and 7–10, so 13812345678
			// displays as 138****5678; the number needs at least 11 characters.
			tv_phone_pther.setText(phoneOther.substring(0, 3) + "****"
					+ phoneOther.substring(7, 11));
		}
	}

	private void geMessageCall() {
		LoadingDailog.show(context, "加载中...");
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			LoadingDailog.dismiss();
		} else {
			PatientCallAuthRequest pr = new PatientCallAuthRequest(
					String.valueOf(UserManager.getUserID()), ID);
			FirstApi.patientCallAuth(pr, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					// A message whose first character is "1" is shown as a long toast without its
					// first two characters, a pattern repeated in every callback here.
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					// Code 1000 means authorized: the doctor's number, masked patient number, name
					// and photo come from the decoded data.
					if (1000 == br.getCode()) {
						callAuth = "1";
						PatientCallAuthResponse call = PatientCallAuthResponse.getclazz(br.getData());
						tv_phone_me.setText(call.DoctorMobile);
						String phone = call.PatientMobile;
						tv_phone_pther.setText(phone.substring(0, 3) + "****"
								+ phone.substring(7, 11));
						tv_name_other.setText(call.PatientName);
						RoundImageLoaderUtil.getInstance(context, img_photo_other.getLayoutParams().width / 2).loadImage(
								call.PatientPhoto, img_photo_other);
					}
					if (2100 == br.getCode()) {
						callAuth = "0";
					}
					LoadingDailog.dismiss();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtil.showMessage(R.string.no_networks_found);
					LoadingDailog.dismiss();
				}
			});
		}
	}

	public void doctorCallpatient() {
		LoadingDailog.show(context, "正在请求...");
		// Reads the number currently on screen, so a number changed via EditTextActivity is the
		// one sent.
		String phonem = tv_phone_me.getText().toString().trim();
		DoctorCallPatientRequest dr = new DoctorCallPatientRequest(
				String.valueOf(UserManager.getUserID()), ID, "0", phonem);
		com.selderix.yikangdoctor.net.FirstApi.doctorCallPatient(dr,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
						if ("1".equals(br.getMsg().substring(0, 1))) {
							ToastUtils.showLong(br.getMsg().substring(2));
						}
						br.getCode();
						LoadingDailog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showMessage(R.string.no_networks_found);
						LoadingDailog.dismiss();
					}
				});
	}

	/**
	 * 直接拨打患者电话
	 * 
	 * @param phone 患者手机号
	 */
	private void callPatient(String phone) {
		// 先判断手机号是否合格
		String phoneme = tv_phone_me.getText().toString().trim();
		// The on-screen number is validated first; an invalid one only shows a toast and no
		// request is made.
		if (!ParmsUtil.checkPhone_2(phoneme)) {
			ToastUtil.showMessage("修改的手机号无效");
		} else {
			// 再调用接口
			DoctorCallRequest dr = new DoctorCallRequest(
					String.valueOf(UserManager.getUserID()), phone,phoneme);
			// Runs only in mode "2"; unlike the mode "1" requests, no loading dialog is shown.
			FirstApi.doctorCall(dr, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));	
					}

					br.getCode();
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showLong(R.string.no_networks_found);
				}
			});
		}

	}

	@ViewInject(R.id.iv1)
	ImageView iv1;
	@ViewInject(R.id.iv2)
	ImageView iv2;
	@ViewInject(R.id.iv3)
	ImageView iv3;
	@ViewInject(R.id.iv4)
	ImageView iv4;
	@ViewInject(R.id.iv5)
	ImageView iv5;
	@ViewInject(R.id.iv6)
	ImageView iv6;
	private List<ImageView> ivs;
	private boolean open = true;

	/**
	 * Builds the launch intent; all three extras are always written, but only the ones matching
	 * type are read.
	 */
	public static Intent getIntent(Context context, String ID, String type,
			String phone) {
		Intent intent = new Intent(context, CallPatientActivity.class);
		intent.putExtra("ID", ID);
		intent.putExtra("TYPE", type);
		intent.putExtra("phone", phone);
		return intent;
	}

	@Override
	@OnClick({ R.id.tv_updatephone, R.id.rl_call, R.id.title_iv_left_image,
			R.id.iv6 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_updatephone:
			// Request code 2400 is the one onActivityResult checks before taking the edited
			// number.
			startActivityForResult(
					EditTextActivity.getIntent(context, "0", "修改接听号码",
							tv_phone_me.getText().toString().trim(), ""), 2400);

			break;
		case R.id.rl_call:
			// In mode "1", a null callAuth falls through both branches, so a tap before the
			// authorization reply has no effect.
			if ("1".equals(type)) {
				if ("0".equals(callAuth)) {
					sendMsgToPatient();
				} else if ("1".equals(callAuth)) {
					doctorCallpatient();
				}
			} else if ("2".equals(type)) {
				// Resets open, which onPause clears, so the animation chain can run again after
				// the screen returns.
				open = true;
				for (int i = 0; i < ivs.size(); i++) {
					ivs.get(i).setVisibility(View.VISIBLE);
				}
				// The first pulse always uses iv1, but later ones continue from animStep, which is
				// never reset. With animStep at 8, the next pulse after iv1 uses index 9 % 6 = 3.
				animation(ivs.get(0));
				callPatient(phoneOther);
			}

			break;
		case R.id.title_iv_left_image:
			finish();
			break;
		}
	}

	/**
	 * Length of the animation cycle, equal to the six views in ivs.
	 */
	int cycleLength = 6;
	int animStep = 0;
	int index = 0;
	/**
	 * Holds only the animator started last; each step replaces it.
	 */
	private ObjectAnimator animator;

	/**
	 * Scales the view on both axes from 1 to 0 and back over 200 ms. When it ends, animStep
	 * advances and the next view is picked modulo cycleLength, so steps 1 to 6 pick indices 1, 2,
	 * 3, 4, 5, 0. A new animation then starts only while open is true.
	 */
	public void animation(final ImageView iv) {
		PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX",
				1f, 0f, 1f);
		PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY",
				1f, 0f, 1f);
		animator = ObjectAnimator.ofPropertyValuesHolder(iv, pvhScaleX,
				pvhScaleY);
		animator.setDuration(200);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				animStep++;
				index = animStep % cycleLength;
				if (open) {
					animation(ivs.get(index));
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		animator.start();
	}

	/**
	 * Asks for confirmation before sending a reminder request; used in mode "1" when callAuth is
	 * "0".
	 */
	private void sendMsgToPatient() {

		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("确定向该患者发送收费提醒吗？");
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// The OK button sends the request, but the dialog closes only when the reply code is 1000;
		// other codes or a network failure leave it open so the user can retry or cancel.
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SendMsgToWeChatRequest send = new SendMsgToWeChatRequest(
						String.valueOf(UserManager.getUserID()), ID, "",
						"5");
				com.selderix.yikangdoctor.net.FirstApi.sendMsgToWeChat(send,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
								if ("1".equals(br.getMsg().substring(0, 1))) {
									ToastUtils.showLong(br.getMsg().substring(2));
								}
								int code = br.getCode();
								if (1000 == code) {
									dialog.dismiss();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								ToastUtil
										.showMessage(R.string.no_networks_found);
							}
						});
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only the 2400 request with RESULT_OK; the edited number comes back in the "name"
		// extra and replaces the displayed doctor number.
		if (requestCode == 2400 && resultCode == Activity.RESULT_OK) {
			String phone = data.getStringExtra("name");
			tv_phone_me.setText(phone);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides all six views and clears open, so the step already running finishes but its end
		// callback starts no further step.
		for (int i = 0; i < ivs.size(); i++) {
			ivs.get(i).setVisibility(View.GONE);
			open = false;
		}
	}

}
