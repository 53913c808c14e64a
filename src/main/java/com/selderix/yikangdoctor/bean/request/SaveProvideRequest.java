/*
 * Builds a signed "SaveProvide" request with a user ID, a type and a Provide value, and turns it
 * into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveProvideRequest extends BaseRequest {

	private String UserID;
	private String Type;
	private String Provide;

	public SaveProvideRequest(String userID, String type, String provide) {
		super("SaveProvide", "1.0");
		UserID = userID;
		Type = type;
		Provide = provide;
		// The uid is System.currentTimeMillis() as decimal text, so two requests made in the same
		// millisecond get the same uid and the same inputs to signing.
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "SaveProvide");
		setUid(uid, sign);
	}

	public static String toJsonString(SaveProvideRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
