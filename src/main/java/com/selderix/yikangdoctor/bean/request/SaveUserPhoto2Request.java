/*
 * Carries a UserID and a PicID for the SaveUserPhoto2 action, adds a Uid from the current time
 * with its OruitKey encoding, and turns the object into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 提交证书图片ID
 */
public class SaveUserPhoto2Request extends BaseRequest {
	public String UserID;
	/**
	 * Sent as a string under the key PicID; the class does not check that it is non-empty.
	 */
	public String PicID;

	public SaveUserPhoto2Request(String userID, String picID) {
		super("SaveUserPhoto2", "1.0");
		UserID = userID;
		PicID = picID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "SaveUserPhoto2");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(SaveUserPhoto2Request request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
