/*
 * Holds one registration-list entry with week, time, content and contact fields, all kept as
 * strings, and getclazz parses a JSON array of them with Gson. It implements Serializable, so
 * entries can go through Java serialization, and toString prints every field.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 挂号列表
 */
public class RegistrationListResponse implements Serializable{

	// <Week>2</Week><Time></Time><Name/><Photo/><Advance/><Forme/><Forgoa/>
	public String ID;
	public String Week;
	public String Time;
	public String Content;
	public String Am;
	public String GoalId;
	public String Name;
	public String Photo;
	public String Advance;
	public String Forme;
	public String Forgoa;

	/**
	 * Returns null for null input or when Gson throws, and an empty list for an empty array. The
	 * stack trace is printed rather than rethrown.
	 */
	public static List<RegistrationListResponse> getclazz(String json) {
		List<RegistrationListResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<RegistrationListResponse>();
				list = gson.fromJson(json, new TypeToken<List<RegistrationListResponse>>() {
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
		return "RegistrationListResponse [ID=" + ID + ", Week=" + Week
				+ ", Time=" + Time + ", Content=" + Content + ", Am=" + Am
				+ ", GoalId=" + GoalId + ", Name=" + Name + ", Photo=" + Photo
				+ ", Advance=" + Advance + ", Forme=" + Forme + ", Forgoa="
				+ Forgoa + "]";
	}

}
