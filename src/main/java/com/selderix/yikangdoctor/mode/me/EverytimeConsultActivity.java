/*
 * A screen for setting the per-consultation price and switching that service on or off, using type
 * "2" for each request. On create, getPrice loads the current settings. initView then adds one
 * tappable row per preset price to ll_content, marks the row that matches the current price, or
 * otherwise writes the current price into tv_phoneconsult. Tapping a row calls savePrice. The
 * toggle calls SaveProvide, which on success enables or greys out the custom-amount row and every
 * preset row kept in views.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.selderix.yikangdoctor.bean.response.GetPriceResponse.ItemsData;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：按次咨询
 * 
 */
public class EverytimeConsultActivity extends BaseActivity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;
	@ViewInject(R.id.tlb)
	ToggleButton tlb;// 开关
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.tv_customleft)
	TextView tv_customleft;
	@ViewInject(R.id.rl_custom)
	RelativeLayout rl_custom;// 自定义金额
	@ViewInject(R.id.tv_phoneconsult)
	TextView tv_phoneconsult;// 按次咨询金额

	private Context context;
	private List<String> datas;
	/**
	 * Preset rows in the same order as the response Items, so index j here matches items.get(j);
	 * SaveProvide walks this list to enable or disable them.
	 */
	private List<View> views;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_everytimeconsult_ac);

		ViewUtils.inject(this);
		this.context = this;
		// init starts the price request; the rows it produces are only built later, when the
		// callback runs initView.
		init();
		initTitle();
		initTransparentTitle();

	}

	@SuppressLint("NewApi")
	public void initTransparentTitle() {
		// 适配4.4版本设置布局高度
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("按次咨询");
		iv_right.setBackgroundResource(R.drawable.help);
	}

	private void init() {
		views = new ArrayList<View>();

		// This runs before the listener is attached, so the initial state sends nothing to the
		// server.
		tlb.setToggleOn(true);
		tlb.setOnToggleChanged(new OnToggleChanged() {
			@SuppressWarnings("deprecation")
			@Override
			public void onToggle(boolean on) {
				// Switching off sends provide "0" and switching on sends "1", for the same type
				// "2" used by getPrice and savePrice.
				if (!on) {
					SaveProvide(UserManager.getUserID() + "", "2", "0");
				} else {
					SaveProvide(UserManager.getUserID() + "", "2", "1");
				}
			}
		});
		getPrice(UserManager.getUserID() + "", "2");
	}

	@SuppressLint("NewApi")
	public void initView(List<GetPriceResponse> getPriceResponse) {
		// Only the first entry of the response list is used; an empty list throws here.
		GetPriceResponse response = getPriceResponse.get(0);
		final String price = response.Price;
		final String provide = response.Provide;
		// The price is parsed to a float so that it can be compared numerically with each preset;
		// text that is not a number throws NumberFormatException.
		final float Price = Float.valueOf(price);
		final List<ItemsData> items = response.Items;
		// A Provide value other than "1" or "0" leaves the toggle and the custom row as they were.
		if ("1".equals(response.Provide)) {
			tlb.setToggleOn();
			rl_custom.setEnabled(true);
			tv_customleft.setTextColor(0xFF000000);
		} else if ("0".equals(response.Provide)) {
			tlb.setToggleOff();
			rl_custom.setEnabled(false);
			tv_customleft.setTextColor(getResources().getColor(R.color.buttom_close));

		}
		for (int i = 0; i < items.size(); i++) {
			View view = View.inflate(context, R.layout.item_phoneconsult, null);
			TextView money = (TextView) view.findViewById(R.id.tv_money);
			money.setText(items.get(i).Price + "元/次");
			// Each row copies the custom row's state, so all price choices are enabled or greyed
			// out together.
			if ("1".equals(response.Provide)) {
				view.setEnabled(true);
				money.setTextColor(0xFF000000);
			} else if ("0".equals(response.Provide)) {
				view.setEnabled(false);
				money.setTextColor(getResources().getColor(R.color.buttom_close));

			}
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Copied to a final local so the click listener can read the index of its own row.
			final int position = i;
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The chosen price goes back to the caller under "money" and the screen closes
					// once the save is answered with 1000.
					savePrice(UserManager.getUserID() + "", "2", items.get(position).Price);
				}
			});

			ll_content.addView(view, layoutParams);
			views.add(view);
		}
		// Records whether the current price equals any preset. For example, Price "30" with
		// presets 20, 30 and 50 shows iv_towser on row 1 and sets this flag to true.
		boolean isline = false;
		for (int j = 0; j < items.size(); j++) {
			float Price1 = Float.valueOf(items.get(j).Price);
			// This is an exact float comparison, and every row that matches is marked.
			if (Price == Price1) {
				views.get(j).findViewById(R.id.iv_towser).setVisibility(View.VISIBLE);
				isline = true;
			}
		}
		// With no matching preset the price counts as a custom amount, shown for example as
		// "45元/次".
		if (!isline) {

			tv_phoneconsult.setText(price + "元/次");
		}

	}

	/**
	 * The back, help and custom-amount rows all route through this handler.
	 */
	@OnClick({ R.id.rl_left, R.id.rl_right, R.id.rl_custom })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			startActivity(HelpWebActivity.getIntent(context, "1102", "帮助"));
			break;
		case R.id.rl_custom:
			// Opened with startActivity rather than for a result, so this screen does not reload
			// the price when it returns.
			startActivity(CustomActivity.getIntent(context, "2"));
			break;
		default:
			break;
		}
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, EverytimeConsultActivity.class);
		return intent;
	}

	public void getPrice(String userID, String type) {
		// The network check runs before the loading dialog, so no dialog is left open when
		// offline.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		final GetPriceRequest request = new GetPriceRequest(userID, type);
		LoadingDailog.show(context, "正在获取...");
		MeAPI.getPrice(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);

				// The msg is read as "status|text", and the text part is toasted when status is
				// "1"; here that happens before the code is checked.
				String[] split = result.getMsg().split("\\|");
				String status = split[0];
				if ("1".equals(status)) {
					ToastUtils.showShort(split[1] + "");
				}
				// Only code 1000 builds the rows; any other code leaves ll_content empty.
				if (result.getCode() == 1000) {
					List<GetPriceResponse> response = GetPriceResponse.getclazz(result.getData());
					initView(response);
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
	 * price is final so the callback can put it in the result intent.
	 */
	public void savePrice(String userID, String type, final String price) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		final SavePriceRequest request = new SavePriceRequest(userID, type, price);
		LoadingDailog.show(context, "正在保存...");
		MeAPI.savePrice(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);

				// For any code except 1000 the dialog closes but the screen stays open, so the
				// user can pick again.
				if (result.getCode() == 1000) {
					String[] split = result.getMsg().split("\\|");
					String status = split[0];
					if ("1".equals(status)) {
						ToastUtils.showShort(split[1] + "");
					}
					Intent in = new Intent();
					in.putExtra("money", price);
					setResult(RESULT_OK, in);
					finish();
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
	 * provide is final because the success callback reads it to choose between the enabled and
	 * disabled styling.
	 */
	public void SaveProvide(String userID, String type, final String provide) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			return;
		}
		final SaveProvideRequest request = new SaveProvideRequest(userID, type, provide);
		LoadingDailog.show(context, "正在保存...");
		MeAPI.saveProvide(request, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
				// The rows are restyled only after the server confirms with code 1000.
				if (result.getCode() == 1000) {
					String[] split = result.getMsg().split("\\|");
					String status = split[0];
					if ("1".equals(status)) {
						ToastUtils.showShort(split[1] + "");
					}
					if ("1".equals(provide)) {
						rl_custom.setEnabled(true);
						tv_customleft.setTextColor(0xFF000000);
						// If initView has not run yet, views is empty and only the custom-amount
						// row changes.
						for (int i = 0; i < views.size(); i++) {
							View view = views.get(i);
							view.setEnabled(true);
							TextView money = (TextView) view.findViewById(R.id.tv_money);
							money.setTextColor(0xFF000000);
						}
					} else if ("0".equals(provide)) {
						rl_custom.setEnabled(false);
						tv_customleft.setTextColor(getResources().getColor(R.color.buttom_close));
						for (int i = 0; i < views.size(); i++) {
							View view = views.get(i);
							view.setEnabled(false);
							TextView money = (TextView) view.findViewById(R.id.tv_money);
							money.setTextColor(getResources().getColor(R.color.buttom_close));

						}
					}

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LoadingDailog.dismiss();
				ToastUtils.showShort(getResources().getString(R.string.request_failure));
			}
		});
	}
}
