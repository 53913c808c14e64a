/*
 * Carries a TemplateID and UserID for the PlantemplateDetail action, adds a Uid taken from the
 * clock with its OruitKey encoding, and serializes the object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 随访模板详情
 */
public class PlantemplateDetailRequest extends BaseRequest {
	public String TemplateID;
	public String UserID;

	/**
	 * The parameter order is template first, then user; swapping the arguments would silently send
	 * each value under the other key.
	 */
	public PlantemplateDetailRequest(String templateID, String userID) {
		super("PlantemplateDetail", "1.0");
		TemplateID = templateID;
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "PlantemplateDetail");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(PlantemplateDetailRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
