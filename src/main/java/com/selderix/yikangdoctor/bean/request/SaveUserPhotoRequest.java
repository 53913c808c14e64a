/*
 * Holds a UserID and a Type for the SaveUserPhoto action, stamps a clock-based Uid with its
 * OruitKey encoding, and serializes the object to logged JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 上传头像（1）或背景（3）
 */
public class SaveUserPhotoRequest extends BaseRequest {
	public String UserID;
	/**
	 * Passed through unchecked; any string the caller gives is sent as is, e.g. "3" as the quoted
	 * value "3".
	 */
	public String Type;

	public SaveUserPhotoRequest(String userID, String type) {
		super("SaveUserPhoto", "1.0");
		UserID = userID;
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "SaveUserPhoto");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(SaveUserPhotoRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
