/*
 * Holds a plan-template category and its child entries, which getclazz parses from a JSON array,
 * and extends BaseResponse.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selderix.yikangdoctor.base.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class PlantemplateTypeResponse extends BaseResponse {

	public String ID;
	public String Name;
	/**
	 * Starts as "0" and keeps that value when the JSON has no isOpen key, because Gson runs the
	 * field initializer through the no-argument constructor.
	 */
	public String isOpen = "0";
	public List<ItemDatas> Items;

	public class ItemDatas {
		// <Items><ID/><Name/></Items>
		public String ID;
		public String Name;
	}

	public static List<PlantemplateTypeResponse> getclazz(String json) {
		List<PlantemplateTypeResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<PlantemplateTypeResponse>();
				list = gson.fromJson(json,
						new TypeToken<List<PlantemplateTypeResponse>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}

}
