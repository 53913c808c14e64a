/*
 * Builds a signed "HospitalList" request from a city name, page index and search text, renders it
 * as JSON, and gives a short text form through toString.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class HospitalListRequest extends BaseRequest {

	private String CityName;
	private String PageIndex;
	private String Content;
	public HospitalListRequest(String cityName, String pageIndex,String content) {
		super("HospitalList", "1.0");
		CityName = cityName;
		PageIndex = pageIndex;
		Content = content;
		// The uid is the clock in milliseconds as decimal text, e.g. 1234567890123 becomes
		// "1234567890123"; the sign comes from it and the same method name given to super.
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "HospitalList");
		setUid(uid, sign);
	}
	public static String toJsonString(HospitalListRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
	@Override
	public String toString() {
		return "HospitalListRequest [CityName=" + CityName + ", PageIndex="
				+ PageIndex + "]";
	}


}
