/*
 * Builds the ContactGroupInfo request with UserID and ContactID. The constructor takes a
 * millisecond Uid and an OruitKey Sign over that Uid and the method name, and toJsonString
 * produces the JSON to send.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 联系人所在分组
 */
public class ContactGroupInfoRequest extends BaseRequest {
	public String UserID;
	public String ContactID;

	public ContactGroupInfoRequest(String userID, String contactID) {
		super("ContactGroupInfo", "1.0");
		UserID = userID;
		ContactID = contactID;
		String Uid = String.valueOf(System.currentTimeMillis());
		// Uid and Sign are computed together here, so a request never carries a Sign for another
		// timestamp.
		String encrypt = OruitKey.encrypt(Uid, "ContactGroupInfo");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactGroupInfoRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Escaping is disabled, so the JSON keeps characters like & literally, and the string is
		// logged before it is returned.
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
