/*
 * Builds the GroupAdd request, version 1.0, with a GID, the user and a Name, and turns it into
 * JSON. The constructor assigns the three fields, then passes the millisecond time string and its
 * encrypted form to setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 创建项目
 * 
 */
public class GroupAddRequest extends BaseRequest {
	public String GID;
	public String UserID;
	public String Name;

	public GroupAddRequest(String gID, String userID, String name) {
		super("GroupAdd", "1.0");
		GID = gID;
		UserID = userID;
		// Name is sent as given, and with escaping off any & or < in it stays literal.
		Name = name;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "GroupAdd");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(GroupAddRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The resulting JSON is logged with the cord== prefix before it is returned.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
