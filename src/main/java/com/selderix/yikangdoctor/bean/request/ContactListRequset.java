/*
 * Builds the ContactList request, version 1.0, with UserID, Name and Type, and turns it into JSON.
 * The constructor fills the fields before it computes the Uid and its encrypted form, and a new
 * GsonBuilder is made on each toJsonString call.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class ContactListRequset extends BaseRequest {
	public String UserID;
	public String Name;
	public String Type;

	public ContactListRequset(String userID, String name, String type) {
		super("ContactList", "1.0");
		UserID = userID;
		Name = name;
		Type = type;
		// Each construction reads the clock, so a request built earlier and sent later still
		// carries its build time.
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ContactList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ContactListRequset request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

	/**
	 * Prints UserID and Name only. Type is left out here though Gson writes it.
	 */
	@Override
	public String toString() {
		return "ContactListRequset [UserID=" + UserID + ", Name=" + Name + "]";
	}

}
