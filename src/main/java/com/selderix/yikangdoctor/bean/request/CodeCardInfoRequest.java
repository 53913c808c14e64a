/*
 * Builds the CodeCardInfo request carrying UserID. The constructor stamps a millisecond Uid and
 * the Sign OruitKey derives from it with the method name, and toJsonString turns the request into
 * unescaped JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 二维码名片信息
 */
public class CodeCardInfoRequest extends BaseRequest {
	public String UserID;

	public CodeCardInfoRequest(String userID) {
		super("CodeCardInfo", "1.0");
		UserID = userID;
		// A fresh timestamp each time means two requests built within the same millisecond share
		// the same Uid.
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "CodeCardInfo");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(CodeCardInfoRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
