/*
 * Builds the ChangePassWord request, version 1.0, holding the user ID with the old and new
 * passwords, and serializes it with Gson. The constructor sets the Uid pair through setUid right
 * after filling the fields.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ChangePassWordRequest extends BaseRequest {
	/**
	 * These fields are private and have no getters, yet Gson still writes them because it reads
	 * fields by reflection.
	 */
	private String UserID;
	private String OldPassWord;
	private String NewPassWord;

	public ChangePassWordRequest(String userID, String oldPassWord, String newPassWord) {
		super("ChangePassWord", "1.0");
		UserID = userID;
		OldPassWord = oldPassWord;
		NewPassWord = newPassWord;
		// Both the millisecond time string and the result of encrypting it with the name
		// ChangePassWord go to setUid.
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ChangePassWord");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ChangePassWordRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		// The JSON holds both passwords, so it is not logged
		return string;

	}

}
