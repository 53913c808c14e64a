/*
 * Builds the DoctorCall request, version 1.0, holding the doctor, a target Mobile and the
 * DoctorMobile, and serializes it with Gson. The constructor fills the fields before it calls
 * setUid with the time string and its encrypted form.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 拨打电话
 * 
 */
public class DoctorCallRequest extends BaseRequest {
	public String Doctor;
	public String Mobile;
	public String DoctorMobile;

	public DoctorCallRequest(String doctor, String mobile, String doctorMobile) {
		super("DoctorCall", "1.0");
		Doctor = doctor;
		Mobile = mobile;
		// Both numbers are kept as separate strings, and the order of the constructor arguments
		// decides which one is which.
		DoctorMobile = doctorMobile;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "DoctorCall");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DoctorCallRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Only non-null fields are written, so omitting DoctorMobile drops that key.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
