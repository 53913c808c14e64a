/*
 * Shows a two-week grid of morning, afternoon and evening slots (this week and next), where the
 * user picks one slot, sets reminder switches, a reminder lead time and a note, then saves through
 * MeAPI.registration. onCreate runs init, which builds the Monday-to-Sunday date lists, inflates
 * the two ViewPager pages, and collects each page's day and slot views into parallel lists indexed
 * [day][slot]. It then asks the server for the doctor's work-time template and fills the form from
 * the RegistrationListResponse in the Intent. Views share state through tags: slot TextViews carry
 * "1" (bookable) or "0", day layouts carry their yyyy-MM-dd date, and tv_time carries the chosen
 * date. A successful save is followed by sendMsgToWeChat, whose success closes the screen.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.oruit.widget.messagedialog.MessageDialog;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.request.GetDoctorWorkTimeTemplateRequest;
import com.selderix.yikangdoctor.bean.request.RegistrationRequest;
import com.selderix.yikangdoctor.bean.request.SendMsgToWeChatRequest;
import com.selderix.yikangdoctor.bean.response.GetDoctorWorkTimeTemplateResponse;
import com.selderix.yikangdoctor.bean.response.RegistrationListResponse;
import com.selderix.yikangdoctor.net.FirstApi;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.zcw.togglebutton.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

public class AddAddRegistration2Activity extends BaseActivity {

	private Context context;
	private SimpleDateFormat formatter;
	private SimpleDateFormat sdf_ymd;
	/**
	 * Reminder lead time in minutes as sent to the server; "-1" means no reminder. showRemindTime
	 * sets it, and the toggles reset it to "-1" when both switches are off.
	 */
	private String advance = "-1";
	/**
	 * "1" or "0" flag for the tlb_remindme switch; sent as forme on save.
	 */
	private String forme = "1";
	/**
	 * "1" or "0" flag for the tlb_remindpatient switch; sent as forgoa on save.
	 */
	private String forgoa = "1";
	private String isWeek = "1";
	/**
	 * Which pager page is showing: 1 for this week, 2 for next week. Slot click handlers read it
	 * to choose between the view1_ and view2_ lists.
	 */
	private int viewposition = 1;
	/**
	 * Day index (0 = Monday) and slot index (0 morning, 1 afternoon, 2 evening) of the mark last
	 * shown on each page. initMark hides the marks at both positions before a new one is shown.
	 * All four start at 0.
	 */
	private int view1Row;
	private int view1Column;
	private int view2Row;
	private int view2Column;
	/**
	 * Set to false only when both reminder switches are off. While it is false, tapping
	 * rl_remindtime does not open the lead-time picker.
	 */
	private boolean advanceIsClick = true;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;

	@ViewInject(R.id.iv_left)
	ImageView iv_left;

	@ViewInject(R.id.tv_center)
	TextView tv_center;

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.ll_addview)
	LinearLayout ll_addview;

	@ViewInject(R.id.tlb_remindme)
	ToggleButton tlb_remindme;

	@ViewInject(R.id.tlb_remindpatient)
	ToggleButton tlb_remindpatient;

	@ViewInject(R.id.tv_remindcontent)
	TextView tv_remindcontent;
	
	@ViewInject(R.id.rl_remindtime)
	RelativeLayout rl_remindtime;
	
	@ViewInject(R.id.et_content)
	EditText et_content;

	@ViewInject(R.id.tv_date)
	TextView tv_date;

	@ViewInject(R.id.rl_lastweek)
	RelativeLayout rl_lastweek;
	
	@ViewInject(R.id.rl_nextweek)
	RelativeLayout rl_nextweek;
	
	@ViewInject(R.id.tv_leftlastweek)
	TextView tv_leftlastweek;
	
	@ViewInject(R.id.tv_rightnextweek)
	TextView tv_rightnextweek;
	
	@ViewInject(R.id.iv_arrowleft)
	ImageView iv_arrowleft;
	
	@ViewInject(R.id.iv_arrowright)
	ImageView iv_arrowright;
	
	@ViewInject(R.id.viewpager)
	ViewPager viewpager;

	/**
	 * Layout ids of the seven day rows, Monday first. Each index matches an index in the date
	 * lists and in rlIDDays, ivIDDays and tvIDDays.
	 */
	private int[] llIDDays;
	
	/**
	 * Seven int[3] arrays, Monday first, each holding the morning, afternoon and evening ids for
	 * one day. One id table serves both pages because each page inflates the same layout.
	 */
	private List<int[]> rlIDDays;
	private List<int[]> ivIDDays;
	private List<int[]> tvIDDays;
	
	List<ImageView> view2_Images;
	List<ImageView> view1_Images;

	@ViewInject(R.id.tv_content)
	TextView tv_content;

	@ViewInject(R.id.tv_time)
	TextView tv_time;
	/**
	 * Slot date (yyyy-MM-dd) and period code ("1", "2" or "3") of the registration passed in, as
	 * read by initData.
	 */
	String returnTime;
	String returnAm;
	/**
	 * Record id and goalId from the incoming registration. Both are sent back unchanged on save.
	 */
	String id;
	String goalId;

	// View1
	List<List<TextView>> view1_tvdays = new ArrayList<List<TextView>>();;
	// View2
	List<List<TextView>> view2_tvdays = new ArrayList<List<TextView>>();;

	// View1
	List<List<RelativeLayout>> view1_rldays = new ArrayList<List<RelativeLayout>>();
	// View2
	List<List<RelativeLayout>> view2_rldays = new ArrayList<List<RelativeLayout>>();

	List<List<ImageView>> view1_everydayMarker;

	// View2
	List<List<ImageView>> view2_everydayMarker;
	
	// View1
	List<List<ImageView>> view1_ivdays = new ArrayList<List<ImageView>>();
	// View2
	List<List<ImageView>> view2_ivdays = new ArrayList<List<ImageView>>();

	// View1
	List<LinearLayout> view1_lldays = new ArrayList<LinearLayout>();
	// View2
	List<LinearLayout> view2_lldays = new ArrayList<LinearLayout>();

	private ArrayList<String> daysStrings;
	private ArrayList<String> view1_daysStrings;
	private ArrayList<String> view2_daysStrings;
	/**
	 * Time captured once in initWeekDate. Both week lists and isTodayAfter use it, so "today"
	 * stays fixed for the life of the screen.
	 */
	private Date currentDate;
	private ArrayList<Map<String, String>> weekdays;
	private ArrayList<View> views;
	private int width;
	private Map<String, String> view_time_apn;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.me_addaddregistration_ac);
		context = this;
		ViewUtils.inject(this);
		init();
		initTransparentTitle();
	}

	private void init() {
		// Order matters. initWeekDate must fill the date lists before setCenterDate and initViews
		// read them. initIDs must fill the id tables before initViews looks views up. initViews
		// must build the slot lists before GetDoctorWorkTimeTemplate's callback and initData's
		// setMarkData index them. initToggleButton switches both toggles on first, and initRemind
		// then overrides them from the record.
		sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
		initTitle();
		initToggleButton();
		initWeekDate();
		setCenterDate(view1_daysStrings);
		initIDs();
		views = new ArrayList<View>();
		initViews();
		initIDs();
		initViewPager();
		GetDoctorWorkTimeTemplate();
		initData();
	}
	private void initData() {
		// Fills every control from the registration passed in through getIntent. The incoming slot
		// becomes tv_time's text and tag, so saving without touching the grid resends the same
		// slot.
		RegistrationListResponse registrationList = getIntentData();
		returnTime = registrationList.Time;
		returnAm = registrationList.Am;
		initRemind(registrationList.Forme,registrationList.Forgoa);
		initRemindTime(registrationList.Advance);
		initRemark(registrationList.Content);
		initAddTime(returnTime,returnAm);
		id = registrationList.ID;
		goalId = registrationList.GoalId;
		setMarkData(registrationList.Time,returnAm);
	}
	/**
	 * Shows the checkmark for the incoming registration's slot if its date lies within either
	 * shown week. Dates outside both weeks get no mark, and view1Row and the other position fields
	 * keep their defaults.
	 */
	private void setMarkData(String time, String returnAm) {
		Date returnDate = null;
		try {
			returnDate = sdf_ymd.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long returnSecond = returnDate.getTime();
		// Millisecond values of each week's first and last day at midnight. The incoming date,
		// parsed the same way, falls in a week when it lies between them inclusive.
		long view1Week1 = parseString2Second(view1_daysStrings.get(0));
		long view1Week7 = parseString2Second(view1_daysStrings.get(6));
		long view2Week1 = parseString2Second(view2_daysStrings.get(0));
		long view2Week7 = parseString2Second(view2_daysStrings.get(6));
		if (view1Week1 <= returnSecond && view1Week7 >= returnSecond) {
			int markIsViewPosition = markIsViewPosition(time);
			view1Row = markIsViewPosition; 
			// Maps the period code to a slot column: "1" to 0, "2" to 1, "3" to 2. Any other code
			// stays at 0 (morning).
			int ampmnight = 0;
			if ("1".equals(returnAm)) {
				ampmnight = 0;
			}else if ("2".equals(returnAm)) {
				ampmnight = 1;
			}else if ("3".equals(returnAm)) {
				ampmnight = 2;
			}
			view1Column = ampmnight;
			
			List<ImageView> list = view1_ivdays.get(markIsViewPosition);
			ImageView iv_mark = list.get(ampmnight);
			// In this week, a past date shows no mark and a future date always shows one. For
			// today, the three cutoffs (12:59, 18:59, 23:59) are tried in order, and the mark
			// shows if the current time is at or before any of them.
			if (isTodayAfter(time)) {
				if (isBetWeenToday(time)) {
					if (isBetweenAm()) {
						iv_mark.setVisibility(View.VISIBLE);
					}else {
						iv_mark.setVisibility(View.GONE);
						if (isBetweenPm()) {
							iv_mark.setVisibility(View.VISIBLE);
						}else {
							iv_mark.setVisibility(View.GONE);
							if (isBetweenNight()) {
								iv_mark.setVisibility(View.VISIBLE);
							}else {
								iv_mark.setVisibility(View.GONE);
							}
						}
					}
				}else {
					iv_mark.setVisibility(View.VISIBLE);
				}
			}else {
				iv_mark.setVisibility(View.GONE);
			}
			
		}else if (view2Week1 <= returnSecond && view2Week7 >= returnSecond) {
			int markIsViewPosition = markIsViewPosition(time);
			view2Row = markIsViewPosition;
			int ampmnight = 0;
			if ("1".equals(returnAm)) {
				ampmnight = 0;
			}else if ("2".equals(returnAm)) {
				ampmnight = 1;
			}else if ("3".equals(returnAm)) {
				ampmnight = 2;
			}
			view2Column = ampmnight;
			// Next week is never in the past, so the mark there is shown without any time check.
			List<ImageView> list = view2_ivdays.get(markIsViewPosition);
			ImageView iv_mark = list.get(ampmnight);
			iv_mark.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Returns the Monday-based column index of a yyyy-MM-dd date, matching the order of
	 * getStringDate and the id tables. For a Friday, getWeekOfDate gives the Friday name and the
	 * method returns 4; Sunday gives 6.
	 */
	public int markIsViewPosition(String time){
		Date parse = null;
		try {
			parse = sdf_ymd.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String weekOfDate = getWeekOfDate(parse);
		int position = 0;
		if ("星期一".equals(weekOfDate)) {
			position = 0;
		}else if ("星期二".equals(weekOfDate)) {
			position = 1;
		}else if ("星期三".equals(weekOfDate)) {
			position = 2;
		}else if ("星期四".equals(weekOfDate)) {
			position = 3;
		}else if ("星期五".equals(weekOfDate)) {
			position = 4;
		}else if ("星期六".equals(weekOfDate)) {
			position = 5;
		}else if ("星期日".equals(weekOfDate)) {
			position = 6;
		}
		return position;
	}
	
	/**
	 * Parses a yyyy-MM-dd string to epoch milliseconds at local midnight. If parsing fails, it
	 * returns 0.
	 */
	public long parseString2Second(String time) {
		long time1 = 0;
		try {
			time1 = sdf_ymd.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;
	}
	/**
	 * 将doneTime显示
	 * @param time 
	 * @param am 
	 */
	private void initAddTime(String time,String am) {
		// The raw yyyy-MM-dd date goes into the tag because the visible text is formatted for
		// display. getData reads the tag back as the date to save.
		tv_time.setTag(time);
		String mouthAndDay = formatMouthAndDay(time);
		String apn = "";
		// Turns the period code into the label that getData later maps back to "1", "2" or "3".
		// The bracketed form built below must match exactly for that round trip to work.
		if ("1".equals(am)) {
			apn = "上午";
		}else if ("2".equals(am)) {
			apn = "下午";
		}else if ("3".equals(am)) {
			apn = "晚上";
		}
		Date date;
		try {
			date = formatter.parse(time);
			tv_time.setText("[" + apn + "] " + mouthAndDay + " "+ getWeekOfDate(date) );
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否提醒
	 * @param forme 
	 * @param forgoa 
	 */
	private void initRemind(String forme, String forgoa) {

		// Stores the record's flags directly, then sets each switch only for "1" or "0". Any other
		// value leaves that switch on, as initToggleButton set it.
		this.forme = forme;
		this.forgoa = forgoa;
		if ("1".equals(forme)) {
			tlb_remindme.setToggleOn(true);
		}else if ("0".equals(forme)) {
			tlb_remindme.setToggleOff(true);
		}
		
		
		if ("1".equals(forgoa)) {
			tlb_remindpatient.setToggleOn(true);
		}else if ("0".equals(forgoa)) {
			tlb_remindpatient.setToggleOff(true);
		}}
	
	private void initRemindTime(String advance) {
		// Maps minute counts to display labels; 1440 is one day and 2880 is two days. A value
		// outside this set shows an empty label but is still kept in advance.
		String remindTime = "";
		if ("-1".equals(advance)) {
			remindTime = "无";
		}else if ("0".equals(advance)) {
			remindTime = "发生时";
		}else if ("5".equals(advance)) {
			remindTime = "提前5分钟";
		}else if ("15".equals(advance)) {
			remindTime = "提前15分钟";
		}else if ("30".equals(advance)) {
			remindTime = "提前30分钟";
		}else if ("60".equals(advance)) {
			remindTime = "提前1小时";
		}else if ("120".equals(advance)) {
			remindTime = "提前2小时";
		}else if ("1440".equals(advance)) {
			remindTime = "提前1天";
		}else if ("2880".equals(advance)) {
			remindTime = "提前2天";
		}
		tv_remindcontent.setText(remindTime);
		this.advance = advance;
	}
	
	/**
	 * 将remark显示
	 * 
	 * @param content 
	 */
	private void initRemark(String content) {
		// Moves the cursor to the end of the loaded note so typing appends to it.
		et_content.setText(content);
		Editable etext = et_content.getText();
		Selection.setSelection(etext, etext.length());
	}
	
	public RegistrationListResponse getIntentData() {
		// Reads the extra stored by the static getIntent under the same key. This activity expects
		// it to be present.
		RegistrationListResponse registrationList = (RegistrationListResponse) (getIntent().getSerializableExtra("RegistrationListResponse"));
		return registrationList;
	}
	
	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("加号");
		tv_right.setText("保存");
	}

	public void initToggleButton() {

		// Both switches start on. Turning one off only disables the lead-time picker and clears
		// advance when the other switch is already "0". Turning either back on re-enables the
		// picker but leaves advance at "-1" until a new choice is made.
		tlb_remindme.setToggleOn();
		tlb_remindme.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					forme = "1";
					advanceIsClick = true;
				} else {
					forme = "0";
					if ("0".endsWith(forgoa)) {
						advanceIsClick = false;
						tv_remindcontent.setText("无");
						advance = "-1";
					}
					
				}
			}
		});
		tlb_remindpatient.setToggleOn();
		tlb_remindpatient.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					forgoa = "1";
					advanceIsClick = true;
				} else {
					forgoa = "0";
					if ("0".endsWith(forme)) {
						advanceIsClick = false;
						tv_remindcontent.setText("无");
						advance = "-1";
					}
				}
			}
		});
	}

	public void initWeekDate() {

		view1_daysStrings = new ArrayList<String>();
		view2_daysStrings = new ArrayList<String>();
		// formatter has the same pattern as sdf_ymd. Many helpers below use it, so it must be
		// created here before they run.
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = new Date();
		String[] view1_stringDate = null;
		try {
			// view1_daysStrings gets Monday to Sunday of the week containing today.
			view1_stringDate = getStringDate(formatter.format(currentDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < view1_stringDate.length; i++) {
			view1_daysStrings.add(view1_stringDate[i]);
		}
		// Adds seven days in milliseconds (604,800,000, which fits in an int) to get a day in next
		// week. getStringDate then expands that day into next week's Monday to Sunday.
		long nexttime = currentDate.getTime() + 7 * 24 * 60 * 60 * 1000;
		Date nextDateTime = new Date(nexttime);
		String nextweekTime = formatter.format(nextDateTime);
		String[] view2_stringDate = null;
		try {
			view2_stringDate = getStringDate(nextweekTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < view2_stringDate.length; i++) {
			view2_daysStrings.add(view2_stringDate[i]);
		}
	}

	public void initViewPager() {
		// Page 0 is this week and page 1 is next week. The side that cannot go further is greyed
		// out. The same styling is repeated in Onclick for the arrow buttons.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					viewposition = 1;
					setCenterDate(view1_daysStrings);
					iv_arrowleft.setBackgroundResource(R.drawable.arrowleft_hui);
					tv_leftlastweek.setTextColor(getResources().getColor(R.color.gray));
					iv_arrowright.setBackgroundResource(R.drawable.arrow_rightblue);
					tv_rightnextweek.setTextColor(getResources().getColor(R.color.blue));
				} else if (position == 1) {
					viewposition = 2;
					setCenterDate(view2_daysStrings);
					iv_arrowright.setBackgroundResource(R.drawable.arrowright_hui);
					tv_rightnextweek.setTextColor(getResources().getColor(R.color.gray));
					iv_arrowleft.setBackgroundResource(R.drawable.arrow_leftblue);
					tv_leftlastweek.setTextColor(getResources().getColor(R.color.blue));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		mPagerAdapter adapter = new mPagerAdapter();
		viewpager.setAdapter(adapter);
	}

	private void initIDs() {
		int[] rlIDDay_1 = new int[] { R.id.rl_monam, R.id.rl_monpm,R.id.rl_monnight };
		int[] rlIDDay_2 = new int[] { R.id.rl_tueam, R.id.rl_tuepm,R.id.rl_tuenight };
		int[] rlIDDay_3 = new int[] { R.id.rl_wedam, R.id.rl_wedpm,R.id.rl_wednight };
		int[] rlIDDay_4 = new int[] { R.id.rl_thursam, R.id.rl_thurspm,R.id.rl_thursnight };
		int[] rlIDDay_5 = new int[] { R.id.rl_friam, R.id.rl_fripm,R.id.rl_frinight };
		int[] rlIDDay_6 = new int[] { R.id.rl_satam, R.id.rl_satpm,R.id.rl_satnight };
		int[] rlIDDay_7 = new int[] { R.id.rl_sunam, R.id.rl_sunpm,R.id.rl_sunnight };
		rlIDDays = new ArrayList<int[]>();
		rlIDDays.add(rlIDDay_1);
		rlIDDays.add(rlIDDay_2);
		rlIDDays.add(rlIDDay_3);
		rlIDDays.add(rlIDDay_4);
		rlIDDays.add(rlIDDay_5);
		rlIDDays.add(rlIDDay_6);
		rlIDDays.add(rlIDDay_7);

		int[] ivIDDay_1 = new int[] { R.id.iv_monam, R.id.iv_monpm,R.id.iv_monnight };
		int[] ivIDDay_2 = new int[] { R.id.iv_tueam, R.id.iv_tuepm,R.id.iv_tuenight };
		int[] ivIDDay_3 = new int[] { R.id.iv_wedam, R.id.iv_wedpm,R.id.iv_wednight };
		int[] ivIDDay_4 = new int[] { R.id.iv_thursam, R.id.iv_thurspm,R.id.iv_thursnight };
		int[] ivIDDay_5 = new int[] { R.id.iv_friam, R.id.iv_fripm,R.id.iv_frinight };
		int[] ivIDDay_6 = new int[] { R.id.iv_satam, R.id.iv_satpm,R.id.iv_satnight };
		int[] ivIDDay_7 = new int[] { R.id.iv_sunam, R.id.iv_sunpm,R.id.iv_sunnight };
		ivIDDays = new ArrayList<int[]>();
		ivIDDays.add(ivIDDay_1);
		ivIDDays.add(ivIDDay_2);
		ivIDDays.add(ivIDDay_3);
		ivIDDays.add(ivIDDay_4);
		ivIDDays.add(ivIDDay_5);
		ivIDDays.add(ivIDDay_6);
		ivIDDays.add(ivIDDay_7);
		
		int[] tvIDDay_1 = new int[] { R.id.tv_monam, R.id.tv_monpm,R.id.tv_monnight };
		int[] tvIDDay_2 = new int[] { R.id.tv_tueam, R.id.tv_tuepm,R.id.tv_tuenight };
		int[] tvIDDay_3 = new int[] { R.id.tv_wedam, R.id.tv_wedpm,R.id.tv_wednight };
		int[] tvIDDay_4 = new int[] { R.id.tv_thursam, R.id.tv_thurspm,R.id.tv_thursnight };
		int[] tvIDDay_5 = new int[] { R.id.tv_friam, R.id.tv_fripm,R.id.tv_frinight };
		int[] tvIDDay_6 = new int[] { R.id.tv_satam, R.id.tv_satpm,R.id.tv_satnight };
		int[] tvIDDay_7 = new int[] { R.id.tv_sunam, R.id.tv_sunpm,R.id.tv_sunnight };
		tvIDDays = new ArrayList<int[]>();
		tvIDDays.add(tvIDDay_1);
		tvIDDays.add(tvIDDay_2);
		tvIDDays.add(tvIDDay_3);
		tvIDDays.add(tvIDDay_4);
		tvIDDays.add(tvIDDay_5);
		tvIDDays.add(tvIDDay_6);
		tvIDDays.add(tvIDDay_7);
		
		// Day row ids, Monday first. getLLObject uses them to collect each page's day layouts.
		llIDDays = new int[]{R.id.ll_mon, R.id.ll_tue, R.id.ll_wed, R.id.ll_thurs, R.id.ll_fri,R.id.ll_sat,R.id.ll_sun};
	}

	public void initTransparentTitle() {
		// The tv_ba spacer is height 0 by default. On API 19 and later the status bar is made
		// translucent and the spacer gets titleHeight, so the content sits below the status bar.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}
	
	@OnClick({ R.id.rl_left, R.id.rl_right, R.id.rl_lastweek,R.id.rl_nextweek,R.id.rl_remindtime })
	public void Onclick(View v) {
		// rl_right saves through getData. rl_remindtime opens the lead-time picker only while
		// advanceIsClick is true.
		switch (v.getId()) {
		case R.id.rl_left:
			goBack();
			break;
		case R.id.rl_right:
			getData();
			break;
		case R.id.rl_lastweek:
			setCenterDate(view1_daysStrings);
			viewposition = 1;
			viewpager.setCurrentItem(0);
			iv_arrowleft.setBackgroundResource(R.drawable.arrowleft_hui);
			tv_leftlastweek.setTextColor(getResources().getColor(R.color.gray));
			iv_arrowright.setBackgroundResource(R.drawable.arrow_rightblue);
			tv_rightnextweek.setTextColor(getResources().getColor(R.color.blue));
			break;
		case R.id.rl_nextweek:
			setCenterDate(view2_daysStrings);
			viewposition = 2;
			viewpager.setCurrentItem(1);
			iv_arrowright.setBackgroundResource(R.drawable.arrowright_hui);
			tv_rightnextweek.setTextColor(getResources().getColor(R.color.gray));
			iv_arrowleft.setBackgroundResource(R.drawable.arrow_leftblue);
			tv_leftlastweek.setTextColor(getResources().getColor(R.color.blue));
			break;
		case R.id.rl_remindtime:
			if (advanceIsClick) {
				showRemindTime();
			}
			break;
		}
	}
	
	private void goBack() {
		// Asks for confirmation before closing without saving. Only the OK button finishes the
		// activity.
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("您确定放弃本次操作吗?");
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	private void getData() {
		// An empty tv_time means no slot has been chosen. Otherwise its text starts with the
		// bracketed period label, which is split off at the first space and mapped back to "1",
		// "2" or "3".
		String timeDate = tv_time.getText().toString();
		if (TextUtils.isEmpty(timeDate)) {
			ToastUtils.showShort("请选择加号!");
		}else {
			String am = timeDate.split(" ")[0];
			if ("[上午]".equals(am)) {
				am = "1";
			}else if ("[下午]".equals(am)) {
				am = "2";
			}else if ("[晚上]".equals(am)) {
				am = "3";
			}
			String time = tv_time.getTag().toString();
			String content = et_content.getText().toString();
			// If either reminder switch is on, a lead time is required. advance still at "-1"
			// blocks the save with a toast.
			if ("1".equals(forme) || "1".equals(forgoa)) {
				if ("-1".equals(advance)) {
					ToastUtils.showShort("当提醒我或者提醒患者开关按钮处于开启状态时,请选择提醒时间!");
					return;
				}
			}
			registration(UserManager.getUserID()+"", id, goalId, time, content, am, advance,forme,forgoa);
		}
	}
	
	public void initViews() {
		// Inflates the two pager pages from one layout. For each page it fills the view lists in a
		// set order: getLLObject must run before getRlOnclick, because getRlOnclick tags the day
		// layouts that getLLObject collected.
		for (int i = 0; i < 2; i++) {
			View view = View.inflate(context, R.layout.item_timeviewpager, null);
			views.add(view);
			getLLObject(view, i);
			getRlOnclick(view, i);
			getTVOnclick(view, i);
			getIVOnclick(view, i);
		}
	}
	
	public void setVisibility(int position) {
		if (viewposition == 1) {
			view1_Images.get(position).setVisibility(View.VISIBLE);
		}else if (viewposition == 2) {
			view2_Images.get(position).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化时间
	 * @param response 
	 * 
	 */
	protected void setData(List<GetDoctorWorkTimeTemplateResponse> response) {
		// Colours each slot from the work-time template and tags it "1" (bookable) or "0".
		// response.get(i) is paired with the day at the same index, Monday first, so the list must
		// have at least seven entries. A value other than "1" or "0" leaves that slot's colour and
		// tag unchanged.
		for (int i = 0; i < view1_tvdays.size(); i++) {
			GetDoctorWorkTimeTemplateResponse workTime = response.get(i);
			List<TextView> tvday = view1_tvdays.get(i);
			TextView tv_am = tvday.get(0);
			TextView tv_pm = tvday.get(1);
			TextView tv_night = tvday.get(2);
			LinearLayout linearLayout = view1_lldays.get(i);
			String todayTime = linearLayout.getTag().toString();
			// This week: days before today are all disabled. For today, a template slot stays
			// bookable only until its cutoff (12:59 morning, 18:59 afternoon, 23:59 evening).
			// Later days follow the template directly.
			if (isTodayAfter(todayTime)) {
				if ("1".equals(workTime.Morning)) {
					if (isBetWeenToday(todayTime)) {
						if (isBetweenAm()) {
							setSelect(tv_am);
						}else {
							setNormal(tv_am);
						}
					}else setSelect(tv_am);
				}else if ("0".equals(workTime.Morning)) setNormal(tv_am);
				
				if ("1".equals(workTime.Afternoon)) {
					if (isBetWeenToday(todayTime)) {
						if (isBetweenPm()) {
							setSelect(tv_pm);
						}else {
							setNormal(tv_pm);
						}
					}else setSelect(tv_pm);;
				}else if ("0".equals(workTime.Afternoon)) setNormal(tv_pm);
				
				if ("1".equals(workTime.Night)) {
					if (isBetWeenToday(todayTime)) {
						if (isBetweenNight()){
							setSelect(tv_night);
						}else {
							setNormal(tv_night);
						}
					}else setSelect(tv_night);
				}else if ("0".equals(workTime.Night)) setNormal(tv_night);
			}else {
				setNormal(tv_am);
				setNormal(tv_pm);
				setNormal(tv_night);
			}
		}
		
		// Next week lies wholly in the future, so the template is applied with no date or time
		// checks.
		for (int i = 0; i < view2_tvdays.size(); i++) {
			GetDoctorWorkTimeTemplateResponse workTime = response.get(i);
			List<TextView> tvday = view2_tvdays.get(i);
			TextView tv_am = tvday.get(0);
			TextView tv_pm = tvday.get(1);
			TextView tv_night = tvday.get(2);
			if ("1".equals(workTime.Morning)) setSelect(tv_am);
			else if ("0".equals(workTime.Morning)) setNormal(tv_am);
			if ("1".equals(workTime.Afternoon)) setSelect(tv_pm);
			else if ("0".equals(workTime.Afternoon)) setNormal(tv_pm);
			if ("1".equals(workTime.Night)) setSelect(tv_night);
			else if ("0".equals(workTime.Night)) setNormal(tv_night);
		}
		
		//当Morning为1并且后面的doneTime与当前时间相同 
		//但是 当前时间已经过了上午的门诊时间所以 将上午设置成灰色
		//判断isTodayAfter 如果已经过了这天 则执行下面的 用灰色显示
		//如果没有过这天 则在判断是否是今天  在今天之前的判断上下午是否过了 如果没有过 就用蓝色  如果过了用灰色
		//在今天之后的全部直接显示蓝色
		
	}
	
	/**
	 * The "1" tag is what the slot click handler checks before it accepts a choice.
	 */
	public void setSelect(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.time_select));
		tv.setTag("1");
	}
	
	/**
	 * The "0" tag makes a tap on the slot show the not-available toast instead of selecting it.
	 */
	public void setNormal(TextView tv) {
		tv.setTextColor(getResources().getColor(R.color.time_normal));
		tv.setTag("0");
	}
	
	/**
	 * Collects each page's slot TextViews into seven lists of three (morning, afternoon, evening).
	 * Page 0 starts a fresh list; page 1 appends to the one set when the field was declared.
	 */
	public void getTVOnclick(View v,int position) {
		if (position == 0) {
			view1_tvdays = new ArrayList<List<TextView>>();
			for (int i = 0; i < tvIDDays.size(); i++) {
				int[] j = tvIDDays.get(i);
				List<TextView> js = new ArrayList<TextView>();
				for (int j2 = 0; j2 < j.length; j2++) {
					TextView tv = (TextView) v.findViewById(j[j2]);
					js.add(tv);
				}
				view1_tvdays.add(js);
			}
		}else if (position == 1) {
			for (int i = 0; i < tvIDDays.size(); i++) {
				int[] j = tvIDDays.get(i);
				List<TextView> js = new ArrayList<TextView>();
				for (int j2 = 0; j2 < j.length; j2++) {
					TextView tv = (TextView) v.findViewById(j[j2]);
					js.add(tv);
				}
				view2_tvdays.add(js);
			}
		}
	}
	
	/**
	 * Collects the checkmark ImageViews in the same [day][slot] layout. setMarkData, initMark and
	 * the slot click handler index them.
	 */
	public void getIVOnclick(View view, int position) {
		if (position == 0) {
			for (int i = 0; i < ivIDDays.size(); i++) {
				int[] k = ivIDDays.get(i);
				List<ImageView> view1_ivday = new ArrayList<ImageView>();
				for (int j = 0; j < k.length; j++) {
					ImageView rl = (ImageView) view.findViewById(k[j]);
					view1_ivday.add(rl);
				}
				view1_ivdays.add(view1_ivday);
			}
		}else if (position == 1) {
			for (int i = 0; i < ivIDDays.size(); i++) {
				int[] k = ivIDDays.get(i);
				List<ImageView> view2_ivday = new ArrayList<ImageView>();
				for (int j = 0; j < k.length; j++) {
					ImageView rl = (ImageView) view.findViewById(k[j]);
					view2_ivday.add(rl);
				}
				view2_ivdays.add(view2_ivday);
			}
		}
	}
	
	/**
	 * Tags each day row with its yyyy-MM-dd date from the page's week list. It then fetches each
	 * slot cell and attaches a click handler that knows its day index i and slot index j.
	 */
	public void getRlOnclick(View view,int position) {
		if (position == 0) {
			for (int i = 0; i < rlIDDays.size(); i++) {
				int[] k = rlIDDays.get(i);
				List<RelativeLayout> view1_rlday = new ArrayList<RelativeLayout>();
				view1_lldays.get(i).setTag(view1_daysStrings.get(i));
				for (int j = 0; j < k.length; j++) {
					RelativeLayout rl = (RelativeLayout) view.findViewById(k[j]);
					setRlOnclick(rl,i,j);
					view1_rlday.add(rl);
				}
				view1_rldays.add(view1_rlday);
			}
		} else if (position == 1) {
			for (int i = 0; i < rlIDDays.size(); i++) {
				int[] k = rlIDDays.get(i);
				List<RelativeLayout> view2_rlday = new ArrayList<RelativeLayout>();
				view2_lldays.get(i).setTag(view2_daysStrings.get(i));
				for (int j = 0; j < k.length; j++) {
					RelativeLayout rl = (RelativeLayout) view.findViewById(k[j]);
					setRlOnclick(rl,i,j);
					view2_rlday.add(rl);
				}
				view2_rldays.add(view2_rlday);
			}
		}
	}
	
	/**
	 * i is the day (0 = Monday) and j is the slot. The page is read from viewposition at click
	 * time. A bookable slot writes its label into tv_time, its date into tv_time's tag, and moves
	 * the single checkmark here.
	 */
	public void setRlOnclick(RelativeLayout rl, final int i, final int j) {
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewposition == 1) {
					String isCheck = (String) view1_tvdays.get(i).get(j).getTag();
					if ("1".equals(isCheck)) {
						String time = view1_lldays.get(i).getTag().toString();
						Date timeDate = null;
						try {
							timeDate = formatter.parse(time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String ampmnight = "";
						if (j == 0) {
							ampmnight = "[上午]";
						}else if (j == 1) {
							ampmnight = "[下午]";
						}else if (j == 2) {
							ampmnight = "[晚上]";
						}
						tv_time.setText(ampmnight + " " + formatMouthAndDay(time) + " " + getWeekOfDate(timeDate));
						tv_time.setTag(time);
						// Hides the previous mark on both pages before this one is shown, so at
						// most one slot carries a mark at any time.
						initMark();
						List<ImageView> list = view1_ivdays.get(i);
						ImageView iv_mark = list.get(j);
						iv_mark.setVisibility(View.VISIBLE);
						view1Row = i;
						view1Column = j;
						
					}else if ("0".equals(isCheck)) {
						ToastUtils.showShort("亲!不再就诊时间。");
					}
					
				}else if (viewposition == 2) {
					String isCheck = (String) view2_tvdays.get(i).get(j).getTag();
					if ("1".equals(isCheck)) {
						String time = view2_lldays.get(i).getTag().toString();
						Date timeDate = null;
						try {
							timeDate = formatter.parse(time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String ampmnight = "";
						if (j == 0) {
							ampmnight = "[上午]";
						}else if (j == 1) {
							ampmnight = "[下午]";
						}else if (j == 2) {
							ampmnight = "[晚上]";
						}
						tv_time.setText(ampmnight + " " + formatMouthAndDay(time) + " " + getWeekOfDate(timeDate));
						tv_time.setTag(time);
						initMark();
						List<ImageView> list = view2_ivdays.get(i);
						ImageView iv_mark = list.get(j);
						iv_mark.setVisibility(View.VISIBLE);
						view2Row = i;
						view2Column = j;
					}else if ("0".equals(isCheck)) {
						ToastUtils.showShort("亲!不再就诊时间。");
					}
				}
			}
		});
	}

	/**
	 * Fills view1_lldays or view2_lldays with the seven day rows of the given page, Monday first.
	 */
	private void getLLObject(View view, int position) {
		if (position == 0) {
			for (int i = 0; i < llIDDays.length; i++) {
				view1_lldays.add((LinearLayout)view.findViewById(llIDDays[i]));
			}
		}else if (position == 1) {
			for (int i = 0; i < llIDDays.length; i++) {
				view2_lldays.add((LinearLayout)view.findViewById(llIDDays[i]));
			}
		}
	}
	
	/**
	 * Uses the row and column last recorded for each page. With no earlier choice, both are 0
	 * (Monday morning) and hiding that mark has no visible effect.
	 */
	public void initMark(){
		 view1_ivdays.get(view1Row).get(view1Column).setVisibility(View.GONE);
		 view2_ivdays.get(view2Row).get(view2Column).setVisibility(View.GONE);
	}
	
	/**
	 * 中间时间显示
	 * @param list
	 */
	private void setCenterDate(List<String> list) {
		// Shows the week as the first and seventh day joined by a dash, each in month-day form.
		tv_date.setText(formatMouthAndDay(list.get(0)) + "-" + formatMouthAndDay(list.get(6)));
	}

	/**
	 * 转化格式月月日日
	 * 
	 * @param d
	 * @return
	 */
	private String formatMouthAndDay(String d) {
		// Reformats a yyyy-MM-dd string as a two-digit month and a two-digit day with the literal
		// characters of this pattern between them. If parsing fails, it returns null.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
		String formatDate = null;
		Date date;
		try {
			date = formatter.parse(d);
			formatDate = simpleDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return formatDate;
	}

	/**
	 * Builds the launch Intent. The registration travels as a Serializable under the key that
	 * getIntentData reads.
	 */
	public static Intent getIntent(Context context,
			RegistrationListResponse registrationListResponse) {
		Intent intent = new Intent(context, AddAddRegistration2Activity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("RegistrationListResponse", registrationListResponse);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * 获取当前时间这周的星期一到星期天的时间
	 */
	public static String[] getStringDate(String date) throws ParseException {
		// Fills seven slots Monday to Sunday around the given yyyy-MM-dd date. Calendar gives
		// Sunday 1 and Monday 2, so a non-Sunday date goes at index dayOfWeek - 2. For a Wednesday
		// (4) it goes at index 2; indexes 1 and 0 get one and two days earlier, and indexes 3 to 6
		// get one to four days later. A Sunday goes at index 6 and the six earlier days fill
		// backward.
		String dayNames[] = new String[7];
		String sDate = date;
		String[] split = sDate.split("-");
		int minWeek = 0;
		int maxWeek = 7;
		String format = "yyyy-MM-dd";
		int dayOfWeek = getDayOfWeek(split[0], split[1], split[2]);
		if (dayOfWeek == 1) {
			dayNames[6] = date;
			for (int i = 5; i >= 0; i--) {
				dayNames[i] = getFormatDateAdd(getStrToDate(date, format), -1,
						format);
				date = dayNames[i];
			}
		} else {
			dayNames[dayOfWeek - 2] = date;
			for (int i = dayOfWeek - 3; i >= minWeek; i--) {
				dayNames[i] = getFormatDateAdd(getStrToDate(date, format), -1,
						format);
				date = dayNames[i];
			}
			date = dayNames[dayOfWeek - 2];
			for (int i = dayOfWeek - 1; i < maxWeek; i++) {
				dayNames[i] = getFormatDateAdd(getStrToDate(date, format), 1,
						format);
				date = dayNames[i];
			}
		}
		return dayNames;
	}

	/**
	 * Returns Calendar's day-of-week value (Sunday = 1 through Saturday = 7) for a date given as
	 * separate year, month and day strings. Month is 1-based in the input and converted to
	 * Calendar's 0-based month.
	 */
	public static int getDayOfWeek(String year, String month, String day) {
		GregorianCalendar gregorianCalendar = new GregorianCalendar(new Integer(
				year).intValue(),
				new Integer(month).intValue() - 1, new Integer(day).intValue());
		return gregorianCalendar.get(GregorianCalendar.DAY_OF_WEEK);
	}

	/**
	 * Adds a number of days through Calendar, so month and year rollovers are handled. The result
	 * is returned formatted.
	 */
	public static String getFormatDateAdd(Date date, int days, String format) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DATE, days);
		return getFormatDateTime(cal.getTime(), format);
	}

	public static String getFormatDateTime(Date date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	public static Date getStrToDate(String dateStr, String format)
			throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.parse(dateStr);
	}

	/**
	 * Calendar's DAY_OF_WEEK minus 1 indexes the name array, which starts at Sunday.
	 * markIsViewPosition compares against these exact names.
	 */
	public static String getWeekOfDate(Date dt) {
		String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		String[] weekDaysCode = { "0", "1", "2", "3", "4", "5", "6" };
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dt);
		int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return weekDaysName[intWeek];
	}

	/**
	 * Serves the two prebuilt pages from views. Pages are added and removed, never re-inflated, so
	 * the view lists collected in initViews keep pointing at the live views.
	 */
	class mPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views == null ? 0 : views.size();
		}

		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
		
	}
	
	/**
	 * Strips the time from currentDate by formatting and re-parsing it, then compares midnights.
	 * Returns true when the day is today or later, and false on a parse failure.
	 */
	public boolean isTodayAfter (String day)  {
		try {
			Date parse = formatter.parse(day);
			String todayString = formatter.format(currentDate);
			if (parse.getTime() >= formatter.parse(todayString).getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Compares the date's midnight with 23:59:59 today, so it is true for today and any earlier
	 * day. Callers check isTodayAfter first, so both passing means the date is today.
	 */
	public boolean isBetWeenToday(String time) {
		SimpleDateFormat eTodayformat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date todayDate = new Date();
		String todayEString = eTodayformat.format(todayDate);
		Date timeDate = null;
		Date todayEDate = null;
		try {
			todayEDate = format.parse(todayEString);
			timeDate = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeDate.getTime() <= todayEDate.getTime();
	}

	/**
	 * The digits and colon in the pattern are copied literally. That produces today's date with
	 * 12:59, which is parsed back and compared with now: true until 12:59 today. isBetweenPm and
	 * isBetweenNight do the same with 18:59 and 23:59.
	 */
	public boolean isBetweenAm() {
		SimpleDateFormat eAmformat = new SimpleDateFormat("yyyy-MM-dd 12:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String eString = eAmformat.format(date);
		try {
			if (format.parse(eString).getTime() >= new Date().getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean isBetweenPm() {
		SimpleDateFormat ePmformat = new SimpleDateFormat("yyyy-MM-dd 18:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String eString = ePmformat.format(date);
		try {
			if (format.parse(eString).getTime() >= new Date().getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean isBetweenNight() {
		SimpleDateFormat eNightformat = new SimpleDateFormat("yyyy-MM-dd 23:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String eString = eNightformat.format(date);
		try {
			if (format.parse(eString).getTime() >= new Date().getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 提醒时间选择
	 */
	private void showRemindTime() {
		// Bottom-sheet picker. Each button stores the minute count in advance and a matching label
		// in tv_remindcontent, then closes. Cancel closes without changing anything.
		View view = getLayoutInflater().inflate(R.layout.dialog_remind_choose,null);
		Button bt_none = (Button) view.findViewById(R.id.bt_none);
		Button bt_happen = (Button) view.findViewById(R.id.bt_happen);
		Button bt_remind5minute = (Button) view.findViewById(R.id.bt_remind5minute);
		Button bt_remind15minute = (Button) view.findViewById(R.id.bt_remind15minute);
		Button bt_remind30minute = (Button) view.findViewById(R.id.bt_remind30minute);
		Button bt_remind1hour = (Button) view.findViewById(R.id.bt_remind1hour);
		Button bt_remind2hour = (Button) view.findViewById(R.id.bt_remind2hour);
		Button bt_remind1day = (Button) view.findViewById(R.id.bt_remind1day);
		Button bt_remind2day = (Button) view.findViewById(R.id.bt_remind2day);
		Button quxiao = (Button) view.findViewById(R.id.quxiao);
		final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height places the dialog at the bottom edge. width MATCH_PARENT
		// makes it span the screen.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		bt_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "-1";
				tv_remindcontent.setText("无");
				dialog.dismiss();
			}
		});
		bt_happen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "0";
				tv_remindcontent.setText("发生时");
				dialog.dismiss();
			}
		});
		bt_remind5minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "5";
				tv_remindcontent.setText("提前5分钟");
				dialog.dismiss();
			}
		});
		bt_remind15minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "15";
				tv_remindcontent.setText("提前15分钟");
				dialog.dismiss();
			}
		});
		bt_remind30minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "30";
				tv_remindcontent.setText("提前30分钟");
				dialog.dismiss();
			}
		});
		bt_remind1hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "60";
				tv_remindcontent.setText("提前1小时");
				dialog.dismiss();
			}
		});
		bt_remind2hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "120";
				tv_remindcontent.setText("提前2小时");
				dialog.dismiss();
			}
		});
		bt_remind1day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "1440";
				tv_remindcontent.setText("提前1天");
				dialog.dismiss();
			}
		});
		bt_remind2day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				advance = "2880";
				tv_remindcontent.setText("提前2天");
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * 保存 
	 * @param userID
	 * @param id
	 * @param goalId
	 * @param time
	 * @param content
	 * @param am
	 * @param advance
	 * @param forme
	 * @param forgoa
	 */
	public void registration(String userID, final String id, final String goalId, final String time,
			final String content, final String am, String advance, String forme, String forgoa) {
		// Sends the edited registration. On code 1000 it forwards a pipe-joined message
		// "id|time|am|doctor name" with type "10" to sendMsgToWeChat, which closes the screen on
		// its own success.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			final RegistrationRequest request = new RegistrationRequest(userID, id, goalId, time, content, am, advance, forme, forgoa);
			LoadingDailog.show(context, "正在保存数据...");
			MeAPI.registration(request,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
							// Msg is split on a literal pipe, escaped because split takes a regex.
							// A "1" before the pipe means the text after it should be shown as a
							// toast.
							String[] split = result.getMsg().split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");
							}
							if (result.getCode() == 1000) {
									String msg = id +"|"+ time +"|"+ am + "|" + UserManager.getUserHomeInfo(context).getName();
									sendMsgToWeChat(UserManager.getUserID()+"", goalId, msg, "10");
							}else {
								result.getCode();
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
	 * 获取有效时间
	 */
	public void GetDoctorWorkTimeTemplate() {
		// Loads the weekly work template. setData then uses it to mark slots as bookable. Until
		// this returns, every slot tag is null and taps on slots do nothing.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			final GetDoctorWorkTimeTemplateRequest request = new GetDoctorWorkTimeTemplateRequest(UserManager.getUserID()+"");
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.getDoctorWorkTimeTemplate(request,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LoadingDailog.dismiss();
							BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
							String[] split = result.getMsg().split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");
							}
							if (result.getCode() == 1000) {
								List<GetDoctorWorkTimeTemplateResponse> response = GetDoctorWorkTimeTemplateResponse.getclazz(result.getData());
								setData(response);
							}else {
								result.getCode();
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
	 * Follow-up call after a successful save. A response code of 1000 finishes the activity; any
	 * other code leaves the screen open.
	 */
	public void sendMsgToWeChat(String userID, String goalID, String msg, String type) {
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(R.string.no_networks_found));
		} else {
			final SendMsgToWeChatRequest request = new SendMsgToWeChatRequest(userID, goalID, msg, type);
			FirstApi.sendMsgToWeChat(request,new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							BaseResponse result = BaseResponse.getBaseResponse(responseInfo.result);
							String[] split = result.getMsg().split("\\|");
							if ("1".equals(split[0])) {
								ToastUtils.showShort(split[1] + "");
							}
							if (result.getCode() == 1000) {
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
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key to goBack's confirmation. It returns false for every key and does
		// not call the superclass.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
	
}
