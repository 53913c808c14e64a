/*
 * A screen where a doctor adds an extra appointment slot for one patient, or edits the one that
 * patient already has. The doctor picks a day and a morning, afternoon or night slot from a
 * two-page pager (this week and next week), sets two reminder toggles, a reminder lead time and a
 * remark, then saves. init builds both week pages, then makes two server calls. The work-time
 * template marks which slots can be tapped, and the existing-registration check pre-fills the form
 * and the tick mark. Saving sends the registration, then a notice message, and closes the screen;
 * viewposition and the recorded day and slot indexes are the state that the tap, tick and save
 * code share.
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
import com.selderix.yikangdoctor.bean.request.CheckRegistrationRequest;
import com.selderix.yikangdoctor.bean.request.GetDoctorWorkTimeTemplateRequest;
import com.selderix.yikangdoctor.bean.request.RegistrationRequest;
import com.selderix.yikangdoctor.bean.request.SendMsgToWeChatRequest;
import com.selderix.yikangdoctor.bean.response.CheckRegistrationResponse;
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

/**
 * 在线加号
 *
 */
public class AddAddRegistrationActivity extends BaseActivity {
	
	
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.et_content)
	EditText et_content;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;//左上角返回图标
	@ViewInject(R.id.tv_right)
	TextView tv_right;//右上角保存文字
	@ViewInject(R.id.tv_time)
	TextView tv_time;//选择的加号时间
	@ViewInject(R.id.tv_remindcontent)
	TextView tv_remindcontent;//提醒时间
	@ViewInject(R.id.tv_date)
	TextView tv_date;
	@ViewInject(R.id.rl_remindtime)//提醒时间
	RelativeLayout rl_remindtime;
	@ViewInject(R.id.rl_lastweek)//上一周
	RelativeLayout rl_lastweek;
	@ViewInject(R.id.tv_leftlastweek)
	TextView tv_leftlastweek;
	@ViewInject(R.id.rl_nextweek)//下一周
	RelativeLayout rl_nextweek;
	@ViewInject(R.id.tv_rightnextweek)
	TextView tv_rightnextweek;	
	@ViewInject(R.id.iv_arrowleft)
	ImageView iv_arrowleft;
	@ViewInject(R.id.iv_arrowright)
	ImageView iv_arrowright;
	@ViewInject(R.id.tlb_remindme)//提醒我togglebutton
	ToggleButton tlb_remindme;
	@ViewInject(R.id.tlb_remindpatient)//提醒患者togglebutton
	ToggleButton tlb_remindpatient;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	@ViewInject(R.id.viewpager)
	ViewPager viewpager;
	@ViewInject(R.id.ll_addview)
	LinearLayout ll_addview;
	
	/**
	 * Holds the two inflated pager pages: index 0 is the current week and index 1 is next week.
	 */
	private ArrayList<View> views;
	List<ImageView> view1_Images;
	List<ImageView> view2_Images;
	
	List<List<ImageView>> view1_everydayMarker;//记录第一个视图每天ivOnclickimg
	List<List<ImageView>> view2_everydayMarker;//记录第二个视图每天ivOnclickimg
	/**
	 * Day (0 = Monday through 6 = Sunday) and slot (0 = morning, 1 = afternoon, 2 = night) of the
	 * tick last shown on each page. initMark reads them to hide that tick before a new one is
	 * shown. They start at 0, so the first clear targets Monday morning.
	 */
	private int view1DayIndex;
	private int view2DayIndex;
	private int view1SlotIndex;
	private int view2SlotIndex;
	
	//向服务器都传递什么值
	String id;
	/**
	 * Reminder lead time in minutes, sent as a string: "-1" means no reminder and "0" means at the
	 * appointment time. The other codes are "5", "15", "30", "60", "120", "1440" and "2880",
	 * shared by initRemindTime and the picker dialog.
	 */
	private String advance="-1";//提前时间
	/**
	 * "1" when the doctor is reminded and "0" when not; forgoa below works the same way for the
	 * patient.
	 */
	private String forme="1";//提醒我
	private String forgoa="1";//提醒患者
	private ArrayList<String> daysStrings;
	private ArrayList<Map<String, String>> weekdays;
	private String isWeek="1";//上周或者下周
	private Context context;
	private SimpleDateFormat formatter;
	private Date currentDate;
	/**
	 * 1 while the current-week page is showing and 2 for next week; slot taps and setVisibility
	 * read it to choose which page's lists to use.
	 */
	private int viewposition=1;//传入的第几个viewpager的位置
    private ArrayList<String> view1_daysStrings;
    private ArrayList<String> view2_daysStrings;
    private Map<String, String> view_time_apn;
    /**
     * When false, tapping the reminder-time row opens nothing. It becomes false only when both
     * toggles are switched off, and true again when either is switched on.
     */
    private boolean advanceIsClick=true;
    /**
     * Per page, seven lists (Monday first) of three slot labels. Each label's tag, "1" selectable
     * or "0" not, is set by setSelect or setNormal and read by the slot click handler.
     */
    List<List<TextView>> view1_tvdays = new ArrayList<List<TextView>>();//第一个view textview（星期一 上下午等）
    List<List<TextView>> view2_tvdays = new ArrayList<List<TextView>>();//第二个view textview
    private SimpleDateFormat sdf_ymd;//格式化 年月日
    List<List<RelativeLayout>> view1_rldays = new ArrayList<List<RelativeLayout>>();//第一个view
    List<List<RelativeLayout>> view2_rldays = new ArrayList<List<RelativeLayout>>();//第二个view
    /**
     * Tick images laid out as [day][slot], in the same order as the label lists.
     */
    List<List<ImageView>> view1_ivdays = new ArrayList<List<ImageView>>();//第一个view
    List<List<ImageView>> view2_ivdays = new ArrayList<List<ImageView>>();//第二个view
    /**
     * One container per weekday. getRlOnclick stores that day's yyyy-MM-dd string in its tag, and
     * setData and the click handler read it back.
     */
    List<LinearLayout> view1_lldays = new ArrayList<LinearLayout>();//第一个view
    List<LinearLayout> view2_lldays = new ArrayList<LinearLayout>();//第二个view
    private int width;
	/**
	 * Resource ids per weekday, each array ordered morning, afternoon, night; the finder methods
	 * walk these to fill the per-page lists.
	 */
	private List<int[]> rlIDDays;
	private List<int[]> tvIDDays;
	private int[] llIDDays;
	private List<int[]> ivIDDays;
	/**
	 * Target id taken from the "goldID" intent extra; it is passed to the check, save and message
	 * calls.
	 */
	private String goalId;
	/**
	 * Slot code ("1", "2" or "3") and date of the registration loaded from the server.
	 */
	String returnAm;
	String returnTime;
	
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Injection must follow setContentView so the annotated fields resolve against the
		// inflated layout.
		setContentView(R.layout.me_addaddregistration_ac);
		context = AddAddRegistrationActivity.this;
		ViewUtils.inject(this);
		//初始化
		init();
		//初始化标题
		initTransparentTitle();
	}
	
	private void init() {
		
		
		// Needed before any server response reaches setMarkData or markIsViewPosition, which parse
		// with it.
		sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
		//初始化title
		initTitle();
		initToggleButton();
		
		// Must run before setCenterDate and initViews, because both read the two lists of seven
		// day strings it fills.
		initWeekDate();

		setCenterDate(view1_daysStrings);
		// 获得要使用的id
		initIDs();
		views = new ArrayList<View>();
		//初始化views
		initViews();
		initIDs();
		initViewPager();
		//获取时间数据
		GetDoctorWorkTimeTemplate();
		goalId = getIntent().getStringExtra("goldID");
		// A response with code 2100 sets id to "0", meaning a new registration; code 1000 fills
		// the form from the existing one.
		checkRegistration(UserManager.getUserID()+"", getIntent().getStringExtra("goldID"));
		
	}
	//初始化数据
	private void initData(List<CheckRegistrationResponse> checkRegistrationResponse) {
		// Only the first entry of the returned list is used.
		CheckRegistrationResponse checkRegistrationResponse2 = checkRegistrationResponse.get(0);
		returnTime = checkRegistrationResponse2.Time;
		returnAm = checkRegistrationResponse2.Am;
		//初始化提醒 提醒时间 备注 加号时间
		initRemind(checkRegistrationResponse2.Forme, checkRegistrationResponse2.Forgoa);
		initRemindTime(checkRegistrationResponse2.Advance);
		initRemark(checkRegistrationResponse2.Content);
		initAddTime(returnTime,returnAm);
		
		//获取img数据
		id = checkRegistrationResponse2.ID;
		// id must be set before any save, because getData sends it unchanged.
		setMarkData(checkRegistrationResponse2.Time,returnAm);
	}
	
	//解析自己的数据进行打√的处理
	private void setMarkData(String time,String returnAm) {
		// Decides which page holds the loaded date by comparing its midnight milliseconds with
		// that page's Monday and Sunday midnights, both ends included. It then shows the tick for
		// that day and slot and records the indexes. A date in neither week shows no tick.
		Date returnDate = null;
		try {
			returnDate = sdf_ymd.parse(time);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Parsed with the date-only format, so this is midnight and equals the Sunday boundary
		// when the date is that Sunday.
		long returnSecond = returnDate.getTime();//需要打勾的日期代表的毫秒数
		
		long view1Week1 = parseString2Second(view1_daysStrings.get(0));//周一毫秒数
		long view1Week7 = parseString2Second(view1_daysStrings.get(6));//周日毫秒数
		
		long view2Week1 = parseString2Second(view2_daysStrings.get(0));//周一毫秒数
		long view2Week7 = parseString2Second(view2_daysStrings.get(6));//周日毫秒数
		
		//如果是本周在第一个视图里
		if(view1Week1 <= returnSecond && view1Week7>= returnSecond){
			//判断当前时间是星期几
			int markIsViewPosition = markIsViewPosition(time);
			// Recorded so a later slot tap can hide this tick through initMark.
			view1DayIndex = markIsViewPosition;
			// Maps the slot code "1", "2" or "3" to index 0, 1 or 2; any other code falls back to
			// 0 (morning).
			int i = 0;
			//判断时间段
			if("1".equals(returnAm)){
				i = 0;
			}else if("2".equals(returnAm)){
				i = 1;
			}else if("3".equals(returnAm)){
				i = 2;
			}
			view1SlotIndex = i;
			List<ImageView> list = view1_ivdays.get(markIsViewPosition);
			ImageView iv_mark = list.get(i);
			//需要判断对比的数据
			//1.是否今天
			if(isTodayAfter(time)){
				//2.是否为今天
				if(isBetWeenToday(time)){
					//关联当前时间段
					if(!isBetweenAm()){
						// For today, the tick stays visible while the current time is before any
						// of the morning, afternoon or night cutoffs, in that order. Since the
						// night cutoff (23:59) is the latest, this works out as visible until
						// 23:59. For example, at 20:00 the morning and afternoon checks fail and
						// the night check passes, so the tick is VISIBLE. Dates before today are
						// hidden.
						iv_mark.setVisibility(View.GONE);
						if(!isBetweenPm()){
							iv_mark.setVisibility(View.GONE);
							if(!isBetweenNight()){
								iv_mark.setVisibility(View.GONE);
							}else{
								iv_mark.setVisibility(View.VISIBLE);
							}
						}else{
							iv_mark.setVisibility(View.VISIBLE);
						}
					}else{
						iv_mark.setVisibility(View.VISIBLE);
					}
				}else{
					iv_mark.setVisibility(View.VISIBLE);
				}
			}else{
				iv_mark.setVisibility(View.GONE);
			}
			
		}else if(view2Week1 <= returnSecond && view2Week7 >= returnSecond){
			//如果是下周在第二个视图里
			int markIsViewPosition = markIsViewPosition(time);
			// Next week's dates are all in the future, so here the tick is shown without any time
			// checks.
			view2DayIndex = markIsViewPosition;
			int i = 0;
			if("1".equals(returnAm)){
				i = 0;
			}else if("2".equals(returnAm)){
				i = 1;
			}else if("3".equals(returnAm)){
				i = 2;
			}
			view2SlotIndex = i;
			List<ImageView> list = view2_ivdays.get(markIsViewPosition);
			ImageView iv_mark = list.get(i);
			iv_mark.setVisibility(View.VISIBLE);
		}
	}
	
	//判断时间代表星期几
	public int markIsViewPosition(String time){
		// Turns a yyyy-MM-dd string into a Monday-first column index (Monday 0 through Sunday 6)
		// by way of the weekday name from getWeekOfDate, so it matches the page layout.
		Date date = null;
		try {
			date = sdf_ymd.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		String weekOfDate = getWeekOfDate(date);
		// If no name matches, the index stays 0 (Monday).
		int index = 0;
		if("星期一".equals(weekOfDate)){
			index = 0;
		}else if("星期二".equals(weekOfDate)){
			index = 1;
		}else if("星期三".equals(weekOfDate)){
			index = 2;
		}else if("星期四".equals(weekOfDate)){
			index = 3;
		}else if("星期五".equals(weekOfDate)){
			index = 4;
		}else if("星期六".equals(weekOfDate)){
			index = 5;
		}else if("星期日".equals(weekOfDate)){
			index = 6;
		}
		return index;
	}
	
	//解析String到 毫秒数
	public long parseString2Second(String time){
		
		// Returns the date's midnight in milliseconds, or 0 if parsing fails.
		Date timeDate = null;
		long time1 = 0;
		try {
			timeDate = sdf_ymd.parse(time);
			time1 = timeDate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time1;
	}
	//初始化加号时间
	private void initAddTime(String time,String am) {
		// The tag keeps the plain yyyy-MM-dd date that getData sends; the text is only for
		// display.
		tv_time.setTag(time);
		String mouthAndDay = formatMouthAndDay(time);
		// Slot codes map to the same bracketed labels that getData parses back; an unknown code
		// gives an empty label, shown as "[]".
		String apn = "";
		if("1".equals(am)){
			apn = "上午";
		}else if("2".equals(am)){
			apn = "下午";
		}else if("3".equals(am)){
			apn = "晚上";
		}
		try {
			// The format is "[label] MMdd-style date weekday", separated by single spaces; getData
			// relies on the label being the first space-separated token.
			tv_time.setText("["+apn+"]"+" "+mouthAndDay+" "+AddAddRegistrationActivity.getWeekOfDate(formatter.parse(time)));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	//初始化提醒数据 我  病人
	private void initRemind(String forme,String forgoa) {
		// Stores the server flags and moves the toggles to match; a value other than "1" or "0" is
		// stored but leaves that toggle as it was.
		this.forme = forme;
		this.forgoa = forgoa;
		
		if("1".equals(forme)){
			tlb_remindme.setToggleOn(true);
		}else if("0".equals(forme)){
			tlb_remindme.setToggleOff(true);
		}
		
		if("1".equals(forgoa)){
			tlb_remindpatient.setToggleOn(true);
		}else if("0".equals(forgoa)){
			tlb_remindpatient.setToggleOff(true);
		}
	}
	
	private void initRemindTime(String advance) {
		// Maps the lead-time code to its label; an unknown code shows an empty label but is still
		// stored as advance.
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
		this.advance  = advance;
	}
	//初始化备注数据
	private void initRemark(String content) {
		// Puts the cursor after the loaded remark so typing appends to it.
		et_content.setText(content);
		Editable etext = et_content.getText();
		Selection.setSelection(etext, etext.length());
	}
	
	public RegistrationListResponse getIntentData(){
		// Reads a serialized RegistrationListResponse from the intent extra of that name; null if
		// the extra is absent.
		RegistrationListResponse intentData = (RegistrationListResponse) getIntent().getSerializableExtra("RegistrationListResponse");
		return intentData;
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("加号");
		tv_right.setText("保存");
	}

	public void initToggleButton(){
		// Both toggles start on, matching the "1" defaults of forme and forgoa.
		tlb_remindme.setToggleOn();
		tlb_remindme.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			
			@Override
			public void onToggle(boolean on) {
				if(on){
					forme = "1";
					advanceIsClick = true;
				}else{
					forme = "0";
					// "0".endsWith(forgoa) is true when forgoa is "0" (or empty). So switching the
					// doctor reminder off while the patient reminder is already off clears the
					// lead time to "-1" and locks the picker; the patient toggle below mirrors
					// this.
					if("0".endsWith(forgoa)){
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
				if(on){
					forgoa = "1";
					advanceIsClick = true;
				}else{
					forgoa = "0";
					if("0".endsWith(forme)){
						advanceIsClick = false;
						tv_remindcontent.setText("无");
						advance = "-1";
					}
				}
			}
		});
	}
	public void initWeekDate(){
		// Fills two lists of seven yyyy-MM-dd strings, Monday to Sunday: one for the week
		// containing today and one for the week containing the same moment seven days later.
		// currentDate is fixed here and later serves as "today" in isTodayAfter.
		view1_daysStrings = new ArrayList<String>();
		view2_daysStrings = new ArrayList<String>();
		
		// 初始化一些数据
		formatter = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = new Date(); // 当期日期
		String[] view1_stringDate = null;
		try {
			// Today's date string is expanded to its full week by getStringDate.
			view1_stringDate = getStringDate(formatter.format(currentDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < view1_stringDate.length; i++) {
			view1_daysStrings.add(view1_stringDate[i]);
		}
		//下周
		long nexttime = currentDate.getTime()+7*24*60*60*1000;
		// 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the product does not overflow
		// before it is widened to long.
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
	
	public void initViewPager(){
		// A swipe updates the header range, the arrow styles and viewposition, exactly as the week
		// buttons in Onclick do, so both ways of changing page leave the same state.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				if(arg0 == 0){
					viewposition = 1;
					setCenterDate(view1_daysStrings);
					iv_arrowleft.setBackgroundResource(R.drawable.arrowleft_hui);
					tv_leftlastweek.setTextColor(getResources().getColor(R.color.gray));
					iv_arrowright.setBackgroundResource(R.drawable.arrow_rightblue);
					tv_rightnextweek.setTextColor(getResources().getColor(R.color.blue));
				}else if(arg0 == 1){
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
		// Set after the listener, so page 0 (this week) is shown first and viewposition stays at
		// its initial 1.
		mPagerAdapter adapter = new mPagerAdapter();
		viewpager.setAdapter(adapter);
		
	}
	/**
	 * Serves the two prebuilt page views directly, with each view acting as its own key object.
	 */
	class mPagerAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			// Returns 0 while views is null, so the pager shows nothing if it is queried before
			// initViews.
			return views == null? 0 : views.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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
			// Pages are added to the container on demand and removed in destroyItem, but the view
			// objects in views stay alive, so the per-page lists built from them stay valid.
			container.addView(views.get(position));
			return views.get(position);
		}
	}
	
	private void initIDs() {
		// Builds the resource-id tables for slot rows, tick images, slot labels and day
		// containers, each ordered Monday first, with slots in the order morning, afternoon,
		// night.
		rlIDDays = new ArrayList<int[]>();
		//初始化每一个一天的点击事件
		//第一天
		int[] rlIDDay_1 =new int[]{R.id.rl_monam,R.id.rl_monpm,R.id.rl_monnight};
		int[] rlIDDay_2=new int[]{R.id.rl_tueam,R.id.rl_tuepm,R.id.rl_tuenight};
		int[] rlIDDay_3=new int[]{R.id.rl_wedam,R.id.rl_wedpm,R.id.rl_wednight};
		int[] rlIDDay_4=new int[]{R.id.rl_thursam,R.id.rl_thurspm,R.id.rl_thursnight};
		int[] rlIDDay_5=new int[]{R.id.rl_friam,R.id.rl_fripm,R.id.rl_frinight};
		int[] rlIDDay_6=new int[]{R.id.rl_satam,R.id.rl_satpm,R.id.rl_satnight};
		int[] rlIDDay_7=new int[]{R.id.rl_sunam,R.id.rl_sunpm,R.id.rl_sunnight};
		rlIDDays.add(rlIDDay_1);
		rlIDDays.add(rlIDDay_2);
		rlIDDays.add(rlIDDay_3);
		rlIDDays.add(rlIDDay_4);
		rlIDDays.add(rlIDDay_5);
		rlIDDays.add(rlIDDay_6);
		rlIDDays.add(rlIDDay_7);
		
		//初始化一个一天的ivimage
		ivIDDays = new ArrayList<int[]>();
		//第一天
		int[] ivIDDay_1 =new int[]{R.id.iv_monam,R.id.iv_monpm,R.id.iv_monnight};
		int[] ivIDDay_2=new int[]{R.id.iv_tueam,R.id.iv_tuepm,R.id.iv_tuenight};
		int[] ivIDDay_3=new int[]{R.id.iv_wedam,R.id.iv_wedpm,R.id.iv_wednight};
		int[] ivIDDay_4=new int[]{R.id.iv_thursam,R.id.iv_thurspm,R.id.iv_thursnight};
		int[] ivIDDay_5=new int[]{R.id.iv_friam,R.id.iv_fripm,R.id.iv_frinight};
		int[] ivIDDay_6=new int[]{R.id.iv_satam,R.id.iv_satpm,R.id.iv_satnight};
		int[] ivIDDay_7=new int[]{R.id.iv_sunam,R.id.iv_sunpm,R.id.iv_sunnight};
		ivIDDays.add(ivIDDay_1);
		ivIDDays.add(ivIDDay_2);
		ivIDDays.add(ivIDDay_3);
		ivIDDays.add(ivIDDay_4);
		ivIDDays.add(ivIDDay_5);
		ivIDDays.add(ivIDDay_6);
		ivIDDays.add(ivIDDay_7);
		
		//初始化每一天的tv
		int[] tvIDDay_1=new int[]{R.id.tv_monam,R.id.tv_monpm,R.id.tv_monnight};
		int[] tvIDDay_2=new int[]{R.id.tv_tueam,R.id.tv_tuepm,R.id.tv_tuenight};
		int[] tvIDDay_3=new int[]{R.id.tv_wedam,R.id.tv_wedpm,R.id.tv_wednight};
		int[] tvIDDay_4=new int[]{R.id.tv_thursam,R.id.tv_thurspm,R.id.tv_thursnight};
		int[] tvIDDay_5=new int[]{R.id.tv_friam,R.id.tv_fripm,R.id.tv_frinight};
		int[] tvIDDay_6=new int[]{R.id.tv_satam,R.id.tv_satpm,R.id.tv_satnight};
		int[] tvIDDay_7=new int[]{R.id.tv_sunam,R.id.tv_sunpm,R.id.tv_sunnight};
		tvIDDays = new ArrayList<int[]>();
		tvIDDays.add(tvIDDay_1);
		tvIDDays.add(tvIDDay_2);
		tvIDDays.add(tvIDDay_3);
		tvIDDays.add(tvIDDay_4);
		tvIDDays.add(tvIDDay_5);
		tvIDDays.add(tvIDDay_6);
		tvIDDays.add(tvIDDay_7);
		
		//每一天的ll
		llIDDays = new int[]{R.id.ll_mon,R.id.ll_tue,R.id.ll_wed,R.id.ll_thurs,R.id.ll_fri,R.id.ll_sat,R.id.ll_sun};
		
	}
	/**
	 * 初始化透明标题栏
	 */
	public void initTransparentTitle() {
		// The spacer view starts at zero height. On API 19 and above the status bar is made
		// translucent, and the spacer is given titleHeight so content sits below the status bar.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			//透明状态栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}
	/**
	 * Handles the two week buttons, the reminder-time row, back (rl_left) and save (rl_right).
	 */
	@OnClick({R.id.rl_lastweek,R.id.rl_nextweek,R.id.rl_remindtime,R.id.rl_left,R.id.rl_right})
	public void Onclick(View v){
		switch (v.getId()) {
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
			// The picker opens only while at least one reminder toggle is on.
			if(advanceIsClick)
				showRemindTime();
			break;
		case R.id.rl_left:
			goBack();
			break;
		case R.id.rl_right:
			getData();
			break;

		default:
			break;
		}
	}
	
	private void goBack() {
		// Asks for confirmation first; OK finishes the activity and Cancel only closes the dialog.
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("您确定放弃本次操作吗?");
		dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	//保存数据的方法
	private void getData() {
		//获取时间
		String timeDate = tv_time.getText().toString();
		// An empty label means no slot has been picked yet, either by a tap or from the loaded
		// registration.
		if(TextUtils.isEmpty(timeDate)){
			ToastUtils.showShort("请选择加号!");
		}else{
			//1.时间段
			String am = timeDate.split(" ")[0];
			// Turns the bracketed label back into the slot code the server expects ("1", "2" or
			// "3"); an unmatched label is sent as it is.
			if("[上午]".equals(am)){
				am = "1";
			}else if("[下午]".equals(am)){
				am = "2";
			}else if("[晚上]".equals(am)){
				am = "3";
			}
			//2.日期
			String time = tv_time.getTag().toString();
			//3.备注
			String content = et_content.getText().toString();
			//4.提醒
			if("1".equals(forme) || "1".equals(forgoa)){
				// A lead time is required only while at least one reminder is on; with both off,
				// "-1" is sent.
				if("-1".equals(advance)){
					ToastUtils.showShort("当提醒我或者提醒患者开关按钮处于开启状态时,请选择提醒时间!");
				}else{
					//提交服务器的方法
					registration(UserManager.getUserID()+"",id,goalId,time,content,am,advance,forme,forgoa);
				}
			}else{
				//提交服务器的方法
				registration(UserManager.getUserID()+"",id,goalId,time,content,am,advance,forme,forgoa);
			}
		}
		
	}
	
	public void initViews(){
		for (int i = 0; i < 2; i++) {
			// Each page is inflated from the same layout, so both pages use identical child ids,
			// and lookups are always made inside the page view itself.
			View inflate = View.inflate(context, R.layout.item_timeviewpager, null);
			views.add(inflate);
			// Must come before getRlOnclick, which tags the day containers this call collects.
			getLLObject(inflate,i);
			getRlOnclick(inflate,i);
			getTVOnclick(inflate,i);
			getIVOnclick(inflate,i);
		}
	}

	public void setVisibility(int position) {
		// Reads view1_Images or view2_Images, chosen by viewposition.
		if(viewposition == 1){
			view1_Images.get(position).setVisibility(View.VISIBLE);
		}else if(viewposition == 2){
			view2_Images.get(position).setVisibility(View.VISIBLE);
		}
	}

	protected void setData(List<GetDoctorWorkTimeTemplateResponse> response) {
		// Page one (this week): a date before today has all three slots disabled. For today or
		// later, a slot is enabled when the template marks it "1"; for today it must also be
		// before that slot's cutoff (12:59, 18:59 or 23:59). For example, at 14:00 today, a
		// template with morning and afternoon "1" disables the morning and enables the afternoon.
		for (int i = 0; i < view1_tvdays.size(); i++) {
			// The response must hold at least seven entries, read in the same Monday-first order
			// as the columns.
			GetDoctorWorkTimeTemplateResponse workTime = response.get(i);
			List<TextView> tvday = view1_tvdays.get(i);
			TextView tv_am = tvday.get(0);
			TextView tv_pm = tvday.get(1);
			TextView tv_night = tvday.get(2);
			LinearLayout linearLayout = view1_lldays.get(i);
			// The date tag set by getRlOnclick; the day containers must be tagged before this
			// runs.
			Object todayTime2 = linearLayout.getTag();
			String todayTime = todayTime2.toString();
			if(isTodayAfter(todayTime)){
				//上午
				if("1".equals(workTime.Morning)){
					//1.是否为今天
					if(isBetWeenToday(todayTime)){
						//关联当前时间段
						if(!isBetweenAm()){
							setNormal(tv_am);
						}else{
							setSelect(tv_am);
						}
					}else{
						setSelect(tv_am);
					}
					
				}else if("0".equals(workTime.Morning)){
					setNormal(tv_am);
				}
				//下午
				if("1".equals(workTime.Afternoon)){
					//1.是否为今天
					if(isBetWeenToday(todayTime)){
						//关联当前时间段
						if(!isBetweenPm()){
							setNormal(tv_pm);
						}else{
							setSelect(tv_pm);
						}
					}else{
						setSelect(tv_pm);
					}
					
					
				}else if("0".equals(workTime.Afternoon)){
					setNormal(tv_pm);
				}
				//晚上
				if("1".equals(workTime.Night)){
					//1.是否为今天
					if(isBetWeenToday(todayTime)){
						//关联当前时间段
						if(!isBetweenNight()){
							setNormal(tv_night);
						}else{
							setSelect(tv_night);
						}
					}else{
						setSelect(tv_night);
					}
				}else if("0".equals(workTime.Night)){
					setNormal(tv_night);
				}
			}else{
				setNormal(tv_am);
				setNormal(tv_pm);
				setNormal(tv_night);
			}
		}
		
		// Next week is entirely in the future, so page two uses the template alone.
		for (int i = 0; i < view2_tvdays.size(); i++) {
			final GetDoctorWorkTimeTemplateResponse workTime = response.get(i);
			final List<TextView> tvday = view2_tvdays.get(i);
			final TextView tv_am = tvday.get(0);
			final TextView tv_pm = tvday.get(1);
			final TextView tv_night = tvday.get(2);
			//上午
			if("1".equals(workTime.Morning)){
				setSelect(tv_am);
			}else if("0".equals(workTime.Morning)){
				setNormal(tv_am);
			}
			//下午
			if("1".equals(workTime.Afternoon)){
				setSelect(tv_pm);
			}else if("0".equals(workTime.Afternoon)){
				setNormal(tv_pm);
			}
			//晚上
			if("1".equals(workTime.Night)){
				setSelect(tv_night);
			}else if("0".equals(workTime.Night)){
				setNormal(tv_night);
			}
		}
		
	}
	public void setSelect(TextView tv){
		// The tag set here is what the slot click handler tests; the color only shows the state.
		tv.setTextColor(getResources().getColor(R.color.time_select));
		tv.setTag("1");
	}
	public void setNormal(TextView tv){
		tv.setTextColor(getResources().getColor(R.color.time_normal));
		tv.setTag("0");
	}
	public void getTVOnclick(View v,int position){
		// For page 0 the list is replaced before filling, so this page's labels are not appended
		// to the initial empty list.
		if(position == 0){
			//根据ID与v获取textview
			view1_tvdays = new ArrayList<List<TextView>>();
			for (int i = 0; i < tvIDDays.size(); i++) {
				int[] js = tvIDDays.get(i);
				List<TextView> tvs = new ArrayList<TextView>();
				for (int j = 0; j < js.length; j++) {
					int intR = js[j];
					TextView findViewById = (TextView)v.findViewById(intR);
					tvs.add(findViewById);
					
				}
				view1_tvdays.add(tvs);
			}
		}else if(position == 1){
			//根据ID与v获取textview
			for (int i = 0; i < tvIDDays.size(); i++) {
				int[] js = tvIDDays.get(i);
				List<TextView> tvs = new ArrayList<TextView>();
				for (int j = 0; j < js.length; j++) {
					int intR = js[j];
					TextView findViewById = (TextView)v.findViewById(intR);
					tvs.add(findViewById);
					
				}
				view2_tvdays.add(tvs);
			}
		}
		
	}
	//获取每天各时间段的打√图片
	public void getIVOnclick(View view,int position){
		// Collects each day's three tick images for the given page into the [day][slot] list.
		if(position ==0){
			for (int i = 0; i < ivIDDays.size(); i++) {
				int[] ks= ivIDDays.get(i);
				List<ImageView> view1_ivday = new ArrayList<ImageView>();
				for(int j = 0 ; j < ks.length ; j++){
					int intR = ks[j];
					ImageView rl = (ImageView) view.findViewById(intR);
					view1_ivday.add(rl);
				}
				view1_ivdays.add(view1_ivday);
			}
		}else if (position ==1){
			for (int i = 0; i < ivIDDays.size(); i++) {
				int[] ks= ivIDDays.get(i);
				List<ImageView> view2_ivday = new ArrayList<ImageView>();
				for(int j = 0 ; j < ks.length ; j++){
					int intR = ks[j];
					ImageView rl = (ImageView) view.findViewById(intR);
					view2_ivday.add(rl);
				}
				view2_ivdays.add(view2_ivday);
			}
		}
		
	}
	//设置rlOnclick点击事件
	public void getRlOnclick(View view,int position){
		// Tags each day container with its date and attaches a click listener to every slot row,
		// keeping the row lists per page.
		if(position ==0){
			for (int i = 0; i < rlIDDays.size(); i++) {
				int[] ks= rlIDDays.get(i);
				List<RelativeLayout> view1_rlday = new ArrayList<RelativeLayout>();
				// view1_lldays must already hold seven entries here, which getLLObject supplies
				// earlier in the same loop pass.
				view1_lldays.get(i).setTag(view1_daysStrings.get(i));//设置日期
				for(int j = 0 ; j < ks.length ; j++){
					int intR = ks[j];
					RelativeLayout rl = (RelativeLayout) view.findViewById(intR);
					// i and j are captured by the listener, so each row always refers to its own
					// day and slot.
					setRlOnclick(rl,i,j);
					view1_rlday.add(rl);
				}
				view1_rldays.add(view1_rlday);
			}
		}else if (position ==1){
			for (int i = 0; i < rlIDDays.size(); i++) {
				int[] ks= rlIDDays.get(i);
				List<RelativeLayout> view2_rlday = new ArrayList<RelativeLayout>();
				view2_lldays.get(i).setTag(view2_daysStrings.get(i));//设置日期
				for(int j = 0 ; j < ks.length ; j++){
					int intR = ks[j];
					RelativeLayout rl = (RelativeLayout) view.findViewById(intR);
					setRlOnclick(rl,i,j);
					view2_rlday.add(rl);
				}
				view2_rldays.add(view2_rlday);
			}
		}
	}
	
	/**
	 * A tap is ignored until the template has tagged the labels. With tag "1", it writes the label
	 * text and date tag into tv_time, hides the previous ticks, shows this one and records its
	 * indexes. With tag "0", it only shows a toast.
	 */
	public void setRlOnclick(RelativeLayout rl ,final int i,final int j ){
		rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//根据时间段的tag判断是否可选
				if(viewposition == 1){
					// Uses the page given by viewposition, not the page the row belongs to; both
					// pages have the same day and slot layout.
					String isCheck = (String) view1_tvdays.get(i).get(j).getTag();
					if("1".equals(isCheck)){
						String time = view1_lldays.get(i).getTag().toString();
						Date timeDate = null;
						try {
							timeDate = formatter.parse(time);
						} catch (ParseException e1) {
							e1.printStackTrace();
						}
						String ampmnight="";
						if(j==0){
							ampmnight="[上午]";
						}else if(j==1){
							ampmnight="[下午]";
						}else if(j==2){
							ampmnight="[晚上]";
						}
						// Same "[label] date weekday" layout as initAddTime, which getData parses.
						tv_time.setText(ampmnight+" "+formatMouthAndDay(time)+" "+getWeekOfDate(timeDate));
						tv_time.setTag(time);
						// Hides the recorded tick on both pages, so at most one slot appears
						// ticked across both weeks.
						initMark();
						List<ImageView> list = view1_ivdays.get(i);
						ImageView imageView = list.get(j);
						imageView.setVisibility(View.VISIBLE);
						//记录清单
						view1DayIndex = i;
						view1SlotIndex = j;
					}else if("0".equals(isCheck)){
						// Selectable and non-selectable slots differ only in tag; the toast is the
						// only response to a disabled slot.
						ToastUtils.showShort("亲!不再就诊时间。");
					}
				}else if(viewposition == 2){
					String isCheck = (String) view2_tvdays.get(i).get(j).getTag();
					if("1".equals(isCheck)){
						String time = view2_lldays.get(i).getTag().toString();
						Date timeDate = null;
						try {
							timeDate = formatter.parse(time);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						String ampmnight="";
						if(j==0){
							ampmnight="[上午]";
						}else if(j==1){
							ampmnight="[下午]";
						}else if(j==2){
							ampmnight="[晚上]";
						}
						tv_time.setText(ampmnight+" "+formatMouthAndDay(time)+" "+getWeekOfDate(timeDate));
						tv_time.setTag(time);
						initMark();
						List<ImageView> list = view2_ivdays.get(i);
						ImageView imageView = list.get(j);
						imageView.setVisibility(View.VISIBLE);
						//记录清单
						view2DayIndex = i;
						view2SlotIndex = j;
					}else if("0".equals(isCheck)){
						ToastUtils.showShort("亲!不再就诊时间。");
					}
				}
			}
		});
	}
	
	/**获取每一天的linearlayout**/
		private void getLLObject(View view, int position) {
			// Collects the seven day containers of a page, Monday first, in the order of the id
			// table.
			if(position == 0){
				for (int i = 0; i < llIDDays.length; i++) {
					LinearLayout ll = (LinearLayout) view.findViewById(llIDDays[i]);
					view1_lldays.add(ll);
				}
			}else if(position == 1){
				for (int i = 0; i < llIDDays.length; i++) {
					LinearLayout ll = (LinearLayout) view.findViewById(llIDDays[i]);
					view2_lldays.add(ll);
				}
			}
		}
	//清除记录的打√状态
	public void initMark(){
		// Hides the tick at each page's recorded day and slot. Both pages are cleared because the
		// new pick may be on either week.
		view1_ivdays.get(view1DayIndex).get(view1SlotIndex).setVisibility(View.GONE);
		view2_ivdays.get(view2DayIndex).get(view2SlotIndex).setVisibility(View.GONE);
	}
	
	private void setCenterDate(List<String> list) {
		// The header shows the Monday and Sunday of the given week list, so the list must hold
		// seven entries.
		tv_date.setText(formatMouthAndDay(list.get(0))
				+"-"
				+formatMouthAndDay(list.get(6)));
	}
	/**
	 * 格式化时间:把2014-01-01转换成01月01日
	 * @param d
	 * @return
	 */
	private String formatMouthAndDay(String d){
		// Parses yyyy-MM-dd with formatter and reformats as month and day; returns null if parsing
		// fails.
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
	
	
	public static Intent getIntent(Context context, String goldID){
		// Builds the launch intent; the "goldID" extra is read back in init as goalId.
		Intent intent = new Intent(context, AddAddRegistrationActivity.class);
		intent.putExtra("goldID", goldID);
		return intent;
		
	}
	
	public static String[] getStringDate(String date)throws ParseException{
		 // Returns the seven yyyy-MM-dd strings from Monday to Sunday of the week containing the
		 // given date. Calendar numbers the days 1 = Sunday through 7 = Saturday, so a Sunday is
		 // handled separately as the last slot.
		 String[] weeks=new String[7]; 
		  String[] sp=date.split("-"); 
		  int week=AddAddRegistrationActivity.getDayOfWeek(sp[0],sp[1],sp[2]); 
		  int temp=0;
		 
		  // Sunday: the input fills index 6, and each of indexes 5 down to 0 is the previous
		  // slot's date minus one day.
		  if (week==1){
		   weeks[6]=date;
		   temp=5;
		   for (int i=temp;i>=0;i--){
		    weeks[i]=AddAddRegistrationActivity.getFormatDateAdd(AddAddRegistrationActivity.getStrToDate(date, "yyyy-MM-dd"), -1, "yyyy-MM-dd");
		    date=weeks[i];
		    
		   }
		  }
		  else{
		   
		   // Monday (2) maps to index 0 and Saturday (7) to 5. For a Wednesday (4), temp is 2:
		   // indexes 1 and 0 are one and two days earlier, and indexes 3 to 6 are one to four days
		   // later.
		   temp=week-2;
		   weeks[temp]=date;
		   
		   int i=temp-1;
		 
		   while (i>=0){
		    weeks[i]=AddAddRegistrationActivity.getFormatDateAdd(AddAddRegistrationActivity.getStrToDate(date, "yyyy-MM-dd"), -1, "yyyy-MM-dd");
		    date=weeks[i];
		    i--;
		   }

		 // Resets to the input date so the forward fill starts from it rather than from the
		 // earliest day just computed.
		 date=weeks[temp];
		 i=temp+1;
		 while (i<7){
		   weeks[i]=AddAddRegistrationActivity.getFormatDateAdd(AddAddRegistrationActivity.getStrToDate(date, "yyyy-MM-dd"), 1,"yyyy-MM-dd");
		   date=weeks[i];
		   i++;
		  }
		  } 
		  return weeks;
		  }
	
	public static int getDayOfWeek(String year,String month,String day){
		// Calendar months are zero-based, so the month is reduced by one; the result runs from 1
		// (Sunday) to 7 (Saturday).
		return new GregorianCalendar(new Integer(year),new Integer(month)-1,new Integer(day)).get(Calendar.DAY_OF_WEEK);
	}
	
	public static String getFormatDateAdd(Date date,int amount,String format){
		// Calendar.add rolls over month and year ends, so subtracting a day from the first of a
		// month gives the last day of the previous month.
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		cal.add(Calendar.DATE, amount);
		return getFormatDateTime(cal.getTime(), format);
	}
	
	public static String getFormatDateTime(Date date,String format){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	public static Date getStrToDate(String date,String format)throws ParseException{
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.parse(date);
	}
	
	public static String getWeekOfDate(Date date) {  
        String[] weekDaysName = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", 
                "星期六" };  
        String[] weekDaysCode = { "0", "1", "2", "3", "4", "5", "6" };  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  
        // Converts 1..7 into 0..6 to index the Sunday-first name array.
        int intWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;  
        return weekDaysName[intWeek];  
    } 
	
	public boolean isTodayAfter(String day){
		// True when the date is today or later. Today is currentDate cut to midnight by formatting
		// and parsing it back, so any time today compares equal. A parse failure returns false.
		try {
			Date parse = formatter.parse(day);
			String todayString = formatter.format(currentDate);
			Date todayStringDate = formatter.parse(todayString);
			if(parse.getTime() >= todayStringDate.getTime()){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean isBetWeenToday(String time){
		// Builds today's 23:59:59 by putting literal time text into the format pattern, then
		// parses it back. The method returns true when the given date (at midnight) is not after
		// that moment; combined with isTodayAfter, this picks out today.
		SimpleDateFormat eTodayformat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date todayDate = new Date();
		String todayEString = eTodayformat.format(todayDate);
		Date todayEDate = null;
		Date timeDate = null;
		try {
			todayEDate = format.parse(todayEString);
			timeDate = formatter.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(timeDate.getTime() <= todayEDate.getTime()){
			return true;
		}else{
			return false;
		}
	}
	public boolean isBetweenAm(){
		// True while the current time is at or before today's 12:59. The afternoon and night
		// checks below work the same way with 18:59 and 23:59.
		SimpleDateFormat eAmformat = new SimpleDateFormat("yyyy-MM-dd 12:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String eString = eAmformat.format(date);
		try {
			Date date2 = format.parse(eString);
			if(date2.getTime() >= new Date().getTime()){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean isBetweenPm(){
		SimpleDateFormat ePmformat = new SimpleDateFormat("yyyy-MM-dd 18:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String eString = ePmformat.format(date);
		try {
			Date date2 = format.parse(eString);
			if(date2.getTime() >= new Date().getTime()){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	public boolean isBetweenNight(){
		SimpleDateFormat eNightformat = new SimpleDateFormat("yyyy-MM-dd 23:59");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		String eString = eNightformat.format(date);
		try {
			Date date2 = format.parse(eString);
			if(date2.getTime() >= new Date().getTime()){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	private void showRemindTime() {
		// Opens a full-width bottom dialog. Each button stores its lead-time code in advance,
		// shows the matching label and closes the dialog; cancel closes without changes.
		View view = getLayoutInflater().inflate(R.layout.dialog_remind_choose, null);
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
		final Dialog dialog = new Dialog(AddAddRegistrationActivity.this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		// 设置显示动画
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y offset equal to the screen height pushes the window down to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width=ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		// 设置显示位置
		dialog.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		bt_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "-1";
				tv_remindcontent.setText("无");
				dialog.dismiss();
			}
		});
		bt_happen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "0";
				tv_remindcontent.setText("发生时");
				dialog.dismiss();
			}
		});
		bt_remind5minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "5";
				tv_remindcontent.setText("提前5分钟");
				dialog.dismiss();
			}
		});
		bt_remind15minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "15";
				tv_remindcontent.setText("提前15分钟");
				dialog.dismiss();
			}
		});
		bt_remind30minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "30";
				tv_remindcontent.setText("提前30分钟");
				dialog.dismiss();
			}
		});
		bt_remind1hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "60";
				tv_remindcontent.setText("提前1小时");
				dialog.dismiss();
			}
		});
		bt_remind2hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "120";
				tv_remindcontent.setText("提前2小时");
				dialog.dismiss();
			}
		});
		bt_remind1day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "1440";
				tv_remindcontent.setText("提前1天");
				dialog.dismiss();
			}
		});
		bt_remind2day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				advance = "2880";
				tv_remindcontent.setText("提前2天");
				dialog.dismiss();
			}
		});
		quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
