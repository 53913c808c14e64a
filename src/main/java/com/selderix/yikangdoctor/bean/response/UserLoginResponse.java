/*
 * Holds the user profile returned on login, parsed from a JSON array by getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class UserLoginResponse {
	public String UserID;
	public String Photo;
	public String TrueName;
	public String Signature;
	public String IsChecked;
	public String ReceivedMsg;
	
	
	@Override
	public String toString() {
		return "UserLogin [UserID=" + UserID + "]";
	}
	
	
	/**
	 * Null input or unreadable JSON returns null rather than throwing.
	 */
	public static List<UserLoginResponse> getclazz(String data) {
		List<UserLoginResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<UserLoginResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<UserLoginResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
	
}
