/*
 * Serves both as a Gson target and as an xUtils table row for a discussion-group notice keyed by
 * its group ID string. getclazz parses a JSON array but keeps only its first element. The key is
 * not auto-incremented, so the stored key is whatever EMGroupID the JSON supplied.
 */
package com.selderix.yikangdoctor.bean.response;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组通知的实体类
 */
@Table(name = "MidNightEMResponse")
public class MidNightEMResponse {
	@Id(column = "EMGroupID")
	@NoAutoIncrement
	public String EMGroupID;
	@Column(column = "NickName")
	public String NickName;
	@Column(column = "BeginTime")
	public String BeginTime;
	@Column(column = "EndTime")
	public String EndTime;
	@Column(column = "Photo")
	public String Photo;
	@Column(column = "State")
	public String State;
	public static MidNightEMResponse getclazz(String json) {
		MidNightEMResponse clazz = null;
		if (json == null) {
			return null;
		} else {
			try {
				Gson gson = new Gson();
				List<MidNightEMResponse> list = new ArrayList<MidNightEMResponse>();
				list = gson.fromJson(json, new TypeToken<List<MidNightEMResponse>>() {
				}.getType());
				// An empty array leaves clazz null. A null parse result makes size() throw, and
				// the catch turns that into null as well. For an array [a, b], only a is returned.
				if (list.size() > 0 ) {
					clazz = list.get(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return clazz;
		}

	}
	@Override
	public String toString() {
		return "MidNightEMResponse [EMGroupID=" + EMGroupID + ", NickName="
				+ NickName + ", BeginTime=" + BeginTime + ", EndTime="
				+ EndTime + ", Photo=" + Photo + ", State=" + State + "]";
	}
	
}
