/*
 * Builds a signed "SaveResume" request whose resume text is encoded with OruitBase64 before it is
 * stored, then serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitBase64;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveResumeRequest extends BaseRequest {

	private String UserID;
	private String Resume;

	public SaveResumeRequest(String userID, String resume) {
		super("SaveResume", "1.0");
		UserID = userID;
		// Encodes the bytes that getBytes returns in the default charset. A null resume throws
		// NullPointerException before setUid runs, so no request object is made.
		Resume = OruitBase64.encode(resume.getBytes());
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "SaveResume");
		setUid(uid, sign);
	}

	public static String toJsonString(SaveResumeRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
