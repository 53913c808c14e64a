/*
 * Wraps one ID for the ScheduleDelete action, with no UserID, in a time-stamped request and
 * converts it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除日程
 */
public class ScheduleDeleteRequest extends BaseRequest {
	public String ID;

	/**
	 * The iD parameter name only mirrors the field; the JSON key is ID, taken from the field.
	 */
	public ScheduleDeleteRequest(String iD) {
		super("ScheduleDelete", "1.0");
		ID = iD;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ScheduleDelete");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ScheduleDeleteRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
