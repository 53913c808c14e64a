/*
 * Holds an ID and name pair for a plan list, and getclazz parses a JSON array of them. Unlike the
 * other list parsers here, it treats an empty array as null.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的方案二级页面
 * 
 */
public class MyPlantemplateResponse {

	public String ID;
	public String Name;

	public static List<MyPlantemplateResponse> getclazz(String json) {
		List<MyPlantemplateResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<MyPlantemplateResponse>();
				list = gson.fromJson(json,
						new TypeToken<List<MyPlantemplateResponse>>() {
						}.getType());
				// A null parse result makes size() throw, which the catch absorbs, so callers only
				// ever get a non-empty list or null.
				if (list.size() > 0) {
					return list;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 解析失败或列表为空时返回 null
			return null;
		}

	}

	@Override
	public String toString() {
		return "MyPlantemplateResponse [ID=" + ID + ", Name=" + Name + "]";
	}

}
