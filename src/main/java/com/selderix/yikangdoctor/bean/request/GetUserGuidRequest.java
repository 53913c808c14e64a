/*
 * Wraps one UserID for the GetUserGuid action with a timestamp Uid and its OruitKey encoding, then
 * turns it into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 获取用户GUID
 */
public class GetUserGuidRequest extends BaseRequest {
	public String UserID;

	public GetUserGuidRequest(String userID) {
		super("GetUserGuid", "1.0");
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "GetUserGuid");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(GetUserGuidRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		// Logs the full JSON at info level with the "cord==" prefix before handing it back to the
		// caller unchanged.
		LogUtils.i("cord==" + string);
		return string;

	}

}
