/*
 * Shows a doctor's schedules in two lists: one for the range from DateUtil.getMonthFirstDay to
 * getMonthLastDay, and one for the single day picked on a KCalendar. onCreate injects the views,
 * then ScheduleInit loads the range list and initCalendar loads today's list. Calendar taps
 * refetch the day list only when the date changes. Both lists share showScheduleDetail, which
 * shows an item and can send a reminder request for it. The range list also deletes an item on
 * long press. Server replies go through BaseResponse, where code 1000 means success and a message
 * starting with "1" is shown to the user.
 */
package com.selderix.yikangdoctor.mode.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;
import cc.ruit.utils.sdk.date.DateUtil;
import cc.ruit.utils.sdk.http.NetWorkUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.widget.calendar.KCalendar;
import com.oruit.widget.calendar.KCalendar.OnCalendarClickListener;
import com.oruit.widget.calendar.KCalendar.OnCalendarDateChangedListener;
import com.oruit.widget.loadingdialog.LoadingDailog;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.ScheduleDeleteRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleListForDayRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleListRequest;
import com.selderix.yikangdoctor.bean.request.ScheduleTixingRequest;
import com.selderix.yikangdoctor.bean.response.IndexInfoSave;
import com.selderix.yikangdoctor.bean.response.ScheduleListResponse;
import com.selderix.yikangdoctor.net.HomeApi;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.RoundImageLoaderUtil;
import com.selderix.yikangdoctor.utils.SetViewHeight;
import com.silent.adapter.ManagerScheduleAdapter;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleManageActivity2 extends BaseActivity implements
		OnClickListener {
	/**
	 * Assigned in onCreate before any helper runs, because initTransparentTitle casts it to
	 * Activity and the adapters and dialogs are built with it.
	 */
	private Context context;
	@ViewInject(R.id.tv_title_for_schedulemanager)
	TextView tv_title_for_schedulemanager;

	@ViewInject(R.id.iv_left_image_for_schedulemanager)
	ImageView iv_left_image_for_schedulemanager;

	@ViewInject(R.id.iv_right_image_for_schedulemanager)
	ImageView iv_right_image_for_schedulemanager;// 新建日程
	@ViewInject(R.id.iv_calendar_image_for_schedulemanager)
	ImageView iv_calendar_image_for_schedulemanager;

	@ViewInject(R.id.tv_calendar_month_next)
	TextView tv_month_next;
	@ViewInject(R.id.tv_calendar_month_previous)
	TextView tv_month_previous;
	@ViewInject(R.id.tv_calendar_month)
	TextView tv_month;
	@ViewInject(R.id.tv_yc)
	TextView tv_yc;

	@ViewInject(R.id.scrollview)
	ScrollView scrollview;
	/**
	 * Adapter for the range list; it wraps schedule_datas_sm, so changes to that list show after
	 * notifyDataSetChanged.
	 */
	public ManagerScheduleAdapter schedule_adapter_sm;
	@ViewInject(R.id.ll_lv_schedule_sm)
	ListView ll_lv_schedule_sm;

	/**
	 * Adapter for the single-day list under the calendar, backed by schedule_datas_sm2.
	 */
	public ManagerScheduleAdapter schedule_adapter_sm2;
	@ViewInject(R.id.ll_ll_schedule_sm_hou)
	ListView ll_ll_schedule_sm_hou;
	@ViewInject(R.id.ll_lv_schedule_sm_qian)
	LinearLayout ll_lv_schedule_sm_qian;
	@ViewInject(R.id.title_schedule_manager)
	TextView title_schedule_manager;
	public KCalendar calendar;

	/**
	 * name and id are passed unchanged to CreateScheduleActivity.getIntent when a new schedule is
	 * started.
	 */
	String name = "";
	String id = "";
	private List<ScheduleListResponse> schedule_datas_sm = new ArrayList<ScheduleListResponse>();
	private List<ScheduleListResponse> schedule_datas_sm2 = new ArrayList<ScheduleListResponse>();

	/**
	 * Holds the most recently created instance, returned by getInsatnce.
	 */
	private static ScheduleManageActivity2 instance;

	/**
	 * Selected day as "yyyy-MM-dd"; calendar taps compare against it so that tapping the same day
	 * again does not refetch.
	 */
	private String currentSelectDate;

	private String initEndDateTime;

	private TitleUtil titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedulemanager2);
		// Must run before init and initCalendar, which read the injected views.
		ViewUtils.inject(this);
		context = this;
		instance = this;
		initTransparentTitle();
		init();
		initCalendar(savedInstanceState);
	}

	private void init() {
		tv_title_for_schedulemanager.setText("日程管理");
		ScheduleInit();
	}

	public void initTransparentTitle() {
		// The spacer starts at zero height, so on API levels below 19 it takes no room.
		title_schedule_manager.getLayoutParams().height = 0;
		// From API 19 the status bar is made translucent, and the spacer is given titleHeight so
		// the content is pushed below the bar.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			title_schedule_manager.setLayoutParams(lParams);
		}
	}

	private void initCalendar(Bundle savedInstanceState) {
		// The day list is made non-focusable and gets its own adapter and a tap-to-detail
		// listener; it has no delete action.
		ll_ll_schedule_sm_hou.setFocusable(false);
		schedule_adapter_sm2 = new ManagerScheduleAdapter(this,
				schedule_datas_sm2);
		ll_ll_schedule_sm_hou.setAdapter(schedule_adapter_sm2);
		ll_ll_schedule_sm_hou
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						showScheduleDetail(schedule_datas_sm2.get(position));
					}
				});
		// The current time string is reduced to "yyyy-MM-dd" so it matches the dateFormat strings
		// the calendar reports, and today's list is loaded at once.
		currentSelectDate = DateUtil.formatToformat(
				DateUtil.getCurrentTime_String(), "yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd");
		ScheduleList2(currentSelectDate);
		tv_month.setText(DateUtil.formatToformat(
				DateUtil.getCurrentTime_String(), "yyyy-MM-dd HH:mm:ss", "yyyy年")
				+ DateUtil.getCurrentChineseMonth() + "月");
		calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		calendar.setOnCalendarClickListener(new OnCalendarClickListener() {

			public void onCalendarClick(int row, int col, String dateFormat) {
				// Takes the month number between the first and last dash of "yyyy-MM-dd"; for
				// example, "…-03-15" gives 3.
				int month = Integer.parseInt(dateFormat.substring(
						dateFormat.indexOf("-") + 1,
						dateFormat.lastIndexOf("-")));
				// A tap on a greyed day from the previous month flips the calendar back. The -11
				// case covers the year boundary: a calendar showing month 1 with a tap on a day in
				// month 12 gives 1 - 12 = -11.
				if (calendar.getCalendarMonth() - month == 1// 跨年跳转
						|| calendar.getCalendarMonth() - month == -11) {
					calendar.lastMonth();
				} else if (month - calendar.getCalendarMonth() == 1 // 跨年跳转
						|| month - calendar.getCalendarMonth() == -11) {
					calendar.nextMonth();
				} else {
					calendar.removeAllBgColor();
					calendar.removeAllTvColor();
					calendar.setCalendarDayCheckedColor(dateFormat);
				}
				// The highlight is cleared and set again after any month flip, so the tapped day
				// stays marked on the newly shown month.
				calendar.removeAllBgColor();
				calendar.removeAllTvColor();
				calendar.setCalendarDayCheckedColor(dateFormat);
				if (!dateFormat.equals(currentSelectDate)) {
					ScheduleList2(dateFormat);
					currentSelectDate = dateFormat;
				}

			}

		});
		// Keeps the header text in step with the calendar whenever it changes month, including
		// flips from taps and the arrow buttons.
		calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
			public void onCalendarDateChanged(int year, int month) {
				tv_month.setText(year
						+ "年"
						+ DateUtil.monthIntegerToChineseString(month)
						+ "月");
			}
		});
		calendar.setColor_bg_this_day_unckeck(R.drawable.calendar_this_date_unfocused_blue);
		calendar.setColor_tv_this_day_unckeck(R.drawable.calendar_date_focused_white);
		calendar.setColor_bg_checked(R.drawable.calendar_date_focused_white);
		calendar.setColor_tv_checked(R.drawable.calendar_tv_date_focused_blue);
		// Marks today as the selected day on first display, in line with the initial fetch for
		// currentSelectDate.
		calendar.setCalendarDayCheckedColor(calendar.getThisday());
	}

	@Override
	@OnClick({ 2131428449, 2131428400, 2131428399, 2131428397, 2131428403,
			2131428405 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_image_for_schedulemanager:
			// Asks the home page fragment to reload its schedules before closing, so they reflect
			// any deletions made here.
			HomePageFragment.getInstance().ScheduleInit();
			finish();
			break;
		case R.id.iv_right_image_for_schedulemanager:
			createSchdule();
			break;
		case R.id.iv_calendar_image_for_schedulemanager:
			// Switches between the two modes. When the range panel is visible it and the range
			// list are hidden, the day list is shown and the icon changes; otherwise the reverse
			// happens.
			if (ll_lv_schedule_sm_qian.getVisibility() == View.VISIBLE) {
				ll_lv_schedule_sm_qian.setVisibility(View.GONE);
				iv_calendar_image_for_schedulemanager
						.setImageResource(R.drawable.calendar_press);
				ll_ll_schedule_sm_hou.setVisibility(View.VISIBLE);
				ll_lv_schedule_sm.setVisibility(View.GONE);
			} else {
				ll_lv_schedule_sm_qian.setVisibility(View.VISIBLE);
				ll_ll_schedule_sm_hou.setVisibility(View.GONE);
				ll_lv_schedule_sm.setVisibility(View.VISIBLE);
				iv_calendar_image_for_schedulemanager
						.setImageResource(R.drawable.calendar);
			}
			break;
		case R.id.tv_calendar_month_previous:
			calendar.lastMonth();
			break;
		case R.id.tv_calendar_month_next:
			calendar.nextMonth();
			break;
		default:
			break;
		}
	}

	private void createSchdule() {
		// Only state "2" opens the create screen. States "1", "3" and "4" show an explanation, and
		// any other value does nothing.
		IndexInfoSave userinfo = UserManager.getUserHomeInfo(context);
		LogUtils.i("state=" + userinfo.getState());
		if ("1".equals(userinfo.getState())) {
			ToastUtils.showLong("认证正在审核中，请收到审核通过的短信后重试。");
		} else if ("3".equals(userinfo.getState())) {
			ToastUtils.showLong("您的审核未通过，请联系客服处理，并重新提交认证资料。");
		} else if ("4".equals(userinfo.getState())) {
			ToastUtils.showLong("由于特殊原因，服务已经暂停，请联系客服处理。");
		} else if ("2".equals(userinfo.getState())) {
			startActivity(CreateScheduleActivity.getIntent(context, id, name));
		}

	}

	/**
	 * Returns the last created activity, or null if none has been created yet.
	 */
	public static ScheduleManageActivity2 getInsatnce() {
		return instance;
	}

	@Override
	public void onResume() {
		// Scrolls back to the top each time the screen resumes.
		scrollview.smoothScrollTo(0, 0);
		super.onResume();
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, ScheduleManageActivity2.class);
		return intent;
	}

	private void ScheduleInit() {
		// The adapter is bound before ScheduleList runs, because the request callback notifies
		// schedule_adapter_sm.
		schedule_adapter_sm = new ManagerScheduleAdapter(context,
				schedule_datas_sm);
		ll_lv_schedule_sm.setAdapter(schedule_adapter_sm);
		schedule_adapter_sm.notifyDataSetChanged();

		ScheduleList();
		ll_lv_schedule_sm.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showScheduleDetail(schedule_datas_sm.get(position));
			}
		});
		// A long press asks for confirmation before deleting. Returning true consumes the event,
		// so the normal item click does not also fire.
		ll_lv_schedule_sm
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						final MessageDialog dialog = new MessageDialog(context);
						dialog.setMessage("你确定要删除当前日程吗？");
						dialog.getCancelButton().setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						dialog.getOkButton().setOnClickListener(
								new OnClickListener() {
									@Override
									public void onClick(View v) {
										// position is captured when the long press happens; the
										// request uses the ID of the item at that index.
										ScheduleDeleteRequest sd = new ScheduleDeleteRequest(
												schedule_datas_sm.get(position).ID);
										HomeApi.scheduleDelete(sd,
												new RequestCallBack<String>() {
													@Override
													public void onSuccess(
															ResponseInfo<String> responseInfo) {
														BaseResponse br = BaseResponse
																.getBaseResponse(responseInfo.result);
														// A server message whose first character is "1" is
														// shown from its third character onward; any message
														// is read with substring, so it is expected to be
														// non-null.
														if ("1".equals(br
																.getMsg()
																.substring(0, 1))) {
															ToastUtils.showLong(br
																	.getMsg()
																	.substring(
																			2));
														}

														// Only on code 1000 is the item removed locally and
														// the dialog closed; any other code leaves both the
														// list and the dialog unchanged.
														if (1000 == br.getCode()) {
															schedule_datas_sm
																	.remove(schedule_datas_sm
																			.get(position));
															schedule_adapter_sm
																	.notifyDataSetChanged();
															dialog.dismiss();
														}

													}

													@Override
													public void onFailure(
															HttpException error,
															String msg) {
														ToastUtils
																.showLong(R.string.no_networks_found);
													}
												});
									}
								});
						dialog.show();
						return true;
					}
				});
	}

	public void showScheduleDetail(final ScheduleListResponse bean) {
		// Items with an empty Name get a plain text dialog with the cancel button hidden. Items
		// with a Name get a custom layout with a photo, the name, and a reminder action.
		if (TextUtils.isEmpty(bean.Name)) {
			final MessageDialog dialog = new MessageDialog(context);
			dialog.setTitle(bean.Time);
			// Content is Base64 and is decoded before display; the second argument is passed
			// through to MessageDialog as given.
			dialog.setMessage(new String(OruitBase64.decode(bean.Content)),
					3);
			dialog.getCancelButton().setVisibility(View.GONE);
			dialog.getOkButton().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else {
			final MessageDialog dialog = new MessageDialog(context);

			View v = View.inflate(context,
					R.layout.homepage_scschedule_dialog, null);
			RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_head);
			ImageView img = (ImageView) v.findViewById(R.id.img_head);
			TextView tv = (TextView) v.findViewById(R.id.tv_name);

			TextView tv_title = (TextView) v
					.findViewById(R.id.textView_messagedialog_title);
			TextView tv_message = (TextView) v
					.findViewById(R.id.textView_messagedialog_message);

			Button ok = (Button) v.findViewById(R.id.button_meesagedialog_ok);
			Button canle = (Button) v
					.findViewById(R.id.button_meesagedialog_cancel);

			// The loader gets half the image view's layout width along with the photo URL.
			RoundImageLoaderUtil.getInstance(context,
					img.getLayoutParams().width / 2).loadImage(bean.Photo,
					img);
			tv.setText(bean.Name);
			tv_title.setText(bean.Time);
			tv_message.setText(new String(
					OruitBase64.decode(bean.Content)));
			dialog.setView(v);

			dialog.show();

			// Tapping the header row opens a chat with the item's GoalId, Name and Photo, passing
			// false as the final flag.
			rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(HZChatActivity.getIntent(context, bean.GoalId, bean.Name , bean.Photo , false));
				}
			});

			canle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// OK sends a reminder request built from the item ID and the current user ID.
					// The dialog closes only when the reply has code 1000.
					ScheduleTixingRequest sr = new ScheduleTixingRequest(
							bean.ID, UserManager.getUserID() + "");
					HomeApi.scheduleTixing(sr, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse br = BaseResponse
									.getBaseResponse(responseInfo.result);
							if ("1".equals(br.getMsg().substring(0, 1))) {
								ToastUtils.showLong(br.getMsg().substring(2));
							}
							if (1000 == br.getCode()) {
								dialog.dismiss();
							}

						}

						@Override
						public void onFailure(HttpException error, String msg) {
							ToastUtils.showLong(R.string.no_networks_found);
						}
					});
				}

			});
		}
	}

	/**
	 * Loads the range list. The loading dialog is shown first and is dismissed on every path: no
	 * network, success and failure.
	 */
	public void ScheduleList() {
		LoadingDailog.show(context, "加载中...");
		if (NetWorkUtils.checkNetworkAvailable1(context) == false) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			LoadingDailog.dismiss();
		} else {
			int userID = UserManager.getUserID();
			String startTime = DateUtil.getMonthFirstDay();
			String endTime = DateUtil.getMonthLastDay();
			ScheduleListRequest request = new ScheduleListRequest(userID + "",
					startTime + "", endTime + "");
			HomeApi.scheduleList(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					// The old items are cleared before the code is checked, so a reply that is not
					// 1000 leaves the list empty.
					schedule_datas_sm.clear();
					schedule_adapter_sm.notifyDataSetChanged();
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					if (br.getCode() == 1000) {
						List<ScheduleListResponse> getclazz = ScheduleListResponse
								.getclazz(br.getData());
						schedule_datas_sm.addAll(getclazz);
						schedule_adapter_sm.notifyDataSetChanged();
						// Scrolls to the item dated nearest today, as chosen by getIndex.
						ll_lv_schedule_sm
								.setSelection(getIndex(schedule_datas_sm));
					}
					LoadingDailog.dismiss();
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

	/**
	 * Loads one day's items. A day D is sent as the range "D 00:00:00" to "D 23:59:59". Unlike
	 * ScheduleList, the loading dialog appears only after the network check passes.
	 */
	private void ScheduleList2(String time) {
		if (NetWorkUtils.checkNetworkAvailable1(context) == false) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			int userID = UserManager.getUserID();
			String startTime = time + " 00:00:00";
			String endTime = time + " 23:59:59";
			ScheduleListForDayRequest request = new ScheduleListForDayRequest(
					userID + "", startTime + "", endTime + "");
			LoadingDailog.show(context, "正在查询...");
			HomeApi.scheduleList2(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					// Clearing happens on any successful reply, so a reply that is not 1000 shows
					// an empty day.
					schedule_datas_sm2.clear();
					BaseResponse br = BaseResponse.getBaseResponse(responseInfo.result);
					if ("1".equals(br.getMsg().substring(0, 1))) {
						ToastUtils.showLong(br.getMsg().substring(2));
					}
					if (br.getCode() == 1000) {
						List<ScheduleListResponse> getclazz2 = ScheduleListResponse
								.getclazz(br.getData());
						schedule_datas_sm2.addAll(getclazz2);
					}
					schedule_adapter_sm2.notifyDataSetChanged();
					// The list height is recomputed from its children after each refill, so the
					// whole day's list is sized to fit its rows.
					SetViewHeight.setListViewHeightBasedOnChildren(ll_ll_schedule_sm_hou);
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

	/** 获取离现在最近时间的index **/
	public int getIndex(List<ScheduleListResponse> data) {
		// Both today and each item's Date are parsed as midnight values in milliseconds, so
		// distances are whole days. The search starts from the current epoch value, so any real
		// item is closer. A strict comparison keeps the earlier index on ties. For items dated
		// yesterday and three days ahead, the distances are 1 and 3 days, giving 0.
		int index = 0;
		try {
			long current = DateUtil.parseStringToDate(
					DateUtil.dateFormat("yyyy-MM-dd", new Date()), "yyyy-MM-dd")
					.getTime();
			long compare = current;
			for (int i = 0; i < data.size(); i++) {
				long dd = DateUtil.parseStringToDate(data.get(i).Date,
						"yyyy-MM-dd").getTime();
				long temp = Math.abs(dd - current);
				if (temp < compare) {
					index = i;
					compare = temp;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return index;
	}
}
