/*
 * Holds service status with a list of service items and reads only the first element of a JSON
 * array through getclazz.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HzServiceInfoResponse
{
    public String Enable;//是否可用
    public String TelState;//是否开通300电话
    public String FreeDay;//试用天数
    public List<Item> Items;//服务列表
	
	public static HzServiceInfoResponse getclazz(String json) {

		try {
			if (json == null) {
				return null;
			} else {
				Gson g = new Gson();
				List<HzServiceInfoResponse> datas = new ArrayList<HzServiceInfoResponse>();
				Type type = new TypeToken<List<HzServiceInfoResponse>>() {
				}.getType();
				datas = g.fromJson(json, type);
				// An empty array falls through to the final return null; a JSON null makes datas
				// null, so size() throws and the catch returns null.
				if (datas.size() > 0) {
					return datas.get(0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return null;
	}
	
	public static class Item
	{
	    public String ItemType;//服务类型
	    public String ItemState;//服务状态
	    public String ItemTimes;//服务剩余次数
	}
	
}
