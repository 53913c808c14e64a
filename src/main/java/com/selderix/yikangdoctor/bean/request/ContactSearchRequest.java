/*
 * Builds the ContactSearch request, version 1.0, which looks up by mobile number, and serializes
 * it to JSON. The constructor stores the modile argument in the Mobile field, then sets the
 * timestamp Uid and its OruitKey.encrypt result through setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ContactSearchRequest extends BaseRequest {
	public String UserID;
	public String Mobile;
	public String Type;

	public ContactSearchRequest(String userID, String modile, String type) {
		super("ContactSearch", "1.0");
		UserID = userID;
		// The JSON key is Mobile, the field name, so the parameter's spelling never reaches the
		// server.
		Mobile = modile;
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ContactSearch");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactSearchRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Inherited BaseRequest fields are written alongside UserID, Mobile and Type.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;
	}

}
