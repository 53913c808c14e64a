/*
 * Holds one application entry as string fields and parses a JSON array of them with Gson; getclazz
 * returns null for null input or any parse error, otherwise the parsed list.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请入组 以申请模型
 */
public class ApplyListResponse {
	public String ID;// 申请表ID,
	public String Photo;// 头像,
	public String Name;// 申请人名称,
	public String Applicant;// 申请人账号,
	public String State;// 状态 "未处理 0 已同意1,已拒绝2",
	public String UserType;// 智能指派 "不指派 N 自动指派 Y(默认) 暂时不管"
	
	public static List<ApplyListResponse> getclazz(String json) {

		List<ApplyListResponse> data = null;
		// A JSON object where an array is expected throws inside fromJson, is printed here and
		// becomes null, so callers test for null rather than catch.
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<ApplyListResponse>();
				Type type = new TypeToken<List<ApplyListResponse>>() {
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
		return "ApplyListResponse [ID=" + ID + ", Photo=" + Photo + ", Name="
				+ Name + ", State=" + State + "]";
	}
	
}
