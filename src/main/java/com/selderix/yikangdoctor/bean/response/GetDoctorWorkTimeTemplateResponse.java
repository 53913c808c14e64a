/*
 * Holds one weekday of a work-time template, with group IDs for morning, afternoon and night, and
 * getclazz parses a JSON array of these days with Gson, returning null on null input or failure.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询出诊模版数据
 */
public class GetDoctorWorkTimeTemplateResponse {
	public String Day;//周几模版
	public String WeekDay;//周几 周日 从 0 开始
	public String Morning;//上午 分组id
	public String Afternoon;//下午分组
	public String Night;//晚上分组id
	
	public static List<GetDoctorWorkTimeTemplateResponse> getclazz(String json) {

		List<GetDoctorWorkTimeTemplateResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<GetDoctorWorkTimeTemplateResponse>();
				Type type = new TypeToken<List<GetDoctorWorkTimeTemplateResponse>>() {
				}.getType();
				data = g.fromJson(json, type);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * Prints all five fields, so a logged template shows each weekday's group IDs for the three
	 * periods.
	 */
	@Override
	public String toString() {
		return "GetDoctorWorkTimeTemplateResponse [Day=" + Day + ", WeekDay="
				+ WeekDay + ", Morning=" + Morning + ", Afternoon="
				+ Afternoon + ", Night=" + Night + "]";
	}

}
