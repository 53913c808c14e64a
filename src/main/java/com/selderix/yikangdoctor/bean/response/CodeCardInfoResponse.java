/*
 * Holds a person's card details as strings and parses a JSON array of them with Gson; getclazz
 * returns null for null input or when parsing throws.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
* 二维码获取填写信息
*/
public class CodeCardInfoResponse {
	public String Name;// 姓名
	public String UserId;// 用户ID
	public String Hospital;// 医院
	public String Office;// 科室
	public String Position;// 职位
	public String Photo;// 照片
	public String Msg;// 个人介绍
	
	/**
	 * A JSON literal null makes fromJson return null too, so the caller can get null even when the
	 * input string is not null.
	 */
	public static List<CodeCardInfoResponse> getclazz(String json) {

		List<CodeCardInfoResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<CodeCardInfoResponse>();
				Type type = new TypeToken<List<CodeCardInfoResponse>>() {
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
		return "CodeCardInfoResponse [Name=" + Name + ", UserId=" + UserId
				+ ", Hospital=" + Hospital + ", Office=" + Office
				+ ", Position=" + Position + ", Photo=" + Photo + ", Msg="
				+ Msg + "]";
	}
	
}
