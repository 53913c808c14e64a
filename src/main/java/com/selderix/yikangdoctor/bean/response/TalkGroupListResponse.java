/*
 * Lists chat groups in summary form, parsed from a JSON array by getclazz. It has the same group
 * fields as the detail response but no member items.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TalkGroupListResponse {

	public String TGID;
	public String GroupName;
	public String Image;
	public String EMGroupID;
	public String IsAdmin;
	
	/**
	 * Null input or a parse failure gives null, while an empty array gives an empty list.
	 */
	public static List<TalkGroupListResponse> getclazz(String data) {
		List<TalkGroupListResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<TalkGroupListResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<TalkGroupListResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}

	@Override
	public String toString() {
		return "TalkGroupListResponse [TGID=" + TGID + ", GroupName="
				+ GroupName + ", Image=" + Image + ", EMGroupID=" + EMGroupID
				+ ", IsAdmin=" + IsAdmin + "]";
	}
	
	
}
