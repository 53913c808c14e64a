/*
 * Builds the DeletePlantemplate request, version 1.0, naming a plan ID, the user and the patient,
 * and serializes it. The fields are private, so they can only be set through the constructor, and
 * Gson still writes them by reflection.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除计划
 * 
 */
public class DeletePlantemplateRequest extends BaseRequest {
	private String ID;
	private String UserID;
	private String PatientID;

	public DeletePlantemplateRequest(String iD, String userID, String patientID) {
		super("DeletePlantemplate", "1.0");
		ID = iD;
		UserID = userID;
		PatientID = patientID;
		String Uid = String.valueOf(System.currentTimeMillis());
		// The method name passed to encrypt is the same string given to super.
		String encrypt = OruitKey.encrypt(Uid, "DeletePlantemplate");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DeletePlantemplateRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The JSON holds ID, UserID and PatientID plus the inherited fields, and it is logged with
		// the cord== prefix.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
