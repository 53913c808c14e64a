/*
 * Holds one day's schedule entry with a list of photo items, and getclazz parses a JSON array of
 * such entries with Gson, returning null on null input or a parse error.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询某一天的排班详情模型
 */
public class DiagnosisListResponse{
	public String Id;
	public String Today;
	public String Time;
	public String Content;
	public List<ItemDatas> Items;
	 
	public static List<DiagnosisListResponse> getclazz(String json) {

		List<DiagnosisListResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<DiagnosisListResponse>();
				Type type = new TypeToken<List<DiagnosisListResponse>>() {
				}.getType();
				data = g.fromJson(json, type);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	/**
	 * ThumbPhoto and Photo are filled per element of the Items array; Items stays null when the
	 * key is absent.
	 */
	public class ItemDatas{
		 public String ThumbPhoto;
		 public String Photo;
	}
	
}
