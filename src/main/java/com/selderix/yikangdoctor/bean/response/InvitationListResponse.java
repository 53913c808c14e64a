/*
 * Holds one invitation-list entry with an ID, a name and a photo value, and getclazz parses a JSON
 * array of them with Gson.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请列表
 * 
 */
public class InvitationListResponse {

	public String ID;
	public String Name;
	public String Photo;

	/**
	 * Null or unparseable input gives null, and the stack trace is printed rather than rethrown.
	 */
	public static List<InvitationListResponse> getclazz(String json) {
		List<InvitationListResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<InvitationListResponse>();
				list = gson.fromJson(json,
						new TypeToken<List<InvitationListResponse>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}

}
