/*
 * Builds the DiagnosisAdd request, version 1.0, with a user, a GoalId, a Time string and free-text
 * Content, and serializes it to JSON. The constructor sets the fields first, then stores the
 * millisecond Uid and its OruitKey.encrypt result through setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 添加诊断
 * 
 */
public class DiagnosisAddRequest extends BaseRequest {
	public String UserID;
	public String GoalId;
	public String Time;
	public String Content;

	public DiagnosisAddRequest(String userID, String goalId, String time, String content) {
		super("DiagnosisAdd", "1.0");
		UserID = userID;
		GoalId = goalId;
		// Time is kept exactly as given, with no parsing or format check.
		Time = time;
		Content = content;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "DiagnosisAdd");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DiagnosisAddRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
