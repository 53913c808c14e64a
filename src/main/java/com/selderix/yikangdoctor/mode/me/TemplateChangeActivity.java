/*
 * Edits a stored follow-up plan template and saves it back to the server. On create it sends two
 * requests. The detail request fills the form: reminder toggles, reminder time, start and end
 * dates, the template name and one row per measurement item. The item request fills the list of
 * pickable item names. The `views` list holds the item rows in order, and each row keeps its data
 * in view tags (row kind, TemplateDetailID, "type|value" cycle) that getData reads back. Picked
 * values return through returnDate and onActivityResult, using fields that record which field or
 * row is waiting. Saving needs the detail response to have arrived, because its TemplateID is
 * sent.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ruit.utils.sdk.SPUtils;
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
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.base.BaseResponse;
import com.selderix.yikangdoctor.bean.ItemDatas;
import com.selderix.yikangdoctor.bean.request.InspectionItemRequest;
import com.selderix.yikangdoctor.bean.request.PlantemplateDetailRequest;
import com.selderix.yikangdoctor.bean.request.SavePlantemplateRequest;
import com.selderix.yikangdoctor.bean.response.InspectionItemResponse;
import com.selderix.yikangdoctor.bean.response.PlantemplateDetailResponse;
import com.selderix.yikangdoctor.net.MeAPI;
import com.selderix.yikangdoctor.userManager.UserManager;
import com.selderix.yikangdoctor.utils.DateListener;
import com.selderix.yikangdoctor.utils.DateUtil_2;
import com.selderix.yikangdoctor.view.TimeUtil;
import com.zcw.togglebutton.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Implements DateListener so that the DateUtil_2 date picker, which is given this activity, can
 * hand the picked date back through returnDate.
 */
