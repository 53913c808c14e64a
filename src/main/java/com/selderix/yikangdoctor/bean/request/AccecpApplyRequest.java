/*
 * Builds the AccecpApply request at version 2.0, while the other requests here use 1.0, and turns
 * it into JSON. The constructor copies its six arguments into public fields, then gives setUid the
 * current millisecond time as a string together with the value OruitKey.encrypt returns for that
 * string and the method name. toJsonString then writes the whole object, inherited fields
 * included, with Gson.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;

/**
 * 
 * 接受添加到项目
 * 
 */
public class AccecpApplyRequest extends BaseRequest {
	public String UserID;
	public String ApplyID;
	public String State;
	public String GID;
	public String Applicant;//申请人成员的用户ID
	public String UserType;//申请人成员的用户类型

	public AccecpApplyRequest(String userID, String applyID, String state, String gID, String applicant, String userType) {
		super("AccecpApply", "2.0");
		UserID = userID;
		ApplyID = applyID;
		State = state;
		GID = gID;
		Applicant = applicant;
		UserType = userType;
		String Uid = String.valueOf(System.currentTimeMillis());
		String encrypt = OruitKey.encrypt(Uid, "AccecpApply");
		this.setUid(Uid, encrypt);
	}

	/**
	 * Gson writes each non-null field as a JSON key named exactly as the field. Null fields are
	 * left out because serializeNulls is never called.
	 */
	public static String toJsonString(AccecpApplyRequest request) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String string = gson.toJson(request);
		LogUtils.i("cord==" + string);
		return string;

	}

	/**
	 * Prints only the first four fields. Applicant and UserType are sent in the JSON but do not
	 * appear here.
	 */
	@Override
	public String toString() {
		return "AccecpApplyRequest [UserID=" + UserID + ", ApplyID=" + ApplyID + ", State=" + State + ", GID=" + GID
				+ "]";
	}

}
