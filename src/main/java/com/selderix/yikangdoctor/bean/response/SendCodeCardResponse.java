/*
 * Maps a JSON array of user records (ID, name, mobile, hospital, office, message) to objects
 * through getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SendCodeCardResponse {

	public String UserId;
	public String Name;
	public String Mobile;
	public String Hospital;
	public String Office;
	public String Msg;

	/**
	 * The anonymous TypeToken keeps the list's element type through erasure, so Gson builds
	 * SendCodeCardResponse objects. Any exception yields null.
	 */
	public static List<SendCodeCardResponse> getclazz(String data) {
		List<SendCodeCardResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<SendCodeCardResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<SendCodeCardResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}

}
