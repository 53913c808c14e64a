/*
 * Builds a signed "SavePlantemplate" request holding a template's reminder settings, name, date
 * range, item list, and template and patient IDs, and serializes it to JSON. The ItemDatas list is
 * nested in the same JSON as an array, so one call sends the template together with all its items.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;
import com.selderix.yikangdoctor.bean.ItemDatas;

import java.util.List;

public class SavePlantemplateRequest extends BaseRequest {

	private String UserID;
	private String Remindoctor;
	private String Reminpatient;
	private String Remintime;
	private String Templatename;
	private String Starttime;
	private String Endtime;
	/**
	 * Kept by reference, so items added to the caller's list before toJsonString are included. A
	 * null list omits the key, and an empty list gives [].
	 */
	private List<ItemDatas> Items;
	private String TemplateID;
	private String PatientID;

	public SavePlantemplateRequest(String userID, String remindoctor,
			String reminpatient, String remintime, String templatename,
			String starttime, String endtime, List<ItemDatas> items,
			String templateID, String patientID) {
		super("SavePlantemplate", "1.0");
		UserID = userID;
		Remindoctor = remindoctor;
		Reminpatient = reminpatient;
		Remintime = remintime;
		Templatename = templatename;
		Starttime = starttime;
		Endtime = endtime;
		Items = items;
		TemplateID = templateID;
		PatientID = patientID;
		

		// Signing comes last and uses only the clock and the method name, so it does not depend on
		// any field set above.
		String time = System.currentTimeMillis() + "";
		String uid = time;
		String sign = OruitKey.encrypt(uid, "SavePlantemplate");
		setUid(uid, sign);
	}

	public static String toJsonString(SavePlantemplateRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}
}
