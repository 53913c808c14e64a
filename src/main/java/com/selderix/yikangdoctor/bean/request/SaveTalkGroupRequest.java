/*
 * Builds a signed "SaveTalkGroup" request naming a user, a group ID (TGID) and a group name, and
 * renders it as JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveTalkGroupRequest extends BaseRequest {
	
	public String UserID;
	public String TGID;
	public String GroupName;

	public SaveTalkGroupRequest(String userID, String tGID, String groupName) {
		super("SaveTalkGroup", "1.0");
		UserID = userID;
		TGID = tGID;
		GroupName = groupName;
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "SaveTalkGroup");
		setUid(uid, sign);
	}

	public static String toJsonString(SaveTalkGroupRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
