/*
 * Builds a signed "SavePatientInfo2" request that sends one Type and Value pair for a GoalId on
 * behalf of a user, and renders it as JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SavePatientInfo2Request extends BaseRequest {
	
	public String UserID;
	public String GoalId;
	public String Type;
	public String Value;
	public SavePatientInfo2Request(String userID, String goalId, String type,
			String value) {
		super("SavePatientInfo2", "1.0");
		UserID = userID;
		GoalId = goalId;
		Type = type;
		Value = value;
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "SavePatientInfo2");
		setUid(uid, sign);
	}
	/**
	 * Makes a new Gson for each call with HTML escaping off, logs the JSON at info level through
	 * LogUtils, and returns it unchanged.
	 */
	public static String toJsonString(SavePatientInfo2Request obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
