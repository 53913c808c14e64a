/*
 * Builds the AcceptMsg request, whose UserID and Value are serialized alongside the inherited
 * header. The constructor stamps the current time in milliseconds as Uid and the encryption of
 * that Uid with the method name as Sign. toJsonString turns the request into the JSON string to
 * send.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 设置是否接收消息
 */
public class AcceptMsgRequest extends BaseRequest {
	public String UserID;
	public String Value;

	public AcceptMsgRequest(String userID, String val) {
		super("AcceptMsg", "1.0");
		UserID = userID;
		Value = val;
		String Uid = String.valueOf(System.currentTimeMillis());
		// Sign depends on both the timestamp and the method name, so every new request carries a
		// fresh pair.
		String encrypt = OruitKey.encrypt(Uid, "AcceptMsg");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(AcceptMsgRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
