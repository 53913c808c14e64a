/*
 * Lets a doctor set the weekly consultation offer, which is type "3" in every request here. On
 * create it fetches that type's price entry and builds one clickable row per preset price. It
 * marks the row that matches the current price and uses the Provide flag to set the toggle and
 * whether the rows are enabled. Tapping a row saves that price, and flipping the toggle saves
 * Provide "1" or "0". The views list links the rows built by initView to SaveProvide's callback.
 * If the toggle is flipped before the fetch returns, that list is still empty and no rows change.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import com.selderix.yikangdoctor.bean.request.GetPriceRequest;
import com.selderix.yikangdoctor.bean.request.SavePriceRequest;
import com.selderix.yikangdoctor.bean.request.SaveProvideRequest;
import com.selderix.yikangdoctor.bean.response.GetPriceResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zcw.togglebutton.ToggleButton;

import java.util.ArrayList;
import java.util.List;

public class WeekConsultActivity extends BaseActivity {

	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;
	@ViewInject(R.id.tv_customleft)
	TextView tv_customleft;
	@ViewInject(R.id.tv_phoneconsult)
	TextView tv_phoneconsult;
	@ViewInject(R.id.tlb)
	ToggleButton tlb;
	@ViewInject(R.id.rl_custom)
	RelativeLayout rl_custom;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	private List<String> datas;
	private Context context;
	/**
	 * Row views in the same order as the response Items, so views.get(i) is the row for
	 * items.get(i). initView fills it, and SaveProvide's callback walks it to enable or grey out
	 * the rows.
	 */
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_weekconsult_ac);
		ViewUtils.inject(this);
		context = WeekConsultActivity.this;
		init();
		initTitle();
		// Runs after init, so the price request has already been sent before the title bar is
		// adjusted.
		initTransparentTitle();
	}
	
	/**
	 * First collapses the tv_ba spacer to zero height. On API 19 and above it makes the status bar
	 * translucent and gives the spacer the inherited titleHeight, so the title is pushed below the
	 * status bar.
	 */
	public void initTransparentTitle() {
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			android.widget.LinearLayout.LayoutParams lParams = new android.widget.LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("按周咨询");
		iv_right.setBackgroundResource(R.drawable.help);
	}

	private void init() {
		views = new ArrayList<View>();
		// The toggle starts on before the listener is attached, so this initial state cannot reach
		// the listener and sends no SaveProvide request.
		tlb.setToggleOn(true);

		tlb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Off sends Provide "0" and on sends "1". The rows and custom entry only change
				// colour once the server answers with code 1000.
				if (!on) {
					SaveProvide(UserManager.getUserID() + "", "3", "0");
				} else {
					SaveProvide(UserManager.getUserID() + "", "3", "1");
				}
			}
		});

		// 1.页面加载的时候，根据按周咨询返回的Provide参数和后台状态的情况，看按钮 的开关状态和选择中的金钱。
		getPrice(UserManager.getUserID() + "", "3");

	}

	/**
	 * Reads only the first response entry, so it expects at least one element. The top-level Price
	 * and each item Price must parse as floats, because they are compared numerically below.
	 */
	public void initView(List<GetPriceResponse> getPriceResponse) {
		GetPriceResponse response = getPriceResponse.get(0);
		final String price = response.Price;
		String provide = response.Provide;
		float floatPrice = Float.valueOf(price);

		final List<GetPriceResponse.ItemsData> items = response.Items;

		// A Provide value other than "1" or "0" leaves the toggle and custom row as they were, and
		// the rows keep their default enabled state.
		if ("1".equals(response.Provide)) {
			tlb.setToggleOn();
			rl_custom.setEnabled(true);
			tv_customleft.setTextColor(Color.BLACK);
		} else if ("0".equals(response.Provide)) {
			tlb.setToggleOff();
			rl_custom.setEnabled(false);
			tv_customleft
					.setTextColor(getResources().getColor(R.color.buttom_close));
		}
		for (int i = 0; i < items.size(); i++) {

			View view = View.inflate(context, R.layout.item_phoneconsult, null);
			TextView money = (TextView) view.findViewById(R.id.tv_money);
			// For example, an item Price of "50" shows "50元/周".
			money.setText(items.get(i).Price+"元/周");
			if ("1".equals(response.Provide)) {
				view.setEnabled(true);
				money.setTextColor(Color.BLACK);
			} else if ("0".equals(response.Provide)) {
				view.setEnabled(false);
				money.setTextColor(getResources().getColor(R.color.buttom_close));
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// Copies the loop index into a final local so each click handler keeps its own row's
			// index.
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The screen closes once the save is answered with 1000. The caller receives the
					// chosen price under "money".
					savePrice(UserManager.getUserID() + "", "3",
							items.get(position).Price);
				}
			});
			ll_content.addView(view, layoutParams);
			views.add(view);
		}
		// A second pass compares the prices as floats, so "50" and "50.0" count as equal. Every
		// matching row shows its iv_towser marker.
		boolean isline = false;
		for (int i = 0; i < items.size(); i++) {
			float floatItemsPrice = Float.valueOf(items.get(i).Price);
			if (floatPrice == floatItemsPrice) {
				views.get(i).findViewById(R.id.iv_towser)
						.setVisibility(View.VISIBLE);
				isline = true;
			}
		}
		// If no preset matches, the current price is treated as a custom amount and shown on the
		// custom row. For example, Price "88" with items "50" and "100" shows "88元/周" in
		// tv_phoneconsult.
		if (!isline) {
			tv_phoneconsult.setText(price+"元/周");
		}

	}

	@OnClick({ R.id.rl_left, R.id.rl_right, R.id.rl_custom })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// Opens the help page with key "1102".
			startActivity(HelpWebActivity.getIntent(context, "1102", "帮助"));
			break;
			case R.id.rl_custom:
				// Opens the custom price screen for type "3".
				startActivity(CustomActivity.getIntent(context, "3"));
				break;
		default:
			break;
		}
	};

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, WeekConsultActivity.class);
		return intent;
	}

	/**
	 * 请求网络 按周
	 * 
	 * @param UserID
	 *            医生ID
	 * @param Type
	 *            类型（3：按周咨询）
	 */
	public void getPrice(String UserID, String Type) {
		// The method returns before the loading dialog is shown, so there is no dialog left to
		// dismiss.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}
		GetPriceRequest request = new GetPriceRequest(UserID, Type);
		LoadingDailog.show(context, "正在获取...");
		MeAPI.getPrice(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse baseResponse = BaseResponse
						.getBaseResponse(responseInfo.result);
				String msg = baseResponse.getMsg(); // 0|
				// The message carries a flag before "|" and text after it. A flag of "1" shows the
				// text as a toast, for example "1|text" gives "text". This check is independent of
				// the response code.
				String str[] = msg.split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				// The row list is built only on code 1000. On any other code the screen keeps its
				// empty content.
				if (baseResponse.getCode() == 1000) {
					List<GetPriceResponse> getPriceResponse = GetPriceResponse
							.getclazz(baseResponse.getData());
					initView(getPriceResponse);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(
						R.string.request_failure));
			}
		});
	}

	/**
	 * 修改网络 按周
	 * 
	 * @param UserID
	 *            医生ID
	 * @param Type
	 *            类型（3：按周咨询）
	 * @param Price
	 *            要修改的金额
	 */
	public void savePrice(String UserID, String Type, final String Price) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}
		// Price is the item's string exactly as the server sent it. The same string is returned to
		// the caller.
		SavePriceRequest request = new SavePriceRequest(UserID, Type, Price);
		LoadingDailog.show(context, "正在保存...");
		MeAPI.savePrice(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse baseResponse = BaseResponse
						.getBaseResponse(responseInfo.result);
				String msg = baseResponse.getMsg(); // 0|
				String str[] = msg.split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				if (baseResponse.getCode() == 1000) {
					Intent in = new Intent();
					in.putExtra("money", Price);
					// The result is set before finish so the caller receives it when this screen
					// closes.
					setResult(Activity.RESULT_OK, in);
					WeekConsultActivity.this.finish();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(
						R.string.request_failure));
			}
		});
	}

	/**
	 * 设置是否可以按周咨询
	 * 
	 * @param UserID
	 *            医生ID
	 * @param Type
	 *            类型（3：按周咨询）
	 * @param Provide
	 *            状态：1 可以 0 不可以
	 */
	public void SaveProvide(String UserID, String Type, final String Provide) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}
		SaveProvideRequest request = new SaveProvideRequest(UserID, Type,
				Provide);
		LoadingDailog.show(context, "正在保存...");
		MeAPI.saveProvide(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse baseResponse = BaseResponse
						.getBaseResponse(responseInfo.result);
				String msg = baseResponse.getMsg(); // 0|
				String str[] = msg.split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				// On code 1000 this applies the same enabled and colour rules as initView to the
				// custom row and to every row already in views. Nothing changes on any other code,
				// even though the toggle has already moved.
				if (baseResponse.getCode() == 1000) {
					if ("1".equals(Provide)) {
						rl_custom.setEnabled(true);
						tv_customleft.setTextColor(Color.BLACK);
						for (int i = 0; i < views.size(); i++) {
							View view = views.get(i);
							view.setEnabled(true);
							TextView money = (TextView) view
									.findViewById(R.id.tv_money);
							money.setTextColor(Color.BLACK);
						}
					} else if ("0".equals(Provide)) {
						rl_custom.setEnabled(false);
						tv_customleft.setTextColor(getResources().getColor(
								R.color.buttom_close));
						for (int i = 0; i < views.size(); i++) {
							View view = views.get(i);
							view.setEnabled(false);
							TextView money = (TextView) view
									.findViewById(R.id.tv_money);
							money.setTextColor(getResources().getColor(
									R.color.buttom_close));
						}
					}
				}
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
