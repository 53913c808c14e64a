/*
 * Fills schedule rows without a view holder: each getView call looks up the three labels, trims
 * the time, decodes the Base64 content and prefixes the patient name when present.
 */
package com.silent.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selderix.yikangdoctor.R;
import com.selderix.yikangdoctor.base.BaseAdapter;
import com.selderix.yikangdoctor.bean.response.ScheduleListResponse;
import com.selderix.yikangdoctor.utils.Base64;

import java.util.List;

/**
 * 日程列表：日期和星期、时间（HH:mm）和"@患者 内容"，内容是Base64
 */
public class ManagerScheduleAdapter extends BaseAdapter {

	public ManagerScheduleAdapter(Context context, List<ScheduleListResponse> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.silent_schedule_item, null);
		}
		TextView tv_day = (TextView) convertView.findViewById(R.id.tv_silent_schedule_day);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_silent_schedule_time);
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_silent_schedule_content);
		ScheduleListResponse schedule = (ScheduleListResponse) getItem(position);
		// yyyy-MM-dd HH:mm:ss 只显示 HH:mm
		String time = schedule.Time;
		// Null strings and strings shorter than 16 characters are shown unchanged.
		if (time != null && time.length() >= 16) {
			time = time.substring(11, 16);
		}
		tv_day.setText(schedule.Date + " " + schedule.Week);
		tv_time.setText(time);
		// The decoded bytes become text using the platform default charset.
		String content = new String(Base64.decode(schedule.Content));
		// Empty or null names leave the content without the @ prefix.
		if (!TextUtils.isEmpty(schedule.Name)) {
			content = "@" + schedule.Name + " " + content;
		}
		tv_content.setText(content);
		return convertView;
	}
}
