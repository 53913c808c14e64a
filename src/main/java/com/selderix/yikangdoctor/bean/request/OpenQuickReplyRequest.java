/*
 * Builds a signed "OpenQuickReply" request naming a user, an item Id and its Open and Type values,
 * all as strings, and serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class OpenQuickReplyRequest extends BaseRequest {

	public String UserID;
	public String Id;
	public String Open;
	public String Type;

	public OpenQuickReplyRequest(String userID, String id, String open,
			String type) {
		super("OpenQuickReply", "1.0");
		UserID = userID;
		Id = id;
		Open = open;
		Type = type;
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "OpenQuickReply");
		setUid(uid, sign);
	}

	/**
	 * A fresh Gson is made on each call with HTML escaping off, so characters such as < and & are
	 * written as is; field names become the JSON keys, and the JSON is logged before it is
	 * returned.
	 */
	public static String toJsonString(OpenQuickReplyRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
