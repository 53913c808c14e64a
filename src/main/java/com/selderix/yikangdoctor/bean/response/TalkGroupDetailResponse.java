/*
 * Parses group details, including the member Items, and returns only the first object of the JSON
 * array.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TalkGroupDetailResponse {

	public String TGID;
	public String GroupName;
	public String Image;
	public String EMGroupID;
	public String IsAdmin;

	public List<Item> Items;

	public static class Item {
		public String Photo;
		public String UserID;
		public String IsAdmin;
		public String flag;
	}

	/**
	 * Example: [{"TGID":"7"}] gives an object with TGID "7" and null Items. An empty array, null
	 * input or a parse error gives null.
	 */
	public static TalkGroupDetailResponse getclazz(String data) {
		List<TalkGroupDetailResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<TalkGroupDetailResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<TalkGroupDetailResponse>>() {
					}.getType());
			if (datas.size()>0) {
				return datas.get(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
