/*
 * Holds a wallet's balance and account info together with its list of entries, each an ItemDatas,
 * parsed from a JSON array by getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class WalletResponse {

	public String UserId;
	public String Balance;
	public String Accounts;
	/**
	 * Filled from the Items JSON array; stays null when that key is absent.
	 */
	public List<ItemDatas> Items;
	
	public class ItemDatas{
		public String Name;
		public String Photo;
		public String Today;
		public String UserId;
		public String Total;
		public String Time;
		public String Type;
	}
	
	
	/**
	 * Null input or a parse failure gives null.
	 */
	public static List<WalletResponse> getclazz(String data) {
		List<WalletResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<WalletResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<WalletResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
	
}
