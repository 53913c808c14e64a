/*
 * Builds the CheckRegistration request with UserID and GoalId. The constructor takes the current
 * millisecond time as Uid and stores the signed value from OruitKey as Sign, and toJsonString
 * produces the JSON body.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 查询患者已有的加号
 */
public class CheckRegistrationRequest extends BaseRequest {
	public String UserID;
	public String GoalId;

	public CheckRegistrationRequest(String userID, String goalId) {
		super("CheckRegistration", "1.0");
		UserID = userID;
		GoalId = goalId;
		String Uid = String.valueOf(System.currentTimeMillis());
		// The method name passed here matches the one given to super, so the signature and Method
		// agree.
		String encrypt = OruitKey.encrypt(Uid, "CheckRegistration");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(CheckRegistrationRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// With HTML escaping disabled, characters such as < and ' are kept literally.
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
