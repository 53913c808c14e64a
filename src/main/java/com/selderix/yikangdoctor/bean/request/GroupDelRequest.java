/*
 * Carries a UserID and a GID for the GroupDel action, stamps a time-based Uid, and serializes the
 * object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除分组
 */
public class GroupDelRequest extends BaseRequest {
	public String UserID;
	public String GID;

	public GroupDelRequest(String userID, String gID) {
		super("GroupDel", "1.0");
		UserID = userID;
		GID = gID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "GroupDel");
		// Receives the raw timestamp together with the OruitKey result computed from that same
		// timestamp and the action name.
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(GroupDelRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
