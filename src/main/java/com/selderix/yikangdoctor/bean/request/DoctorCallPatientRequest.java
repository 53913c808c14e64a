/*
 * Builds the DoctorCallPatient request, version 1.0, with the doctor, the patient, an OrderID and
 * a Mobile number, and turns it into JSON. The constructor assigns all four fields, then passes
 * the timestamp and the value OruitKey.encrypt returns for it and DoctorCallPatient to setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 医生拨打患者电话
 * 
 */
public class DoctorCallPatientRequest extends BaseRequest {
	public String Doctor;
	public String Patient;
	public String OrderID;
	public String Mobile;

	public DoctorCallPatientRequest(String doctor, String patient, String orderID, String mobile) {
		super("DoctorCallPatient", "1.0");
		Doctor = doctor;
		Patient = patient;
		OrderID = orderID;
		// Mobile is stored as given, with no format or length check.
		Mobile = mobile;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "DoctorCallPatient");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DoctorCallPatientRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The log line, like the returned string, carries the Mobile number as well as the IDs.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
