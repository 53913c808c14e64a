/*
 * Builds the FindList request, version 1.0, for a paged search by Type and Name, and serializes
 * it. The fields are private and set only in the constructor, which then calls setUid with the
 * time string and the value OruitKey.encrypt returns for it and FindList.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class FindListRequest extends BaseRequest {
	private String UserID;
	private String Type;
	private String Name;
	/**
	 * The page number is a string, so it reaches the JSON in quotes rather than as a number.
	 */
	private String PageIndex;

	public FindListRequest(String userID, String type, String name, String pageIndex) {
		super("FindList", "1.0");
		UserID = userID;
		Type = type;
		Name = name;
		PageIndex = pageIndex;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "FindList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(FindListRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Gson reads the private fields by reflection, so no getters are needed.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
