/*
 * Lets a doctor set the phone-consultation fee and switch the service on or off, always using type
 * "1" in its requests. On creation it injects the views, wires the toggle and fetches the current
 * price data. The reply drives initView, which builds one tappable row per offered price, marks
 * the row equal to the current price and greys everything out when the service is off. Tapping a
 * row posts that price through savePrice, and flipping the toggle posts the provide flag through
 * SaveProvide, which then re-enables or greys the rows kept in views. Every request first checks
 * the network and shows a loading dialog until its callback runs.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.TargetApi;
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

public class PhoneConsultActivity extends BaseActivity{

	/**
	 * Holds this activity, so anonymous listeners and callbacks can pass it to static helpers
	 * without writing PhoneConsultActivity.this.
	 */
	private Context context;
	
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	
	
	@ViewInject(R.id.rl_custom)
	RelativeLayout rl_custom;
	@ViewInject(R.id.tv_phoneconsultleft)
	TextView tv_phoneconsultleft;
	@ViewInject(R.id.tv_phoneconsult)
	TextView tv_phoneconsult;
	@ViewInject(R.id.tv_customleft)
	TextView tv_customleft;
	
	@ViewInject(R.id.ll_content)
	LinearLayout ll_content;
	
	@ViewInject(R.id.tlb)
	ToggleButton tlb;
	
	/**
	 * Price rows in the same order as the server's Items list, so index j in initView's match loop
	 * and the loops in SaveProvide refer to the same row; it stays empty until getPrice succeeds
	 * with code 1000.
	 */
	private List<View> views;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_phoneconsult_ac);
		// Injection must run before init and initTitle, because both touch the @ViewInject fields,
		// which are null until then.
		ViewUtils.inject(this);
		context=this;
		init();
		initTitle();
		initTransparentTitle();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	 public void initTransparentTitle() {
	    	// tv_ba is collapsed first so that below KitKat it takes no space; on KitKat and later
	    	// the status bar turns translucent and tv_ba is given the inherited titleHeight, so
	    	// the title is pushed below the status bar.
	    	tv_ba.getLayoutParams().height=0;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	            // 设置状态栏透明
	            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, titleHeight );
	            tv_ba.setLayoutParams(lParams);
	        }
	    }
	
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("电话收费");
		iv_right.setBackgroundResource(R.drawable.help);
	}
	
	private void init() {
		views = new ArrayList<View>();
		
		// Set before the listener is attached, so this initial state sends no request; initView
		// later sets the real state from the server's Provide value.
		tlb.setToggleOn(true);
		tlb.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				// Off sends provide "0" and on sends "1".
				if (!on) {
					SaveProvide(UserManager.getUserID()+"", "1", "0");
				}else {
					SaveProvide(UserManager.getUserID()+"", "1", "1");
				}
				
				
			}
		});
		
		getPrice(UserManager.getUserID()+"", "1");
	}
	
	
	
	/**
	 * Expects at least one element and reads only the first; its Price must parse as a float, and
	 * each item's Price is parsed again in the match loop below.
	 */
	public void initView(List<GetPriceResponse> getPriceResponse){
		GetPriceResponse getPriceResponseData=getPriceResponse.get(0);
		final String price=getPriceResponseData.Price;
		 float doublePrice=Float.valueOf(price);
		final String s=getPriceResponseData.Provide;
		
		final List<GetPriceResponse.ItemsData> items=getPriceResponseData.Items;

		// Provide "1" enables the custom-price entry and shows black text, "0" disables it and
		// greys the text; any other value leaves both as they are.
		if ("1".equals(getPriceResponseData.Provide)) {
			tlb.setToggleOn();
			rl_custom.setEnabled(true);
			tv_customleft.setTextColor(Color.BLACK);
		}else if ("0".equals(getPriceResponseData.Provide)) {
			tlb.setToggleOff();
			rl_custom.setEnabled(false);
			tv_customleft.setTextColor(getResources().getColor(R.color.buttom_close));
		}
		
		for (int i = 0; i <items.size(); i++) {
			
			final GetPriceResponse.ItemsData itemsData=items.get(i);
			
			View view=View.inflate(context, R.layout.item_phoneconsult, null);
			TextView money=(TextView)view.findViewById(R.id.tv_money);
			money.setText(itemsData.Price+"元/次");
			// Each row gets the same enabled state and colour as the custom entry, based on the
			// first element's Provide value.
			if ("1".equals(getPriceResponseData.Provide)) {
				view.setEnabled(true);
				money.setTextColor(Color.BLACK);
			}else if ("0".equals(getPriceResponseData.Provide)) {
				view.setEnabled(false);
				money.setTextColor(getResources().getColor(R.color.buttom_close));
			}
			
			
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Copied into a final local so the anonymous click listener can capture this row's
			// index.
			final int position=i;
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					// The save request is sent and the screen finishes once it is answered with
					// 1000; the caller receives the chosen price string under "money".
					savePrice(UserManager.getUserID()+"","1",items.get(position).Price);
				}
			});
			
			ll_content.addView(view,layoutParams);
			views.add(view);
		}
		
		// Every item whose price equals the current price as a float shows its iv_towser marker.
		// If none match, the price counts as custom and goes into tv_phoneconsult; e.g. current
		// "35" with items 20, 30, 50 shows "35.0元/次", because a float is printed with its decimal.
		boolean isline=false;
		for (int j = 0; j <items.size(); j++) {
			if (Float.valueOf(items.get(j).Price)==doublePrice) {
				views.get(j).findViewById(R.id.iv_towser).setVisibility(View.VISIBLE);
				isline=true;
			}
		}
		if (!isline) {
			tv_phoneconsult.setText(doublePrice+"元/次");
		}
		
	}

	 /**
	  * The back area closes the screen, the right area opens the help page for the fixed key
	  * "1102", and the custom area opens CustomActivity with type "1".
	  */
	 @OnClick({R.id.rl_left,R.id.rl_custom,R.id.rl_right})
	 private void OnClick(View v) {
			switch (v.getId()) {
			case R.id.rl_left:
				finish();
				break;
			case R.id.rl_right:
				startActivity(HelpWebActivity.getIntent(context, "1102", "帮助"));
				break;
				
			case R.id.rl_custom:
				startActivity(CustomActivity.getIntent(context,"1"));
				break;

			default:
				break;
			}
		}
		
	 public static Intent getIntent(Context context){
			Intent intent = new Intent(context, PhoneConsultActivity.class);
			return intent;
		}
		
	 /**
	  * With no network it only shows a toast and sends nothing. The reply message is split on "|":
	  * when its first part is "1", the second part is toasted before the code is checked, so it
	  * appears even when the code is not 1000. Only code 1000 builds the rows.
	  */
	 public void getPrice(String userID,String type) {
			if (!NetWorkUtils.checkNetworkAvailable1(context)) {
				ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			} else {
				

				GetPriceRequest getPriceRequest=new GetPriceRequest(userID,type);
				LoadingDailog.show(context, "正在获取...");
				MeAPI.getPrice(getPriceRequest, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LoadingDailog.dismiss();
						BaseResponse baseResponse=BaseResponse.getBaseResponse(responseInfo.result);
						String[] s=baseResponse.getMsg().split("\\|");
						if ("1".equals(s[0])) {
							ToastUtils.showShort(s[1]+"");
						}
						
						switch (baseResponse.getCode()) {
						case 1000:
							List<GetPriceResponse> getPrice = GetPriceResponse.getclazz(baseResponse.getData());
							initView(getPrice);
							break;
	
						default:
							break;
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
	 
	 /**
	  * Unlike getPrice, the "|" message is toasted only when the code is 1000. Other codes just
	  * dismiss the dialog, so the screen stays open with nothing selected.
	  */
	 public void savePrice(String userID,String type,final String price){
		
		 if (!NetWorkUtils.checkNetworkAvailable1(context)) {
				ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			} else {

				SavePriceRequest savePriceRequest=new SavePriceRequest(userID,type,price);
				LoadingDailog.show(context, "正在保存...");
				MeAPI.savePrice(savePriceRequest, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LoadingDailog.dismiss();
						BaseResponse baseResponse=BaseResponse.getBaseResponse(responseInfo.result);
						
						switch (baseResponse.getCode()) {
						case 1000:
							String[] s=baseResponse.getMsg().split("\\|");
							if ("1".equals(s[0])) {
								ToastUtils.showShort(s[1]+"");
							}
							Intent in=new Intent();
							in.putExtra("money",price);
							// The result must be set before finish so that the caller receives it.
							setResult(RESULT_OK, in);
							finish();
							break;
	
						default:
							break;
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
	
	 /**
	  * The rows and the custom entry change only after the server answers with code 1000. On
	  * failure or another code only the dialog is dismissed and the toggle is not touched here.
	  */
	 public void SaveProvide(String userID,String type,final String provide) {
		 if (!NetWorkUtils.checkNetworkAvailable1(context)) {
				ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
			} else {


				SaveProvideRequest saveProvideRequest=new SaveProvideRequest(userID,type,provide);
				LoadingDailog.show(context, "正在保存...");
				MeAPI.saveProvide(saveProvideRequest, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LoadingDailog.dismiss();
						BaseResponse baseResponse=BaseResponse.getBaseResponse(responseInfo.result);
						switch (baseResponse.getCode()) {
						case 1000:
							String[] s=baseResponse.getMsg().split("\\|");
							if ("1".equals(s[0])) {
								ToastUtils.showShort(s[1]+"");
							}

							// These loops cover only the rows already in views, so before getPrice
							// succeeds only the custom entry changes.
							if ("1".equals(provide)) {
								rl_custom.setEnabled(true);
								tv_customleft.setTextColor(Color.BLACK);
								for (int i = 0; i < views.size(); i++) {
									View view=views.get(i);
									view.setEnabled(true);
									TextView money=(TextView)view.findViewById(R.id.tv_money);
									money.setTextColor(Color.BLACK);
								}
							}else if ("0".equals(provide)) {
								rl_custom.setEnabled(false);
								tv_customleft.setTextColor(getResources().getColor(R.color.buttom_close));
								for (int i = 0; i < views.size(); i++) {
									View view=views.get(i);
									view.setEnabled(false);
									TextView money=(TextView)view.findViewById(R.id.tv_money);
									money.setTextColor(getResources().getColor(R.color.buttom_close));
								}
							}
							break;

						default:
							break;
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
	
}
