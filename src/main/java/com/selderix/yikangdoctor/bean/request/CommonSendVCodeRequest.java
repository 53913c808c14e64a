/*
 * Builds the CommonSendVCode request with Mobile and Type. The constructor adds the signed
 * millisecond timestamp header, and toJsonString produces the JSON body with HTML escaping turned
 * off.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 发送短信验证码（2注册，3找回密码）
 */
public class CommonSendVCodeRequest extends BaseRequest {
	public String Mobile;
	public String Type;

	public CommonSendVCodeRequest(String mobile, String type) {
		super("CommonSendVCode", "1.0");
		Mobile = mobile;
		Type = type;
		String Uid = String.valueOf(System.currentTimeMillis());
		// Sign is derived from this call's Uid and the method name, so the header belongs to this
		// request only.
		String encrypt = OruitKey.encrypt(Uid, "CommonSendVCode");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(CommonSendVCodeRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
