package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询医院 医生 护士 id 医生姓名头像
 * isAdd 0： 是好友 没有申请入组 1： 不是好友 没有入组 2：入组 默认为0
 *ADD 表示 添加好友 ：提示信息  是否添加好友
 * 入组 表示 加入组 ：提示信息  是否加入组
 */
public class FindListResponse {
	public String ID;
	public String Photo;
	public String Name;
	public String State;
	/**
	 * isAdd keeps "0" whenever the JSON lacks the key, since Gson runs the field initializers
	 * through the default constructor.
	 */
	public String isAdd="0";
	
	/**
	 * Null or unparseable input returns null.
	 */
	public static List<FindListResponse> getclazz(String json) {

		List<FindListResponse> data = null;
		try {
			if (json == null) {
				return data;
			} else {
				Gson g = new Gson();
				data = new ArrayList<FindListResponse>();
				Type type = new TypeToken<List<FindListResponse>>() {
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
		return "FindListResponse [ID=" + ID + ", Photo=" + Photo + ", Name="
				+ Name + ", isAdd=" + isAdd + "]";
	}


}
