/*
 * Carries the UserID and Id for the DelRegistration action, adds a Uid taken from the clock with
 * its OruitKey encoding, and converts the object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除加号
 */
public class DelRegistrationRequest extends BaseRequest {
	public String UserID;
	public String Id;

	public DelRegistrationRequest(String userID, String id) {
		super("DelRegistration", "1.0");
		UserID = userID;
		Id = id;
		String Uid = String.valueOf(System.currentTimeMillis());
		// The second argument matches the action name passed to super, so renaming the action
		// means changing both literals.
		String encrypt = OruitKey.encrypt(Uid, "DelRegistration");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DelRegistrationRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
