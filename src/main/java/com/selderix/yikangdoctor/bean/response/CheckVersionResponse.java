/*
 * Holds version info as strings and parses a JSON array of it with Gson through getclazz, which
 * yields null on null input or a parse failure.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 检查版本信息
 */
public class CheckVersionResponse {
	public String Name;// 版本名称
	public String Intro;// 更新内容
	public String Code;// 版本号
	public String URL;// 下载地址
	public String Important;// 更新类型 Important是弹窗
	public static List<CheckVersionResponse> getclazz(String json) {

		List<CheckVersionResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<CheckVersionResponse>();
				// The anonymous TypeToken keeps the element type, so Gson builds
				// CheckVersionResponse objects instead of generic maps.
				Type type = new TypeToken<List<CheckVersionResponse>>() {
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
