/*
 * Parses a JSON array of inspection items, each carrying only a name, into a list through
 * getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 检验项目
 */
public class InspectionItemResponse {
	// <Name/>
	public String Name;
	
	/**
	 * Null input and any Gson exception both give null, while an empty array gives an empty list.
	 */
	public static List<InspectionItemResponse> getclazz(String json) {
		List<InspectionItemResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<InspectionItemResponse>();
				list = gson.fromJson(json, new TypeToken<List<InspectionItemResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}
}
