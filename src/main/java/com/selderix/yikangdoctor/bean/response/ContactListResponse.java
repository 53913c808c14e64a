/*
 * Holds a contact group with its member Items, parsed from a JSON array by getclazz with Gson; the
 * flag and type fields keep their defaults unless the JSON has matching keys.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 根据群组查询联系人
 */
public class ContactListResponse {
	public String GID;
	public String Name;
	/**
	 * An int, so a missing Num parses as 0, and a non-numeric value makes getclazz return null.
	 */
	public int Num;
	public boolean flags=false;
	public boolean fgs=false;
	public String type="1";
	public List<Item> Items;
	
	public static List<ContactListResponse> getclazz(String json) {

		List<ContactListResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<ContactListResponse>();
				Type type = new TypeToken<List<ContactListResponse>>() {
				}.getType();
				data = g.fromJson(json, type);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String toString() {
		return "ContactListResponse [GID=" + GID + ", Name=" + Name + ", Num="
				+ Num + ", Item=" + Items + "]";
	}


	/**
	 * Static and Serializable, so Gson can create it without a group instance and an Item can be
	 * serialized apart from its group.
	 */
	public static class Item implements Serializable{
		public String Name;
		public String Photo;
		public String GID;
		public String Doctor;
		public String ID;
		public String Star;//靓号
		public boolean fg=false;
		@Override
		public String toString() {
			return "Items [Name=" + Name + ", Photo=" + Photo + ", GID=" + GID
					+ ", Doctor=" + Doctor + ", ID=" + ID + "]";
		}


	}

}
