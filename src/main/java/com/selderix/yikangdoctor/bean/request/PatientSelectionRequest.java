/*
 * Builds a signed "PatientSelection" request from a user ID and filter values (ZD, sex, source,
 * age bounds, times), all strings, and serializes it to JSON with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class PatientSelectionRequest extends BaseRequest {

	public String UserID;
	public String ZD;
	public String Sex;
	public String From;
	public String AgeLower;
	public String AgeUpper;
	public String Times;

	public PatientSelectionRequest(String userID, String ZD, String sex,
			String from, String ageLower, String ageUpper, String times) {
		super("PatientSelection", "1.0");
		UserID = userID;
		// The parameter has the same name as the field, so this. is required; without it the
		// parameter would be assigned to itself and ZD would stay null.
		this.ZD = ZD;
		Sex = sex;
		From = from;
		AgeLower = ageLower;
		AgeUpper = ageUpper;
		Times = times;
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "PatientSelection");
		setUid(uid, sign);
	}

	public static String toJsonString(PatientSelectionRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// By default Gson leaves out null fields, so a filter passed as null sends no key at all.
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
