/*
 * Sends a UserID and a Type string for the GetPrice action: the constructor fills them and a
 * clock-derived Uid, and toJsonString serializes and logs the result.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 获取收费价格
 */
public class GetPriceRequest extends BaseRequest {
	public String UserID;
	/**
	 * Kept as a String, so a value like "2" is written as a quoted JSON string, not a number.
	 */
	public String Type;

	public GetPriceRequest(String userID, String type) {
		super("GetPrice", "1.0");
		UserID = userID;
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "GetPrice");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(GetPriceRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
