/*
 * Builds the DeleteTalkGroup request, version 1.0, carrying both the TGID and the EMGroupID of a
 * group along with the user, and turns it into JSON. The constructor fills all three fields before
 * setting the Uid pair through setUid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 删除群
 * 
 */
public class DeleteTalkGroupRequest extends BaseRequest {
	public String TGID;
	public String EMGroupID;
	public String UserID;

	public DeleteTalkGroupRequest(String tGID, String eMGroupID, String userID) {
		super("DeleteTalkGroup", "1.0");
		TGID = tGID;
		EMGroupID = eMGroupID;
		UserID = userID;
		String Uid = String.valueOf(System.currentTimeMillis());
		// The encrypt input is the time string plus the method name, so requests for different
		// methods built in the same millisecond still differ.
		String encrypt = OruitKey.encrypt(Uid, "DeleteTalkGroup");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(DeleteTalkGroupRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// Field names become the JSON keys, so renaming TGID or EMGroupID changes the request
		// body.
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
