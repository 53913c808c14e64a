/*
 * Holds the doctor's own home-page summary, and getclazz reduces a JSON array to its first
 * element, dropping any later ones.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的首页数据的实体类
 */
public class MyIndexInfoResponse {

	public String Name;
	public String Photo;
	public String Backgroud;
	public String Intro;// 医生简介
	public String HospitalTitle;
	public String OfficeTitle;// 科室
	public String PositionTitle;// 专家类型
	public String MenZhen;
	public String Zan;

	public static MyIndexInfoResponse getclazz(String json) {
		MyIndexInfoResponse clazz = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				List<MyIndexInfoResponse> list = new ArrayList<MyIndexInfoResponse>();
				list = gson.fromJson(json, new TypeToken<List<MyIndexInfoResponse>>() {
				}.getType());
				// An empty array gives null. A null result from Gson makes size() throw, and the
				// catch returns null for that case and for malformed JSON.
				if (list.size() > 0 ) {
					clazz = list.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return clazz;
		}

	}
	
	
}
