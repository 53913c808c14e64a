/*
 * Carries an ID and a UserID for the ScheduleTixing action, stamps a time-based Uid, and renders
 * the object as logged JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 日程提醒
 */
public class ScheduleTixingRequest extends BaseRequest {
	public String ID;
	public String UserID;

	/**
	 * ID comes first and UserID second, the reverse of most two-argument requests here, so callers
	 * must pass them in this order.
	 */
	public ScheduleTixingRequest(String iD, String userID) {
		super("ScheduleTixing", "1.0");
		ID = iD;
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ScheduleTixing");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ScheduleTixingRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
