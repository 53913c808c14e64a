/*
 * Holds a UserID and a PageIndex for the TalkGroupList action, stamps a time-based Uid, and turns
 * the object into logged JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 群聊列表
 */
public class TalkGroupListRequest extends BaseRequest {
	public String UserID;
	/**
	 * A String, so a page number is passed as text, e.g. "1" becomes "PageIndex":"1" rather than a
	 * JSON number.
	 */
	public String PageIndex;

	public TalkGroupListRequest(String userID, String pageIndex) {
		super("TalkGroupList", "1.0");
		UserID = userID;
		PageIndex = pageIndex;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "TalkGroupList");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(TalkGroupListRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
