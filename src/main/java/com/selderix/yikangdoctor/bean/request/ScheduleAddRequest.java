/*
 * Builds a signed "ScheduleAdd" request with a target, time, advance, content and Forme value for
 * a user, and serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ScheduleAddRequest extends BaseRequest {

	private String UserID;
	private String GoalId;
	private String Time;
	private String Advance;
	private String Content;
	private String Forme;
	public ScheduleAddRequest(String userID, String goalId, String time,
			String advance, String content, String forme) {
		super("ScheduleAdd", "1.0");
		UserID = userID;
		GoalId = goalId;
		Time = time;
		Advance = advance;
		Content = content;
		Forme = forme;
		// Named time1 because the parameter time carries the schedule time. The uid is the clock
		// in milliseconds as text, e.g. 1234567890123 gives "1234567890123".
		String time1 = System.currentTimeMillis()+"";
		String uid= time1;
		String sign = OruitKey.encrypt(uid, "ScheduleAdd");
		setUid(uid, sign);
	}
	public static String toJsonString(ScheduleAddRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

	


}
