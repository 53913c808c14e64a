/*
 * Builds a signed "SaveDoctorInfo" request with a user's hospital, office, position and work date,
 * and renders it as JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveDoctorInfoRequest extends BaseRequest {

	private String UserID;
	private String Hospital;
	private String Office;
	private String Position;
	private String WorkDate;

	public SaveDoctorInfoRequest(String userID, String hospital, String office,
			String position, String workDate) {
		// Passes version "2.0". The method name here must stay identical to the one given to
		// OruitKey.encrypt below.
		super("SaveDoctorInfo", "2.0");
		UserID = userID;
		Hospital = hospital;
		Office = office;
		Position = position;
		WorkDate = workDate;
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "SaveDoctorInfo");
		setUid(uid, sign);
	}
	public static String toJsonString(SaveDoctorInfoRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
	

}
