/*
 * Builds the DiagnosisShift request, version 1.0, carrying a user, a GoalId and a Diagnosis
 * string, and serializes it to JSON. The constructor copies the three arguments, then hands the
 * millisecond time string and its encrypted form to setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 转诊诊断
 * 
 */
public class DiagnosisShiftRequest extends BaseRequest {
	public String UserID;
	public String GoalId;
	public String Diagnosis;

	public DiagnosisShiftRequest(String userID, String goalId, String diagnosis) {
		super("DiagnosisShift", "1.0");
		UserID = userID;
		GoalId = goalId;
		Diagnosis = diagnosis;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "DiagnosisShift");
		// setUid receives both the plain time string and its encrypted form, so the object holds
		// the pair before serialization.
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DiagnosisShiftRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The JSON is logged in full and then returned unchanged.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
