/*
 * Builds the FilterMessageList request, version 1.0, with UserID, Type, Para and Items, all kept
 * as opaque strings, and turns it into JSON. The constructor copies them, then hands the timestamp
 * Uid and its encrypted form to setUid. toJsonString logs the result and returns it.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class FilterMessageListRequest extends BaseRequest {
	public String UserID;
	public String Type;
	public String Para;
	public String Items;

	public FilterMessageListRequest(String userID, String type, String para, String items) {
		super("FilterMessageList", "1.0");
		UserID = userID;
		Type = type;
		Para = para;
		// Items is a single string, so any list must already be joined into one value by the
		// caller.
		Items = items;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "FilterMessageList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(FilterMessageListRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Gson writes Para and Items exactly as given, with no splitting.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
