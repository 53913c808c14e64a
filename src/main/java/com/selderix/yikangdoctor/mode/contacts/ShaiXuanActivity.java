/*
 * Builds a patient filter screen and launches ShaiXuanContactActivity with the chosen filters. Two
 * radio groups set the sex and ly codes, one wheel dialog picks an age range, another picks a days
 * window, and an edit field supplies free text. Both dialogs work on shared fields.
 * mOnItemSelectedListener writes them live as a wheel scrolls, the OK button fills in defaults for
 * untouched wheels, and the cancel button restores the snapshot taken when the dialog opened.
 * getdata launches the result screen only after an age range and a time window have both been
 * confirmed.
 */
package com.selderix.yikangdoctor.mode.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import cc.ruit.utils.sdk.ToastUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.oruit.widget.messagedialog.MessageDialog;
import com.oruit.widget.title.TitleUtil;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseActivity;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.wheel.Utils;
import com.wheel.WheelTextView;
import com.widget.TosAdapterView;
import com.widget.TosAdapterView.OnItemSelectedListener;
import com.widget.TosGallery;
import com.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class ShaiXuanActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleUtil titles;
	private List<String> list;
	@ViewInject(R.id.edit_context)
	EditText edit_context;
	@ViewInject(R.id.tv_shaixuan)
	TextView tv_shaixuan;
	@ViewInject(R.id.rg1)
	RadioGroup rg1;
	@ViewInject(R.id.rg2)
	RadioGroup rg2;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_years)
	TextView tv_years;
	/**
	 * Codes "0", "1" and "2" follow rb11, rb12 and rb13 (and rb21 to rb23 for ly); the "0"
	 * defaults match the buttons init checks.
	 */
	private String sex = "0";
	private String ly = "0";
	/**
	 * Age bounds in months, as sent in the request; "-1" survives only while stYear is still
	 * empty, and getdata refuses to launch in that case.
	 */
	private String startYears = "-1";
	private String endYears = "-1";
	@ViewInject(R.id.rb11)
	RadioButton rb11;
	@ViewInject(R.id.rb12)
	RadioButton rb12;
	@ViewInject(R.id.rb13)
	RadioButton rb13;
	@ViewInject(R.id.rb21)
	RadioButton rb21;
	@ViewInject(R.id.rb22)
	RadioButton rb22;
	@ViewInject(R.id.rb23)
	RadioButton rb23;

	@ViewInject(R.id.tv_shx)
	TextView tv_shx;
	/**
	 * Label lists and id lists are index-aligned. starYears holds 87 entries (newborn, 11 months,
	 * 1 to 75 years) and endsYears holds 92 (the same plus 76 to 80 years).
	 */
	private List<String> starYears;
	private List<String> endsYears;
	private List<String> starYearsID;
	private List<String> endsYearsID;
	private String stYear;
	private String enYear;
	private String time;
	private String tim;
	/**
	 * Wheel positions of the chosen bounds; the OK button compares them, which works because both
	 * lists share the same order up to index 86.
	 */
	private int start = 0;
	private int end = 0;

	private Context context;

	/**
	 * times and timeID are index-aligned, and each timeID is the number of days in its label.
	 */
	private String[] times = new String[] { "1天内", "3天内", "5天内", "7天内","15天内", "30天内", "60天内" };
	private String[] timeID = new String[] { "1", "3", "5", "7","15", "30", "60" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_shaixuan_ac);
		// Injection must follow setContentView so the @ViewInject fields resolve and @OnClick
		// binds onClick; everything after this uses those views.
		ViewUtils.inject(this);

		// context must be set before initTransparentTitle, which casts it to Activity.
		context = this;
		initTransparentTitle();
		init();
	}

	/**
	 * 设置透明的状态，但是 titlebar使用sterm的背景
	 */
	public void initTransparentTitle() {
		// The spacer tv_shx stays at zero height on older systems; from KitKat on, the status bar
		// turns translucent and the spacer takes titleHeight from BaseActivity so the title sits
		// below it.
		tv_shx.getLayoutParams().height=0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			((Activity) context).getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
			tv_shx.setLayoutParams(lParams);
		}
	}

	private void init() {
		titles = new TitleUtil(this);
		
		titles.tv_title.setText("筛选");
		titles.rl_container.setBackgroundColor(getResources().getColor(R.color.title_bg));
		titles.iv_left.setImageResource(R.drawable.white_aaa_03);
		titles.iv_left.setVisibility(View.VISIBLE);
		// The defaults are checked before the listeners are attached, so no callback fires; the
		// field defaults already match them.
		rb11.setChecked(true);
		rb21.setChecked(true);
		rg1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb11:
					sex = "0";
					break;
				case R.id.rb12:
					sex = "1";
					break;
				case R.id.rb13:
					sex = "2";
					break;

				default:
					break;
				}

			}
		});
		rg2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb21:
					ly = "0";
					break;
				case R.id.rb22:
					ly = "1";
					break;
				case R.id.rb23:
					ly = "2";
					break;

				default:
					break;
				}
			}
		});

		list = new ArrayList<String>();
		for (int i = 0; i < times.length; i++) {
			list.add(times[i]);
		}

		starYears = new ArrayList<String>();
		starYearsID = new ArrayList<String>();
		endsYears = new ArrayList<String>();
		endsYearsID = new ArrayList<String>();
		starYears.add("新生儿");
		starYearsID.add("0");
		endsYears.add("新生儿");
		endsYearsID.add("0");

		// Ids count months: "3个月" gets "3", and "2岁" gets "24".
		for (int i = 1; i < 12; i++) {
			starYears.add(i + "个月");
			starYearsID.add(i + "");
			endsYears.add(i + "个月");
			endsYearsID.add(i + "");
		}

		for (int i = 1; i <= 75; i++) {
			starYears.add(i + "岁");
			starYearsID.add(i * 12 + "");
			endsYears.add(i + "岁");
			endsYearsID.add(i * 12 + "");
		}
		// Only the end list reaches 80 years, so the upper bound can go past the highest start
		// age.
		for (int i = 76; i <= 80; i++) {
			endsYears.add(i + "岁");
			endsYearsID.add(i * 12 + "");
		}
	}

	@Override
	@OnClick({ R.id.title_iv_left_image, R.id.tv_shaixuan, R.id.tv_time,
			R.id.tv_years })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_years:

			View view3 = LayoutInflater.from(context).inflate(
					R.layout.wheel_view1, null);
			final WheelView wv0 = (WheelView) view3
					.findViewById(R.id.wheel_view_wv0);
			wv0.setScrollCycle(false);
			
			NumberAdapter adapter4 = new NumberAdapter(context, starYears);
			wv0.setAdapter(adapter4);
			wv0.setSelection(0, true);
			// A false tag means the wheel has not been scrolled. The listener sets it to true, and
			// the OK button reads it to fall back to the first entry. setSelection runs before the
			// listener is attached, so it does not flip the tag.
			wv0.setTag(false);
			((WheelTextView) wv0.getSelectedView()).setTextSize(20);
			wv0.setOnItemSelectedListener(new mOnItemSelectedListener(
					starYears, tv_years, "DATE1", wv0));
			wv0.setUnselectedAlpha(0.5f);

			final WheelView wv1 = (WheelView) view3
					.findViewById(R.id.wheel_view_wv1);
			wv1.setScrollCycle(false);
			
			NumberAdapter adapter5 = new NumberAdapter(context, endsYears);
			wv1.setAdapter(adapter5);
			wv1.setSelection(0, true);
			wv1.setTag(false);
			((WheelTextView) wv1.getSelectedView()).setTextSize(20);
			wv1.setOnItemSelectedListener(new mOnItemSelectedListener(
					endsYears, tv_years, "DATE2", wv1));
			wv1.setUnselectedAlpha(0.5f);
			Button ok3 = (Button) view3
					.findViewById(R.id.button_meesagedialog_ok);
			Button cancel3 = (Button) view3
					.findViewById(R.id.button_meesagedialog_cancel);
			final MessageDialog dialog3 = new MessageDialog(context);
			dialog3.setView(view3);
			dialog3.setTitle("年龄范围", "#44b1c9", 23);
			dialog3.show();
			// Snapshot taken because the listeners overwrite these fields while the wheels scroll;
			// cancel writes the snapshot back.
			final String oldStartYears = startYears;
			final String oldEndYears = endYears;
			final String oldStYear = stYear;
			final String oldEnYear = enYear;
			final int oldStart = start;
			final int oldEnd = end;
			cancel3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startYears = oldStartYears;
					endYears = oldEndYears;
					stYear = oldStYear;
					enYear = oldEnYear;
					start = oldStart;
					end = oldEnd;
					dialog3.dismiss();

				}
			});
			ok3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An untouched wheel counts as index 0 ("新生儿", id "0"). These defaults are
					// written even when the range check below keeps the dialog open.
					boolean star=(boolean) wv0.getTag();
					if(!star){
						stYear="新生儿";
						startYears="0";
						start=0;
					}
					boolean ens=(boolean) wv1.getTag();
					if(!ens){
						enYear="新生儿";
						endYears="0";
						end=0;
					}
					// The end position must be strictly greater than the start. With both wheels
					// untouched, 0 <= 0 shows the toast and keeps the dialog open. Start "2岁"
					// (position 13) with end "1岁" (position 12) is also rejected.
					if (end<=start) {
						ToastUtils.showLong("时间上限不能小于时间下限");
					} else {
						if (stYear!=null&&enYear!=null) {
						tv_years.setText(stYear+"-"+enYear);
						} 
						dialog3.dismiss();
					}
				}
			});

			break;

		case R.id.tv_time:

			View view2 = LayoutInflater.from(context).inflate(
					R.layout.wheel_view0, null);
			final WheelView wv = (WheelView) view2
					.findViewById(R.id.wheel_view_wv);
			wv.setScrollCycle(false);
			
			NumberAdapter adapter3 = new NumberAdapter(context, list);
			wv.setAdapter(adapter3);
			wv.setSelection(0, true);
			// Same untouched marker as the age wheels; both buttons reset it.
			wv.setTag(false);
			((WheelTextView) wv.getSelectedView()).setTextSize(20);
			wv.setOnItemSelectedListener(new mOnItemSelectedListener(list,
					tv_time, "TIME", wv));
			wv.setUnselectedAlpha(0.5f);
			Button ok2 = (Button) view2
					.findViewById(R.id.button_meesagedialog_ok);
			Button cancel2 = (Button) view2
					.findViewById(R.id.button_meesagedialog_cancel);
			final MessageDialog dialog2 = new MessageDialog(context);
			dialog2.setView(view2);
			dialog2.setTitle("初诊时间", "#44b1c9", 23);
			dialog2.show();
			// Snapshot so that cancel can undo the values the listener wrote while scrolling.
			final String oldTime = time;
			final String oldTim = tim;
			cancel2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					time = oldTime;
					tim = oldTim;
					wv.setTag(false);
					dialog2.dismiss();

				}
			});
			ok2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If nothing was scrolled, the first window (id "1") is used with the label
					// "一天内".
					boolean b=(boolean) wv.getTag();
					if(!b){
						tim="一天内";
						time="1";
					}
					wv.setTag(false);
					tv_time.setText(tim);
					dialog2.dismiss();
				}
			});
			break;
		case R.id.tv_shaixuan:
			getdata();
			break;

		case R.id.title_iv_left_image:
			finish();
			break;
		}
	}

	/**
	 * Empty text is sent as "". stYear and time being set shows that each dialog produced a value.
	 * Otherwise a toast names the missing choice and nothing starts.
	 */
	private void getdata() {
		String content = edit_context.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			content = "";
		} 
		if (TextUtils.isEmpty(stYear)) {
			ToastUtils.showLong("请选择年龄范围");
		} else if (TextUtils.isEmpty(time)) {
			ToastUtils.showLong("请选择初诊时间");
		} else {
			startActivity(ShaiXuanContactActivity.getIntent(context, content,
					sex, ly, startYears, endYears, time));
		}
	}

	/**
	 * Opens the filter screen; it needs no extras.
	 */
	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, ShaiXuanActivity.class);
		return intent;
	}

	/**
	 * Wheel adapter whose rows are 40dp tall, converted to pixels once. New rows are centered with
	 * size 15, and reused rows are only relabelled. Its list field shadows the activity's list.
	 */
	private class NumberAdapter extends BaseAdapter {
		
		int mHeight = 40;
		List<String> list = null;

		public NumberAdapter(Context context, List<String> list) {
			super(context, list);
			mHeight = Utils.dipToPx(context, mHeight);
			this.list = list;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// view is set only when a new row is built; a reused convertView is cast below
			// instead.
			WheelTextView view = null;
			if (convertView == null) {
				convertView = new WheelTextView(ShaiXuanActivity.this.context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						LayoutParams.MATCH_PARENT, mHeight));
				view = (WheelTextView) convertView;
				view.setTextSize(15);
				view.setGravity(Gravity.CENTER);
			}

			String str = list.get(position);
			if (view == null) {
				view = (WheelTextView) convertView;
			}
			view.setText(str);
			return convertView;
		}

	}

	/**
	 * Shared by all three wheels. It marks its wheel as touched, enlarges the selected row to 25
	 * and resets the rows next to it to 15 on white. It then uses the tag to decide which activity
	 * fields the position writes.
	 */
	class mOnItemSelectedListener implements OnItemSelectedListener {

		private List<String> datas;
		private TextView tv;
		private WheelView mWheel;
		private String tag;

		public mOnItemSelectedListener(List<String> data, TextView tv,
				String tag, WheelView wv) {
			this.datas = data;
			this.tv = tv;
			this.tag = tag;
			this.mWheel = wv;
		}

		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {

			mWheel.setTag(true);
			((WheelTextView) view).setTextSize(25);
			((WheelTextView) view).setBackgroundResource(R.drawable.empty);
			// The selected view's position among the parent's children is used as this child's
			// index, so the rows on either side can be reset to size 15 on white.
			int p = parent.indexOfChild(view);
			int count = parent.getChildCount();
			// Neighbors are touched only when they exist, so the first and last visible children
			// are safe.
			if (p < count - 1) {
				((WheelTextView) parent.getChildAt(p + 1)).setTextSize(15);
				((WheelTextView) parent.getChildAt(p + 1))
				.setBackgroundColor(getResources().getColor(R.color.white));
			}
			if (p > 0) {
				((WheelTextView) parent.getChildAt(p - 1)).setTextSize(15);
				((WheelTextView) parent.getChildAt(p - 1))
						.setBackgroundColor(getResources().getColor(R.color.white));
			}
			// For example, TIME at position 2 gives time "5" and tim "5天内", and DATE1 at position
			// 13 gives startYears "24" and stYear "2岁". TIME reads the activity's list, which
			// mirrors times.
			if ("TIME".equals(tag)) {
				time = timeID[position];
				tim = list.get(position);
			} else if ("DATE1".equals(tag)) {
				startYears = starYearsID.get(position);
				stYear = starYears.get(position);
				start = position;
			} else if ("DATE2".equals(tag)) {
				endYears = endsYearsID.get(position);
				enYear = endsYears.get(position);
				end = position;
			}
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}

	}

}
