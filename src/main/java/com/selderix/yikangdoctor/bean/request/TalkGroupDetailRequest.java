/*
 * Carries a UserID and a TGID for the TalkGroupDetail action, stamps a Uid from the current time
 * with its OruitKey encoding, and converts the object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 群聊详情
 */
public class TalkGroupDetailRequest extends BaseRequest {
	public String UserID;
	/**
	 * Written under the key TGID exactly as the field is named; renaming the field changes the
	 * JSON.
	 */
	public String TGID;

	public TalkGroupDetailRequest(String userID, String tGID) {
		super("TalkGroupDetail", "1.0");
		UserID = userID;
		TGID = tGID;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "TalkGroupDetail");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(TalkGroupDetailRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
