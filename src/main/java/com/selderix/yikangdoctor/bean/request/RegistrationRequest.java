/*
 * Builds a signed "Registration" request with a user, target, time, content, timing flags and two
 * recipient flags, and serializes it to JSON. Signing depends only on the clock and the method
 * name, never on the field values.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class RegistrationRequest extends BaseRequest {
	
	private String UserID;
	private String Id;
	private String GoalId;
	private String Time;
	private String Content;
	private String Am;
	private String Advance;
	private String Forme;
	private String Forgoa;
	public RegistrationRequest(String userID, String id, String goalId,
			String time, String content, String am, String advance,
			String forme, String forgoa) {
		super("Registration", "1.0");
		UserID = userID;
		Id = id;
		GoalId = goalId;
		Time = time;
		Content = content;
		Am = am;
		Advance = advance;
		Forme = forme;
		// Named time1 because the parameter time already holds the registration time, and the two
		// names would clash.
		String time1 = System.currentTimeMillis()+"";
		String uid= time1;
		String sign = OruitKey.encrypt(uid, "Registration");
		setUid(uid, sign);
		// This is assigned after setUid, which does no harm, because signing is given only the uid
		// and the method name.
		Forgoa = forgoa;
	}
	public static String toJsonString(RegistrationRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
