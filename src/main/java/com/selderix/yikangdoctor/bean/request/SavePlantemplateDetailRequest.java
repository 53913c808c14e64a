/*
 * Builds a signed "SavePlantemplateDetail" request that describes one template item: its own ID,
 * its template, cycle type and value, item name, and hour and minute, all as strings. It then
 * renders the request as JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SavePlantemplateDetailRequest extends BaseRequest {
	/**
	 * Written to JSON as the key "ID". The constructor takes it first, before userID, so callers
	 * must keep that argument order.
	 */
	private String ID;
	private String UserID;
	private String TemplateID;
	private String CycleType;
	private String CycleValue;
	private String ItemName;
	private String Minutes;
	private String Hours;

	public SavePlantemplateDetailRequest(String iD, String userID,
			String templateID, String cycleType, String cycleValue,
			String itemName, String minutes, String hours) {
		super("SavePlantemplateDetail", "1.0");
		ID = iD;
		UserID = userID;
		TemplateID = templateID;
		CycleType = cycleType;
		CycleValue = cycleValue;
		ItemName = itemName;
		Minutes = minutes;
		Hours = hours;
		// The uid is the clock in milliseconds as decimal text, e.g. 1234567890123 becomes
		// "1234567890123".
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "SavePlantemplateDetail");
		setUid(uid, sign);
	}

	public static String toJsonString(SavePlantemplateDetailRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
