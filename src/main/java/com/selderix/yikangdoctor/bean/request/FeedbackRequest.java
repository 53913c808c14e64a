/*
 * Bundles a UserID and free-text Content for the Feedback action, stamps a clock-based Uid, and
 * produces the JSON body.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 意见反馈
 */
public class FeedbackRequest extends BaseRequest {
	public String UserID;
	public String Content;

	public FeedbackRequest(String userID, String content) {
		super("Feedback", "1.0");
		UserID = userID;
		Content = content;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "Feedback");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(FeedbackRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
