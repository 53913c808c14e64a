/*
 * Lets the doctor type a custom price for one service type and saves it to the server. The type
 * comes from the launch Intent and picks the unit label. Save checks that the trimmed text parses
 * as a number; then savePrice sends the doctor's user ID, the type and the text as typed. The page
 * closes only when the server answers with code 1000; otherwise it stays open with the entry kept.
 */
package com.selderix.yikangdoctor.mode.me;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selderix.yikangdoctor.bean.request.SavePriceRequest;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;

/**
 * 自定义金额：Type 1 电话咨询，2 按次咨询，3 按周咨询，4 按月咨询
 */
public class CustomActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.et_money)
	EditText et_money;
	@ViewInject(R.id.tv_unit)
	TextView tv_unit;
	private Context context;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_custom_ac);
		ViewUtils.inject(this);
		context = this;
		// The type arrives as a string: "3" and "4" pick the weekly and monthly units, and every
		// other value, including null, shows the per-time unit.
		type = getIntent().getStringExtra("type");
		initTitle();
		initTransparentTitle();
	}

	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("自定义金额");
		tv_right.setText("保存");
		// 单位与各收费界面的显示一致
		if ("3".equals(type)) {
			tv_unit.setText("元/周");
		} else if ("4".equals(type)) {
			tv_unit.setText("元/月");
		} else {
			tv_unit.setText("元/次");
		}
	}

	public static Intent getIntent(Context context, String type) {
		Intent intent = new Intent(context, CustomActivity.class);
		intent.putExtra("type", type);
		return intent;
	}

	@OnClick({ R.id.rl_left, R.id.rl_right })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			String price = et_money.getText().toString().trim();
			// 收费界面按数字解析价格
			try {
				// Empty text also fails here, because Float.valueOf("") throws, so a blank box
				// shows the toast. The value is only checked; the trimmed text itself, for example
				// "12.50", is what gets sent.
				Float.valueOf(price);
			} catch (NumberFormatException e) {
				ToastUtils.showShort("请输入正确的金额!");
				return;
			}
			savePrice(UserManager.getUserID() + "", type, price);
			break;
		default:
			break;
		}
	}

	/**
	 * 保存自定义金额
	 */
	public void savePrice(String UserID, String Type, String Price) {
		// With no network the request is skipped and no loading dialog is shown.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		SavePriceRequest request = new SavePriceRequest(UserID, Type, Price);
		LoadingDailog.show(context, "正在保存...");
		MeAPI.savePrice(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse baseResponse = BaseResponse.getBaseResponse(responseInfo.result);
				// msg is split on "|"; when its first field is "1", the second field is shown as a
				// toast, whatever the code.
				String str[] = baseResponse.getMsg().split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				// Only code 1000 closes the page; any other code leaves the typed price in place.
				if (baseResponse.getCode() == 1000) {
					finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				// A transport failure only hides the dialog and shows a toast; the page stays
				// open.
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
	}
}
