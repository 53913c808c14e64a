/*
 * Holds a reply record of contact and message strings and parses a JSON array of them through
 * getclazz, which gives null on null input or any exception.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询快速回复内容
 */
public class EditQuickReplyResponse {
	public String UserId;
	public String Mobile;// 电话号码
	public String Hospital;// 医院
	public String Name;// 姓名
	public String Office;// 科室
	public String Msg;// 消息
	
	public static List<EditQuickReplyResponse> getclazz(String json) {

		List<EditQuickReplyResponse> data = null;
		// Only exceptions thrown while parsing are caught; the caller sees null in both failure
		// cases.
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<EditQuickReplyResponse>();
				Type type = new TypeToken<List<EditQuickReplyResponse>>() {
				}.getType();
				data = g.fromJson(json, type);
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
