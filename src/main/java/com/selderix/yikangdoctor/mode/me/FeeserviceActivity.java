/*
 * Shows a doctor's paid-service settings and lets them change it. On creation it fetches service
 * info for the current user, and setData renders the free period, four consultation prices, the
 * wallet balance and a master toggle. Turning the toggle sends provide "1" or "0" through
 * SaveProvide, and a code-1000 reply enables or greys out the four price rows. Tapping a price row
 * or the free-time row opens an editor with startActivityForResult, and onActivityResult copies
 * the returned "day" or "money" extra into the matching label. The field bean holds the last
 * fetched response, and both the toggle and the free-time row refuse to act until it is set.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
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
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.SaveProvideRequest;
import com.selderix.yikangdoctor.bean.request.ServiceInfoRequest;
import com.selderix.yikangdoctor.bean.response.ServiceInfoResponse;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

/**
 * 收费服务 Activity
 */
public class FeeserviceActivity extends BaseActivity {

	private Context context;
	/**
	 * Last response passed to setData; stays null until a fetch returns code 1000. The toggle is
	 * blocked when this is null or Enable is "0", and the free-time row is blocked unless Enable
	 * is exactly "1".
	 */
	private ServiceInfoResponse bean;

	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;

	@ViewInject(R.id.tv_mywallet)
	TextView tv_mywallet;
	@ViewInject(R.id.tv_freetime)
	TextView tv_freetime;
	@ViewInject(R.id.tv_freetimeday)
	TextView tv_freetimeday;
	@ViewInject(R.id.tlb)
	ToggleButton tlb;

	@ViewInject(R.id.tv_phoneconsult)
	TextView tv_phoneconsult;
	@ViewInject(R.id.tv_everytimeconsult)
	TextView tv_everytimeconsult;
	@ViewInject(R.id.tv_weekconsult)
	TextView tv_weekconsult;
	@ViewInject(R.id.tv_monthconsult)
	TextView tv_monthconsult;

	@ViewInject(R.id.tv_phoneconsultleft)
	TextView tv_phoneconsultleft;
	@ViewInject(R.id.tv_everytimeconsultleft)
	TextView tv_everytimeconsultleft;
	@ViewInject(R.id.tv_weekconsultleft)
	TextView tv_weekconsultleft;
	@ViewInject(R.id.tv_monthconsultleft)
	TextView tv_monthconsultleft;

