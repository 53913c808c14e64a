/*
 * Holds one quick reply plus a boolean flag, and getclazz parses a JSON array of them with Gson.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速回复
 */
public class QuickReplyResponse {

	public String ID;
	public String Msg;
	public String Def;
	/**
	 * Defaults to false when the JSON has no flags key.
	 */
	public boolean flags;

	/**
	 * Null or malformed input gives null.
	 */
	public static List<QuickReplyResponse> getclazz(String json) {
		List<QuickReplyResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<QuickReplyResponse>();
				list = gson.fromJson(json,
						new TypeToken<List<QuickReplyResponse>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}

}
