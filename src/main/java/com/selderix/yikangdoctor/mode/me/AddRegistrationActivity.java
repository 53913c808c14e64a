/*
 * Shows the current user's registration entries in a list and lets each entry be sent, deleted or
 * opened from a popup dialog. onCreate (through init) and onResume call registrationList, whose
 * success callback replaces the shared datas list and refreshes mBaseAdapter. Tapping a row passes
 * that row's entry to dialogShow. The dialog's buttons call sendMsgToWeChat or delRegistration, or
 * start the details or chat screens, and a successful delete fetches the list again. Rows and the
 * dialog build the same time label from Am, formatMouthAndDay and getWeekOfDate, all of which read
 * the formatter field that init assigns.
 */
package com.selderix.yikangdoctor.mode.me;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.DelRegistrationRequest;
import com.selderix.yikangdoctor.bean.request.RegistrationListRequest;
import com.selderix.yikangdoctor.bean.request.SendMsgToWeChatRequest;
import com.selderix.yikangdoctor.bean.response.RegistrationListResponse;
import com.selderix.yikangdoctor.mode.homepage.HZChatActivity;
import com.selderix.yikangdoctor.mode.homepage.ZhuanjieHZActivity;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AddRegistrationActivity extends BaseActivity{
	private Context context;
	
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	
	@ViewInject(R.id.listview)
	ListView listview;
	/**
	 * Backing list shared by reference with the adapter, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private List<RegistrationListResponse> datas;
	private mBaseAdapter adapter;
	/**
	 * Parses entry Time strings as "yyyy-MM-dd". It is used by getView, dialogShow and
	 * formatMouthAndDay, so it must be assigned before any entry reaches datas.
	 */
	private SimpleDateFormat formatter;
    /**
     * Holds only the most recently opened entry dialog; the delete callback dismisses whichever
     * dialog this field points to at that moment.
     */
    AlertDialog dialog;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.me_addregistration);
		ViewUtils.inject(this);
		context=this;
		initTitle();
		init();
		initTransparentTitle();
	}
	
	public void initTransparentTitle () {
		// tv_ba is a spacer above the title bar. It starts collapsed, so on older APIs nothing is
		// reserved.
		tv_ba.getLayoutParams().height = 0;
		// From API 19 the status bar is made translucent and the layout draws under it. The spacer
		// is then given the inherited titleHeight so the title is pushed below the bar.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}
	private void init() {
		datas = new ArrayList<RegistrationListResponse>();
		adapter = new mBaseAdapter(context, datas);
		listview.setAdapter(adapter);
		// The response arrives through a callback, and formatter is assigned on the next line,
		// before the callback adds entries to datas.
		registrationList(UserManager.getUserID()+"",getCurrentTime(),"0");
		formatter = new SimpleDateFormat("yyyy-MM-dd");
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("我的加号");
		iv_right.setBackgroundResource(R.drawable.add);
	}


	@OnClick({ R.id.rl_left ,R.id.rl_right })
	private void Onclick(View v) {
		switch (v.getId()) {
		case R.id.rl_left:
			finish();
			break;
		case R.id.rl_right:
			// Opens ZhuanjieHZActivity with "1" as its second argument and empty strings for the
			// others, to start adding an entry.
			startActivity(ZhuanjieHZActivity.getIntent(context, "", "1", ""));
			break;
		default:
			break;
		}
	}
	/**
	 * Returns today's date as "yyyy-MM-dd", the value the list calls pass as their time argument.
	 */
	@SuppressLint("SimpleDateFormat")
	public   String getCurrentTime(){
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String time = formatter.format(currentTime);
		return time;
	}
	public void dialogShow(final RegistrationListResponse registrationList){
		 dialog = new AlertDialog.Builder(AddRegistrationActivity.this).create();
         View view = View.inflate(context, R.layout.dialog_add, null);
         ImageView iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
         // Half the photo view's height is passed as the corner radius, so a square view shows a
         // circular picture.
         RoundImageLoaderUtil.getInstance(context, iv_photo.getLayoutParams().height / 2).loadImage(registrationList.Photo,iv_photo);
         TextView  tv_name = (TextView) view.findViewById(R.id.tv_name);
         tv_name.setText(registrationList.Name);
         TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
         // Am codes "1", "2" and "3" map to the morning, afternoon and evening labels; any other
         // value is shown as it is.
         String am = registrationList.Am;
 		 if("1".equals(am)){
 			am="上午";
 		 }else if("2".equals(am)){
 			am="下午";
 		 }else if("3".equals(am)){
 			am="晚上";
 		 }
 	     String timeString = registrationList.Time;
         String mouthAndDay = formatMouthAndDay(timeString);
         // Pipe-joined payload of entry ID, Time, raw Am code and the current user's name. For
         // example, ID 7, Am "2" and name "Li" give "7|<Time>|2|Li".
         final String sendMsg = registrationList.ID+"|"+registrationList.Time+"|"+registrationList.Am+"|"+UserManager.getUserHomeInfo(context).getName();
         try {
        	 // The label reads "[period]   MM月dd日   weekday". If Time does not parse, the
        	 // exception is only printed and tv_time keeps its layout text.
        	 String msg="["+am+"]"+"   "+mouthAndDay+"   "+getWeekOfDate(formatter.parse(timeString));
        	 tv_time.setText(msg);
		} catch (ParseException e) {
			e.printStackTrace();
		}
         // The custom view is installed on the dialog window after show(), so every button lookup
         // below goes through dialog.getWindow().
         dialog.show();
         dialog.getWindow().setContentView(view);
         dialog.getWindow().findViewById(R.id.ll_send).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 //把该预约发送给微信
            	 sendMsgToWeChat(UserManager.getUserID()+"",registrationList.GoalId,sendMsg);
                 dialog.dismiss();
             }
         });
         // The delete button does not dismiss here; delRegistration dismisses the dialog only when
         // the server reports code 1000, so on failure it stays open.
         dialog.getWindow().findViewById(R.id.ll_delete).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 delRegistration(UserManager.getUserID()+"",registrationList.ID);
             }
         });
         dialog.getWindow().findViewById(R.id.rl_details).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

            	 startActivity(AddAddRegistration2Activity.getIntent(context,registrationList));
            	 dialog.dismiss();
             }
         });
         dialog.getWindow().findViewById(R.id.rl_patient).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
            	 startActivity(HZChatActivity.getIntent(context,registrationList.GoalId,registrationList.Name,registrationList.Photo,false));
            	 dialog.dismiss();
             }
         });
	}
	
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, AddRegistrationActivity.class);
		return intent;
	}
	/**
	 * The time argument is not read. The request carries the current moment as "yyyy-MM-dd
	 * HH:mm:ss" in both time fields, plus the given id, and "0" is passed from every call site.
	 */
	public void registrationList(String userID,String time,String id){
		// With no network the user only gets a toast and datas keeps its previous contents.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		}else{
			Date currentDate = new Date();
			SimpleDateFormat sdf_ymdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String format = sdf_ymdHms.format(currentDate);
			RegistrationListRequest registrationListRequest = new RegistrationListRequest(userID, format, format, id);
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.registrationList(registrationListRequest,new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse
									.getBaseResponse(responseInfo.result);
							String msg = result.getMsg();
							// Server messages are pipe-separated. A leading "1" means the second
							// part is an error text to toast, so "1|reason" shows "reason".
							String[] split = msg.split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");// 错误描述返回toast
							}
							// Code 1000 marks success. Only then is the list replaced, but the
							// adapter is notified either way.
							if (1000 == result.getCode()) {
								datas.clear();
								List<RegistrationListResponse> response = RegistrationListResponse.getclazz(result.getData());
								datas.addAll(response);
							} 
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							LoadingDailog.dismiss();
							ToastUtils.showShort(getResources().getString(
									R.string.request_failure));
						}
					});
		}
	}
	public void delRegistration(String userID,String id){
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		}else{
			DelRegistrationRequest delRegistrationRequest = new DelRegistrationRequest(userID, id);
			LoadingDailog.show(context, "正在删除数据...");
			MeAPI.delRegistration(delRegistrationRequest,new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse
									.getBaseResponse(responseInfo.result);
							String msg = result.getMsg();
							String[] split = msg.split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");// 错误描述返回toast
							}
							// On success the list is emptied and redrawn at once, so the deleted
							// row disappears before the reload finishes.
							if (1000 == result.getCode()) {
								datas.clear();
								adapter.notifyDataSetChanged();
								registrationList(UserManager.getUserID()+"", getCurrentTime(), "0");
								dialog.dismiss();
								
							} 
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							LoadingDailog.dismiss();
							ToastUtils.showShort(getResources().getString(
									R.string.request_failure));
						}
					});
		}
	}
	public void sendMsgToWeChat(String userID,String goalId,String msg){
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		}else{
			// Type "10" is sent unchanged for every message from this screen.
			String type ="10";
			SendMsgToWeChatRequest sendMsgToWeChatRequest = new SendMsgToWeChatRequest(userID, goalId, msg, type);
			LoadingDailog.show(context, "正在发送...");
			FirstApi.sendMsgToWeChat(sendMsgToWeChatRequest,new RequestCallBack<String>() {

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse
									.getBaseResponse(responseInfo.result);
							String msg = result.getMsg();
							String[] split = msg.split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");// 错误描述返回toast
							}
							if (1000 == result.getCode()) {
							} 
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							LoadingDailog.dismiss();
							ToastUtils.showShort(getResources().getString(
									R.string.request_failure));
						}
					});
		}
	}
	/**
	 * View-holder adapter. Each row's click listener is rebound on every getView call, so a
	 * recycled row always opens the dialog for its current position.
	 */
	class mBaseAdapter extends BaseAdapter {

		public mBaseAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(context,R.layout.item_addregistration, null);
				holder.iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Reads from the activity's datas rather than the list given to the constructor; both
			// refer to the same object.
			final RegistrationListResponse registrationList = datas.get(position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogShow(registrationList);
				}
			});
			RoundImageLoaderUtil.getInstance(context, holder.iv_photo.getLayoutParams().width / 2).loadImage(registrationList.Photo,holder.iv_photo);
			holder.tv_name.setText(registrationList.Name);
			String mouthAndDay = formatMouthAndDay(registrationList.Time);
			String am = registrationList.Am;
			if("1".equals(am)){
				am="上午";
			}else if("2".equals(am)){
				am="下午";
			}else if("3".equals(am)){
				am="晚上";
			}
			try {
				holder.tv_time.setText("["+am+"]"+"   "+mouthAndDay+"   "+getWeekOfDate(formatter.parse(registrationList.Time)));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	/**
	 * Reformats a "yyyy-MM-dd" string into two-digit month and day with the 月 and 日 markers. It
	 * returns null if parsing fails.
	 */
	private String formatMouthAndDay(String d){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
        Date date;
        String formatDate = null;
        try {
            date = formatter.parse(d);
            formatDate = simpleDateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formatDate;
    }

	class ViewHolder {
	    ImageView iv_photo;
	    TextView tv_name;
	    TextView tv_time;
	}
	
	//返回星期几
	public static String getWeekOfDate(Date date) {
		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		String[] weekDays2 = { "0", "1", "2", "3", "4", "5", "6" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK counts from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
		// weekDays directly; Monday (2) gives index 1, "星期一".
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDays[w];
	}
	@Override
    protected void onResume() {
        super.onResume();
		// Runs every time the activity comes to the foreground, so changes made in screens
		// launched from here show when the user returns. On first launch this runs right after
		// init's own request.
		registrationList(UserManager.getUserID() + "", getCurrentTime(), "0");
    }
}
