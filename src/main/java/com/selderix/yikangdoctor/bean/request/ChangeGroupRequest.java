/*
 * Builds the ChangeGroup request, version 1.0, carrying UserID, ContactID and GroupID, and
 * serializes it to JSON. The constructor fills the fields first, then stores the timestamp and its
 * encrypted form through setUid, so the object is complete before toJsonString is called.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 
 * 成员调动项目
 * 
 */
public class ChangeGroupRequest extends BaseRequest {
	public String UserID;
	public String ContactID;
	public String GroupID;

	public ChangeGroupRequest(String userID, String contactID, String groupID) {
		super("ChangeGroup", "1.0");
		UserID = userID;
		ContactID = contactID;
		GroupID = groupID;
		// Uid is the millisecond clock as a decimal string, so two requests built in the same
		// millisecond get the same Uid.
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "ChangeGroup");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(ChangeGroupRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		// The whole JSON, prefixed with cord==, goes to the info log before it is returned.
		LogUtils.i("cord==" + string);
		return string;

	}

}