public class TemplateChangeActivity extends BaseActivity implements
		DateListener {

	/**
	 * Holds the "yyyy-MM-dd" format. It is used to show the start and end dates and to parse them
	 * again for the comparisons in returnDate.
	 */
	private SimpleDateFormat sdf;
	/**
	 * Item rows in display order. This list, not ll_addcontent, is the source of truth:
	 * setContentView rebuilds the layout from it and getData reads each row from it.
	 */
	private List<View> views;
	private SimpleDateFormat sdfTime;
	/**
	 * Taken from the launching intent. After a successful save it decides whether TemplateActivity
	 * is also finished.
	 */
	private String patientId;
	/** 标题右边 */
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	/** header */
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	/** header title */
	@ViewInject(R.id.tv_center)
	TextView tv_center;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.tv_starttime)
	TextView tv_starttime;
	@ViewInject(R.id.tv_endtime)
	TextView tv_endtime;
	@ViewInject(R.id.et_topcontent)
	EditText et_topcontent;
	@ViewInject(R.id.rl_edit_title)
	RelativeLayout rl_edit_title;
	@ViewInject(R.id.ll_addcontent)
	LinearLayout ll_addcontent;
	@ViewInject(R.id.tlb_me)
	ToggleButton tlb_me;
	@ViewInject(R.id.tlb_patient)
	ToggleButton tlb_patient;
	@ViewInject(R.id.tv_addmore)
	TextView tv_addmore;
	@ViewInject(R.id.rl_topdelete)
	RelativeLayout rl_topdelete;
	@ViewInject(R.id.rl_tip_cancel)
	RelativeLayout rl_tip_cancel;
	@ViewInject(R.id.rl_tip_gone)
	RelativeLayout rl_tip_gone;

	@ViewInject(R.id.tv_remindcontent)
	TextView tv_remindcontent;
	@ViewInject(R.id.tv_ba)
	TextView tv_ba;
	/**
	 * Points at the repeat-cycle text of the row whose cycle picker was opened last, so the 2206
	 * result updates that row. It is null until a repeat cell is clicked.
	 */
	TextView tv_repeattime;
	/**
	 * Points at the item-name text of the row that chose the custom entry. The 2207 result writes
	 * into it.
	 */
	TextView tv_projectcustom;
	/**
	 * Either "START" or "END". It is set just before the date picker opens, so returnDate knows
	 * which field the picked date belongs to.
	 */
	private String whichButton;

	private Context context;
	/**
	 * Detail list from the server. getData refuses to save while it is null or empty, and it sends
	 * the TemplateID of the first element.
	 */
	private List<PlantemplateDetailResponse> response;
	/**
	 * Item names shown in the picker dialog. The same list object is read by mBaseAdapter, so
	 * refilling it here changes what the dialog shows.
	 */
	private List<InspectionItemResponse> datas;
	/**
	 * Reminder flags are kept as the strings "1" or "0" and are sent to the server unchanged.
	 */
	private String reminDoctor = "0";
	private String remainPatient = "0";
	/**
	 * Minutes before the event, as a string ("60" is shown as one hour early). "-1" means no
	 * reminder.
	 */
	private String remindTime;
	private String templateName;
	private String startTime;
	private String endTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires window features to be requested before any content is set, so this call
		// comes before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_mytemple_ac);
		// Binds the @ViewInject fields and the @OnClick handler. It has to run after
		// setContentView and before initTitle uses those views.
		ViewUtils.inject(this);
		context = this;
		initTitle();
		initTransparentTitle();
		init();
	}

	private void init() {
		// The two requests started below do not wait for each other. The detail callback fills the
		// form and the item callback fills datas, in whichever order they return.
		datas = new ArrayList<InspectionItemResponse>();
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfTime = new SimpleDateFormat("HH:mm");
		views = new ArrayList<View>();
		// The toggle listeners are installed before the detail request is sent, so they are in
		// place by the time setToggleButton changes the toggles from the response.
		initToggleButton();
		// 获取传过来的模板id,加载模板详情
		String id = this.getIntent().getStringExtra("ID");
		plantemplateDetail(id, UserManager.getUserID() + "");
		patientId = getIntent().getStringExtra("patientId");
		// 查询测量项目并放入dialog中
		inspectionItem();
	}

	/**
	 * 初始化togglebutton的状态
	 */
	private void initToggleButton() {
		// Both toggles start off. The detail response sets their real state later.
		tlb_me.setToggleOff();
		tlb_patient.setToggleOff();
		tlb_me.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// Turning either toggle on makes the reminder-time row clickable again.
				if (on) {
					reminDoctor = "1";
					advanceIsClick = true;
				} else {
					reminDoctor = "0";
					// endsWith is true when remainPatient is "0" or empty. It starts as "0" and
					// setToggleButton sets it from the detail response.
					if("0".endsWith(remainPatient)){
						// Example: with the doctor toggle already off, turning the patient toggle
						// off sets remindTime to "-1" and shows "无". While the other flag is "1",
						// the chosen reminder time is kept.
						advanceIsClick = false;
						tv_remindcontent.setText("无");
						remindTime = "-1";
					}
				}
			}

		});
		tlb_patient.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				if (on) {
					remainPatient = "1";
					advanceIsClick = true;
				} else {
					remainPatient = "0";
					if("0".endsWith(reminDoctor)){
						advanceIsClick = false;
						tv_remindcontent.setText("无");
						remindTime = "-1";
					}
				}
			}
		});
	}

	/**
	 * Gates clicks on the reminder-time row. It starts true, so a time can be picked before any
	 * toggle is touched.
	 */
	private boolean advanceIsClick = true;

	/**
	 * 设置沉浸式头部
	 */
	public void initTransparentTitle() {
		// The spacer's height is set to 0 first, so it takes no space below API 19. On API 19 and
		// later the status bar becomes translucent and the spacer is given titleHeight so that the
		// header sits below the status bar.
		tv_ba.getLayoutParams().height = 0;
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
			tv_ba.setLayoutParams(lParams);
		}
	}

	private void initTitle() {
		iv_left.setBackgroundResource(R.drawable.ico_arrow_left);
		tv_center.setText("随访模板");
		tv_right.setText("保存");
	}

	@OnClick({ R.id.rl_remindtime, R.id.rl_topdelete, R.id.iv_tip_cancel,
			R.id.rl_starttime, R.id.rl_endtime, R.id.tv_addmore, R.id.rl_left,
			R.id.rl_right })
	private void OnClick(View v) {
		switch (v.getId()) {
		case R.id.rl_remindtime:
			// When both reminder toggles have been switched off, the picker does not open.
			if (advanceIsClick) {
				showRemindTime();
			}
			break;
		case R.id.rl_topdelete:
			// Clears only the template name text. The saved name comes from this field in getData.
			et_topcontent.setText("");
			break;
		case R.id.iv_tip_cancel:
			ToastUtils.showShort("Imageview");
			rl_tip_gone.setVisibility(View.GONE);
			break;
		case R.id.rl_starttime:
			// whichButton must be set before the picker opens, because returnDate reads it when
			// the date comes back.
			whichButton = "START";
			chooseStartAndEndTime(tv_starttime);
			break;
		case R.id.rl_endtime:
			whichButton = "END";
			chooseStartAndEndTime(tv_endtime);
			break;
		case R.id.tv_addmore:
			addContentView();
			break;
		case R.id.rl_left:
			goBack();
			break;
		case R.id.rl_right:
			// Validates the whole form and, if every check passes, sends the save request.
			getData();
			break;
		}
	}

	private void goBack() {
		// Asks before discarding edits. Only the OK button finishes the activity. Cancel just
		// closes the dialog.
		final MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage("确认放弃编辑吗?");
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

	/**
	 * 选择随访时间
	 * 
	 * @param tv
	 */
	public void chooseStartAndEndTime(TextView tv) {
		// The picker opens on the date already in the field. If the field is empty it opens on
		// today, in the same yyyy-MM-dd format.
		String time = tv.getText().toString();
		if (TextUtils.isEmpty(time)) {
			Calendar calendar = Calendar.getInstance();
			Date endTimeDate = calendar.getTime();
			time = sdf.format(endTimeDate);
		}
		DateUtil_2 datePickDialogEndTime = new DateUtil_2(this, time);
		datePickDialogEndTime.dateTimePicKDialog();
	}

	/**
	 * Bottom sheet of reminder choices. Each button stores a minute count in remindTime and shows
	 * the matching label. The values must stay in step with the mapping in setRemindTime, so that
	 * a reloaded template shows the same label.
	 */
	private void showRemindTime() {
		View view = getLayoutInflater().inflate(R.layout.dialog_remind_choose,
				null);
		Button bt_none = (Button) view.findViewById(R.id.bt_none);
		Button bt_happen = (Button) view.findViewById(R.id.bt_happen);
		Button bt_remind5minute = (Button) view
				.findViewById(R.id.bt_remind5minute);
		Button bt_remind15minute = (Button) view
				.findViewById(R.id.bt_remind15minute);
		Button bt_remind30minute = (Button) view
				.findViewById(R.id.bt_remind30minute);
		Button bt_remind1hour = (Button) view.findViewById(R.id.bt_remind1hour);
		Button bt_remind2hour = (Button) view.findViewById(R.id.bt_remind2hour);
		Button bt_remind1day = (Button) view.findViewById(R.id.bt_remind1day);
		Button bt_remind2day = (Button) view.findViewById(R.id.bt_remind2day);
		Button quxiao = (Button) view.findViewById(R.id.quxiao);

		final Dialog dialog = new Dialog(TemplateChangeActivity.this,
				R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		// x = 0 and y = the screen height push the dialog window to the bottom edge. Width is full
		// screen, and onWindowAttributesChanged applies the new attributes.
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		bt_none.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "-1" is the same sentinel that getData rejects while a reminder toggle is on.
				remindTime = "-1";
				tv_remindcontent.setText("无");
				dialog.dismiss();
			}
		});
		bt_happen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "0";
				tv_remindcontent.setText("发生时");
				dialog.dismiss();
			}
		});
		bt_remind5minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "5";
				tv_remindcontent.setText("提前5分钟");
				dialog.dismiss();
			}
		});
		bt_remind15minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "15";
				tv_remindcontent.setText("提前15分钟");
				dialog.dismiss();
			}
		});
		bt_remind30minute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "30";
				tv_remindcontent.setText("提前30分钟");
				dialog.dismiss();
			}
		});
		bt_remind1hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "60";
				tv_remindcontent.setText("提前1小时");
				dialog.dismiss();
			}
		});
		bt_remind2hour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "120";
				tv_remindcontent.setText("提前2小时");
				dialog.dismiss();
			}
		});
		bt_remind1day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "1440";
				tv_remindcontent.setText("提前1天");
				dialog.dismiss();
			}
		});
		bt_remind2day.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindTime = "2880";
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

	protected void setData(List<PlantemplateDetailResponse> response) {
		// Only the first element is used, so the list must hold at least one entry.
		PlantemplateDetailResponse plantemplateDetailResponse = response.get(0);
		// 设置提醒开关
		setToggleButton(plantemplateDetailResponse);
		// 设置提醒时间
		setRemindTime(plantemplateDetailResponse);
		// 设置开始结束时间
		setStartAndEndTime(plantemplateDetailResponse);
		// 设置测量项目
		setItemDatas(plantemplateDetailResponse.Items);
		// 设置模板名字
		et_topcontent.setText(plantemplateDetailResponse.TemplateName);
		// Moves the cursor to the end of the loaded name, so typing continues after it.
		Editable etext = et_topcontent.getText();
		Selection.setSelection(etext, etext.length());
	}

	/**
	 * 设置测量项目数据
	 * 
	 * @param items
	 */
	private void setItemDatas(List<PlantemplateDetailResponse.ItemDatas> items) {
		for (int i = 0; i < items.size(); i++) {
			View view = View.inflate(context, R.layout.item_templecontent, null);
			// The tag "2" marks rows built from the server. addContentView tags new rows with "1".
			view.setTag("2");
			// 项目名称
			TextView tv_project = (TextView) view
					.findViewById(R.id.tv_project);
			// 随访时间
			TextView tv_repeattime = (TextView) view
					.findViewById(R.id.tv_repeattime);
			// 时间
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			PlantemplateDetailResponse.ItemDatas itemDatas = items.get(i);
			// ll_id用于保存接口返回的TemplateDetailID,新添加的项目为0
			LinearLayout ll_id = (LinearLayout) view.findViewById(R.id.ll_id);
			// Keeps the server's TemplateDetailID on the row. getData sends it back so the server
			// can match existing items.
			ll_id.setTag(itemDatas.TemplateDetailID);
			// 设置项目名称
			tv_project.setText(itemDatas.ItemName);
			// 设置随访时间
			String cycleType = itemDatas.CycleType;
			String cycleValue = itemDatas.CycleValue;
			// The tag stores "type|value" for getData. Example: type "2" with value "3" shows
			// "每3天1次" and is tagged "2|3". Type "1" shows the value as is. Any other type leaves
			// the text unchanged but still sets the tag.
			tv_repeattime.setTag(cycleType + "|" + cycleValue);
			if ("1".equals(cycleType)) {
				tv_repeattime.setText(cycleValue);
			} else if ("2".equals(cycleType)) {
				tv_repeattime.setText("每" + cycleValue + "天1次");
			}
			// 设置时间
			Calendar calendar = Calendar.getInstance();
			// Only the hour and minute matter here. Hours "8" with Minutes "5" are formatted as
			// "08:05". A non-numeric value throws NumberFormatException.
			calendar.set(0, 0, 0, Integer.parseInt(itemDatas.Hours),
					Integer.parseInt(itemDatas.Minutes));
			tv_time.setText(sdfTime.format(calendar.getTime()));

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);
			// Rows are added directly instead of through setContentView. The delete tag i equals
			// the row's index in views as long as views was empty before this loop.
			views.add(view);
			ll_addcontent.addView(view);
			setOnclick(view, i);
		}

	}

	/**
	 * 设置开始结束
	 * 
	 * @param plantemplateDetailResponse
	 */
	private void setStartAndEndTime(
			PlantemplateDetailResponse plantemplateDetailResponse) {
		// Server dates include a time of day. Parsing them with this format and reformatting with
		// sdf keeps only the date. If the start date parses but the end date fails, only the start
		// field is filled.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String startTimeString = plantemplateDetailResponse.StartTime;
		String endTimeString = plantemplateDetailResponse.EndTime;
		try {
			Date sDate = format.parse(startTimeString);
			String sTime = sdf.format(sDate);
			tv_starttime.setText(sTime);
			tv_starttime.setText(sTime);
			Date eDate = format.parse(endTimeString);
			String eTime = sdf.format(eDate);
			tv_endtime.setText(eTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置提醒时间
	 * 
	 * @param plantemplateDetailResponse
	 */
	private void setRemindTime(
			PlantemplateDetailResponse plantemplateDetailResponse) {
		// remindTime takes the server value as is. A value outside the list below leaves the label
		// empty, but that value is still what gets saved.
		remindTime = plantemplateDetailResponse.ReminTime;
		String remindTimeString = "";
		// 设置提醒时间
		if ("-1".equals(remindTime)) {
			remindTimeString = "无";
		} else if ("0".equals(remindTime)) {
			remindTimeString = "发生时";
		} else if ("5".equals(remindTime)) {
			remindTimeString = "提前5分钟";
		} else if ("15".equals(remindTime)) {
			remindTimeString = "提前15分钟";
		} else if ("30".equals(remindTime)) {
			remindTimeString = "提前30分钟";
		} else if ("60".equals(remindTime)) {
			remindTimeString = "提前1小时";
		} else if ("120".equals(remindTime)) {
			remindTimeString = "提前2小时";
		} else if ("1440".equals(remindTime)) {
			remindTimeString = "提前1天";
		} else if ("2880".equals(remindTime)) {
			remindTimeString = "提前2天";
		}
		tv_remindcontent.setText(remindTimeString);
	}

	/**
	 * 设置提醒开关状态
	 * 
	 * @param plantemplateDetailResponse
	 */
	public void setToggleButton(
			PlantemplateDetailResponse plantemplateDetailResponse) {
		// 设置提醒我togglebutton
		reminDoctor = plantemplateDetailResponse.ReminDoctor;
		// A value other than "1" or "0" leaves the toggle in the off state from initToggleButton,
		// while the field keeps the raw value.
		if ("1".equals(reminDoctor)) {
			tlb_me.setToggleOn(true);
		} else if ("0".equals(reminDoctor)) {
			tlb_me.setToggleOff(true);
		}
		// 设置提醒患者togglebutton
		remainPatient = plantemplateDetailResponse.ReminPatient;
		if ("1".equals(remainPatient)) {
			tlb_patient.setToggleOn(true);
		} else if ("0".equals(remainPatient)) {
			tlb_patient.setToggleOff(true);
		}
	}

	/**
	 * 添加测量项目
	 */
	private void addContentView() {
		View view = View.inflate(this, R.layout.item_templecontent, null);
		// A new row is tagged "1", and its ll_id tag is "0", so it is saved with TemplateDetailID
		// 0.
		view.setTag("1");
		LinearLayout ll_id = ((LinearLayout) view.findViewById(R.id.ll_id));
		ll_id.setTag("0");
		views.add(view);
		// Calls this class's own setContentView(), which rebuilds the rows. It is not the Activity
		// layout method.
		setContentView();
	}

	/**
	 * 移除测量项目
	 */
	private void removeContentView(int position) {
		// Removes the row by index and then rebuilds, so every remaining row gets its new index as
		// its delete tag. Example: deleting index 1 of three rows makes the old row 2 become row
		// 1.
		views.remove(position);
		setContentView();
	}

	/**
	 * 刷新或者删除数据时重新为所有的view设置删除监听
	 */
	private void setContentView() {
		// 全部清除
		ll_addcontent.removeAllViews();
		if (views == null || views.size() == 0)
			return;
		for (int i = 0; i < views.size(); i++) {
			View view = views.get(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			view.setLayoutParams(layoutParams);

			ll_addcontent.addView(view);
			setOnclick(view, i);
		}
	}

	/**
	 * Wires the delete, name, time and repeat cells of one row. It runs again on every rebuild,
	 * which replaces the old listeners and refreshes the position tag.
	 */
	public void setOnclick(final View v, final int position) {
		final RelativeLayout rl_delete = (RelativeLayout) v
				.findViewById(R.id.rl_delete);
		RelativeLayout rl_projectname = (RelativeLayout) v
				.findViewById(R.id.rl_projectname);
		RelativeLayout rl_time = (RelativeLayout) v.findViewById(R.id.rl_time);
		final TextView tv_project = (TextView) v.findViewById(R.id.tv_project);
		final TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
		RelativeLayout rl_repeattime = (RelativeLayout) v
				.findViewById(R.id.rl_repeattime);
		// The position is read from the tag when the click happens, so it reflects the latest
		// rebuild.
		rl_delete.setTag(position);
		rl_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int position = (Integer) rl_delete.getTag();
				removeContentView(position);
			}
		});
		rl_projectname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setInspectionItem(tv_project);
			}
		});
		rl_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The time picker opens on the row's current HH:mm, or on the current time if the
				// field is empty. TimeUtil is given tv_time to write into.
				String time = tv_time.getText().toString();
				if (TextUtils.isEmpty(time)) {
					Date date = new Date();
					time = sdfTime.format(date);
				}
				TimeUtil timeUtil = new TimeUtil(TemplateChangeActivity.this,
						time);
				timeUtil.dateTimePicKDialog(tv_time);
			}
		});
		rl_repeattime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivityForResult(
						TimeDialogActivity.getIntent(context),
						2206);
				// The field is assigned after the launch call but before the result is delivered,
				// so onActivityResult updates this row.
				tv_repeattime = (TextView) v.findViewById(R.id.tv_repeattime);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 2206: 选择随访时间返回
		if (requestCode == 2206
				&& resultCode == RESULT_OK) {
			// whichReturn "2" means an interval in days and "1" means text shown verbatim. Both
			// write the "type|value" tag that getData parses. Any other value changes nothing.
			String content = data.getStringExtra("CONTENT");
			String whichReturn = data.getStringExtra("WHICHRETURN");
			if ("2".equals(whichReturn)) {
				tv_repeattime.setText("每" + content + "天1次");
				tv_repeattime.setTag(whichReturn + "|" + content);
			} else if ("1".equals(whichReturn)) {
				String time = data.getStringExtra("CONTENT");
				tv_repeattime.setText(time);
				tv_repeattime.setTag(whichReturn + "|" + time);
			}
		}
		// 2207: 自定义测量项目返回
		if (requestCode == 2207
				&& resultCode == RESULT_OK) {
			String custom = data.getStringExtra("CUSTOM");
			// tv_projectcustom was set when the custom entry was picked in setInspectionItem.
			tv_projectcustom.setText(custom);
		}
	}

	private void setInspectionItem(final TextView tv_project) {
		// Lists datas. If the item request has not returned yet, the list is empty.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View view = View.inflate(context, R.layout.dialog_templist, null);
		ListView lv = (ListView) view.findViewById(R.id.listview);
		lv.setAdapter(new mBaseAdapter(context, datas));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String name = datas.get(position).Name;
				// The "自定义" entry is the one appended at the end of datas by inspectionItem.
				if ("自定义".equals(name)) {
					tv_projectcustom = tv_project;
					String content = tv_project.getText().toString();
					// The placeholder text is not passed on, so the custom screen opens empty
					// instead.
					if ("请点击选择".equals(content)) {
						content = "";
					}
					startActivityForResult(CustomProjectActivity.getIntent(
							context, content),
							2207);
				} else {
					tv_project.setText(datas.get(position).Name);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		// The content is set after show(), which swaps the default AlertDialog layout for the list
		// view.
		dialog.getWindow().setContentView(view);
	}

	public void getData() {
		// Checks run in a fixed order: reminder time, then name, start date, end date, then each
		// row. The first failure shows a toast and returns, and nothing is sent.
		if (("1".equals(reminDoctor) || "1".equals(remainPatient))
				&& "-1".equals(remindTime)) {
			ToastUtils.showLong("当提醒我或者提醒患者开关按钮处于开启状态时,请选择提醒时间!");
			return;
		}
		// Rebuilt on every save attempt, so rows from an earlier failed attempt are not sent
		// again.
		items = new ArrayList<ItemDatas>();
		templateName = et_topcontent.getText().toString();
		if (TextUtils.isEmpty(templateName)) {
			ToastUtils.showShort("请输入模板名称!");
			return;
		}
		startTime = tv_starttime.getText().toString();
		if (TextUtils.isEmpty(startTime)) {
			ToastUtils.showShort("请选择开始时间!");
			return;
		}
		endTime = tv_endtime.getText().toString();
		if (TextUtils.isEmpty(endTime)) {
			ToastUtils.showShort("请选择结束时间!");
			return;
		}
		for (int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			ItemDatas itemDatas = new ItemDatas();
			TextView tv_project = (TextView) v.findViewById(R.id.tv_project);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.ll_id);
			String itemName = tv_project.getText().toString();
			// A row still showing the placeholder has no item chosen. The toast counts rows from
			// 1.
			if ("请点击选择".equals(itemName)) {
				ToastUtils.showShort("请选择第" + (i + 1) + "个测量项目名称!");
				return;
			}
			TextView tv_repeattime = (TextView) v
					.findViewById(R.id.tv_repeattime);
			String repeattime = tv_repeattime.getText().toString();
			if (TextUtils.isEmpty(repeattime)) {
				ToastUtils.showShort("请选择第" + (i + 1) + "个测量项目的日期!");
				return;
			}
			Object objRepeatTime = tv_repeattime.getTag();
			String tagRepeatTime = objRepeatTime.toString();
			// The pipe is escaped because split takes a regex. Example: "2|3" gives CycleType "2",
			// CycleItem "2" and CycleValue "3". A tag without "|" leaves all three empty.
			String[] split = tagRepeatTime.split("\\|");
			String cycleType = "";
			String cycleItem = "";
			String cycleValue = "";
			if (split.length > 1) {
				cycleType = split[0];
				cycleItem = split[0];
				cycleValue = split[1];
			}
			TextView tv_time = (TextView) v.findViewById(R.id.tv_time);
			String time = tv_time.getText().toString();
			if (TextUtils.isEmpty(time)) {
				ToastUtils.showShort("请选择第" + (i + 1) + "个测量项目的时间!");
				return;
			}
			// "08:05" splits into hours "08" and minutes "05". The text is expected to contain a
			// colon.
			String[] times = time.split("\\:");
			String minutes = times[1];
			String hours = times[0];

			Log.d("TAG", "itemName:" + itemName + "   time:" + time
					+ "   repeattime:" + repeattime);

			// This is "0" for new rows, or the server's TemplateDetailID for rows that were
			// loaded.
			itemDatas.TemplateDetailID = String.valueOf(layout.getTag());
			itemDatas.ItemName = itemName;
			itemDatas.CycleType = cycleType;
			itemDatas.CycleItem = cycleItem;
			itemDatas.CycleValue = cycleValue;
			itemDatas.Minutes = minutes;
			itemDatas.Hours = hours;
			items.add(itemDatas);
		}
		// This check comes after the loop, which does nothing when there are no rows.
		if (views.size() == 0) {
			ToastUtils.showShort("请添加测量项目!");
			return;
		}
		// This local patientId comes from SharedPreferences, and its default "-1" is sent as "0".
		// It hides the field of the same name only within this method.
		String patientId = SPUtils.getString("patientId", "-1");
		if ("-1".equals(patientId)) {
			patientId = "0";
		}
		if (response == null || response.isEmpty()) {
			ToastUtils.showShort(getResources().getString(
					R.string.request_failure));
			return;
		}
		// Also passes the TemplateID of the first detail entry, so the edit is saved onto the
		// loaded template.
		savePlantemplate(UserManager.getUserID() + "", reminDoctor,
				remainPatient, remindTime, templateName, startTime, endTime,
				patientId, items, response.get(0).TemplateID);
	}

	List<ItemDatas> items;

	public void savePlantemplate(String userID, String remindoctor,
			String reminpatient, String remintime, String templatename,
			String starttime, String endtime, String patientID,
			List<ItemDatas> items, String templateID) {

		// With no network, only a toast is shown and no request is made.
		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources()
					.getString(R.string.no_networks_found));
			return;
		}
		SavePlantemplateRequest request = new SavePlantemplateRequest(userID,
				remindoctor, reminpatient, remintime, templatename, starttime,
				endtime, items, templateID, patientID);
		LoadingDailog.show(context, "正在保存数据...");
		MeAPI.savePlantemplate(request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				// msg has the form "flag|text". When the flag is "1", the text is shown.
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				if (result.getCode() == 1000) {
					// This patientId is the field read from the intent, not the patientID
					// argument. Any value other than "0", including null, also finishes
					// TemplateActivity through its static getInstance.
					if (!"0".equals(patientId)) {
						TemplateActivity.getInstance().finish();
					}
					TemplateChangeActivity.this.finish();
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

	public void inspectionItem() {

		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}
		InspectionItemRequest request = new InspectionItemRequest(
				UserManager.getUserID() + "");
		LoadingDailog.show(context, "正在获取数据...");
		MeAPI.inspectionItem(request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				if (result.getCode() == 1000) {
					// Clearing first keeps repeated responses from piling up entries. The custom
					// entry is always added last.
					datas.clear();
					List<InspectionItemResponse> response = InspectionItemResponse
							.getclazz(result.getData());
					datas.addAll(response);
					InspectionItemResponse inspectionItemResponse = new InspectionItemResponse();
					inspectionItemResponse.Name = "自定义";
					datas.add(inspectionItemResponse);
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

	public void plantemplateDetail(String templateID, String userID) {

		if (!NetWorkUtils.checkNetworkAvailable1(context)) {
			ToastUtils.showShort(getResources().getString(
					R.string.no_networks_found));
			return;
		}
		PlantemplateDetailRequest request = new PlantemplateDetailRequest(
				templateID, userID);
		LoadingDailog.show(context, "正在获取数据...");
		MeAPI.plantemplateDetail(request, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LoadingDailog.dismiss();
				BaseResponse result = BaseResponse
						.getBaseResponse(responseInfo.result);
				String[] split = result.getMsg().split("\\|");
				if ("1".equals(split[0])) {
					ToastUtils.showShort(split[1] + "");
				}
				if (result.getCode() == 1000) {
					// Stored so that getData can read the TemplateID later, then shown on the
					// form.
					response = PlantemplateDetailResponse.getclazz(result
							.getData());
					setData(response);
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
	 * Builds the launch intent. The "ID" and "patientId" keys must match the ones read in init.
	 */
	public static Intent getIntent(Context context, String id, String patientId) {
		Intent intent = new Intent(context, TemplateChangeActivity.class);
		intent.putExtra("ID", id);
		intent.putExtra("patientId", patientId);
		return intent;
	}

	class ViewHolder {
		TextView tv_name;
	}

	/**
	 * Reads names from the activity's datas, which is the same list passed to the constructor, so
	 * updates to datas show in the dialog.
	 */
	class mBaseAdapter extends BaseAdapter {

		public mBaseAdapter(Context context, List<?> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates a row only when there is no recycled view to reuse. Recycled rows keep
			// their ViewHolder in the view tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(TemplateChangeActivity.this.context,
						R.layout.item_templedialog, null);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(TemplateChangeActivity.this.datas
					.get(position).Name);
			return convertView;
		}
	}

	@Override
	public void returnDate(String date) {
		
		// Dates are compared at day precision. Today is formatted and parsed again to drop the
		// time of day, so picking today's date passes. A rejected date clears the field instead of
		// keeping the old value.
		if ("START".equals(whichButton)) {
			String eEndString = tv_endtime.getText().toString();
			if (TextUtils.isEmpty(eEndString)) {
				try {
					// 如果结束时间为空,则无需比较
					Date sDate = sdf.parse(date);
					Date currentDate = new Date();
					String formatCurrentString = sdf.format(currentDate);
					Date currentForDate = sdf.parse(formatCurrentString);
					if (sDate.getTime() < currentForDate.getTime()) {
						ToastUtils.showShort("开始时间不能小于当前时间!");
						tv_starttime.setText("");
					} else {
						tv_starttime.setText(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// 如果起始时间更改,和结束时间对比,起始时间不能大于结束时间
					Date getEndDate = sdf.parse(eEndString);
					Date dateDate = sdf.parse(date);
					// A start date equal to the end date is allowed. Only a start date after the
					// end date is rejected.
					if (getEndDate.getTime() < dateDate.getTime()) {
						ToastUtils.showShort("开始时间不能大于结束时间!");
						tv_starttime.setText("");
					} else {
						tv_starttime.setText(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if ("END".equals(whichButton)) {
			// Mirrors the start case: with no start date, the end date is checked against today;
			// otherwise an end date before the start date is rejected and an equal one is
			// accepted.
			String sStartString = tv_starttime.getText().toString();
			if (TextUtils.isEmpty(sStartString)) {
				try {
					// 如果开始时间为空,则无需进行时间比较
					// 结束时间不能小于当前时间
					Date eDate = sdf.parse(date);
					Date currentDate = new Date();
					String formatCurrentString = sdf.format(currentDate);
					Date currentForDate = sdf.parse(formatCurrentString);
					if (eDate.getTime() < currentForDate.getTime()) {
						ToastUtils.showShort("结束时间不能小于当前时间!");
						tv_endtime.setText("");
					} else {
						tv_endtime.setText(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// 如果结束时间大于起始时间,则无需进行提醒!
					// 获取开始时间
					Date getStartDate = sdf.parse(sStartString);
					Date dateDate = sdf.parse(date);
					if (getStartDate.getTime() > dateDate.getTime()) {
						ToastUtils.showShort("结束始时间不能小于开始时间!");
						tv_endtime.setText("");
					} else {
						tv_endtime.setText(date);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the same discard dialog as the header's left button. super.onKeyDown is never
		// called, for any key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return false;
	}

}
