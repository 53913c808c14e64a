/*
 * Holds one quick reply with an ID, message text and a Def value, and getclazz parses a JSON array
 * of them with Gson.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速回复的实体类
 */
public class OpenQuickReplyResponse {
	
	public String ID;
	public String Msg;
	public String Def;
	
	/**
	 * Returns null for null input or a parse failure, and an empty list for an empty array.
	 */
	public static List<OpenQuickReplyResponse> getclazz(String json) {
		List<OpenQuickReplyResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<OpenQuickReplyResponse>();
				list = gson.fromJson(json, new TypeToken<List<OpenQuickReplyResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}
}
