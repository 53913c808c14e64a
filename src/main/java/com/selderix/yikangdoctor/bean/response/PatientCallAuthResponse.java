/*
 * Holds the patient and doctor IDs, names, photos and mobile numbers returned for a call
 * authorization, and getclazz takes the first element of a JSON array.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者与医生通话授权的返回值
 */
public class PatientCallAuthResponse {

	public String Patient;
	public String Doctor;
	public String PatientName;
	public String PatientPhoto;
	public String PatientMobile;
	public String DoctorName;
	public String DoctorPhoto;
	public String DoctorMobile;
	public static PatientCallAuthResponse getclazz(String json) {
		PatientCallAuthResponse clazz = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				List<PatientCallAuthResponse> list = new ArrayList<PatientCallAuthResponse>();
				list = gson.fromJson(json, new TypeToken<List<PatientCallAuthResponse>>() {
				}.getType());
				// An empty array or a failed parse yields null, so callers must check the result
				// before reading any field.
				if (list.size() > 0) {
					clazz = list.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return clazz;
		}

	}

}
