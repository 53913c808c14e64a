/*
 * Builds a signed "SavePatientInfo" request with name, sex, time, birthday, GID and remark for a
 * GoalId under a user, and serializes it to JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

public class SavePatientInfoRequest extends BaseRequest {

	public String UserID;
	public String GoalId;
	public String Name;
	public String Sex;
	public String Time;
	public String Birthday;
	public String GID;
	public String Remark;

	public SavePatientInfoRequest(String userID, String goalId, String name,
			String sex, String time, String birthday, String gID, String remark) {
		super("SavePatientInfo", "1.0");
		UserID = userID;
		GoalId = goalId;
		Name = name;
		Sex = sex;
		Time = time;
		Birthday = birthday;
		// The gID parameter fills GID, and Gson writes the key as the field name "GID".
		GID = gID;
		Remark = remark;
		// Named time1 because the parameter time holds the record's time; the uid is the current
		// clock in milliseconds as text.
		String time1 = System.currentTimeMillis()+"";
		String uid= time1;
		String sign = OruitKey.encrypt(uid, "SavePatientInfo");
		setUid(uid, sign);
	}
	public static String toJsonString(SavePatientInfoRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
	

}
