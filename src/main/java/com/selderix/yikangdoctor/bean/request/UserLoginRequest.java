/*
 * Holds Mobile and PassWord for the UserLogin action, stamps a time-based Uid with its OruitKey
 * encoding, and serializes the object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 用户登录
 */
public class UserLoginRequest extends BaseRequest {
	public String Mobile;
	public String PassWord;

	public UserLoginRequest(String mobile, String passWord) {
		super("UserLogin", "1.0");
		Mobile = mobile;
		PassWord = passWord;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "UserLogin");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(UserLoginRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		// The JSON is returned directly with no LogUtils call, unlike most request classes here.
		String string = gson.toJson(request);
		return string;

	}

}
