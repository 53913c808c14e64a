/*
 * Pairs a Doctor and a Patient value for the PatientCallAuth action, stamps a time-based Uid with
 * its OruitKey encoding, and renders the object as JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 电话回拨授权
 */
public class PatientCallAuthRequest extends BaseRequest {
	/**
	 * This class sends Doctor and Patient as JSON keys rather than the UserID key used by most
	 * requests here.
	 */
	public String Doctor;
	public String Patient;

	public PatientCallAuthRequest(String doctor, String patient) {
		super("PatientCallAuth", "1.0");
		Doctor = doctor;
		Patient = patient;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "PatientCallAuth");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(PatientCallAuthRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
