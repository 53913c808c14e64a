/*
 * Carries UserID, Type and Time for the MessageList action, stamps a clock-based Uid with its
 * OruitKey encoding, and turns the object into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 首页消息列表
 */
public class MessageListRequest extends BaseRequest {
	public String UserID;
	public String Type;
	/**
	 * Taken as a caller-supplied String and sent unchanged; it is separate from the Uid timestamp
	 * built in the constructor.
	 */
	public String Time;

	public MessageListRequest(String userID, String type, String time) {
		super("MessageList", "1.0");
		UserID = userID;
		Type = type;
		Time = time;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "MessageList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(MessageListRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