//问诊数修改加号
	public void registration(final String userID,final String id,final String goalId,final String time,final String content,final String am,final String advance,final String forme,final String forgoa){
		// Saves the registration; id "0" means a new one. On code 1000 it sends the notice message
		// and closes the screen. A message whose first "|" part is "1" has its second part shown
		// as a toast.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			RegistrationRequest request = new RegistrationRequest(userID,id,goalId,time,content,am,advance,forme,forgoa);
			LoadingDailog.show(context, "正在保存数据...");
			MeAPI.registration(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1]+"");
					}
					if (result.getCode() == 1000) {
						//与用户沟通
						String msg = id+"|"+time+"|"+am+"|"+UserManager.getUserHomeInfo(context).getName();
						sendMsgToWeChat(UserManager.getUserID()+"", goalId, msg,"10");
						finish();
						
						
					} else {
						result.getCode();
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
	//获取医生出诊时间模板
	public void GetDoctorWorkTimeTemplate(){
		// Fetches the weekly template that setData uses to mark slots; only code 1000 applies it.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			GetDoctorWorkTimeTemplateRequest request = new GetDoctorWorkTimeTemplateRequest(UserManager.getUserID()+"");
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.getDoctorWorkTimeTemplate(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1]+"");
					}
					if (result.getCode() == 1000) {
						List<GetDoctorWorkTimeTemplateResponse> response=GetDoctorWorkTimeTemplateResponse.getclazz(result.getData());
						setData(response);
					} else {
						result.getCode();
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
	
	//查询已有的加号
	public void checkRegistration(String userID,String goalID){
		// Loads any existing registration for this target: code 1000 fills the form and tick, and
		// 2100 keeps id at "0", so the save creates a new one.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			CheckRegistrationRequest request = new CheckRegistrationRequest(userID,goalID);
			LoadingDailog.show(context, "正在获取数据...");
			MeAPI.checkRegistration(request, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LoadingDailog.dismiss();
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1]+"");
					}
					if (result.getCode() == 1000) {
						List<CheckRegistrationResponse> checkRegistrationResponse = CheckRegistrationResponse.getclazz(result.getData());
						initData(checkRegistrationResponse);
					} else if(result.getCode() == 2100){
						//状态仍然保持新增状态!
						id = "0";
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
	
	/**
	 * Sends the notice built after a save; on code 1000 it also calls finish, which the caller has
	 * already called.
	 */
	public void sendMsgToWeChat(String userID,String goalID,String msg,String type){
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
		} else {
			SendMsgToWeChatRequest request = new SendMsgToWeChatRequest(userID,goalID,msg,type);
			FirstApi.sendMsgToWeChat(request, new RequestCallBack<String>() {
				
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					BaseResponse result = BaseResponse
							.getBaseResponse(responseInfo.result);
					String[] split = result.getMsg().split("\\|");
					if ("1".equals(split[0])) {
						ToastUtils.showShort(split[1]+"");
					}
					if (result.getCode() == 1000) {
						finish();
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The superclass is not called, so the back key opens the confirmation dialog instead of
		// closing the screen, and the dialog's OK button finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}
}
