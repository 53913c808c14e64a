/*
 * Holds a group ID and name and parses a JSON array of groups through getclazz with Gson, giving
 * null on null input or a parse error.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询组名 
 */
public class GroupListResponse implements Serializable{
	/**
	 * When a JSON entry lacks GID or Name, the parsed object keeps "0" and "" instead of null.
	 */
	public String GID = "0";
	public String Name = "";

	@Override
	public String toString() {
		return "GroupListResponse [GID=" + GID + ", Name=" + Name + "]";
	}

	public static List<GroupListResponse> getclazz(String json) {

		List<GroupListResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<GroupListResponse>();
				Type type = new TypeToken<List<GroupListResponse>>() {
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
