/*
 * Builds a signed "SaveIndexConfig" request with a user ID and three view settings passed as
 * strings, and turns it into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SaveIndexConfigRequest extends BaseRequest {
	
	private String UserID;
	private String ViewAll;
	/**
	 * These fields are written to JSON under their exact names. The constructor takes viewAll,
	 * view22, view21 in that order, so swapping the last two arguments puts the values under the
	 * wrong keys.
	 */
	private String View22;
	private String View21;
	public SaveIndexConfigRequest(String userID, String viewAll, String view22,
			String view21) {
		super("SaveIndexConfig", "1.0");
		UserID = userID;
		ViewAll = viewAll;
		View22 = view22;
		View21 = view21;
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "SaveIndexConfig");
		setUid(uid, sign);
	}
	public static String toJsonString(SaveIndexConfigRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
