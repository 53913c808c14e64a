/*
 * Wraps the UserID returned on registration; getclazz parses a JSON array of these.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UserRegisterResponse {

	/**
	 * The field is public and also has a getter and setter. Gson writes the field directly by its
	 * name.
	 */
	public String UserID;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}
	
	
	/**
	 * Returns null on null or unparsable input.
	 */
	public static List<UserRegisterResponse> getclazz(String data) {
		List<UserRegisterResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<UserRegisterResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<UserRegisterResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
	
	
}
