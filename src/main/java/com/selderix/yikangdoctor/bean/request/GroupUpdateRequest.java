/*
 * Builds a "GroupUpdate" version 1.0 request for a user and a list of group entries, signs it with
 * a millisecond timestamp, and turns it into JSON.
 */
package com.selderix.yikangdoctor.bean.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.oruit.oruitkey.OruitKey;
import com.selderix.yikangdoctor.base.BaseRequest;
import com.selderix.yikangdoctor.bean.response.GroupListResponse;

import java.util.ArrayList;

public class GroupUpdateRequest extends BaseRequest {

	public String UserID;
	/**
	 * Kept by reference, so changes to the caller's list before toJsonString show up in the
	 * output; each element becomes an object in a JSON array, and a null list drops the key.
	 */
	public ArrayList<GroupListResponse> Items;

	public GroupUpdateRequest(String userID, ArrayList<GroupListResponse> items) {
		super("GroupUpdate", "1.0");
		UserID = userID;
		Items = items;
		String time = System.currentTimeMillis()+"";
		String uid= time;
		String sign = OruitKey.encrypt(uid, "GroupUpdate");
		setUid(uid, sign);
	}

	public static String toJsonString(GroupUpdateRequest obj) {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String cord = gson.toJson(obj);
		LogUtils.i("cord==" + cord);
		return cord;
	}

}
