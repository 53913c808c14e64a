/*
 * Builds the ContactAdd request, version 1.0, carrying the user, the contact and the project ID
 * GID, and turns it into JSON. The constructor fills the fields and then sets the Uid pair through
 * setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ContactAddRequest extends BaseRequest {
	public String UserID;
	public String ContactID;
	public String GID;//项目ID

	public ContactAddRequest(String userID, String contactID, String gID) {
		super("ContactAdd", "1.0");
		UserID = userID;
		ContactID = contactID;
		GID = gID;
		// The time string is read once and used for both the Uid and its encrypted form, so the
		// two always describe the same moment.
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ContactAdd");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactAddRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// A null contactID or gID is left out of the JSON rather than written as null.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
