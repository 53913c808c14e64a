/*
 * Builds a signed "SavePrice" request giving a price of some type for a user, and renders it as
 * JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SavePriceRequest extends BaseRequest {

	private String UserID;
	private String Type;
	/**
	 * Price is a String, so it goes into the JSON as a quoted string exactly as passed, e.g.
	 * "12.50", with no number formatting.
	 */
	private String Price;

	public SavePriceRequest(String userID, String type, String price) {
		super("SavePrice", "1.0");
		UserID = userID;
		Type = type;
		Price = price;
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "SavePrice");
		setUid(uid, sign);
	}

	public static String toJsonString(SavePriceRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
