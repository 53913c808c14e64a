/*
 * Holds a photo value taken from a JSON array, and getclazz parses the array into a list with
 * Gson.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改个人头像后返回的实体类
 */
public class SaveUserPhotoResponse {

	public String Photo;

	/**
	 * Returns null on null input or parse failure, and an empty list for an empty array.
	 */
	public static List<SaveUserPhotoResponse> getclazz(String json) {
		List<SaveUserPhotoResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<SaveUserPhotoResponse>();
				list = gson.fromJson(json,
						new TypeToken<List<SaveUserPhotoResponse>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}

}
