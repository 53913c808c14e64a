/*
 * Holds service settings and prices, all as strings, parsed from a JSON array by getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ServiceInfoResponse {
	/**
	 * Prices and the balance stay strings exactly as the server sent them; any number conversion
	 * is left to the caller.
	 */
	public String FreeDay;
	public String Provide;
	public String TelPrice;
	public String TimePrice;
	public String WeekPrice;
	public String MonthPrice;
	public String Balance;
	public String Enable;
	@Override
	public String toString() {
		return "ServiceInfoResponse [FreeDay=" + FreeDay + ", Provide="
				+ Provide + ", TelPrice=" + TelPrice + ", TimePrice="
				+ TimePrice + ", WeekPrice=" + WeekPrice + ", MonthPrice="
				+ MonthPrice + ", Balance=" + Balance + "]";
	}
	
	
	/**
	 * A JSON object in place of an array makes Gson throw, which is caught and gives null; null
	 * input gives null as well.
	 */
	public static List<ServiceInfoResponse> getclazz(String data) {
		List<ServiceInfoResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<ServiceInfoResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<ServiceInfoResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
	
	
}
