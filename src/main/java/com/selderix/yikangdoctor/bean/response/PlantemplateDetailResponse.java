/*
 * Holds one plan template's header, its reminder settings and its list of items, which getclazz
 * parses with Gson from a JSON array. Each element of the nested Items array becomes an ItemDatas
 * entry. toString prints the header fields and then the items, each through ItemDatas.toString.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PlantemplateDetailResponse {
	// <TemplateID/><TemplateName/><ReminDoctor>0</ReminDoctor><ReminPatient>0</ReminPatient><ReminTime>0</ReminTime><StartTime/><EndTime/>
	public String TemplateID;
	public String TemplateName;
	/**
	 * The reminder flags and time are kept as strings, so any numeric use needs parsing by the
	 * caller.
	 */
	public String ReminDoctor;
	public String ReminPatient;
	public String ReminTime;
	public String StartTime;
	public String EndTime;
	
	/**
	 * Null when the JSON has no Items key, so check for null before iterating.
	 */
	public List<ItemDatas> Items;
	/**
	 * Null or malformed input returns null, and an empty array returns an empty list.
	 */
	public static List<PlantemplateDetailResponse> getclazz(String json) {
		List<PlantemplateDetailResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<PlantemplateDetailResponse>();
				list = gson.fromJson(json, new TypeToken<List<PlantemplateDetailResponse>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}
	
	// <Items>
	// TemplateDetailID：方案用药检测明细编号，为空表示新增
	// ItemName：用药检验项提醒内容
	// CycleType：用药检验项提醒周期类型
	// CycleItem：用药检验项提醒周期值
	// CycleValue：用药检验项提醒周期值
	// Hours：用药检验项提醒时间（时），如果都为空，表示不按时间，为实时提醒
	// Minutes：用药检验项提醒时间（分），如果都为空，表示不按时间，为实时提醒
	public class ItemDatas{
		// 方案Item list数据
		public String TemplateDetailID;
		public String ItemName;
		public String CycleType;
		public String CycleItem;
		public String CycleValue;
		/**
		 * Kept as text, so callers must convert them before doing any time arithmetic.
		 */
		public String Hours;
		public String Minutes;
		@Override
		public String toString() {
			return "ItemDatas [TemplateDetailID=" + TemplateDetailID
					+ ", ItemName=" + ItemName + ", CycleType=" + CycleType
					+ ", CycleItem=" + CycleItem + ", CycleValue=" + CycleValue
					+ ", Hours=" + Hours + ", Minutes=" + Minutes + "]";
		}
		
		
	}

	@Override
	public String toString() {
		return "PlantemplateDetailResponse [TemplateID=" + TemplateID
				+ ", TemplateName=" + TemplateName + ", ReminDoctor="
				+ ReminDoctor + ", ReminPatient=" + ReminPatient
				+ ", ReminTime=" + ReminTime + ", StartTime=" + StartTime
				+ ", EndTime=" + EndTime + ", Items=" + Items + "]";
	}
	
	

	
	
	
}
