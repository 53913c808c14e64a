/*
 * Holds a UserID and GoalId for the HzServiceInfo action, attaches a Uid made from the current
 * time plus its OruitKey encoding, and serializes the object to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 患者服务信息
 */
public class HzServiceInfoRequest extends BaseRequest {
	public String UserID;
	public String GoalId;

	/**
	 * Arguments are stored without checks, so an empty string is sent as "" and a null one drops
	 * its key from the JSON.
	 */
	public HzServiceInfoRequest(String userID, String goalId) {
		super("HzServiceInfo", "1.0");
		UserID = userID;
		GoalId = goalId;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "HzServiceInfo");
		this.setUid(Uid, encrypt);
	}

	public static String toJsonString(HzServiceInfoRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

}
