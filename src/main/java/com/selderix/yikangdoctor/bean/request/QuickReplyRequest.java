/*
 * Holds a UserID and a Type string for the QuickReply action, stamps a clock-based Uid, and
 * serializes the object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 快捷回复列表（1免打扰，2快捷语）
 */
public class QuickReplyRequest extends BaseRequest {
	public String UserID;
	public String Type;

	public QuickReplyRequest(String userID, String type) {
		super("QuickReply", "1.0");
		UserID = userID;
		// Stored as given; no check limits it to particular values before it is sent as a JSON
		// string.
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "QuickReply");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(QuickReplyRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
