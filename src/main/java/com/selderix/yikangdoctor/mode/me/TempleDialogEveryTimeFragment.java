/*
 * Shows a date picker inside a fragment and reports the choice to its host activity. onAttach
 * casts the activity to MyTemplateListener, so any host must implement that interface or attaching
 * throws a ClassCastException. Confirm formats the picked date as "yyyy-MM-dd" and passes it with
 * "1" to getMessage; cancel calls finishActivity on the host.
 */
package com.selderix.yikangdoctor.mode.me;

import android.app.Activity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 时间选择器，dialog */
public class TempleDialogEveryTimeFragment extends BaseFragment implements OnDateChangedListener {

	@ViewInject(R.id.tv_hidetime)TextView tv_hidetime;
	@ViewInject(R.id.tv_confirm)TextView tv_confirm;
	@ViewInject(R.id.tv_cancel)TextView tv_cancel;
	@ViewInject(R.id.datepicker)DatePicker datepicker;
	private MyTemplateListener mTemplateListener;
	
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.dialog_everytime_fg, null);
		ViewUtils.inject(this,view);
		init();
		return view;
	}
	
	private void init() {
	}
	
	@OnClick({R.id.tv_confirm,R.id.tv_cancel})
	public void Onclick(View v){
		switch (v.getId()) {
		case R.id.tv_confirm:
			Calendar c = Calendar.getInstance();  
	        // DatePicker months are zero-based like Calendar's, so they pass through unchanged.
	        // The time of day stays at the current time, but the format below drops it.
	        c.set(datepicker.getYear(), datepicker.getMonth(), datepicker.getDayOfMonth());
			SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd");
			mTemplateListener.getMessage(secondFormat.format(c.getTime()),"1");
			break;
		case R.id.tv_cancel:
			mTemplateListener.finishActivity();
			break;

		default:
			break;
		}
	}
	/** fragment与activity的通信代码  */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mTemplateListener = (MyTemplateListener) activity;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		
	}
	
}
