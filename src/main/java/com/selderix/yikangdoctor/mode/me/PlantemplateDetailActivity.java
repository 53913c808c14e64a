/*
 * Shows one follow-up template's details read-only and lets a doctor whose auth state is "2" copy
 * it into their own templates. onCreate injects views and sets up the title, then init resets both
 * toggles, reads the "ID" extra and requests the detail through MeAPI. On code 1000 the parsed
 * list is kept in the response field, and setData fills the toggles, reminder text, date range,
 * item rows and name from its first element. The right title button rebuilds that element's items
 * as request beans and posts them through savePlantemplate, which closes the page on success. sdf
 * and sdfTime are assigned at the end of init, and setData depends on them, so it relies on the
 * request callback arriving after init returns.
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
import com.selderix.yikangdoctor.bean.ItemDatas;
import com.selderix.yikangdoctor.bean.request.PlantemplateDetailRequest;
import com.selderix.yikangdoctor.bean.request.SavePlantemplateRequest;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.PlantemplateDetailResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zcw.togglebutton.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** 随访模板详情 收藏操作，写在这里 */
public class PlantemplateDetailActivity extends BaseActivity {

	/** view初始化 */
	@ViewInject(R.id.tv_ba) TextView tv_ba;
	@ViewInject(R.id.iv_left) ImageView iv_left;
	@ViewInject(R.id.tv_center) TextView tv_center;
	@ViewInject(R.id.iv_right) ImageView iv_right;
	@ViewInject(R.id.et_topcontent) EditText et_topcontent;
	@ViewInject(R.id.rl_tip_gone)RelativeLayout rl_tip_gone;
	@ViewInject(R.id.rl_topdelete)RelativeLayout rl_topdelete;
	
	/**提醒医生,患者 */
	@ViewInject(R.id.tlb_me)ToggleButton tlb_me;
	@ViewInject(R.id.tlb_patient)ToggleButton tlb_patient;
	
