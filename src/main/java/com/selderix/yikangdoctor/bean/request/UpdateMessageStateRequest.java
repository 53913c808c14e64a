/*
 * Wraps one ID for the UpdateMessageState action, without a UserID, in a clock-stamped request and
 * serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 消息设为已读
 */
public class UpdateMessageStateRequest extends BaseRequest {
	public String ID;

	public UpdateMessageStateRequest(String iD) {
		super("UpdateMessageState", "1.0");
		ID = iD;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "UpdateMessageState");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(UpdateMessageStateRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// A null ID means no "ID" key in the output, because Gson skips null fields unless told
		// otherwise.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
