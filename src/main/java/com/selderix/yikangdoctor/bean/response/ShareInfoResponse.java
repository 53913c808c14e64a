/*
 * Holds a share title, intro, link and image, read from a JSON array by getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ShareInfoResponse {
	public String Title;
	public String Intro;
	public String URL;
	public String Image;
	
	/**
	 * Returns null on null input or any parse failure and never throws, so callers must check for
	 * null.
	 */
	public static List<ShareInfoResponse> getclazz(String data) {
		List<ShareInfoResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<ShareInfoResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<ShareInfoResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
}
