/*
 * Builds the DiagnosisList request, version 1.0, for one page of diagnoses under a GoalId, and
 * serializes it. The page number is kept as a string in PageIndex, and the constructor finishes by
 * setting the timestamp Uid pair.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 诊断列表
 * 
 */
public class DiagnosisListRequest extends BaseRequest {
	public String UserID;
	public String GoalId;
	public String PageIndex;

	public DiagnosisListRequest(String userID, String goalId, String psgeIndex) {
		super("DiagnosisList", "1.0");
		UserID = userID;
		GoalId = goalId;
		// The psgeIndex argument lands in PageIndex, and that field name is the JSON key.
		PageIndex = psgeIndex;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "DiagnosisList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DiagnosisListRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// A null page index is left out of the JSON, so the key is absent rather than empty.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
