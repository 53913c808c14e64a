/*
 * Wraps a UserID for the InspectionItem action, stamps it with the current millisecond count as
 * Uid, and produces logged JSON from the whole object.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 检查项目
 */
public class InspectionItemRequest extends BaseRequest {
	public String UserID;

	public InspectionItemRequest(String userID) {
		super("InspectionItem", "1.0");
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		// Computed from the timestamp text and the action name, so changing either changes the
		// value handed to setUid.
		String encrypt = OruitKey.encrypt(Uid, "InspectionItem");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(InspectionItemRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
