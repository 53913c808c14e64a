/*
 * Builds the request body for the Wallet call, version 1.0, for one user ID. The Uid is the
 * current time in milliseconds, sent with OruitKey.encrypt of that time and "Wallet". toJsonString
 * serialises the object with Gson and logs the JSON before returning it.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 我的钱包
 */
public class WalletRequest extends BaseRequest {
	/**
	 * Although private, Gson still reads this field by reflection, so it appears in the JSON under
	 * the key "UserID".
	 */
	private String UserID;

	public WalletRequest(String UserID) {
		super("Wallet", "1.0");
		this.UserID = UserID;
		String timestamp = String.valueOf(System.currentTimeMillis());
		setUid(timestamp, OruitKey.encrypt(timestamp, "Wallet"));
	}

	public static String toJsonString(WalletRequest request) {
		GsonBuilder g = new GsonBuilder();
		Gson gson = g.disableHtmlEscaping().create();
		String cord = gson.toJson(request);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
