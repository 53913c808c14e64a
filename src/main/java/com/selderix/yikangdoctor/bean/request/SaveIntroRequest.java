/*
 * Builds a signed "SaveIntro" request whose intro text is encoded before it is stored, then
 * serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveIntroRequest extends BaseRequest {

	private String UserID;
	private String Intro;

	public SaveIntroRequest(String userID, String intro) {
		super("SaveIntro", "1.0");
		UserID = userID;
		// getBytes uses the platform's default charset, and a null intro throws
		// NullPointerException here, before any signing. The field holds the OruitBase64.encode
		// result, not the raw text.
		Intro = OruitBase64.encode(intro.getBytes());
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "SaveIntro");
		setUid(uid, sign);
	}

	public static String toJsonString(SaveIntroRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
