/*
 * Describes one contact returned by a search, parsed from a JSON array by getclazz. Because it is
 * Serializable, an instance can be written with Java serialization.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchContactsResponse implements Serializable{
	/**
	 * Gson fills fields by exact, case-sensitive name, so each must match its server key,
	 * including the lower-case litter.
	 */
	public String Name;
	public String Photo;
	public String GID;
	public String Doctor;
	public String ID;
	public String Star;
	public String litter;
	public String State;
	@Override
	public String toString() {
		return "SearchContactsResponse [Name=" + Name + ", Photo=" + Photo
				+ ", GID=" + GID + ", Doctor=" + Doctor + ", ID=" + ID
				+ ", Star=" + Star + ", State=" + "]";
	}
	
	/**
	 * Null input or unparsable text gives null.
	 */
	public static List<SearchContactsResponse> getclazz(String data) {
		List<SearchContactsResponse> datas = null;
		try {
			if (data == null) {
				return null;
			}
			Gson gson = new Gson();
			datas = new ArrayList<SearchContactsResponse>();
			datas = gson.fromJson(data,
					new TypeToken<List<SearchContactsResponse>>() {
					}.getType());
		} catch (Exception e) {
			e.printStackTrace();
			datas = null;
		}
		return datas;
	}
	
	
}
