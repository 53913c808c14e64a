/*
 * Builds a request for the SaveImage action that has no fields of its own, so its JSON holds only
 * what BaseRequest carries, including the time-based Uid.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 上传证书图片
 */
public class SaveImageRequest extends BaseRequest {

	/**
	 * No arguments are taken; only the action, version and Uid are set.
	 */
	public SaveImageRequest() {
		super("SaveImage", "1.0");
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "SaveImage");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(SaveImageRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
