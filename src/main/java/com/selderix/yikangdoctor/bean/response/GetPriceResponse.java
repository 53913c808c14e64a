/*
 * Holds a price, a group ID and a list of item prices, and getclazz parses a JSON array of such
 * records with Gson, returning null on null input or a parse failure.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询同样的
 *目前定为 医院id，护士医生 分组id 医生提价 返回动态的分组以及钱
 */
public class GetPriceResponse {
	public String Price;// 钱
	public String Provide;// "provide", 分组id
	public List<ItemsData> Items;
	
	public static List<GetPriceResponse> getclazz(String json) {

		List<GetPriceResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<GetPriceResponse>();
				Type type = new TypeToken<List<GetPriceResponse>>() {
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
	 * Each element of the Items array fills one ItemsData with its Price string.
	 */
	public class ItemsData{
		public String Price;
		
	}
}
