/*
 * Holds home-page image settings as strings and parses a JSON array of them with Gson through
 * getclazz, which returns null for null input or when parsing throws.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询首页大图数据
 */
public class IndexConfigResponse {
	public String Intro;//描述
	public String ViewAll;//整个页面大图
	public String View22;//分组背景图 国内咨询
	public String View21;//分组背景图 国际咨询
	public String Backgroud;//轮播背景
	public String Photo;//轮播图片

	/**
	 * Returns the parsed list, which is empty for a JSON [].
	 */
	public static List<IndexConfigResponse> getclazz(String json) {

		List<IndexConfigResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<IndexConfigResponse>();
				Type type = new TypeToken<List<IndexConfigResponse>>() {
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
	 * Prints all six fields, with Intro moved to the end rather than kept in declaration order.
	 */
	@Override
	public String toString() {
		return "IndexConfigResponse [ViewAll=" + ViewAll + ", View22=" + View22
				+ ", View21=" + View21 + ", Backgroud=" + Backgroud
				+ ", Photo=" + Photo + ", Intro=" + Intro + "]";
	}
}
