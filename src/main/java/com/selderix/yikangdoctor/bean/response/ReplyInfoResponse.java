/*
 * Holds one reply with an ID, message and Def value plus a litter field, and getclazz parses a
 * JSON array of them. The class is Serializable.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复信息的实体类
 * 
 */
public class ReplyInfoResponse implements Serializable{

	// <ID/><Msg/><Def/>
	public String ID;
	public String litter;
	public String Msg;
	public String Def;

	/**
	 * Prints ID, Msg and Def only, so litter does not appear in the output.
	 */
	@Override
	public String toString() {
		return "ReplyInfoResponse [ID=" + ID + ", Msg=" + Msg + ", Def=" + Def
				+ "]";
	}

	/**
	 * Null or malformed input returns null.
	 */
	public static List<ReplyInfoResponse> getclazz(String json) {
		List<ReplyInfoResponse> list = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				list = new ArrayList<ReplyInfoResponse>();
				list = gson.fromJson(json,
						new TypeToken<List<ReplyInfoResponse>>() {
						}.getType());
			} catch (Exception e) {
				e.printStackTrace();
				list = null;
			}
			return list;
		}

	}

}
