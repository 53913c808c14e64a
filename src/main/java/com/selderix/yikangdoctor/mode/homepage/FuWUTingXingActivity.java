/*
 * Shows a fee-reminder screen where the doctor picks one of four priced consultation items in a
 * swiping pager and sends a reminder about the user whose ID came in the intent. onCreate injects
 * the views, sizes the status-bar spacer, reads the "ID" extra and calls init, which fills the
 * title and greeting and requests the service prices. Only the success callback of that request
 * builds the four page TextViews into lists and attaches the adapter, and the page listener keeps
 * type in step with the visible page. sendMessage depends on serInfo from that request and posts
 * the user ID, target ID and type, closing the screen on code 1000.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.SendMsgToWeChatRequest;
import com.selderix.yikangdoctor.bean.request.ServiceInfoRequest;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.ServiceInfoResponse;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.net.LoginApi;
import com.selderix.yikangdoctor.userManager.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒收费页面：选择收费项并发送提醒
 */
public class FuWUTingXingActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;
	private TitleUtil titles;
	@ViewInject(R.id.tv_sendtixing)
	TextView tv_sendtixing;
	@ViewInject(R.id.viewpager_fuwu)
	ViewPager viewpager_fuwu;
	@ViewInject(R.id.tv_fuwu)
	TextView tv_fuwu;// 用于占位的textview
	@ViewInject(R.id.tv_message)
	TextView tv_message;

	/**
	 * Page views shown by MyAdapter; empty until the price request succeeds, then holds the four
	 * items in pager order.
	 */
	private List<TextView> lists = new ArrayList<TextView>();
	/**
	 * Starts as "5", the same value onPageSelected gives for page 0, so sending without swiping
	 * uses the first item.
	 */
	private String type = "5";// 发送短信的选择
	/**
	 * ID of the user the reminder is about, read from the "ID" extra set by getIntent(Context,
	 * String).
	 */
	private String ID;// 用户ID
	/**
	 * Stays null until the price request returns code 1000; sendMessage returns early while it is
	 * null.
	 */
	private ServiceInfoResponse serInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage_fuwutx_ac);
		ViewUtils.inject(this);
		context = this;
		initTransparentTitle();
		ID = getIntent().getStringExtra("ID");
		init();

	}

	/**
	 * 
	 *沉浸式标题
	 */
	public void initTransparentTitle() {
		// The spacer is collapsed first so it takes no room on older systems; on API 19 and above
		// the status bar is made translucent and the spacer gets titleHeight so content starts
		// below it.
		tv_fuwu.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
			tv_fuwu.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		titles.rl_container.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		titles.tv_title.setText("提醒收费");
		IndexInfoSave info = UserManager.getUserHomeInfo(context);
		// The greeting joins hospital, office, position and name from the saved home info, then
		// appends the reminder string resource.
		tv_message.setText("您好,我是" + info.getHospitalTitle()
				+ info.getOfficeTitle() + info.getPositionTitle()
				+ info.getName() + ","
				+ getResources().getString(R.string.sendMoney_tixing));
		// Only starts the request; the adapter is attached later in its callback, so the pager is
		// empty until then.
		getServiewInfo();
		//配置viewpager的属性
		viewpager_fuwu.setPageMargin(50);//设置间隙
		viewpager_fuwu.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Maps page position to the type sent with the reminder: positions 0 to 3 give "5"
				// to "8", so swiping to the third page (position 2) sets type to "7".
				type = (position+5)+"";
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});

	}

	private void getServiewInfo() {
		ServiceInfoRequest sr = new ServiceInfoRequest(UserManager.getUserID()
				+ "");
		LoginApi.serviceInfo(sr, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result); 
				// A message starting with "1" is shown from index 2 on, so a message of the form
				// "1,text" shows just "text".
				if ("1".equals(br.getMsg().substring(0, 1))) {
					ToastUtils.showLong(br.getMsg().substring(2));
				}
				if (1000 == br.getCode()) {
					// Only the first entry of the parsed list is used.
					serInfo = ServiceInfoResponse.getclazz(br.getData()).get(0);
					//电话咨询
					TextView tv1 = new TextView(context);
					tv1.setTextColor(getResources().getColor(R.color.white));
					tv1.setTextSize(24);
					tv1.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					tv1.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
					tv1.setText(
							"电话咨询:￥"+serInfo.TelPrice+"元/次");
					tv1.setBackgroundResource(R.drawable.ba_01);
					// The add order (phone, per time, weekly, monthly) fixes the page order that
					// position + 5 in onPageSelected depends on.
					lists.add(tv1);

					//按次咨询
					TextView tv2 = new TextView(context);
					tv2.setTextColor(getResources().getColor(R.color.white));
					tv2.setTextSize(24);
					tv2.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					tv2.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
					tv2.setText("按次咨询:￥"+serInfo.TimePrice+"元/次");
					tv2.setBackgroundResource(R.drawable.ba_02);
					lists.add(tv2);
					
					TextView tv3 = new TextView(context);
					tv3.setTextColor(getResources().getColor(R.color.white));
					tv3.setTextSize(24);
					tv3.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					tv3.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
					tv3.setText("按周咨询:￥"+serInfo.WeekPrice+"元/周");
					tv3.setBackgroundResource(R.drawable.ba_03);
					lists.add(tv3);
					
					TextView tv4 = new TextView(context);
					tv4.setTextColor(getResources().getColor(R.color.white));
					tv4.setTextSize(24);
					tv4.setGravity(Gravity.CENTER_HORIZONTAL
							| Gravity.CENTER_VERTICAL);
					tv4.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
					tv4.setText("按月咨询:￥"+serInfo.MonthPrice+"元/月");
					tv4.setBackgroundResource(R.drawable.ba_04);
					lists.add(tv4);
					
					//给viewpager设置适配器
					MyAdapter adapter = new MyAdapter();
					viewpager_fuwu.setAdapter(adapter);
					// A limit of 4 keeps every page attached, so destroyItem is not reached while
					// there are only four.
					viewpager_fuwu.setOffscreenPageLimit(4);
					
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.showLong(R.string.no_networks_found);
			}
		});
	}

	@Override
	@OnClick({ R.id.title_iv_left_image, R.id.tv_sendtixing })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_iv_left_image:
			this.finish();
			break;
		case R.id.tv_sendtixing:
			sendMessage();
		}

	}

	private void sendMessage() {
		// Taps before prices load do nothing and give no feedback.
		if (serInfo == null) {
			return;
		}
		// Provide "0" means the fee service is not switched on; the user gets a toast and no
		// request is sent.
		if("0".equals(serInfo.Provide)){
			ToastUtils.showLong("请先开启收费服务");
		}else{
			LoadingDailog.show(context, "正在发送...");
			SendMsgToWeChatRequest sr2 = new SendMsgToWeChatRequest(UserManager.getUserID()
					+ "", ID, "", type);
			FirstApi.sendMsgToWeChat(sr2, new RequestCallBack<String>() {
		
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result); 
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					if (1000 == br.getCode()) {
						// Only code 1000 closes the screen; the loading dialog is dismissed in
						// every outcome.
						FuWUTingXingActivity.this.finish();
					}
					LoadingDailog.dismiss();
				}
		
				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.showLong(R.string.no_networks_found);
					LoadingDailog.dismiss();
				}
			});
		}
		
	}

	/**
	 * The extra key "ID" must match the one read in onCreate.
	 */
	public static Intent getIntent(Context context, String ID) {
		Intent intent = new Intent(context, FuWUTingXingActivity.class);
		intent.putExtra("ID", ID);
		return intent;
	}
	/**把各收费项的TextView放到ViewPager中显示
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the TextView itself, as instantiateItem returns it.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(lists.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lists.get(position));
			return lists.get(position);
		}
		/**
		 * The first and last pages take 0.8 of the pager width and the rest take full width; with
		 * four items that means positions 0 and 3.
		 */
		public float getPageWidth(int position) {
			if(position==0||position==lists.size()-1){
				return 0.8f;
			}
			return 1;
		}

	}
}
