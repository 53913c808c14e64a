/*
 * Holds Mobile, PassWord and VCode for the FindPassWord action, adds a time-based Uid with its
 * OruitKey value, and serializes everything to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 找回密码
 */
public class FindPassWordRequest extends BaseRequest {
	public String Mobile;
	public String PassWord;
	public String VCode;

	public FindPassWordRequest(String mobile, String passWord, String vCode) {
		super("FindPassWord", "1.0");
		Mobile = mobile;
		PassWord = passWord;
		VCode = vCode;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "FindPassWord");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(FindPassWordRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The JSON is returned without being passed to LogUtils, unlike most request classes here,
		// and any null field is left out of it.
		String string = gson.toJson(request);
		return string;

	}

}
