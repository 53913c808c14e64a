/*
 * Builds a signed request for the "SaveDoctorWorkTimeTemplate" method with a user ID, an items
 * string, and a start and end date, and renders it as JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveUserTemplateRequest extends BaseRequest {
	private String UserID;
	/**
	 * Items is a single String here, so whatever the caller built is sent as one JSON string
	 * value, not as a nested array.
	 */
	private String Items;
	private String StartDate;
	private String EndDate;
	
	public SaveUserTemplateRequest(String userID, String items,
			String startDate, String endDate) {
		// The method name differs from the class name and must match the string given to
		// OruitKey.encrypt below.
		super("SaveDoctorWorkTimeTemplate", "1.0");
		UserID = userID;
		Items = items;
		StartDate = startDate;
		EndDate = endDate;
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "SaveDoctorWorkTimeTemplate");
		setUid(uid, sign);
	}

	public static String toJsonString(SaveUserTemplateRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
