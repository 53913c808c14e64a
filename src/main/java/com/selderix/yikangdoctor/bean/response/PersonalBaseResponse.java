/*
 * Holds an ID and name pair, and getclazz parses a JSON array of them into a list with Gson.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人基础数据（ID 与名称）
 */
public class PersonalBaseResponse {

	public String ID;
	public String Name;
	/**
	 * Null or malformed input returns null, and an empty array returns an empty list.
	 */
	public static List<PersonalBaseResponse> getclazz(String json) {
		List<PersonalBaseResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<PersonalBaseResponse>();
				list = gson.fromJson(json, new TypeToken<List<PersonalBaseResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}
	 
}
