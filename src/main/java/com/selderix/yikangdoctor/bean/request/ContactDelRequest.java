/*
 * Builds the ContactDel request carrying UserID and ContactID. Construction stamps the current
 * millisecond time as Uid and signs it with the method name, and toJsonString serializes the whole
 * object for sending.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除联系人
 */
public class ContactDelRequest extends BaseRequest {
	public String UserID;
	public String ContactID;

	public ContactDelRequest(String userID, String contactID) {
		super("ContactDel", "1.0");
		UserID = userID;
		ContactID = contactID;
		String Uid = String.valueOf(System.currentTimeMillis());
		// The signing name must equal the Method passed to super, and here both are "ContactDel".
		String encrypt = OruitKey.encrypt(Uid, "ContactDel");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactDelRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// HTML escaping is off, so the output keeps characters such as < and > unchanged.
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
