/*
 * Builds a signed "RegistrationList" request for a user over a start and end time plus an Id, and
 * renders it as JSON through Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class RegistrationListRequest extends BaseRequest {
	
	/**
	 * The fields are private, but Gson reads them by reflection, so each one still appears under
	 * its exact field name; renaming a field changes the key that is sent.
	 */
	private String UserID;
	private String StartTime;
	private String EndTime;
	private String Id;
	public RegistrationListRequest(String userID, String startTime,
			String endTime,String id) {
		super("RegistrationList", "1.0");
		UserID = userID;
		StartTime = startTime;
		EndTime = endTime;
		Id = id;
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "RegistrationList");
		setUid(uid, sign);
	}
	public static String toJsonString(RegistrationListRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
	

}
