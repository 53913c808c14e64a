/*
 * Holds one schedule entry with an ID, photo, name and state, and getclazz parses a JSON array of
 * them with Gson.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAddResponse{

	
	// <List><ID>16</ID><Photo/><Name/><State>1</State></List>
	public String ID;
	public String Photo;
	public String Name;
	/**
	 * Kept as text, so a value such as 1 arrives as a string.
	 */
	public String State;
	/**
	 * Null or malformed input returns null, and the stack trace is printed.
	 */
	public static List<ScheduleAddResponse> getclazz(String json) {
		List<ScheduleAddResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<ScheduleAddResponse>();
				list = gson.fromJson(json, new TypeToken<List<ScheduleAddResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}
	@Override
	public String toString() {
		return "ApplyListResponse [ID=" + ID + ", Photo=" + Photo + ", Name="
				+ Name + ", State=" + State + "]";
	}
	
	
}
