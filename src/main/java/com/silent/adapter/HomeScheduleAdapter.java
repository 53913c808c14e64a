/*
 * Reuses ManagerScheduleAdapter's row building unchanged for the home screen's schedule list.
 */
package com.silent.adapter;

import android.content.Context;

import com.selderix.yikangdoctor.bean.response.ScheduleListResponse;

import java.util.List;

/**
 * 首页今日日程列表，行的样式与日程管理相同
 */
public class HomeScheduleAdapter extends ManagerScheduleAdapter {

	public HomeScheduleAdapter(Context context, List<ScheduleListResponse> list) {
		super(context, list);
	}
}
