/*
 * Packs a UserID and a Members string for the CreateTalkGroup action into a time-stamped request
 * object and serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 创建群聊
 */
public class CreateTalkGroupRequest extends BaseRequest {
	public String UserID;
	/**
	 * Sent as one string, and the JSON key is the field name Members exactly, so renaming the
	 * field changes the key the server sees.
	 */
	public String Members;

	public CreateTalkGroupRequest(String userID, String members) {
		super("CreateTalkGroup", "1.0");
		UserID = userID;
		Members = members;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "CreateTalkGroup");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(CreateTalkGroupRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
