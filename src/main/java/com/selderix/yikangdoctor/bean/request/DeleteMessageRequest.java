/*
 * Wraps a single message ID for the DeleteMessage action in a time-stamped request and renders it
 * as JSON, logging the result.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除消息
 */
public class DeleteMessageRequest extends BaseRequest {
	public String ID;

	public DeleteMessageRequest(String iD) {
		super("DeleteMessage", "1.0");
		ID = iD;
		// Milliseconds since the epoch as decimal text, read anew for each object, so two requests
		// built in the same millisecond share a Uid.
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "DeleteMessage");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DeleteMessageRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