	@ViewInject(R.id.rl_phoneconsult)
	RelativeLayout rl_phoneconsult;
	@ViewInject(R.id.rl_everytimeconsult)
	RelativeLayout rl_everytimeconsult;
	@ViewInject(R.id.rl_weekconsult)
	RelativeLayout rl_weekconsult;
	@ViewInject(R.id.rl_monthconsult)
	RelativeLayout rl_monthconsult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_feeservice_ac);
		// Must run after setContentView so the annotated view fields are bound; init and the title
		// methods dereference them right after.
		ViewUtils.inject(this);
		context = this;
		init();

		initTitle();

		initTransparentTitle();
	}

	/**
	 * 矫正头部位置
	 */
	@SuppressLint("NewApi")
	public void initTransparentTitle() {

		// Zero height makes the spacer take no room below API 19; on 19+ it is replaced by
		// titleHeight so content starts below the translucent status bar.
		tv_ba.getLayoutParams().height = 0;

		if (Build.VERSION.SDK_INT >= 19) {

			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,

			WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// The params type has to match tv_ba's parent layout, since setLayoutParams hands it
			// to that parent.
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);

			tv_ba.setLayoutParams(lParams);

		}

	}

	/**
	 * 头部标题
	 */
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("收费服务");
	}

	private void init() {

		int userID = UserManager.getUserID();
		// The int user id is turned into a string because the request objects take string fields.
		ServiceInfo(userID + "");

		// 开关状态变化
		tlb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Without permission the switch is forced back off and no request is sent.
				if (bean == null || "0".equals(bean.Enable)) { // 后台控制是否允许收费
					tlb.setToggleOff();
					ToastUtils.showShort("您暂时不具备收费权限");
					return;
				}
				if (!on) {
					// 发送关闭请求
					SaveProvide(UserManager.getUserID() + "", "0", "0");
					return;
				}
				// 发送开启请求
				SaveProvide(UserManager.getUserID() + "", "0", "1");
			}
		});
	}

	/**
	 * Request codes 2200 to 2204 pair with the branches in onActivityResult; the wallet and back
	 * rows expect no result.
	 */
	@OnClick({ R.id.rl_everytimeconsult, R.id.rl_mywallet, R.id.rl_freetime, R.id.rl_phoneconsult,
			R.id.rl_weekconsult, R.id.rl_monthconsult, R.id.rl_left })
	public void OnClick(View v) {
		switch (v.getId()) {

		case R.id.rl_left:
			finish();
			break;

		case R.id.rl_mywallet:
			startActivity(MyWalletActivity.getIntent(context));
			break;

		case R.id.rl_phoneconsult: // 电话咨询
			startActivityForResult(PhoneConsultActivity.getIntent(context), 2201);
			break;
		case R.id.rl_everytimeconsult: // 按次咨询
			startActivityForResult(EverytimeConsultActivity.getIntent(context), 2202);
			break;
		case R.id.rl_weekconsult: // 周咨询
			startActivityForResult(WeekConsultActivity.getIntent(context), 2203);
			break;
		case R.id.rl_monthconsult: // 月咨询
			startActivityForResult(MonthConsultActivity.getIntent(context), 2204);
			break;

		case R.id.rl_freetime:
			// This check is stricter than the toggle's: any Enable value other than "1", not just
			// "0", blocks the editor.
			if (bean == null || !"1".equals(bean.Enable)) {
				ToastUtils.showShort("您暂时不具备收费权限");
				break;
			}
			String freetime = tv_freetime.getText().toString();
			// The display label "不限" is sent as "-1", the value FreetimeActivity treats as
			// unlimited; a label such as "7" passes through and preselects the 7-day row.
			if ("不限".equals(freetime))
				freetime = "-1";
			startActivityForResult(FreetimeActivity.getIntent(context, freetime), 2200);
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch reads data only when resultCode is RESULT_OK; a cancelled editor leaves the
		// labels unchanged.
		if (requestCode == 2200 && resultCode == RESULT_OK) {
			String day = data.getStringExtra("day");
			// Reverses the mapping made in OnClick: "-1" becomes the "不限" label and the day suffix
			// is hidden; any other value is shown with the suffix.
			if ("-1".equals(day)) {
				tv_freetime.setText("不限");
				tv_freetimeday.setVisibility(View.GONE);
			} else {
				tv_freetime.setText(day);
				tv_freetimeday.setVisibility(View.VISIBLE);
			}
		}

		if (requestCode == 2201 && resultCode == RESULT_OK) {
			String money = data.getStringExtra("money");
			tv_phoneconsult.setText(money);
		}

		if (requestCode == 2202 && resultCode == RESULT_OK) {
			String money = data.getStringExtra("money");
			tv_everytimeconsult.setText(money);
		}

		if (requestCode == 2203 && resultCode == RESULT_OK) {
			String money = data.getStringExtra("money");
			tv_weekconsult.setText(money);
		}
		if (requestCode == 2204 && resultCode == RESULT_OK) {
			String money = data.getStringExtra("money");
			tv_monthconsult.setText(money);
		}

	}

	/**
	 * 收费服务信息
	 */
	public void ServiceInfo(String userID) {
		// Without a network only a toast is shown, so bean stays null and the toggle and free-time
		// row remain blocked.
		boolean netWorkConnected = NetWorkUtils.checkNetworkAvailable1(context);

		if (netWorkConnected == false) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {

			LoadingDailog.show(context, "正在获取数据...");
			// 初始化参数
			ServiceInfoRequest request = new ServiceInfoRequest(userID);
			// 网络请求
			LoginApi.serviceInfo(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					
					LoadingDailog.dismiss();
					BaseResponse base = BaseResponse.getBaseResponse(responseInfo.result);
					String msg = base.getMsg();
					// The message is read as "flag|text": when the part before "|" is "1", the
					// part after it is toasted, whatever the code.
					String[] split = msg.split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1] + "");
					}

					// Code 1000 means success; only the first element of the returned list is
					// used.
					if (base.getCode() == 1000) {
						List<ServiceInfoResponse> response = ServiceInfoResponse.getclazz(base.getData());
						setData(response.get(0));
					}

				}

				// 网络错误时的处理
				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}

			});

		}
	}

	/**
	 * Enable "0" greys out and disables every row, turns the toggle off and shows the free period
	 * as "不限" whatever FreeDay holds. Otherwise FreeDay is shown, and Provide "1" enables the rows
	 * while "0" disables them; any other Provide leaves the rows as they were. For example, Enable
	 * "1", FreeDay "7" and Provide "1" give label "7" with the suffix visible, toggle on and
	 * tinted, enabled rows. Prices and balance are written in every case.
	 */
	public void setData(ServiceInfoResponse serviceInfoResponse) {
		bean = serviceInfoResponse;
		if ("0".equals(serviceInfoResponse.Enable)) {
			tv_freetime.setText("不限");
			tv_freetimeday.setVisibility(View.GONE);
			tlb.setToggleOff();
			tv_phoneconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
			rl_phoneconsult.setEnabled(false);
			tv_everytimeconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
			rl_everytimeconsult.setEnabled(false);
			tv_weekconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
			rl_weekconsult.setEnabled(false);
			tv_monthconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
			rl_monthconsult.setEnabled(false);
			togIsTrue(false);
		} else {
			tlb.setClickable(true);
			if ("-1".equals(serviceInfoResponse.FreeDay)) {
				tv_freetime.setText("不限");
				tv_freetimeday.setVisibility(View.GONE);
			} else {
				tv_freetime.setText(serviceInfoResponse.FreeDay);
				tv_freetimeday.setVisibility(View.VISIBLE);
			}
			if ("1".equals(serviceInfoResponse.Provide)) {
				tlb.setToggleOn();
				tv_phoneconsultleft.setTextColor(Color.BLACK);
				rl_phoneconsult.setEnabled(true);
				tv_everytimeconsultleft.setTextColor(Color.BLACK);
				rl_everytimeconsult.setEnabled(true);
				tv_weekconsultleft.setTextColor(Color.BLACK);
				rl_weekconsult.setEnabled(true);
				tv_monthconsultleft.setTextColor(Color.BLACK);
				rl_monthconsult.setEnabled(true);
				togIsTrue(true);
			} else if ("0".equals(serviceInfoResponse.Provide)) {
				tlb.setToggleOff();
				tv_phoneconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
				rl_phoneconsult.setEnabled(false);
				tv_everytimeconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
				rl_everytimeconsult.setEnabled(false);
				tv_weekconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
				rl_weekconsult.setEnabled(false);
				tv_monthconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
				rl_monthconsult.setEnabled(false);
				togIsTrue(false);
			}
		}
		tv_phoneconsult.setText(serviceInfoResponse.TelPrice);
		tv_everytimeconsult.setText(serviceInfoResponse.TimePrice);
		tv_weekconsult.setText(serviceInfoResponse.WeekPrice);
		tv_monthconsult.setText(serviceInfoResponse.MonthPrice);
		// The balance string is shown as received, with a yen sign in front.
		tv_mywallet.setText("¥" + serviceInfoResponse.Balance);
	}

	/**
	 * false paints all four rows white; true gives them alternating tints, feeservice_1 for phone
	 * and week and feeservice_2 for per-time and month.
	 */
	public void togIsTrue(boolean isTrue) {
		if (!isTrue) {
			rl_phoneconsult.setBackgroundColor(Color.WHITE);
			rl_everytimeconsult.setBackgroundColor(Color.WHITE);
			rl_weekconsult.setBackgroundColor(Color.WHITE);
			rl_monthconsult.setBackgroundColor(Color.WHITE);
		} else {
			rl_phoneconsult.setBackgroundColor(getResources().getColor(R.color.feeservice_1));
			rl_everytimeconsult.setBackgroundColor(getResources().getColor(R.color.feeservice_2));
			rl_weekconsult.setBackgroundColor(getResources().getColor(R.color.feeservice_1));
			rl_monthconsult.setBackgroundColor(getResources().getColor(R.color.feeservice_2));
		}
	}

	/**
	 * Carries no extras; the screen loads its data itself in init.
	 */
	public static Intent getIntent(Context context) {
		Intent in = new Intent(context, FeeserviceActivity.class);
		return in;
	}

	/**
	 * 保存开关状态
	 */
	public void SaveProvide(String userID, String type, final String provide) {
		// provide is final so the callback can read it. The rows change only on a code-1000 reply;
		// on no network, a failure or another code they keep their previous state.
		boolean netWorkConnected = NetWorkUtils.checkNetworkAvailable1(context);
		if (netWorkConnected == false) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			// 初始化参数
			SaveProvideRequest request = new SaveProvideRequest(userID, type, provide);
			LoadingDailog.show(context, "正在保存...");
			// 网络请求
			MeAPI.saveProvide(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse base = BaseResponse.getBaseResponse(responseInfo.result);
					// Unlike ServiceInfo, the "flag|text" toast here is shown only on success.
					if (base.getCode() == 1000) {
						String msg = base.getMsg();
						String[] split = msg.split("\\|");
						if ("1".equals(split[0])) {
							ToastUtils.showShort(split[1] + "");
						}

						// Repeats setData's row styling for the new state but does not update
						// bean, so bean.Provide can differ from the switch after this call.
						if ("1".equals(provide)) {
							tv_phoneconsultleft.setTextColor(Color.BLACK);
							rl_phoneconsult.setEnabled(true);
							tv_everytimeconsultleft.setTextColor(Color.BLACK);
							rl_everytimeconsult.setEnabled(true);
							tv_weekconsultleft.setTextColor(Color.BLACK);
							rl_weekconsult.setEnabled(true);
							tv_monthconsultleft.setTextColor(Color.BLACK);
							rl_monthconsult.setEnabled(true);
							togIsTrue(true);
						} else if ("0".equals(provide)) {
							tv_phoneconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
							rl_phoneconsult.setEnabled(false);
							tv_everytimeconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
							rl_everytimeconsult.setEnabled(false);
							tv_weekconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
							rl_weekconsult.setEnabled(false);
							tv_monthconsultleft.setTextColor(getResources().getColor(R.color.buttom_close));
							rl_monthconsult.setEnabled(false);
							togIsTrue(false);
						}
					}
				}

				// 网络错误时的处理
				@Override
				public void onFailure(HttpException error, String msg) {
					LoadingDailog.dismiss();
					ToastUtils.showShort(getResources().getString(R.string.request_failure));
				}

			});

		}
	}
}
