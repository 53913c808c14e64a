/*
 * Carries one UserID for the GetDoctorWorkTimeTemplate action, stamps a clock-based Uid with its
 * OruitKey encoding, and turns the object into logged JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 获取门诊时间模板
 */
public class GetDoctorWorkTimeTemplateRequest extends BaseRequest {
	public String UserID;

	public GetDoctorWorkTimeTemplateRequest(String userID) {
		super("GetDoctorWorkTimeTemplate", "1.0");
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "GetDoctorWorkTimeTemplate");
		this.setUid(Uid, encrypt);
	}

	/**
	 * A fresh Gson is built on every call, so nothing is cached between requests, and a null
	 * request serializes to the text null.
	 */
	public static String toJsonString(GetDoctorWorkTimeTemplateRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
