/*
 * Holds a UserID for the StarList action, stamps a clock-based Uid, and serializes the object to
 * JSON that is logged.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 特别关注列表
 */
public class StarListRequest extends BaseRequest {
	public String UserID;

	/**
	 * Each construction reads the clock again, so the Uid differs between instances made in
	 * different milliseconds.
	 */
	public StarListRequest(String userID) {
		super("StarList", "1.0");
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "StarList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(StarListRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