	@ViewInject(R.id.tv_remindcontent)TextView tv_remindcontent;
	@ViewInject(R.id.tv_starttime)TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)TextView tv_endtime;
	@ViewInject(R.id.ll_addcontent)LinearLayout ll_addcontent;
	@ViewInject(R.id.tv_addmore)TextView tv_addmore;
	
	private Context context;
	/**时间格式 */
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdfTime;
	/**获取到的网络结果 */
	private List<PlantemplateDetailResponse> response;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_mytemple_2ac);
		ViewUtils.inject(this);
		context = this;
		initTitle();
		initTransparentTitle();
		init();
	}

	//向服务器发请求
	private void init() {
		
		tlb_me.setToggleOff();
		tlb_patient.setToggleOff();
		
		
		String id = getIntent().getStringExtra("ID");
		// The user ID is turned into a string by appending "" so it matches the request
		// constructor's String parameters.
		plantemplateDetail(id,UserManager.getUserID()+"");
		tv_addmore.setVisibility(View.GONE);
		
		/** 设置时间格式 */
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfTime = new SimpleDateFormat("HH:mm");
	}

	
	/** 设置沉浸式标题 */
	public void initTransparentTitle() {
		/** 先将tv_ba的高度置为0 */
		tv_ba.getLayoutParams().height = 0;
		// 判断版本，如果是19以上，就是4.4以上，有沉浸式效果
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 覆盖状态栏的状态，可以看到背景
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			/** 重新设置tv_ba的高度为标题栏高度 */
			LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	/** 主页面的标题处理 */
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("随访模板");
		iv_right.setBackgroundResource(R.drawable.collect2x);
	}

	@OnClick({R.id.rl_tip_cancel,R.id.rl_left,R.id.rl_right})
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_tip_cancel:
			rl_tip_gone.setVisibility(View.GONE);
			break;
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			IndexInfoSave userHomeInfo = UserManager.getUserHomeInfo(context);
			String state = userHomeInfo.getState();
			// Only state "2" reaches the save path; "1", "3" and "4" show their messages, and any
			// other state does nothing.
			if("1".equals(state)){
				ToastUtils.showShort("认证正在审核中，请收到审核通过的短信后重试!");
			}else if("2".equals(state)){
				// 详情尚未加载完成时不能收藏
				if (response == null || response.isEmpty()) {
					break;
				}
				
				// Only the first element of the detail list is used, the same one setData
				// displayed.
				PlantemplateDetailResponse plantemplateDetailResponse = response.get(0);
				List<com.selderix.yikangdoctor.bean.ItemDatas> items = new ArrayList<com.selderix.yikangdoctor.bean.ItemDatas>();
				// Each response item is copied field by field into the request-side ItemDatas
				// type, because the save request takes that type rather than the nested response
				// type.
				for (int i = 0; i < plantemplateDetailResponse.Items.size(); i++) {
					com.selderix.yikangdoctor.bean.ItemDatas itemDatas = new com.selderix.yikangdoctor.bean.ItemDatas();
					com.selderix.yikangdoctor.bean.response.PlantemplateDetailResponse.ItemDatas sourceItem = plantemplateDetailResponse.Items.get(i);
					itemDatas.CycleType = sourceItem.CycleType;
					itemDatas.CycleValue = sourceItem.CycleValue;
					itemDatas.Hours = sourceItem.Hours;
					itemDatas.ItemName = sourceItem.ItemName;
					itemDatas.Minutes = sourceItem.Minutes;
					itemDatas.CycleItem = sourceItem.CycleItem;
					// Every copied item is sent with TemplateDetailID "0", and the call below also
					// passes "0" as patientID and templateID.
					itemDatas.TemplateDetailID = "0";
					items.add(itemDatas);
				}
				
				// The arguments follow savePlantemplate's own order (…, endtime, patientID, items,
				// templateID); that method reorders them for the SavePlantemplateRequest
				// constructor, so both orders must stay in sync when either changes.
				savePlantemplate(UserManager.getUserID()+"", plantemplateDetailResponse.ReminDoctor, plantemplateDetailResponse.ReminPatient,
						plantemplateDetailResponse.ReminTime,plantemplateDetailResponse.TemplateName,plantemplateDetailResponse.StartTime,
						plantemplateDetailResponse.EndTime, "0", items, "0");
				
			}else if("3".equals(state)){
				ToastUtils.showShort("您的审核未通过，请联系客服处理，并重新提交认证资料!");
			}else if("4".equals(state)){
				ToastUtils.showShort("由于特殊原因，服务已经暂停，请联系客服处理!");
			}
			break;

		default:
			break;
		}
	}
	
	// 获取随访模板详情
	public void plantemplateDetail(String templateID, String userID) {
		// With no network only a toast is shown and no request or loading dialog is started.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			PlantemplateDetailRequest request = new PlantemplateDetailRequest(templateID, userID);
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.plantemplateDetail(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					// The message is split on "|"; when the first part is "1", the second part is
					// toasted, e.g. "1|text" shows "text". Code 1000 is checked separately, so a
					// message can be shown whether or not the data is used.
					String[] split = result.getMsg().split("\\|");
					if("1".equals(split[0])){
						ToastUtils.showShort(split[1] + "");
					}
					if (result.getCode() == 1000) {
						// The parsed list is kept in the field because the save button reads it
						// later; until this line runs it stays null and the save branch exits
						// early.
						response = PlantemplateDetailResponse.getclazz(result.getData());
						setData(response);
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

	/** 设置网络请求结果 */
	protected void setData(List<PlantemplateDetailResponse> response) {
		PlantemplateDetailResponse plantemplateDetailResponse = response.get(0);
		setToggleButton(plantemplateDetailResponse);
		setRemindTime(plantemplateDetailResponse);
		setStartAndEndTime(plantemplateDetailResponse);
		setItemDatas(plantemplateDetailResponse.Items);
		
		et_topcontent.setText(plantemplateDetailResponse.TemplateName);
		// Removing the key listener keeps the name visible but not editable, since this page only
		// displays the template.
		et_topcontent.setKeyListener(null);
	}

	/** 设置item的控件内容 */
	private void setItemDatas(List<PlantemplateDetailResponse.ItemDatas> items) {
		// Rows are appended to ll_addcontent without clearing it first, so each call adds to any
		// rows already there.
		for (int i = 0; i < items.size(); i++) {
			View view = View.inflate(context, R.layout.item_templecontent, null);
			
			TextView tv_project = (TextView) view.findViewById(R.id.tv_project);
			TextView tv_repeattime = (TextView) view.findViewById(R.id.tv_repeattime);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			
			PlantemplateDetailResponse.ItemDatas itemDatas = items.get(i);
			
			tv_project.setText(itemDatas.ItemName);
			// CycleType "1" shows CycleValue as given; "2" wraps it, e.g. CycleValue "3" becomes
			// "每3天1次"; any other type leaves the row's layout default text.
			if ("1".equals(itemDatas.CycleType)) {
				tv_repeattime.setText(itemDatas.CycleValue);
			}else if("2".equals(itemDatas.CycleType)){
				tv_repeattime.setText("每"+itemDatas.CycleValue+"天1次");
			}
			
			Calendar calendar = Calendar.getInstance();
			// The year, month and day arguments are filler; only hour and minute reach the "HH:mm"
			// output, e.g. Hours "8" and Minutes "5" format as "08:05". Hours and Minutes must be
			// numeric strings for parseInt.
			calendar.set(0,0,0,Integer.parseInt(itemDatas.Hours), Integer.parseInt(itemDatas.Minutes));
			tv_time.setText(sdfTime.format(calendar.getTime()));
			
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			ll_addcontent.addView(view);
			
		}
		
	}

	/** 设置起始时间 */
	private void setStartAndEndTime(PlantemplateDetailResponse plantemplateDetailResponse) {
		// The server sends full "yyyy-MM-dd HH:mm:ss" timestamps; they are parsed with this format
		// and shown by sdf as the date only.
		SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 为起始时间和终止时间初始化
		String startTimeString = plantemplateDetailResponse.StartTime;
		String endTimeString = plantemplateDetailResponse.EndTime;
		try {
			Date sDate = secondFormat.parse(startTimeString);
			String sTime = sdf.format(sDate);
			tv_starttime.setText(sTime);
			tv_starttime.setText(sTime);
			
			// Start and end share one try block, so if the start time fails to parse, the end date
			// is never set and both views keep their earlier text.
			Date eDate = secondFormat.parse(endTimeString);
			String eTime = sdf.format(eDate);
			tv_endtime.setText(eTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/** 设置提醒时间 */
	private void setRemindTime(PlantemplateDetailResponse plantemplateDetailResponse) {
		// ReminTime is a count of minutes before the event, e.g. "1440" (24 × 60) maps to "提前1天".
		// "-1" means none, and any value not listed leaves the text empty.
		String advance = plantemplateDetailResponse.ReminTime;
		String remindTime = "";
		if("-1".equals(advance)){
			remindTime = "无";
		}else if("0".equals(advance)){
			remindTime = "发生时";
		}else if("5".equals(advance)){
			remindTime = "提前5分钟";
		}else if("15".equals(advance)){
			remindTime = "提前15分钟";
		}else if("30".equals(advance)){
			remindTime = "提前30分钟";
		}else if("60".equals(advance)){
			remindTime = "提前1小时";
		}else if("120".equals(advance)){
			remindTime = "提前2小时";
		}else if("1440".equals(advance)){
			remindTime = "提前1天";
		}else if("2880".equals(advance)){
			remindTime = "提前2天";
		}
		tv_remindcontent.setText(remindTime);
	}
	
	/** 设置是否提醒医生和患者 */
	public void setToggleButton(PlantemplateDetailResponse plantemplateDetailResponse) {
		String reminDoctor = plantemplateDetailResponse.ReminDoctor;
		// "1" turns a toggle on and "0" turns it off; any other value leaves it in the off state
		// set by init.
		if ("1".equals(reminDoctor)) {
			tlb_me.setToggleOn(true);
		} else if ("0".equals(reminDoctor)) {
			tlb_me.setToggleOff(true);
		}
		String remainPatient = plantemplateDetailResponse.ReminPatient;
		if ("1".equals(remainPatient)) {
			tlb_patient.setToggleOn(true);
		} else if ("0".equals(remainPatient)) {
			tlb_patient.setToggleOff(true);
		}
	}

	/**
	 * The extra key "ID" must match the key init reads back.
	 */
	public static Intent getIntent(Context context,String id){
		Intent intent = new Intent(context, PlantemplateDetailActivity.class);
		intent.putExtra("ID", id);
		return intent;
	}
	
	/** 插入随访模板 */
	public void savePlantemplate(String userID, String remindoctor, String reminpatient,
			String remintime, String templatename,String starttime,
			String endtime,String patientID,List<ItemDatas> items,String templateID ) {

		// Without a network only a toast is shown and nothing is sent.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			SavePlantemplateRequest request = new SavePlantemplateRequest(userID, remindoctor, reminpatient, remintime,
					templatename, starttime, endtime, items, templateID, patientID);
			LoadingDailog.show(context, "正在保存数据...");
			MeAPI.savePlantemplate(request, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if("1".equals(split[0])){
						ToastUtils.showShort(split[1] + "");
					}
					if (result.getCode() == 1000) {
						// On code 1000 the page closes; on any other code it stays open, showing
						// only a toast when the message part allows it.
						PlantemplateDetailActivity.this.finish();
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
