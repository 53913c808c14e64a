/*
 * Builds the ContactFilterList request, version 1.0, with UserID, Name and Type, and serializes it
 * with Gson. The constructor copies the arguments, then passes the millisecond time string and the
 * value OruitKey.encrypt returns for it and ContactFilterList to setUid. toJsonString logs and
 * returns the JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ContactFilterListRequset extends BaseRequest {
	public String UserID;
	public String Name;
	public String Type;

	public ContactFilterListRequset(String userID, String name, String type) {
		super("ContactFilterList", "1.0");
		UserID = userID;
		Name = name;
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ContactFilterList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactFilterListRequset request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Because HTML escaping is off, a Name holding & or < reaches the JSON unchanged.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

	/**
	 * Shows only UserID and Name. Type is sent but not printed.
	 */
	@Override
	public String toString() {
		return "ContactListRequset [UserID=" + UserID + ", Name=" + Name + "]";
	}

}
