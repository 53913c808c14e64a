/*
 * Builds the ContactStar request, version 1.0, with a user, a contact and a State string, and
 * turns it into JSON. The constructor assigns the fields, then passes the millisecond time string
 * and its encrypted form to setUid. toString prints all three of its own fields.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ContactStarRequest extends BaseRequest {
	public String UserID;
	public String ContactID;
	public String State;

	public ContactStarRequest(String userID, String contactID, String state) {
		super("ContactStar", "1.0");
		UserID = userID;
		ContactID = contactID;
		// State is sent as a plain string with no check on its value, so whatever the caller
		// passes goes out as is.
		State = state;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ContactStar");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactStarRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Only non-null fields appear, so a null State drops the State key entirely.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;
	}

	@Override
	public String toString() {
		return "ContactStarRequest [UserID=" + UserID + ", ContactID=" + ContactID + ", State=" + State + "]";
	}

}
