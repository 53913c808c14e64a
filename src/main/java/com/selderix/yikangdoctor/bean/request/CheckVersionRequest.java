/*
 * Builds the CheckVersion request carrying Code and SystemType. The constructor adds a millisecond
 * timestamp Uid and a Sign computed by OruitKey from that Uid and the method name, and
 * toJsonString produces the JSON text to send.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 检测版本更新
 */
public class CheckVersionRequest extends BaseRequest {
	public String Code;
	public String SystemType;

	public CheckVersionRequest(String code, String systemType) {
		super("CheckVersion", "1.0");
		Code = code;
		SystemType = systemType;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "CheckVersion");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(CheckVersionRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
