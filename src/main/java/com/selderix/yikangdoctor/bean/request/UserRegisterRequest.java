/*
 * Builds the request body for the UserRegister call, version 1.0. The constructor stores the five
 * form values and uses the current time in milliseconds as the Uid. It passes that Uid, together
 * with OruitKey.encrypt(Uid, "UserRegister"), to setUid. toJsonString then turns the finished
 * object into JSON with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 用户注册
 */
public class UserRegisterRequest extends BaseRequest {
	/**
	 * The capitalised field names are kept as they are because Gson writes them as the JSON keys,
	 * for example "Mobile" and "PassWord".
	 */
	public String Mobile;
	public String PassWord;
	public String VCode;
	public String TrueName;
	public String InvitationCode;

	public UserRegisterRequest(String mobile, String passWord, String vCode, String trueName, String invitationCode) {
		super("UserRegister", "1.0");
		Mobile = mobile;
		PassWord = passWord;
		VCode = vCode;
		TrueName = trueName;
		InvitationCode = invitationCode;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "UserRegister");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(UserRegisterRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		return string;

	}

}
