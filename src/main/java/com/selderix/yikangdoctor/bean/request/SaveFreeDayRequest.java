/*
 * Builds a signed "SaveFreeDay" request carrying a user ID and a Days string, serializes it to
 * JSON, and gives a plain text form through toString.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveFreeDayRequest extends BaseRequest {
	
	private String UserID;
	private String Days;
	public SaveFreeDayRequest(String userID, String days) {
		super("SaveFreeDay", "1.0");
		UserID = userID;
		Days = days;
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "SaveFreeDay");
		setUid(uid, sign);
	}
	public static String toJsonString(SaveFreeDayRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
	@Override
	public String toString() {
		// Lists only the two fields declared here. The JSON from toJsonString also carries the
		// fields that Gson finds in BaseRequest.
		return "SaveFreeDayRequest [UserID=" + UserID + ", Days=" + Days + "]";
	}
	


}
