/*
 * Holds a schedule entry that getclazz parses from a JSON array and that xUtils stores as a row of
 * the ScheduleList table.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

@Table(name = "ScheduleList")
public class ScheduleListResponse {
	/**
	 * Keyed by the ID the server sends, so the database must not generate one.
	 */
	@Id(column = "ID")
	@NoAutoIncrement
	public String ID;

	public String Date;
	public String Name;
	public String Photo;
	public String Time;
	
	public String Week;
	public String Content;
	public String Advance;
	public String Forme;
	
	public String Today;
	public String GoalId;
	
	/**
	 * Returns null when data is null or cannot be parsed as a JSON array.
	 */
	public static List<ScheduleListResponse> getclazz(String data) {
		List<ScheduleListResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<ScheduleListResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<ScheduleListResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}
