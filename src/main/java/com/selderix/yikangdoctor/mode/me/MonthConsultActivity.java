/*
 * Manages the monthly consultation service, type "4": whether it is offered and at which price. On
 * create, getPrice loads the server's price list and current state. initView then builds one row
 * per offered price, marks the row equal to the current price or shows the current price as
 * custom, and enables or greys everything according to Provide. Tapping a row saves that price
 * and, on success, returns it as money and closes; the toggle saves Provide and recolours the rows
 * only after the server accepts. views keeps the rows in item order so later loops can reach them
 * by index.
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

/**
 * 按月咨询（类型 "4"）：读取当前价格和开关状态，列出可选价格并保存
 */
public class MonthConsultActivity extends BaseActivity {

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
	private Context context;
	/**
	 * Holds the price rows in the same order as the response items; initView fills it and
	 * SaveProvide walks it to enable or grey the rows.
	 */
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_monthconsult_ac);
		ViewUtils.inject(this);
		context = MonthConsultActivity.this;
		init();
		initTitle();
		initTransparentTitle();
	}
	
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
		tv_center.setText("按月咨询");
		iv_right.setBackgroundResource(R.drawable.help);
	}

	private void init() {
		views = new ArrayList<View>();
		// The toggle shows on until the server state arrives, and initView then sets it from
		// Provide. The listener is attached after this call.
		tlb.setToggleOn(true);

		tlb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (!on) {
					// Turning the toggle off sends Provide "0", and turning it on sends "1"; the
					// rows change only once the server replies with code 1000.
					SaveProvide(UserManager.getUserID() + "", "4", "0");
				} else {
					SaveProvide(UserManager.getUserID() + "", "4", "1");
				}
			}
		});

		// 1.页面加载的时候，根据按月咨询返回的Provide参数和后台状态的情况，看按钮 的开关状态和选择中的金钱。
		getPrice(UserManager.getUserID() + "", "4");

	}

	public void initView(List<GetPriceResponse> getPriceResponse) {
		// Only the first response element is used: its Price is the current price and its Items
		// are the offered prices.
		GetPriceResponse response = getPriceResponse.get(0);
		final String price = response.Price;
		// The price is parsed as a float so the match below compares values, not text; "300" and
		// "300.0" count as equal.
		float floatPrice = Float.valueOf(price);

		final List<GetPriceResponse.ItemsData> items = response.Items;

		// Provide "1" enables the custom row and "0" greys it; any other value leaves the layout
		// defaults.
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
			money.setText(items.get(i).Price+"元/月");
			// Each price row follows the same Provide rule as the custom row.
			if ("1".equals(response.Provide)) {
				view.setEnabled(true);
				money.setTextColor(Color.BLACK);
			} else if ("0".equals(response.Provide)) {
				view.setEnabled(false);
				money.setTextColor(getResources().getColor(R.color.buttom_close));
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			// The index is copied into a final local so the click listener keeps this row's index.
			final int position = i;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap saves this row's price exactly as the item gives it; on success it is
					// returned and the page closes.
					savePrice(UserManager.getUserID() + "", "4",
							items.get(position).Price);
				}
			});
			// Rows are appended, so ll_content and views keep the items' order, and index i in
			// views is item i.
			ll_content.addView(view, layoutParams);
			views.add(view);
		}
		// 没有与当前价格相同的选项时，当前价格为自定义价格
		boolean isline = false;
		for (int i = 0; i < items.size(); i++) {
			float floatItemsPrice = Float.valueOf(items.get(i).Price);
			// Example: with a current price of 300 and items 200 and 300, the second row shows its
			// iv_towser mark. With a current price of 350, no row matches and 350元/月 is written to
			// tv_phoneconsult. Several equal items would all be marked.
			if (floatPrice == floatItemsPrice) {
				views.get(i).findViewById(R.id.iv_towser)
						.setVisibility(View.VISIBLE);
				isline = true;
			}
		}
		if (!isline) {
			tv_phoneconsult.setText(price+"元/月");
		}

	}

	@OnClick({ R.id.rl_left, R.id.rl_right, R.id.rl_custom })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// Opens the help web page with the key and title given here.
			startActivity(HelpWebActivity.getIntent(context, "1102", "帮助"));
			break;
		case R.id.rl_custom:
			// Opens the custom price page with type "4", which CustomActivity labels 元/月. That
			// page saves on its own and returns nothing here.
			startActivity(CustomActivity.getIntent(context, "4"));
			break;
		default:
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, MonthConsultActivity.class);
		return intent;
	}

	/**
	 * 请求网络 按月
	 * 
	 * @param UserID
	 *            医生ID
	 * @param Type
	 *            类型（4：按月咨询）
	 */
	public void getPrice(String UserID, String Type) {
		// With no network, a toast shows and the method returns before the loading dialog appears.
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
				// msg has the form flag|text; a flag of "1" shows the text as a toast, regardless
				// of the code.
				String str[] = msg.split("\\|");
				if ("1".equals(str[0])) {
					ToastUtils.showShort(str[1] + "");
				}
				// Only code 1000 builds the rows; with any other code the page shows only its
				// title, toggle and custom row.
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
	 * 修改网络 按月
	 * 
	 * @param UserID
	 *            医生ID
	 * @param Type
	 *            类型（4：按月咨询）
	 * @param Price
	 *            要修改的金额
	 */
	public void savePrice(String UserID, String Type, final String Price) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}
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
					// The saved price goes back to the caller under money with RESULT_OK.
					in.putExtra("money", Price);
					setResult(Activity.RESULT_OK, in);
					MonthConsultActivity.this.finish();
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
	 * 设置是否可以按月咨询
	 * 
	 * @param UserID
	 *            医生ID
	 * @param Type
	 *            类型（4：按月咨询）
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
				if (baseResponse.getCode() == 1000) {
					// Applies the same enabled state and colours as initView to the custom row and
					// to every price row.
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
				// After a failed request, the rows and the custom entry keep their previous state.
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(
						R.string.request_failure));
			}
		});
	}
}
