/*
 * Holds one appointment request as string fields taken from the server JSON, and getclazz turns a
 * JSON array of them into a list with Gson, giving null for null input or a parse failure.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户约诊请求列表 
 */
public class CheckRegistrationResponse {
	public String ID;// 用户id
	public String Time;// 当前日期，格式"yyyy-MM-dd HH:mm:ss",
	public String Content;//就诊详情 排序
	public String Am;//上下午 
	public String GoalId;//GoalId,
	public String Name;//GName,
	public String Photo;//Photo
	public String Advance;//提前时间 0 标示 即时预约 大于0即为预约
	public String Forme;//是否是给自己挂号的 “Y”为给自己。“N”为给他人  
	public String Forgoa;//是否是给用户呢分组挂号的Y表示是。N代表不是给朋友而是用用户呢分组挂号的
	
	/**
	 * Lists all ten fields in declaration order.
	 */
	@Override
	public String toString() {
		return "CheckRegistrationResponse [ID=" + ID + ", Time=" + Time
				+ ", Content=" + Content + ", Am=" + Am + ", GoalId=" + GoalId
				+ ", Name=" + Name + ", Photo=" + Photo + ", Advance="
				+ Advance + ", Forme=" + Forme + ", Forgoa=" + Forgoa + "]";
	}

	/**
	 * Values arrive as given, so Time stays a "yyyy-MM-dd HH:mm:ss" string and Advance a numeric
	 * string; no date or number is parsed here.
	 */
	public static List<CheckRegistrationResponse> getclazz(String json) {

		List<CheckRegistrationResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<CheckRegistrationResponse>();
				Type type = new TypeToken<List<CheckRegistrationResponse>>() {
				}.getType();
				data = g.fromJson(json, type);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
