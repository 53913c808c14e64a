/*
 * Holds a single ID value, and getclazz parses a JSON array of objects carrying it into a list.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片的实体类
 */
public class SaveImageResponse {
	// <ID/>
	public String ID;
	/**
	 * Null input or a Gson exception gives null, and an empty array gives an empty list.
	 */
	public static List<SaveImageResponse> getclazz(String json) {
		List<SaveImageResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<SaveImageResponse>();
				list = gson.fromJson(json, new TypeToken<List<SaveImageResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}
}
